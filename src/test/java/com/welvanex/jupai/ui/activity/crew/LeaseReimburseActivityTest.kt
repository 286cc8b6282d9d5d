/*
 * Tests the 租赁报销 form of the logged-in crew member. It covers a full submission with deposit and
 * petty-cash offset read back from the server store, the order of its required-field toasts, and
 * re-editing a recalled vehicle-lease bill into the same bill. fill() sets the fields a row needs,
 * picking the lease type from the list dialog that the type field opens. The checks test then
 * walks the same fields one by one.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.lastDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeaseReimburseActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    /** Chooses 设备租赁 and fills summary, use and amount. */
    private fun fill(row: View) {
        row.findViewById<View>(R.id.tv_lease_select).performClick()
        // Row 2 of the type dialog is 设备租赁, and it is stored as leaseType 2.
        lastDialog().recyclerView.row(2).performClick()
        row.field(R.id.et_lease_abstract).typeIn("摄影机租赁")
        row.field(R.id.et_note).typeIn("A机两周")
        row.field(R.id.et_amount_price).typeIn("6000")
    }

    @Test
    fun submitsLeaseWithDeposit() {
        val a = Robolectric.buildActivity(LeaseReimburseActivity::class.java, tapOnCrewHome(R.id.iv_lease_reimburse)).setup().get()
        waitDefaults(a)
        val row = a.findViewById<RecyclerView>(R.id.rv_reimburse).row(0)
        fill(row)
        assertEquals("设备租赁", row.findViewById<TextView>(R.id.tv_lease_select).text)
        row.field(R.id.et_deposit).typeIn("2000")
        attachVouchers(a, 1)
        a.findViewById<Switch>(R.id.switch_offset).performClick() // her 5000 of petty cash offsets the bill
        val next = submitForm(a)
        // The confirm dialog that submitForm pressed is still the latest one, and its text lists
        // total, offset and the rest.
        val asked = lastDialog().contentView!!.text.toString()
        // A total of 6,000 less the 5,000 offset leaves 1,000 to receive. Passing the text as the
        // message shows it in full if it differs.
        assertTrue(asked, asked.contains("报销总额（元）：￥6,000\n冲账部分（元）：￥5,000\n实收部分（元）：￥1,000\n"))
        // 5 is the lease kind among apply_audit_type 2 to 6.
        assertEquals(5, next.getIntExtra("apply_audit_type", 0))
        // realAmount stores the 1,000 left after the offset.
        assertEquals(1000.0, bill(next.getIntExtra("billId", 0))["realAmount"])
        val d = details(next.getIntExtra("billId", 0)).single()
        // The detail keeps the whole 6,000 as amount and the 2,000 deposit under cashpledge.
        assertEquals(listOf(3L, 2L, "摄影机租赁", "A机两周", 6000.0, true, 2000.0),
            listOf("expenseType", "leaseType", "leaseSummary", "remark", "amount", "haveDeposit", "cashpledge").map { d[it] })
    }

    @Test
    fun checksTypeSummaryUseAmountAndDeposit() {
        val a = Robolectric.buildActivity(LeaseReimburseActivity::class.java).setup().get()
        val row = a.findViewById<RecyclerView>(R.id.rv_reimburse).row(0)
        // Clicks 提交 and returns the latest toast.
        fun submit(): String? { pause(); a.findViewById<View>(R.id.commit_btn).performClick(); return toast() }
        assertEquals("请选择租赁类型", submit())
        row.findViewById<View>(R.id.tv_lease_select).performClick()
        lastDialog().recyclerView.row(1).performClick()
        assertEquals("请填写租赁摘要", submit())
        row.field(R.id.et_lease_abstract).typeIn("场地")
        assertEquals("请填写租赁内容及用途", submit())
        row.field(R.id.et_note).typeIn("搭景")
        assertEquals("请填写金额", submit())
        row.field(R.id.et_amount_price).typeIn("900")
        // With the deposit switch on, an empty deposit is the next check.
        assertEquals("请填写押金", submit())
        row.findViewById<Switch>(R.id.switch_deposit).performClick() // no deposit
        assertEquals(View.GONE, row.findViewById<View>(R.id.ll_deposit).visibility)
        // Once the deposit is off, the remaining check is the voucher photos.
        assertEquals("请添加凭证照片", submit())
    }

    @Test
    fun resubmitsRecalledBillAsTheSameBill() {
        // One vehicle-lease row with leaseType 3 and no deposit.
        val id = recalledExpense("""[{"expenseType":3,"leaseType":3,"leaseSummary":"商务车","remark":"接送演员","shotStartTime":1700000000000,""" +
            """"shotEndTime":1700000000000,"amount":3000,"haveDeposit":false,"backTime":1700000000000}]""")
        val a = Robolectric.buildActivity(LeaseReimburseActivity::class.java, reedit(LeaseReimburseActivity::class.java, id)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_reimburse)
        // Waits until the bill's summary has filled row 0.
        Backend.waitFor("the bill") { rv.row(0).field(R.id.et_lease_abstract).text.toString() == "商务车" }
        waitDefaults(a)
        // leaseType 3 shows as 车辆租赁.
        assertEquals("车辆租赁", rv.row(0).findViewById<TextView>(R.id.tv_lease_select).text)
        rv.row(0).field(R.id.et_amount_price).typeIn("3200")
        assertEquals(id, submitForm(a).getIntExtra("billId", 0))
        // Status 1 with a total of 3200 shows the recalled bill was sent again under its own id.
        assertEquals(listOf(1L, 3200.0), listOf(bill(id)["status"], bill(id)["totalAmount"]))
        // The single detail row keeps haveDeposit false through the re-edit.
        assertEquals(listOf(false), details(id).map { it["haveDeposit"] })
    }
}
