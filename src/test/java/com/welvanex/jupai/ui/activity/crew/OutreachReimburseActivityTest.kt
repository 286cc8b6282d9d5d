/*
 * Covers the outreach reimbursement form through four tests. One submits the form in full from the
 * crew home and reads its single detail back from the server. Another checks the order of the
 * validation toasts. A third resubmits a recalled bill in place, and the last opens the form with
 * the server stopped. Rows are reached through rv_reimburse and filled with typeIn. submitForm
 * returns the intent for the next screen, and its billId keys the bill and details lookups.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.ui.pause
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OutreachReimburseActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun submitsOutreachReimbursement() {
        val a = Robolectric.buildActivity(OutreachReimburseActivity::class.java, tapOnCrewHome(R.id.iv_outreach_reimburse)).setup().get()
        // The start-up loading is waited out before any field is touched.
        waitDefaults(a)
        val row = a.findViewById<RecyclerView>(R.id.rv_reimburse).row(0)
        row.field(R.id.et_script_scene).typeIn("第12场 旧书店")
        row.field(R.id.et_address).typeIn("安吉县递铺街道")
        row.findViewById<View>(R.id.tv_use_end_time).performClick()
        // pickDate takes a one-based month: 3 becomes March, shown as 2030-03-08.
        pickDate(2030, 3, 8)
        assertEquals("2030-03-08", row.findViewById<TextView>(R.id.tv_use_end_time).text)
        row.field(R.id.et_amount_price).typeIn("2000")
        row.field(R.id.et_note).typeIn("场地租用两天")
        attachVouchers(a, 1)
        val next = submitForm(a)
        // This form passes apply_audit_type 4; the purchase form passes 3 and the general
        // reimbursement form 2.
        assertEquals(4, next.getIntExtra("apply_audit_type", 0))
        val id = next.getIntExtra("billId", 0)
        assertEquals("外联报销", bill(id)["usage"])
        // single() fails unless the bill holds exactly one detail, the one row filled above.
        val d = details(id).single()
        assertEquals(listOf(1L, "第12场 旧书店", "安吉县递铺街道", "2030-03-08", 2000.0, "场地租用两天"),
            listOf(d["expenseType"], d["fieldName"], d["fieldAddress"], DateUtils.timeToStringShort(d["shotEndTime"] as Long), d["amount"], d["remark"]))
    }

    @Test
    fun checksSceneAddressDatesAmountNote() {
        val a = Robolectric.buildActivity(OutreachReimburseActivity::class.java).setup().get()
        val row = a.findViewById<RecyclerView>(R.id.rv_reimburse).row(0)
        // The toast is read right after each click, so every assertion sees the message for the
        // first field that is still invalid.
        fun submit(): String? { pause(); a.findViewById<View>(R.id.commit_btn).performClick(); return toast() }
        assertEquals("请填写剧本场景", submit())
        row.field(R.id.et_script_scene).typeIn("第3场")
        assertEquals("请填写场地地址", submit())
        row.field(R.id.et_address).typeIn("湖州")
        row.findViewById<View>(R.id.tv_use_start_time).performClick()
        // Only the start date is picked; the unset end date counts as earlier than the start, so
        // the order check fires.
        pickDate(2031, 6, 1)
        assertEquals("拍摄结束时间不能小于开始时间", submit())
        row.findViewById<View>(R.id.tv_use_end_time).performClick()
        pickDate(2031, 6, 2)
        // Once the end date follows the start, the amount is checked next, and the note is checked
        // last.
        assertEquals("请填写金额", submit())
        row.field(R.id.et_amount_price).typeIn("10")
        assertEquals("费用说明不能为空", submit())
    }

    @Test
    fun resubmitsRecalledBillAsTheSameBill() {
        // Seeds a recalled bill from this detail JSON. Both shot times are the same instant, so
        // the date-order check passes on resubmit.
        val id = recalledExpense("""[{"expenseType":1,"fieldName":"第5场","fieldAddress":"杭州","shotStartTime":1700000000000,"shotEndTime":1700000000000,"amount":600,"remark":"场租"}]""")
        val a = Robolectric.buildActivity(OutreachReimburseActivity::class.java, reedit(OutreachReimburseActivity::class.java, id)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_reimburse)
        // Waits until the recalled scene text is bound into row 0, which shows the bill loaded
        // into the form.
        Backend.waitFor("the bill") { rv.row(0).field(R.id.et_script_scene).text.toString() == "第5场" }
        waitDefaults(a)
        rv.row(0).field(R.id.et_amount_price).typeIn("650")
        // The resubmission keeps the recalled billId instead of creating a new bill.
        assertEquals(id, submitForm(a).getIntExtra("billId", 0))
        assertEquals(listOf(1L, 650.0), listOf(bill(id)["status"], bill(id)["totalAmount"]))
        // Fields not retyped, such as the address, survive the resubmission.
        assertEquals(listOf("杭州"), details(id).map { it["fieldAddress"] })
    }

    @Test
    fun opensOfflineAndSaysSo() {
        Backend.server.stop()
        val a = Robolectric.buildActivity(OutreachReimburseActivity::class.java).setup().get()
        Backend.waitFor("the failure") { toast() != null }
        // A failed load shows a toast but leaves the form open.
        assertFalse(a.isFinishing)
    }
}
