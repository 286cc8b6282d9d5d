/*
 * Checks the crew home tab of the main screen and the screens it opens. The tests cover what a
 * manager and a plain member see, the crew info popup, and switching crews. They check that
 * accepting a crew opens it, and that going home keeps the current crew. Further tests cover the
 * tiles, the session and no-crew cases, and an answer that arrives after the view is gone. Checks
 * of the current crew read the server store under its lock through `currentCrew`.
 */
package com.welvanex.jupai.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.activity.crew.*
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.activity.mine.ApplyMineActivity
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.ui.pause
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CrewFragmentTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reads the user's current crew id from the server store, holding the store's lock while
     * reading.
     */
    private fun currentCrew(userId: Long) = synchronized(Backend.server.store) { Backend.server.store.user(userId)["currentCrewId"] }

    @Test
    fun showsMyCrewHomeAndItsInfo() {
        Backend.loginAs("13800000001")
        val main = openCrewHome()
        assertEquals("山海之间", main.text(R.id.tv_crew_name))
        assertTrue(main.shown(R.id.view_approval_mine)) // three bills wait for her
        assertTrue(main.shown(R.id.member_ll))
        assertTrue(main.shown(R.id.deal_fl))
        // Two join requests are waiting.
        assertEquals("2", main.text(R.id.tv_pending))
        // Six expense kinds, in this order; the grid test below relies on the same order.
        assertEquals(listOf("备用金申请", "采购报销", "外联报销", "通用报销", "租赁报销", "出差报销"),
            main.findViewById<RecyclerView>(R.id.rv_expense).texts(R.id.tv_crew_expense))

        main.findViewById<View>(R.id.crew_name_ll).performClick()
        val info = popup()
        assertEquals("拍摄类型: 电影", info.findViewById<TextView>(R.id.crew_type).text.toString())
        assertEquals("主创信息: 导演：顾远；编剧：沈一舟；制片人：周岚", info.findViewById<TextView>(R.id.crew_info).text.toString())
        assertEquals("制片公司: 青禾影业（示例）", info.findViewById<TextView>(R.id.crew_company).text.toString())
        // The crew name area stays disabled while the info popup is open.
        assertFalse(main.findViewById<View>(R.id.crew_name_ll).isEnabled)
    }

    @Test
    fun plainMemberSeesOnlyWhatIsTheirs() {
        Backend.loginAs("13800000004") // 许诺: cashier in 财务组 (template "2"), approves nothing
        val main = openCrewHome()
        assertFalse(main.shown(R.id.view_approval_mine))
        assertFalse(main.shown(R.id.member_ll))
        assertFalse(main.shown(R.id.deal_fl))
        // A plain member gets only two of the six expense kinds.
        assertEquals(listOf("备用金申请", "通用报销"), main.findViewById<RecyclerView>(R.id.rv_expense).texts(R.id.tv_crew_expense))
    }

    @Test
    fun switchesCrewFromThePopup() {
        Backend.loginAs("13800000001")
        val main = openCrewHome()
        main.findViewById<View>(R.id.switch_crew_ll).performClick()
        // The window is taken before the switch, so the test can check afterwards that it closed.
        val window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup().findViewById<RecyclerView>(R.id.rv_crew_list)
        assertEquals(listOf("山海之间", "夏日来信"), list.texts(R.id.tvName))
        assertEquals("执行制片", list.row(1).findViewById<TextView>(R.id.tv_position).text.toString())
        list.row(1).findViewById<View>(R.id.switch_fl).performClick()
        Backend.waitFor("the other crew") { main.text(R.id.tv_crew_name) == "夏日来信" }
        // After the switch the popup is closed, the switch button works again, and the server now
        // stores crew 2.
        assertFalse(window.isShowing)
        assertTrue(main.findViewById<View>(R.id.switch_crew_ll).isEnabled)
        assertEquals(2L, currentCrew(1))
    }

    @Test
    fun opensTheCrewIJoinedFromMyApplications() {
        Backend.loginAs("13800000001")
        // The controller is kept, so the intent from the applications screen can be delivered to
        // this same main screen.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // 我的申请 → 剧组申请 → 查看剧组 on the accepted request to join 《夏日来信》
        val mine = Robolectric.buildActivity(ApplyMineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.join_crew_rb).performClick()
        // The fragment is found by a tag made from the radio button's id; it returns null until
        // that fragment's view exists.
        val rows = { mine.supportFragmentManager.findFragmentByTag("${R.id.join_crew_rb}")?.view?.findViewById<RecyclerView>(R.id.recycler_view) }
        // A missing list counts as 0, so the wait only ends once rows are shown.
        Backend.waitFor("my requests") { rows()?.adapter?.itemCount ?: 0 > 0 }
        rows()!!.row(0).findViewById<View>(R.id.check_crew_btn).performClick()
        val intent = shadowOf(mine).nextStartedActivity

        // Pausing, handing over the new intent and resuming delivers the intent to the existing
        // main screen.
        controller.pause().newIntent(intent).resume()
        val main = controller.get()
        Backend.waitFor("the joined crew") { main.findViewById<TextView>(R.id.tv_crew_name)?.text.toString() == "夏日来信" }
        assertEquals(2L, currentCrew(1))
    }

    @Test
    fun goingHomeWithoutACrewKeepsTheCurrentCrew() {
        Backend.loginAs("13800000001")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<View>(R.id.crew_rb).performClick()
        Backend.waitFor("the crew home") { main.findViewById<TextView>(R.id.tv_crew_name)?.text?.isNotEmpty() == true }
        // 回首页 on the success screen after an application
        val done = Robolectric.buildActivity(CommitSucceedActivity::class.java).setup().get()
        // The intent this tap starts is then handed to the same main screen.
        done.findViewById<View>(R.id.tv_go_home).performClick()
        controller.pause().newIntent(shadowOf(done).nextStartedActivity).resume()

        main.findViewById<View>(R.id.mine_rb).performClick()
        pause()
        // Counts "gethomepage" requests in the server log, so a new load can be told apart from
        // earlier ones.
        val loads = { Backend.server.log.count { "gethomepage" in it } }
        val before = loads()
        main.findViewById<View>(R.id.crew_rb).performClick()
        // Ends on either a new home load or a toast, so a failure shows up in the next asserts
        // instead of a timeout.
        Backend.waitFor("the home reloaded") { loads() > before || ShadowToast.getTextOfLatestToast() != null }
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("山海之间", main.text(R.id.tv_crew_name))
        // Going home did not change the stored current crew, which is still 1.
        assertEquals(1L, currentCrew(1))
    }

    @Test
    fun tilesOpenTheOfficeScreens() {
        Backend.loginAs("13800000001")
        val main = openCrewHome()
        // Twelve tiles and the screens they must open.
        val tiles = mapOf(R.id.iv_approval_mine to ApprovalMineActivity::class.java, R.id.iv_start_mine to StartMineActivity::class.java,
            R.id.iv_copy_me to CopyToMeActivity::class.java, R.id.iv_address_book to AddressBookActivity::class.java,
            R.id.member_check_ll to MemberManageActivity::class.java, R.id.tv_deal to ApplyListActivity::class.java,
            R.id.iv_petty_cash to PettyCashActivity::class.java, R.id.iv_reimburse to ReimburseActivity::class.java,
            R.id.iv_purchase_reimburse to PurchaseReimburseActivity::class.java, R.id.iv_outreach_reimburse to OutreachReimburseActivity::class.java,
            R.id.iv_lease_reimburse to LeaseReimburseActivity::class.java, R.id.iv_evection_reimburse to BusinessReimburseActivity::class.java)
        for ((tile, screen) in tiles) {
            pause()
            main.findViewById<View>(tile).performClick()
            val intent: Intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // Each tile starts its screen with no extras.
            assertNull(intent.extras)
        }
        val grid = main.findViewById<RecyclerView>(R.id.rv_expense)
        // Grid order matches the labels listed above; for example, row 3, "通用报销", opens
        // `ReimburseActivity`.
        val forms = listOf(PettyCashActivity::class.java, PurchaseReimburseActivity::class.java, OutreachReimburseActivity::class.java,
            ReimburseActivity::class.java, LeaseReimburseActivity::class.java, BusinessReimburseActivity::class.java)
        forms.forEachIndexed { i, form ->
            grid.row(i).performClick()
            assertEquals(form.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        pause()
        main.findViewById<View>(R.id.iv_more).performClick()
        val more = ShadowDialog.getLatestDialog() as MaterialDialog
        // The "more" tile shows a dialog with this notice as its title instead of opening a
        // screen.
        assertEquals("剧本管理、通告管理、剧组支付等功能即将上线，敬请期待", more.titleView.text.toString())
    }

    @Test
    fun homeNeedsAValidSessionAndACrew() {
        // No token: the login screen opens and the empty state stays.
        var main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Takes every intent already started, so the next check only sees what the crew tab
        // started.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.crew_rb).performClick()
        Backend.waitFor { main.findViewById<View>(R.id.none_rl) != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.shown(R.id.none_rl))
        assertEquals("尚未加入剧组", main.text(R.id.tv_none))

        // A token the server no longer knows (E00001): a toast, and the token is cleared.
        SpUtil.getInstance().editToken("stale-token")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.crew_rb).performClick()
        // The stale token is replaced by an empty string.
        Backend.waitFor("the token cleared") { SpUtil.getInstance().getString("token") == "" }
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
        assertTrue(main.shown(R.id.none_rl))

        // Someone in no crew yet (唐一 has only asked to join).
        Backend.loginAs("13800000005")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.crew_rb).performClick()
        Backend.waitFor("the no-crew toast") { ShadowToast.getTextOfLatestToast() == "尚未加入剧组" }
        assertTrue(main.shown(R.id.none_rl))
        // The refresh control stays hidden when the user has no crew.
        assertFalse(main.shown(R.id.refresh_crew))
    }

    @Test
    fun anAnswerForAViewAlreadyGoneIsDropped() {
        Backend.loginAs("13800000001")
        val errors = mutableListOf<Throwable>()
        // Collects errors that RxJava could not deliver, so an answer reaching a removed view
        // would show up here.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.findViewById<View>(R.id.crew_rb).performClick()
            val fm = main.supportFragmentManager
            fm.executePendingTransactions() // the crew home is asked for; its answer waits in the main looper
            // The fragment is removed at once, before the queued answer runs.
            fm.beginTransaction().remove(fm.findFragmentByTag("${R.id.crew_rb}")!!).commitNow()
            pause()
            assertTrue(Backend.server.log.any { "gethomepage" in it })
            // The answer was requested but dropped without an error or a toast.
            assertEquals(listOf<Throwable>(), errors)
            assertNull(ShadowToast.getTextOfLatestToast())
        } finally {
            // Resets the handler even if an assert fails, so it does not leak into other tests.
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
