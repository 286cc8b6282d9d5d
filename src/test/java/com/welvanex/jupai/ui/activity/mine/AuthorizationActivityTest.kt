/*
 * Tests 林晓's authorization requests screen against the test Backend. answerRequest waits for the
 * single pending row, opens its dialog and presses a button in it. status reads the stored auths
 * record so the outcome can be checked. Confirming is reached through 我的 after switching role to
 * 参与者. Refusing, and refusing while offline, open the screen directly with authType 1.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.ui.pick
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
class AuthorizationActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * The record is found by its id; the `!!` makes the test fail if record 601 or 602 is not in
     * the store.
     */
    private fun status(id: Long) = synchronized(Backend.server.store) { Backend.server.store.find("auths", "id", id)!!["status"] }

    /**
     * The time line reads 申请时间: while a request is pending and 授权时间: once it is confirmed, which
     * the tests use to see that the list was reloaded.
     */
    private fun time(rv: RecyclerView) = rowWith(rv, "林晓").findViewById<TextView>(R.id.tv_authorizition_time).text.toString()

    /** Opens the pending request and presses [button] in its dialog. */
    private fun answerRequest(a: AuthorizationActivity, button: Int): RecyclerView {
        val rv = a.findViewById<RecyclerView>(R.id.rv_authorizition)
        Backend.waitFor("the requests") { rv.adapter!!.itemCount == 1 }
        assertTrue(time(rv).startsWith("申请时间:"))
        tap(rowWith(rv, "林晓"))
        // The buttons live in the MaterialDialog's custom view, not in the dialog's own button
        // bar.
        tap((ShadowDialog.getLatestDialog() as MaterialDialog).customView!!.findViewById(button))
        return rv
    }

    /** As 参与者, 林晓 opens 我的授权 from 我的 and confirms the pending request with a face check. */
    @Test
    fun confirmsByFaceCheck() {
        val main = openMine("13800000001")
        tap(main.findViewById(R.id.ll_change))
        // The first choice of the role picker, which the wait below shows is 参与者.
        pick(0)
        Backend.waitFor("参与者") { text(main, R.id.tv_already_apply).isNotEmpty() }
        tap(main.findViewById(R.id.fl_authorization))
        val a = Robolectric.buildActivity(AuthorizationActivity::class.java, next(main)).setup().get()
        val rv = answerRequest(a, R.id.tv_confirm_auth)
        // 601 goes to 4 when confirmed; refuses shows a refusal makes it 3.
        Backend.waitFor("confirmed") { status(601) == 4L }
        Backend.waitFor("the list reloaded") { time(rv).startsWith("授权时间:") }
    }

    /** 拒绝 refuses it. */
    @Test
    fun refuses() {
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(AuthorizationActivity::class.java, Intent().putExtra("authType", 1)).setup().get()
        answerRequest(a, R.id.tv_refuse_auth)
        Backend.waitFor("refused") { status(601) == 3L }
        // Request 602 is already at 4 and stays there, so only the answered request changed.
        assertEquals(4L, status(602))
    }

    /** 拒绝 while the server is gone: the failure is told, the dialog closes and the request stays pending. */
    @Test
    fun refuseOffline() {
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(AuthorizationActivity::class.java, Intent().putExtra("authType", 1)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_authorizition)
        Backend.waitFor("the requests") { rv.adapter!!.itemCount == 1 }
        tap(rowWith(rv, "林晓"))
        // The dialog is captured before the server stops, so the refusal itself is the call that
        // fails.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        Backend.server.stop()
        tap(dialog.customView!!.findViewById(R.id.tv_refuse_auth))
        Backend.waitFor("the failure told") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(dialog.isShowing)
        // Status 0 is where 601 starts, so the request is still pending.
        assertEquals(0L, status(601))
    }
}
