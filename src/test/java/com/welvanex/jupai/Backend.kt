package com.welvanex.jupai

import android.os.Looper
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.stub.StubServer
import com.welvanex.jupai.util.SpUtil
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in server, started once per test sandbox on a free port; the app reaches it through
 * the jupai.server setting, which NetWork reads when it is first used.
 */
object Backend {
    val server: StubServer by lazy {
        StubServer().apply {
            start(0)
            System.setProperty("jupai.server", baseUrl)
        }
    }

    /** Runs the main looper until [done] holds: the app's answers arrive on it from the server. */
    fun waitFor(what: String = "the screen", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Logs in with the SMS code from the server's log and keeps the session as LoginActivity does. */
    fun loginAs(phone: String) {
        server
        NetWork.service.getPhoneCode(phone).blockingFirst()
        val data = NetWork.service.login(phone, server.smsCode(phone)!!, null).blockingFirst().data
        SpUtil.getInstance().editToken(data.token)
        SpUtil.getInstance().editString("userId", data.userId)
    }
}
