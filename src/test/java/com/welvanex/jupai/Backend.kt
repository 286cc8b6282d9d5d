package com.welvanex.jupai

import android.os.Looper
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.stub.StubServer
import com.welvanex.jupai.util.SpUtil
import com.luck.picture.lib.tools.DoubleUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The stand-in server for the tests. The app reaches it through the jupai.server setting, which
 * NetWork reads once, so every fresh server takes the port of the first one.
 */
object Backend {
    private var port = 0
    lateinit var server: StubServer

    /** Starts a server holding just the seed's data (call it before each test). */
    fun start(): StubServer {
        // Static state outlives a test: PictureSelector's double-click guard would swallow the
        // next test's first tap while Robolectric's clock stands earlier than its last one.
        ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", Long.MIN_VALUE / 2)
        // Calls to the server run where they are made, so a screen's answers are all in the main
        // looper's queue once the tap or start that asked for them returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        if (port != 0) server.stop()
        server = StubServer()
        port = server.start(port)
        System.setProperty("jupai.server", server.baseUrl)
        return server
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
        NetWork.service.getPhoneCode(phone).blockingFirst()
        val data = NetWork.service.login(phone, server.smsCode(phone)!!, null).blockingFirst().data
        SpUtil.getInstance().editToken(data.token)
        SpUtil.getInstance().editString("userId", data.userId)
    }
}
