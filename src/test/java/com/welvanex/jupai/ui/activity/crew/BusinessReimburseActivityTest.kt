/*
 * Checks the 出差报销 form for a logged-in crew member. It covers a full submission read back from the
 * server store, the order of the form's required-field toasts, re-editing a recalled bill and
 * opening with the server down. Shared form helpers type into row 0 of the detail list, attach
 * vouchers, confirm the submit dialog and return the intent of the success screen.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.pause
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BusinessReimburseActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun submitsBusinessTrip() {
        val a = Robolectric.buildActivity(BusinessReimburseActivity::class.java, tapOnCrewHome(R.id.iv_evection_reimburse)).setup().get()
        waitDefaults(a)
        val row = a.findViewById<RecyclerView>(R.id.rv_reimburse).row(0)
        row.field(R.id.et_business_address).typeIn("上海")
        row.field(R.id.et_business_reason).typeIn("器材验收")
        row.field(R.id.et_amount_price).typeIn("1280")
        row.field(R.id.et_note).typeIn("高铁与住宿")
        attachVouchers(a, 1)
        val next = submitForm(a)
        // 6 marks a business trip among the apply_audit_type values 2 to 6 that the success screen
        // maps back to forms.
        assertEquals(6, next.getIntExtra("apply_audit_type", 0))
        val id = next.getIntExtra("billId", 0)
        assertEquals("出差报销", bill(id)["usage"])
        // The single detail row stores expense type 4 and holds the amount as a double.
        assertEquals(listOf(4L, "上海", "器材验收", 1280.0, "高铁与住宿"),
            details(id).single().let { d -> listOf("expenseType", "travelAddress", "travelReason", "amount", "remark").map { d[it] } })
    }

    @Test
    fun checksPlaceReasonAmountNote() {
        val a = Robolectric.buildActivity(BusinessReimburseActivity::class.java).setup().get()
        val row = a.findViewById<RecyclerView>(R.id.rv_reimburse).row(0)
        // Each call clicks 提交 and returns the latest toast, so the test sees which check fails
        // first.
        fun submit(): String? { pause(); a.findViewById<View>(R.id.commit_btn).performClick(); return toast() }
        // The checks run place, reason, amount, note, and each field filled moves the toast on to
        // the next one.
        assertEquals("请填写出差地点", submit())
        row.field(R.id.et_business_address).typeIn("北京")
        assertEquals("请填写出差事由", submit())
        row.field(R.id.et_business_reason).typeIn("选角")
        assertEquals("请填写金额", submit())
        row.field(R.id.et_amount_price).typeIn("500")
        assertEquals("请填写费用说明", submit())
    }

    @Test
    fun resubmitsRecalledTripAsTheSameBill() {
        val id = recalledExpense("""[{"expenseType":4,"travelAddress":"厦门","travelReason":"勘景","amount":900,"remark":"机票"}]""")
        // The bill count before re-editing, read under the store's lock like every store access
        // here.
        val count = synchronized(Backend.server.store) { Backend.server.store["bills"].size }
        val a = Robolectric.buildActivity(BusinessReimburseActivity::class.java, reedit(BusinessReimburseActivity::class.java, id)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_reimburse)
        // The re-edit intent fills the form from the server, and 厦门 in the first row shows the
        // bill has arrived.
        Backend.waitFor("the bill") { rv.row(0).field(R.id.et_business_address).text.toString() == "厦门" }
        waitDefaults(a)
        rv.row(0).field(R.id.et_amount_price).typeIn("950")
        assertEquals(id, submitForm(a).getIntExtra("billId", 0))
        // Status 1 with the new total of 950 shows that the recalled bill itself was sent again.
        assertEquals(listOf(1L, 950.0), listOf(bill(id)["status"], bill(id)["totalAmount"]))
        // An unchanged bill count shows no second bill was created.
        assertEquals(count, synchronized(Backend.server.store) { Backend.server.store["bills"].size })
    }

    @Test
    fun opensOfflineAndSaysSo() {
        Backend.server.stop()
        val a = Robolectric.buildActivity(BusinessReimburseActivity::class.java).setup().get()
        // With the server stopped, the form's load ends in a toast while the screen stays open.
        Backend.waitFor("the failure") { toast() != null }
        assertFalse(a.isFinishing)
    }
}
