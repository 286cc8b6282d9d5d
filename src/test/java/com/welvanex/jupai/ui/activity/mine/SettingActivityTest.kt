/*
 * Tests the settings screen under Robolectric against the in-process Backend, which setUp starts
 * before each test. One test reaches settings from the 我的 screen, waits for the phone number and
 * uploads a new avatar. It then compares the agreement and privacy dialogs with the asset texts.
 * Another logs out and checks that the token is cleared locally and the session is removed on the
 * server. The last makes the avatar save fail twice, first with no sessions and then with the
 * server stopped. Each failure must show one toast and close the upload dialog.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.util.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Reads user 1's imageUrl under the store lock, since the server writes it from another
     * thread.
     */
    private fun imageUrl() = synchronized(Backend.server.store) { Backend.server.store.user(1)["imageUrl"].toString() }

    /** 我的 → 设置 shows the phone number, takes a new avatar, and shows the agreement and privacy texts. */
    @Test
    fun showsPhoneChangesAvatarShowsTexts() {
        val main = openMine("13800000001")
        tap(main.findViewById(R.id.fl_setting))
        val a = Robolectric.buildActivity(SettingActivity::class.java, next(main)).setup().get()
        Backend.waitFor("the phone number") { text(a, R.id.tv_phone) == "13800000001" }

        choosePhoto(a, R.id.rl_head)
        // The save has landed once the stored URL points under the server's upload/ path and the
        // progress dialog is no longer showing.
        Backend.waitFor("the avatar saved") { imageUrl().startsWith(Backend.server.baseUrl + "upload/") && !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(1, uploads())

        // Each row opens a MaterialDialog whose content must equal the whole text file of the same
        // name in the app's assets.
        for ((row, asset) in listOf(R.id.rl_agreement to "聚拍用户注册协议", R.id.rl_privacy to "聚拍隐私政策")) {
            tap(a.findViewById(row))
            val shown = (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString()
            assertEquals(a.assets.open("$asset.txt").reader().readText(), shown)
        }
    }

    /** 退出登录 ends the session on the server and opens the login screen. */
    @Test
    fun logsOut() {
        Backend.loginAs("13800000001")
        // The token is read before logout, because logout blanks the local copy.
        val token = SpUtil.getInstance().getString("token")
        val a = Robolectric.buildActivity(SettingActivity::class.java, Intent().putExtra("imageUrl", "")).setup().get()
        tap(a.findViewById(R.id.tv_logout))
        Backend.waitFor("logged out") { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, next(a).component!!.className)
        // After logout the stored token is empty and the userId reads "0".
        assertEquals(listOf("", "0"), listOf(SpUtil.getInstance().getString("token"), SpUtil.getInstance().getString("userId")))
        assertFalse(synchronized(Backend.server.store) { Backend.server.store.sessions.containsKey(token) })
        // A non-empty token is checked last, so the containsKey check above could not pass just
        // because the token was empty.
        assertTrue(token.isNotEmpty())
    }

    /** An avatar the server refuses to save (the session has ended), or cannot take (it is gone), is told and the upload dialog closes. */
    @Test
    fun failedAvatarClosesDialog() {
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(SettingActivity::class.java, Intent().putExtra("imageUrl", "")).setup().get()
        Backend.waitFor("the phone number") { text(a, R.id.tv_phone) == "13800000001" }
        // With every session gone, the server refuses the save even though the upload request is
        // sent.
        synchronized(Backend.server.store) { Backend.server.store.sessions.clear() }
        choosePhoto(a, R.id.rl_head)
        // Toast counts of 1 and then 2 show that each failure produces exactly one toast.
        Backend.waitFor("the refusal told") { ShadowToast.shownToastCount() == 1 }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        Backend.server.stop()
        choosePhoto(a, R.id.rl_head)
        Backend.waitFor("the failure told") { ShadowToast.shownToastCount() == 2 }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(a.isFinishing)
    }
}
