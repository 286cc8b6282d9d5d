/*
 * Tests AttestationInstitutionActivity, the company verification form. Submitting reports missing
 * fields one at a time, in order: company name, licence photo, phone number, password match, then
 * the server's code check. A local submit helper taps submit and waits for the expected toast. A
 * full submit finishes the activity and stores one company record for user 3 with the uploaded
 * licence's URL. The user's authStatus is left at 0. The second test stops the server and checks
 * that a failed licence upload still closes the upload dialog.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** No screen of the app opens this one; it is started as registered, with no extras. */
@RunWith(RobolectricTestRunner::class)
class AttestationInstitutionActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** A finger's tap on [v]: a press and release at its corner, sent through its parent as the screen does. */
    private fun touch(v: View) {
        pause()
        // One timestamp serves both events, so the press and release form an immediate tap.
        val t = SystemClock.uptimeMillis()
        // left and top are relative to the parent, so the point lies one pixel inside v in the
        // parent's coordinates. The parent's hit-testing then routes the events to v.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            (v.parent as View).dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.left + 1f, v.top + 1f, 0))
        pause()
    }

    /** Company, licence photo, bank details, the SMS code (sent once while counting down) and matching pay passwords: sent for review. */
    @Test
    fun submitsInstitution() {
        Backend.loginAs("13800000003")
        val a = Robolectric.buildActivity(AttestationInstitutionActivity::class.java, Intent()).setup().get()
        // type and submit are local to this test so they can use the activity a.
        fun type(id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
        fun submit(toast: String) {
            tap(a.findViewById(R.id.btn_to_attestation))
            Backend.waitFor(toast) { ShadowToast.getTextOfLatestToast() == toast }
        }
        submit("企业全称不能为空")
        type(R.id.et_company_name, "青禾影业（示例）")
        submit("营业执照不能为空")
        choosePhoto(a, R.id.iv_upload)
        // The licence counts as done once the server has one upload and the progress dialog is
        // closed.
        Backend.waitFor("the licence uploaded") { uploads() == 1 && !ShadowDialog.getLatestDialog().isShowing }
        listOf(R.id.et_company_person to "周岚", R.id.et_person_name to "青禾影业", R.id.et_bank_name to "示例银行",
            R.id.et_bank_num to "6222000011112222", R.id.et_name to "陈默").forEach { (id, s) -> type(id, s) }
        // A seven-digit number is refused locally; the toast is read at once.
        type(R.id.et_phone_num, "1390000")
        tap(a.findViewById(R.id.send_code_btn))
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast())
        type(R.id.et_phone_num, "13900000003")
        tap(a.findViewById(R.id.send_code_btn))
        Backend.waitFor("发送成功") { ShadowToast.getTextOfLatestToast() == "发送成功" }
        // While the countdown runs, the send button is disabled. Touching the countdown label must
        // not send a second code: the log holds one SMS line for the number.
        assertFalse(a.findViewById<View>(R.id.send_code_btn).isEnabled)
        touch(a.findViewById(R.id.tv_send_code))
        assertEquals(1, Backend.server.log.count { it.startsWith("SMS code for 13900000003") })
        // et_phone_password takes the SMS code, as its final value shows. "x" is a code the server
        // will reject.
        type(R.id.et_phone_password, "x")
        type(R.id.et_pay_password, "123456")
        // Mismatched pay passwords are reported before the code is checked. Once they match, the
        // server refuses the wrong code with "验证码错误或已过期". The seven-character "0123456" does not
        // match "123456" and is refused again.
        type(R.id.et_repeat_pay_password, "654321")
        submit("密码不一致")
        type(R.id.et_repeat_pay_password, "123456")
        submit("验证码错误或已过期")
        type(R.id.et_repeat_pay_password, "0123456")
        submit("密码不一致")
        type(R.id.et_repeat_pay_password, "123456")
        // With matching passwords and the issued code, the submit finishes the activity.
        type(R.id.et_phone_password, Backend.server.smsCode("13900000003")!!)
        tap(a.findViewById(R.id.btn_to_attestation))
        Backend.waitFor("sent") { a.isFinishing }

        // single() asserts there is exactly one company record, copied out under the lock.
        val rec = synchronized(Backend.server.store) { HashMap(Backend.server.store["authRecords"].single { it["kind"] == "company" }) }
        assertEquals(listOf("青禾影业（示例）", "13900000003", 3L), listOf(rec["companyName"], rec["contactPhone"], rec["userId"]))
        // The licence is stored as a URL under the server's upload path, not as the local photo.
        assertEquals(true, rec["businessLicense"].toString().startsWith(Backend.server.baseUrl + "upload/"))
        // Submitting leaves user 3's authStatus at 0.
        assertEquals(0L, synchronized(Backend.server.store) { Backend.server.store.user(3)["authStatus"] })
        // The pay password "123456" appears as no value in the stored record.
        assertFalse(rec.containsValue("123456"))
    }

    /** A licence photo that cannot be uploaded (the server is gone) closes the upload dialog. */
    @Test
    fun uploadFailureClosesDialog() {
        Backend.loginAs("13800000003")
        val a = Robolectric.buildActivity(AttestationInstitutionActivity::class.java, Intent()).setup().get()
        // The server is stopped after setup, so the photo is chosen but its upload fails. The
        // dialog must close, and the activity must stay open.
        Backend.server.stop()
        choosePhoto(a, R.id.iv_upload)
        Backend.waitFor("the upload dialog closed") { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(a.isFinishing)
    }
}
