/*
 * Tests the phone binding that follows a WeChat login for an account the server does not know. The
 * bind screen sends an SMS code, and the test reads that code back from the server. A correct code
 * creates the account with the WeChat openid, and a later WeChat login then goes straight to
 * MainActivity. A second test checks that both requests fail with toasts while offline and that
 * the screen stays open.
 */
package com.welvanex.jupai.ui.activity.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.util.SpUtil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BindPhoneActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Runs the main looper two seconds ahead before each click, so delayed main-thread work
     * already queued runs first.
     */
    private fun click(a: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        a.findViewById<View>(id).performClick()
    }

    /**
     * Waits for any started activity, then consumes it and returns its class name.
     */
    private fun started(a: Activity): String {
        Backend.waitFor("the next screen") { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity.component!!.className
    }

    @Test
    fun bindsPhoneThenWeixinLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.weixin_btn)
        // An unknown openid leads the WeChat login to the bind screen.
        Backend.waitFor("the bind screen") { shadowOf(login).peekNextStartedActivity() != null }
        val a = Robolectric.buildActivity(BindPhoneActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        assertEquals("手机号绑定", a.findViewById<TextView>(R.id.bar_title).text.toString())
        // The WeChat entry is hidden on the bind screen.
        assertEquals(View.GONE, a.findViewById<View>(R.id.weixin_ll).visibility)

        click(a, R.id.login_btn)
        // An empty code is refused with a toast.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.et_input_phone).setText("13900000009")
        click(a, R.id.send_code_btn)
        Backend.waitFor("the code sent") { ShadowToast.getTextOfLatestToast() == "验证码已发送，请注意查收" }
        // The code is taken from the server, so the login must use the code that was actually
        // sent.
        a.findViewById<EditText>(R.id.et_verification_code).setText(Backend.server.smsCode("13900000009"))
        click(a, R.id.login_btn)
        assertEquals(MainActivity::class.java.name, started(a))
        // A phone new to the server (S00002): the account is made with the WeChat openid bound.
        val user = synchronized(Backend.server.store) { Backend.server.store.find("users", "userPhone", "13900000009")!! }
        assertEquals(SpUtil.getInstance().getString("openid"), user["openId"])
        // The saved userId is the new account's id.
        assertEquals(user["id"].toString(), SpUtil.getInstance().getString("userId"))

        // The next WeChat login finds the account at once.
        SpUtil.getInstance().editToken("")
        // With the token cleared, the same login screen signs in again through WeChat.
        click(login, R.id.weixin_btn)
        assertEquals(MainActivity::class.java.name, started(login))
        // The new token maps to the same user in the server's sessions.
        synchronized(Backend.server.store) { assertEquals(user["id"], Backend.server.store.sessions[SpUtil.getInstance().getString("token")]) }
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        // The screen is built before the server stops, so only the two later requests fail.
        val a = Robolectric.buildActivity(BindPhoneActivity::class.java).setup().get()
        Backend.server.stop()
        a.findViewById<EditText>(R.id.et_input_phone).setText("13900000009")
        click(a, R.id.send_code_btn)
        Backend.waitFor("the send failure") { ShadowToast.getTextOfLatestToast() != null }
        // Reset, so the next wait sees only the toast from the login failure.
        ShadowToast.reset()
        a.findViewById<EditText>(R.id.et_verification_code).setText("1234")
        click(a, R.id.login_btn)
        Backend.waitFor("the login failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }
}
