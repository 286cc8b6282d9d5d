/*
 * Covers the 抄送我的 list for 周岚, who is copied on bills. It tests paging, status filters, a copied
 * bill's detail and a filter that fails offline. Bills are added through NetWork.service as 陈默
 * before her login, and the shown ids are read from the AlreadyApprovalAdapter behind the list.
 * The shared DialogUtil filter fields are cleared first, so one test's choice does not shape the
 * next test's load.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.stub.bill
import com.welvanex.jupai.ui.adapter.crew.AlreadyApprovalAdapter
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.ui.pause
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CopyToMeActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        DialogUtil.filterType = null
        DialogUtil.filterStatus = null
    }

    @Test
    fun listsBillsCopiedToMe() {
        // 陈默 copies ten more advances to 周岚, who was already copied on bills 52, 53 and 56.
        Backend.loginAs("13800000003")
        // Each bill names 林晓 as approver and 周岚 as the one copied.
        repeat(10) {
            NetWork.service.payoutApply(80f, "交通费$it", """[{"userId":1,"userName":"林晓"}]""", """[{"userId":2,"userName":"周岚"}]""",
                SpUtil.getInstance().getString("token"), null).blockingFirst()
        }
        Backend.loginAs("13800000002")
        val activity = Robolectric.buildActivity(CopyToMeActivity::class.java, tapOnCrewHome(R.id.iv_copy_me)).setup().get()
        assertEquals("抄送我的", activity.findViewById<TextView>(R.id.bar_title).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.approval_rv)
        // A lambda, so each wait reads the adapter's current list.
        val bills = { (list.adapter as AlreadyApprovalAdapter).list.map { it.id } }
        Backend.waitFor("the first page") { bills().size == 10 }

        val filterButton = activity.findViewById<View>(R.id.filter_start_mine_ll)
        filter(filterButton, status = 3) // 审批拒绝
        // Status cell 3 leaves only bill 56.
        Backend.waitFor("the refused bill") { bills() == listOf(56) }
        filter(filterButton, status = 0)
        Backend.waitFor("the first page again") { bills().size == 10 }
        pullUp(list)
        // Thirteen is the ten new bills plus 52, 53 and 56, which end the list in falling id
        // order.
        Backend.waitFor("the second page") { bills().size == 13 }
        assertEquals(listOf(56, 53, 52), bills().takeLast(3))
        list.row(bills().indexOf(56)).performClick()
        // The detail is built from the intent the row started, as the system would open it.
        val detail = Robolectric.buildActivity(ApprovalDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val status = detail.findViewById<TextView>(R.id.tv_approval_status)
        Backend.waitFor("the detail") { status.text.isNotEmpty() }
        assertEquals("审批拒绝", status.text.toString())
        assertEquals("陈默", detail.findViewById<TextView>(R.id.tv_approval_person).text.toString())
        // For her as a copied reader, both the approve bar and the recall button are hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.approval_ll).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.recall_btn).visibility)
        // The bill shown as 审批拒绝 has stored status 5, so the filter's cell 3 and the stored value
        // are different numbers.
        assertEquals(5L, synchronized(Backend.server.store) { Backend.server.bill(56)["status"] })
    }

    @Test
    fun aFilterOfflineSaysSoAndLeavesNoStaleRows() {
        Backend.loginAs("13800000002") // copied on bills 52, 53 and 56
        val activity = Robolectric.buildActivity(CopyToMeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.approval_rv)
        // Three is the number of bills she was already copied on.
        Backend.waitFor("the three bills") { list.adapter!!.itemCount == 3 }
        Backend.server.stop()
        pause()
        activity.findViewById<View>(R.id.filter_start_mine_ll).performClick()
        // Status cell 3 is picked with the server already down.
        popup().findViewById<RecyclerView>(R.id.rv_filter).row(3).performClick()
        list.row(0) // the bills are on screen as she confirms
        popup().findViewById<View>(R.id.confirm_btn).performClick()
        Backend.waitFor("the failure") { toast() != null }
        list.scrollBy(0, 1 shl 20) // binds rows, as a user's scroll does
        // No rows bind after the failed filter, so the three earlier bills are not left showing.
        assertEquals(0, list.childCount)
        // The failure only toasts, and the screen stays open.
        assertFalse(activity.isFinishing)
    }
}
