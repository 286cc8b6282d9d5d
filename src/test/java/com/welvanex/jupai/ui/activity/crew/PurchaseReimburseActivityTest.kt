/*
 * Tests the purchase reimbursement form in four tests. The first fills one goods row, picks a
 * two-level goods type and reads the stored detail back. The second checks the order of the row
 * validation messages. The third reopens the recalled seed bill 55 and resubmits it under the same
 * id. The last opens the form with the server stopped. Each screen is driven through row fields
 * and submitForm, and the results are checked in the server store.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.pick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseReimburseActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun submitsPurchase() {
        val a = Robolectric.buildActivity(PurchaseReimburseActivity::class.java, tapOnCrewHome(R.id.iv_purchase_reimburse)).setup().get()
        waitDefaults(a)
        val row = a.findViewById<RecyclerView>(R.id.rv_reimburse).row(0)
        // A fresh row starts on the first goods type.
        assertEquals("固定资产/软装", row.findViewById<TextView>(R.id.tv_type).text)
        row.field(R.id.et_name).typeIn("对讲机")
        row.findViewById<View>(R.id.tv_type).performClick()
        // A two-column pick: the stored goodsType joins both chosen ids as "2,4", and the name
        // joins both labels.
        pick(1, 1)
        assertEquals("消耗品/办公用品", row.findViewById<TextView>(R.id.tv_type).text)
        row.field(R.id.et_brand).typeIn("摩托罗拉")
        row.field(R.id.et_count).typeIn("2")
        row.field(R.id.et_unit_price).typeIn("45.5")
        // The amount is typed rather than computed: 2 × 45.5 happens to equal 91, and the total
        // label shows ￥91.
        row.field(R.id.et_amount_price).typeIn("91")
        row.field(R.id.et_note).typeIn("现场通讯")
        assertEquals("￥91", a.findViewById<TextView>(R.id.tv_total_amt).text)
        attachVouchers(a, 1)
        val next = submitForm(a)
        // The purchase form passes apply_audit_type 3.
        assertEquals(3, next.getIntExtra("apply_audit_type", 0))
        val d = details(next.getIntExtra("billId", 0)).single()
        // number reads back as a Long, and unit price and amount as Doubles.
        assertEquals(listOf("对讲机", "2,4", "消耗品/办公用品", "摩托罗拉", 2L, 45.5, 91.0, "现场通讯"),
            listOf("goodsName", "goodsType", "goodsTypesName", "brand", "number", "univalent", "amount", "remark").map { d[it] })
    }

    @Test
    fun checksGoodsNameCountPriceAmount() {
        val a = Robolectric.buildActivity(PurchaseReimburseActivity::class.java).setup().get()
        val row = a.findViewById<RecyclerView>(R.id.rv_reimburse).row(0)
        fun submit(): String? { pause(); a.findViewById<View>(R.id.commit_btn).performClick(); return toast() }
        // The checks run in row order: name, then count, then unit price, then amount.
        assertEquals("请填写物品名称", submit())
        row.field(R.id.et_name).typeIn("胶带")
        assertEquals("请填写数量", submit())
        row.field(R.id.et_count).typeIn("3")
        assertEquals("请填写单价", submit())
        row.field(R.id.et_unit_price).typeIn("5")
        assertEquals("请填写金额", submit())
    }

    @Test
    fun resubmitsRecalledPurchaseAsTheSameBill() {
        val token = SpUtil.getInstance().getString("token")
        NetWork.service.recall(55, token).blockingFirst() // 林晓's seed purchase: 复古台灯
        // Seed bill 55 has been recalled above, so the form can load it for editing.
        val a = Robolectric.buildActivity(PurchaseReimburseActivity::class.java, reedit(PurchaseReimburseActivity::class.java, 55)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_reimburse)
        Backend.waitFor("the bill") { rv.row(0).field(R.id.et_name).text.toString() == "复古台灯" }
        waitDefaults(a)
        assertEquals("固定资产/软装", rv.row(0).findViewById<TextView>(R.id.tv_type).text)
        // The total label groups thousands: ￥1,200.
        assertEquals("￥1,200", a.findViewById<TextView>(R.id.tv_total_amt).text)
        rv.row(0).field(R.id.et_count).typeIn("5")
        // Both count and amount are changed, because the amount is not derived from the count.
        rv.row(0).field(R.id.et_amount_price).typeIn("1500")
        assertEquals(55, submitForm(a).getIntExtra("billId", 0))
        assertEquals(listOf(1L, 1500.0), listOf(bill(55)["status"], bill(55)["totalAmount"]))
        // The type, not retyped, keeps its seeded ids "1,3", matching the 固定资产/软装 label.
        assertEquals(listOf("复古台灯", 5L, "1,3"), details(55).single().let { listOf(it["goodsName"], it["number"], it["goodsType"]) })
    }

    @Test
    fun opensOfflineAndSaysSo() {
        Backend.server.stop()
        val a = Robolectric.buildActivity(PurchaseReimburseActivity::class.java).setup().get()
        Backend.waitFor("the failure") { toast() != null }
        // A failed load shows a toast but leaves the form open.
        assertFalse(a.isFinishing)
    }
}
