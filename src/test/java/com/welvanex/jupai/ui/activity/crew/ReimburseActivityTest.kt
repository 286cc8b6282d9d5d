/*
 * Tests the general reimbursement form with its expense rows and voucher photos. Rows are filled
 * through the fill helper, and photos are added through the PictureSelector result. The photos are
 * uploaded to the Backend server and held in AddPhotoAdapter, whose expensePicStr is the JSON that
 * goes out with the bill. Other tests cover the validation order, resubmitting a recalled bill in
 * place, and opening with the server stopped.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.stub.Rec
import com.welvanex.jupai.ui.adapter.crew.AddPhotoAdapter
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.lastDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReimburseActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    /**
     * Types the amount and description into row i; that row must already be bound.
     */
    private fun fill(rv: RecyclerView, i: Int, amount: String, note: String) {
        rv.row(i).findViewById<EditText>(R.id.et_money_petty).typeIn(amount)
        rv.row(i).findViewById<EditText>(R.id.et_cost_desc).typeIn(note)
    }

    @Test
    fun submitsGeneralReimbursement() {
        val a = Robolectric.buildActivity(ReimburseActivity::class.java, tapOnCrewHome(R.id.iv_reimburse)).setup().get()
        waitDefaults(a)
        val rv = a.findViewById<RecyclerView>(R.id.rv_reimburse)
        fill(rv, 0, "120.5", "场地茶歇")
        // A second row is added and filled only after pause(), so row 1 exists when fill looks it
        // up.
        a.findViewById<View>(R.id.tv_add_reimburse_item).performClick()
        pause()
        fill(rv, 1, "80", "打印剧本")
        // The total sums the rows: 120.5 + 80 = 200.5.
        assertEquals("￥200.5", a.findViewById<TextView>(R.id.tv_total_amt).text)
        attachVouchers(a, 1)
        val next = submitForm(a)
        // The general form passes 2 for all three extras.
        assertEquals(listOf(2, 2, 2), listOf("apply_audit_type", "goodsType", "auditType").map { next.getIntExtra(it, 0) })
        val id = next.getIntExtra("billId", 0)
        assertEquals(listOf(2L, 200.5, "通用报销"), listOf(bill(id)["auditType"], bill(id)["totalAmount"], bill(id)["usage"]))
        assertEquals(listOf("场地茶歇", "打印剧本"), details(id).map { it["remark"] })
        @Suppress("UNCHECKED_CAST")
        assertTrue((bill(id)["pics"] as List<Rec>).single()["picUrl"].toString().startsWith(Backend.server.baseUrl + "upload/"))
    }

    @Test
    fun checksRowsThenPhotos() {
        val a = Robolectric.buildActivity(ReimburseActivity::class.java, tapOnCrewHome(R.id.iv_reimburse)).setup().get()
        waitDefaults(a)
        val row = a.findViewById<RecyclerView>(R.id.rv_reimburse).row(0)
        fun submit(): String? { pause(); a.findViewById<View>(R.id.commit_btn).performClick(); return toast() }
        // The rows are checked before the photos: amount, then description, then at least one
        // voucher.
        assertEquals("请填写金额", submit())
        row.findViewById<EditText>(R.id.et_money_petty).typeIn("50")
        assertEquals("请填写费用说明", submit())
        row.findViewById<EditText>(R.id.et_cost_desc).typeIn("快递")
        assertEquals("请添加凭证照片", submit())
    }

    @Test
    fun attachesAndRemovesVoucherPhotos() {
        val a = Robolectric.buildActivity(ReimburseActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_add_photo)
        // itemList holds only uploaded photos; the adapter shows one extra item for the add tile,
        // so two photos give three items.
        val photos = (rv.adapter as AddPhotoAdapter).itemList
        rv.row(0).findViewById<View>(R.id.iv_add_photo).performClick()
        // The add tile starts PictureSelector for a result, which the test answers itself below.
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", request.intent.component!!.className)
        // Two temporary files with the text "jpeg" serve as the picked images.
        val media = (1..2).map { LocalMedia().apply { path = File.createTempFile("voucher", ".jpg").apply { writeText("jpeg") }.path } }
        shadowOf(a).receiveResult(request.intent, android.app.Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(media)))
        // The progress dialog counts the uploads: "1/2" while the first is in flight.
        assertEquals("正在上传 1/2", lastDialog().titleView.text)
        Backend.waitFor("both uploads") { photos.size == 2 }
        assertEquals(3, rv.adapter!!.itemCount)
        // Closing row 0 removes the first photo, so the second photo's URL is the one expected to
        // remain.
        val kept = photos[1].picUrl
        rv.row(0).findViewById<View>(R.id.iv_close).performClick()
        assertEquals(listOf(kept), photos.map { it.picUrl })
        // expensePicStr serialises the remaining photos as a JSON array of picUrl objects.
        assertEquals("[{\"picUrl\":\"$kept\"}]", (rv.adapter as AddPhotoAdapter).expensePicStr)
        // The server keyed the upload by the URL's last segment and kept the file's bytes.
        synchronized(Backend.server.store) { assertEquals("jpeg", String(Backend.server.store.uploads[kept.substringAfterLast('/')]!!.second)) }
    }

    @Test
    fun resubmitsRecalledBillAsTheSameBill() {
        val id = recalledExpense("""[{"expenseType":2,"amount":100,"remark":"打车"}]""")
        val a = Robolectric.buildActivity(ReimburseActivity::class.java, reedit(ReimburseActivity::class.java, id)).setup().get()
        waitDefaults(a)
        val rv = a.findViewById<RecyclerView>(R.id.rv_reimburse)
        // The recalled amount is shown with two decimals.
        Backend.waitFor("the bill") { rv.row(0).findViewById<EditText>(R.id.et_money_petty).text.toString() == "100.00" }
        // The recalled bill's voucher is restored, so the form can be resubmitted without adding a
        // new one.
        assertEquals(1, (a.findViewById<RecyclerView>(R.id.rv_add_photo).adapter as AddPhotoAdapter).itemList.size)
        rv.row(0).findViewById<EditText>(R.id.et_money_petty).typeIn("150")
        assertEquals(id, submitForm(a).getIntExtra("billId", 0))
        assertEquals(listOf(1L, 150.0), listOf(bill(id)["status"], bill(id)["totalAmount"]))
        // The note, not retyped, survives the resubmission.
        assertEquals(listOf("打车"), details(id).map { it["remark"] })
    }

    @Test
    fun opensOfflineAndSaysSo() {
        Backend.server.stop()
        val a = Robolectric.buildActivity(ReimburseActivity::class.java).setup().get()
        Backend.waitFor("the failure") { toast() != null }
        // A failed load shows a toast but leaves the form open.
        assertFalse(a.isFinishing)
    }
}
