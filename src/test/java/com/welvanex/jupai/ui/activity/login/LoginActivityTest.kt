/*
 * Drives LoginActivity under Robolectric against Backend and covers six paths: SMS-code login
 * reached from the square, local and server refusal of bad input, the weixin button leading to
 * BindPhoneActivity, the agreement and privacy dialogs, backing out as a guest, and toasts when
 * the server is stopped. Each test types through type and clicks through click, then checks one of
 * four places. These are the SpUtil instance, the latest toast, the intent the activity started,
 * and Backend.server.store. The tests read the store only while holding the store's monitor.
 */
package com.welvanex.jupai.ui.activity.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.util.SpUtil
import java.time.Duration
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
class LoginActivityTest {

    @Before
    fun setUp() {
        // Runs before every test, so each test builds its activities only after Backend.start has
        // been called.
        Backend.start()
    }

    /**
     * A getter rather than a stored value, so every read calls SpUtil.getInstance again instead of
     * keeping one instance from construction.
     */
    private val sp get() = SpUtil.getInstance()

    /** The one-off click listener takes a click only a second after the last one. */
    private fun click(a: LoginActivity, id: Int) {
        // Idling two seconds moves Robolectric's clock well past that one-second gap. It also runs
        // any main-thread work still queued, such as posted results, before the click lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // performClick calls the view's listener at once on the test thread, so anything done
        // without a request is visible on the next line.
        a.findViewById<View>(id).performClick()
    }

    private fun type(a: LoginActivity, phone: String, code: String?) {
        a.findViewById<EditText>(R.id.et_input_phone).setText(phone)
        // A null code goes to setText, which leaves the field empty.
        a.findViewById<EditText>(R.id.et_verification_code).setText(code)
    }

    @Test
    fun guestTapsSquareRowThenLogsInWithSmsCode() {
        // setup drives MainActivity through create, start and resume, so its square list is
        // attached and can load.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = main.findViewById<RecyclerView>(R.id.rv_square)
        // The rows arrive from the server, so the test waits until position 0 has a bound holder
        // before tapping it.
        Backend.waitFor("the square rows") { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity removes the recorded intent. A guest tapping a square row must be
        // sent to LoginActivity.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)

        // The same intent is passed to LoginActivity, so it gets whatever extras the square put on
        // it.
        val a = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        assertEquals("一键登录", a.findViewById<TextView>(R.id.bar_title).text.toString())
        type(a, "13800000003", null)
        click(a, R.id.send_code_btn)
        Backend.waitFor("the code sent") { ShadowToast.getTextOfLatestToast() == "验证码已发送，请注意查收" }
        // After the send toast, idling 50 ms lets the countdown's first tick run. The label then
        // reads "59秒" and the send button is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals("59秒", a.findViewById<TextView>(R.id.tv_send_code).text.toString())
        assertFalse(a.findViewById<View>(R.id.send_code_btn).isEnabled)

        // smsCode reads back the code the server issued for this number, so the login uses the
        // real code.
        type(a, "13800000003", Backend.server.smsCode("13800000003"))
        click(a, R.id.login_btn)
        // Success shows as the activity finishing. The saved userId is "3", and the saved token
        // maps to user 3 in the server's sessions.
        Backend.waitFor("the login") { a.isFinishing }
        assertEquals("3", sp.getString("userId"))
        synchronized(Backend.server.store) { assertEquals(3L, Backend.server.store.sessions[sp.getString("token")]) }
    }

    @Test
    fun refusesBadPhoneAndWrongCode() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // An eleven-digit number starting with "12" is refused before any request. The toast is
        // read without waiting, and the server holds no code for it.
        type(a, "12345678901", null)
        click(a, R.id.send_code_btn)
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast())
        assertNull(Backend.server.smsCode("12345678901"))

        // A three-digit code is likewise refused locally, again with no wait.
        type(a, "13800000003", "123")
        click(a, R.id.login_btn)
        assertEquals("验证码输入错误，请重新输入", ShadowToast.getTextOfLatestToast())

        // Four digits the server never sent: its E10002 gives the same toast, nobody is logged in.
        ShadowToast.reset()
        type(a, "13800000003", "0000")
        click(a, R.id.login_btn)
        Backend.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码输入错误，请重新输入" }
        // The refused login leaves the activity open and adds no session.
        assertFalse(a.isFinishing)
        synchronized(Backend.server.store) { assertTrue(Backend.server.store.sessions.isEmpty()) }
    }

    @Test
    fun unboundWeixinOpensBindPhone() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(a, R.id.weixin_btn)
        // peekNextStartedActivity looks without removing, so nextStartedActivity on the next line
        // still gets the same intent.
        Backend.waitFor("the bind screen") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(BindPhoneActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The unbound path stores an openid locally, but the server has no user row carrying it.
        val openid = sp.getString("openid")
        assertTrue(openid.isNotEmpty())
        synchronized(Backend.server.store) { assertNull(Backend.server.store.find("users", "openId", openid)) }
    }

    @Test
    fun showsAgreementAndPrivacy() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Each pair is the link's view id and the asset file's base name. The dialog must show the
        // whole asset text, and that text must begin with the same name.
        for ((id, file) in listOf(R.id.tv_agreement to "聚拍用户注册协议", R.id.tv_privacy to "聚拍隐私政策")) {
            click(a, id)
            val d = ShadowDialog.getLatestDialog() as MaterialDialog
            assertEquals(a.assets.open("$file.txt").reader().readText(), d.contentView!!.text.toString())
            assertTrue(d.contentView!!.text.startsWith(file))
            // The positive button must dismiss the dialog before the next link is tried.
            d.getActionButton(DialogAction.POSITIVE).performClick()
            assertFalse(d.isShowing)
        }
    }

    @Test
    fun backLeavesAsGuestToTheSquare() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A guest tapping the mine button is sent to LoginActivity.
        main.get().findViewById<View>(R.id.mine_rb).performClick()
        Backend.waitFor("the login screen") { shadowOf(main.get()).peekNextStartedActivity() != null }
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)

        val a = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // Backing out clears the token to empty and sets userId to "0". It then starts
        // MainActivity with CLEAR_TOP or SINGLE_TOP, so the existing instance is reused.
        click(a, R.id.back_btn)
        assertEquals("", sp.getString("token"))
        assertEquals("0", sp.getString("userId"))
        val home = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, home.flags)

        // Handing the intent to the existing MainActivity controller stands in for SINGLE_TOP
        // delivery. Afterwards the square fragment, tagged by its radio button id, is shown and
        // the mine fragment is hidden.
        main.pause().newIntent(home).resume()
        val fm = main.get().supportFragmentManager
        assertFalse(fm.findFragmentByTag("${R.id.new_square_rb}")!!.isHidden)
        assertTrue(fm.findFragmentByTag("${R.id.mine_rb}")!!.isHidden)
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The server is stopped after setup, so all three actions below hit it offline. Each must
        // end in some toast, whatever its text. The toast is reset between them so every wait sees
        // a new one. At the end the activity is still open and nothing was started.
        Backend.server.stop()
        type(a, "13800000003", null)
        click(a, R.id.send_code_btn)
        Backend.waitFor("the send failure") { ShadowToast.getTextOfLatestToast() != null }
        ShadowToast.reset()
        type(a, "13800000003", "1234")
        click(a, R.id.login_btn)
        Backend.waitFor("the login failure") { ShadowToast.getTextOfLatestToast() != null }
        ShadowToast.reset()
        click(a, R.id.weixin_btn)
        Backend.waitFor("the bind check failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
        assertNull(shadowOf(a).peekNextStartedActivity())
    }
}
