/*
 * Drives the 我的 tab of MainActivity under Robolectric against the in-process Backend. It checks
 * what the dashboard shows in each role, and where its cards, counters and scan button lead. Each
 * test calls Backend.start() first, usually opens the tab through openMine, and then edits
 * Backend.server.store directly to set up its case. Every store read and write here sits inside
 * synchronized(store), so it does not interleave with other code that locks the same object.
 * Backend.waitFor polls for results that appear only after the app's requests have been answered.
 */
package com.welvanex.jupai.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.zxing.activity.CaptureActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.activity.mine.AttestationPersonalActivity
import com.welvanex.jupai.ui.activity.mine.SettingActivity
import com.welvanex.jupai.ui.activity.mine.SmartContractActivity
import com.welvanex.jupai.ui.activity.mine.WebUrlListActivity
import com.welvanex.jupai.ui.activity.project.ProjectInitiateDetailActivity
import com.welvanex.jupai.ui.activity.square.NewProjectDetailActivity
import com.welvanex.jupai.ui.answer
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.ui.pick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    /**
     * Runs before every test; nothing else in this class starts the backend.
     */
    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Overwrites authStatus on the stored record for user uid, under the store's lock. The app
     * sees the new value only on its next load, so each call here is followed by openMine or a
     * pull to refresh. For example, setAuth(3, 2) and then autoRefresh makes the card read 审核驳回.
     */
    private fun setAuth(uid: Long, status: Long) = synchronized(Backend.server.store) { Backend.server.store.user(uid)["authStatus"] = status }

    /** A view of 我的 (the square has views with the same ids). */
    private fun v(main: MainActivity, id: Int): View = main.supportFragmentManager.findFragmentByTag("${R.id.mine_rb}")!!.requireView().findViewById(id)

    /** 林晓 owns a project, so 我的 opens as 发起者; 切换身份 shows her as 参与者 with her counters. */
    @Test
    fun dashboardInBothRoles() {
        // Opens the tab for an account that owns a project, so the assertions below describe the
        // 发起者 dashboard as it first loads.
        val main = openMine("13800000001")
        assertEquals("发起者", text(main, R.id.tv_mine_type))
        assertEquals("山海之间", text(main, R.id.tv_project_name))
        assertEquals("2", text(main, R.id.tv_apply_wait_deal))
        assertEquals("已认证", text(main, R.id.tv_auth_status))
        assertEquals("聚拍ID：JP100001", text(main, R.id.tv_id))

        // ll_change opens the role chooser, and pick(0) takes its first entry, here 参与者. The
        // participant counters are filled in after the switch rather than at once, so the wait
        // keeps the comparisons from running against empty text.
        tap(main.findViewById(R.id.ll_change))
        pick(0)
        Backend.waitFor("参与者") { text(main, R.id.tv_already_apply).isNotEmpty() }
        assertEquals("参与者", text(main, R.id.tv_mine_type))
        // Her two applications, CT511 waiting for her, CT512 waiting for 周岚.
        assertEquals(listOf("2", "1", "1", "0"), listOf(R.id.tv_already_apply, R.id.tv_me_sign_user, R.id.tv_other_sign_user, R.id.tv_sign_success).map { text(main, it) })
        // The participation section must actually be shown, not merely present in the layout, once
        // the role is 参与者.
        assertTrue(main.findViewById<View>(R.id.ll_participation).isShown)
        // Cross-checks the counter of 2 against the data: the store holds exactly two apply
        // records whose userId is 1.
        synchronized(Backend.server.store) { assertEquals(2, Backend.server.store["applies"].count { it["userId"] == 1L }) }
    }

    /** No session opens the login screen; neither does a stale one keep the tab. */
    @Test
    fun sendsToLoginWithoutValidSession() {
        // A fresh MainActivity with no saved session. Tapping the tab shows 未登录 and makes
        // LoginActivity the next started activity.
        var main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById(R.id.mine_rb))
        pause()
        assertEquals("未登录", text(main, R.id.tv_auth_status))
        assertEquals(LoginActivity::class.java.name, next(main).component!!.className)

        // Plants a token and userId that this test never obtained from the backend, so a session
        // looks present locally but cannot be confirmed.
        SpUtil.getInstance().editToken("0123456789abcdef")
        SpUtil.getInstance().editString("userId", "1")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById(R.id.mine_rb))
        // With a stored session, the login redirect comes only after an answer arrives. The wait
        // therefore drains started activities until one is LoginActivity, skipping others started
        // meanwhile, such as the permission request MainActivity makes on start.
        Backend.waitFor("login") { generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name } }
    }

    /** 周岚 owns two projects: picking the second in 切换项目 shows it. */
    @Test
    fun switchesProject() {
        // Opens as user 2, who owns two projects; the first one shown is 城南旧事录.
        val main = openMine("13800000002")
        assertEquals("城南旧事录", text(main, R.id.tv_project_name))
        // Reads mProjectList from the fragment itself. The project chooser can offer a second
        // entry only after both projects have loaded, so the test waits for size 2 before tapping.
        val mine = main.supportFragmentManager.findFragmentByTag("${R.id.mine_rb}") as MineFragment
        Backend.waitFor("the projects") { mine.mProjectList.size == 2 }
        tap(main.findViewById(R.id.ll_change_project))
        // pick(1) chooses the second entry of the project chooser.
        pick(1)
        Backend.waitFor("夏日来信") { text(main, R.id.tv_project_name) == "夏日来信" }
        // The choice is saved as projectId in SpUtil, and the store confirms that PJ102 belongs to
        // user 2.
        assertEquals("PJ102", SpUtil.getInstance().getString("projectId"))
        synchronized(Backend.server.store) { assertEquals(2L, Backend.server.store.find("projects", "projectId", "PJ102")!!["userId"]) }
    }

    /** A verified user with no project sees 创建项目 as 发起者; it tells whom to call. Once he has one, a refresh shows it and 我的项目. */
    @Test
    fun asksToCreateProject() {
        // Sets user 3's authStatus to 1 before the tab is opened, so the very first load already
        // uses it.
        setAuth(3, 1)
        val main = openMine("13800000003")
        // pick(1) takes the second role entry, here 发起者. This is confirmed only when
        // tv_projectCreatUser names the user, hence the wait.
        tap(main.findViewById(R.id.ll_change))
        pick(1)
        Backend.waitFor("发起者") { text(main, R.id.tv_projectCreatUser) == "发起人：陈默" }
        tap(main.findViewById(R.id.card_create_project))
        // The create card shows a MaterialDialog instead of starting an activity, and the store
        // shows that tapping it created no project for user 3.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.contentView!!.text.startsWith("请联系客服进行项目创建申请"))
        synchronized(Backend.server.store) { assertTrue(Backend.server.store["projects"].none { it["userId"] == 3L }) }

        // After the dialog is closed, a project for user 3 is added straight into the store. The
        // pull to refresh then goes through v(), because the square tab has views with the same
        // ids and main.findViewById could return those instead.
        dialog.dismiss()
        synchronized(Backend.server.store) { Backend.server.store.add("projects", mutableMapOf("projectId" to "PJ190", "id" to 190L, "userId" to 3L, "name" to "远山")) }
        (v(main, R.id.refresh_layout) as SmartRefreshLayout).autoRefresh()
        Backend.waitFor("远山") { text(main, R.id.tv_project_name) == "远山" }
        tap(v(main, R.id.ll_my_project))
        // ll_my_project starts ProjectInitiateDetailActivity, carrying the newly added project's
        // id as its projectId extra.
        val project = next(main)
        assertEquals(ProjectInitiateDetailActivity::class.java.name, project.component!!.className)
        assertEquals("PJ190", project.getStringExtra("projectId"))
    }

    /** Answers the permission requests now pending as the system's dialog does. */
    private fun answerPermissions(main: MainActivity, granted: Boolean) {
        // Drains every started intent and keeps only those with the permission-request action.
        // Each is answered through receiveResult with the names it asked for and one result per
        // name, all granted or all denied. Started intents of any other kind are consumed here
        // too, so call this only when no other started screen still needs checking.
        for (req in generateSequence { shadowOf(main).nextStartedActivity }.filter { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }.toList()) {
            val names = req.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
            shadowOf(main).receiveResult(req, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }))
        }
    }

    /** 扫一扫 asks for the camera, then opens a scanned project, or a contract the user may sign. */
    @Test
    fun scansQrCodes() {
        val main = openMine("13800000001")
        answerPermissions(main, false) // the storage request MainActivity makes on start
        tap(v(main, R.id.fl_qrcode))
        // The first tap asks for the camera permission and nothing else.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        answerPermissions(main, false)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You must agree the camera permission"))

        // A second tap, granted this time, starts CaptureActivity. Its returned text has type 1
        // and a projectId, which leads to NewProjectDetailActivity for PJ102.
        tap(v(main, R.id.fl_qrcode))
        answerPermissions(main, true)
        var scan = next(main)
        assertEquals(CaptureActivity::class.java.name, scan.component!!.className)
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("qr_scan_result", "type=1&projectId=PJ102"))
        val project = next(main)
        assertEquals(NewProjectDetailActivity::class.java.name, project.component!!.className)
        assertEquals("PJ102", project.getStringExtra("projectId"))

        // Granting the camera at application level means later taps start the scanner without a
        // request, so next(main) is the scanner itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        tap(v(main, R.id.fl_qrcode))
        scan = next(main)
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("qr_scan_result", "type=2&contractId=CT511"))
        // A type 2 result starts its screen only after the server answers for the contract, unlike
        // the project case, hence the wait.
        Backend.waitFor("the contract") { shadowOf(main).peekNextStartedActivity() != null }
        val contract = next(main)
        assertEquals(WebUrlListActivity::class.java.name, contract.component!!.className)
        assertEquals("CT511", contract.getStringExtra("contractId"))
        // For this user and CT511 the isAuth extra is 0; -1 would mean the extra was missing.
        assertEquals(0, contract.getIntExtra("isAuth", -1))

        // A code without its second field, or a scan that returns no text, opens nothing.
        for (result in listOf(Intent().putExtra("qr_scan_result", "type=1"), Intent())) {
            // Each malformed result is fed back the same way. pause() lets pending work run before
            // the check that no activity was started.
            tap(v(main, R.id.fl_qrcode))
            scan = next(main)
            shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result)
            pause()
            assertNull(shadowOf(main).peekNextStartedActivity())
        }
    }

    /** Unverified: 实名认证 opens verification (after the rejection dialog once rejected); the profile card opens settings. */
    @Test
    fun verificationAndSettingsFromUnverifiedCards() {
        // User 3 starts unverified, shown as 立即认证, and both unverified cards open their screens
        // directly.
        val main = openMine("13800000003")
        assertEquals("立即认证", text(main, R.id.tv_auth_status))
        tap(main.findViewById(R.id.card_un_attestation))
        assertEquals(AttestationPersonalActivity::class.java.name, next(main).component!!.className)
        tap(main.findViewById(R.id.card_user_unauth))
        assertEquals(SettingActivity::class.java.name, next(main).component!!.className)

        // Marks user 3 as rejected, then refreshes. A later tap on the verification card first
        // shows a dialog, which answer("驳回理由") handles before verification opens.
        setAuth(3, 2)
        (v(main, R.id.refresh_layout) as SmartRefreshLayout).autoRefresh()
        Backend.waitFor("审核驳回") { text(main, R.id.tv_auth_status) == "审核驳回" }
        tap(main.findViewById(R.id.card_un_attestation))
        answer("驳回理由")
        assertEquals(AttestationPersonalActivity::class.java.name, next(main).component!!.className)
    }

    /** The contract counters open 我的合约 on their tab. */
    @Test
    fun opensContractsBySigningState() {
        val main = openMine("13800000001")
        // Each counter maps to a signState extra: ll_wait_me_project 1, ll_wait_other_project 2,
        // ll_finish 3, and feedback_rl 0; -1 would mean the extra was absent.
        for ((id, state) in listOf(R.id.ll_wait_me_project to 1, R.id.ll_wait_other_project to 2, R.id.ll_finish to 3, R.id.feedback_rl to 0)) {
            tap(main.findViewById(id))
            val intent = next(main)
            assertEquals(SmartContractActivity::class.java.name, intent.component!!.className)
            assertEquals(state, intent.getIntExtra("signState", -1))
        }
    }
}
