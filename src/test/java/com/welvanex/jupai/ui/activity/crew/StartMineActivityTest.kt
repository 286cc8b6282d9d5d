/*
 * Tests the list of bills the user started. The list covers paging, the status filter, the detail
 * intent and a filter that fails offline. Filter choices live on DialogUtil rather than on the
 * activity, so setUp clears them. Rows come from AlreadyApprovalAdapter.list, whose ids the
 * assertions compare. Pages load asynchronously, and more rows are requested with pullUp.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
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
class StartMineActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        // Cleared before each test so that one test's filter choice does not reach the next.
        DialogUtil.filterType = null
        DialogUtil.filterStatus = null
    }

    @Test
    fun listsBillsIStartedWithFiltersAndPages() {
        Backend.loginAs("13800000001")
        // Ten more advances of hers (the form is tested with its own screen): twelve bills in all.
        repeat(10) {
            // Amounts 200 to 209 and numbered notes keep each added bill distinct.
            NetWork.service.payoutApply(200f + it, "外景备用金$it", """[{"userId":2,"userName":"周岚"}]""", "[]",
                SpUtil.getInstance().getString("token"), null).blockingFirst()
        }
        val activity = Robolectric.buildActivity(StartMineActivity::class.java, tapOnCrewHome(R.id.iv_start_mine)).setup().get()
        assertEquals("我发起的", activity.findViewById<TextView>(R.id.bar_title).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.approval_rv)
        val bills = { (list.adapter as AlreadyApprovalAdapter).list.map { it.id } }
        // The first page holds ten of the twelve bills.
        Backend.waitFor("the first page") { bills().size == 10 }

        val filterButton = activity.findViewById<View>(R.id.filter_start_mine_ll)
        // Status 6 selects finished bills, and only bill 51 qualifies.
        filter(filterButton, status = 6) // 已完成
        Backend.waitFor("the finished advance") { bills() == listOf(51) }
        assertEquals("已完成", list.row(0).findViewById<TextView>(R.id.state_wait_approval).text.toString())
        // The amount is shown with thousands grouping and two decimals.
        assertEquals("5,000.00", list.row(0).findViewById<TextView>(R.id.tv_approval_amt).text.toString())
        // The footer shows under the single finished row.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_foot).visibility)

        // Back to all of them: the next page loads again.
        filter(filterButton, status = 0)
        Backend.waitFor("the first page again") { bills().size == 10 }
        // Scrolling to the end requests the second page, which brings the last two bills.
        pullUp(list)
        Backend.waitFor("the second page") { bills().size == 12 }
        // Twelve distinct ids mean the second page added no duplicates to the first.
        assertEquals(12, bills().toSet().size)

        list.row(bills().indexOf(55)).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ApprovalDetailActivity::class.java.name, intent.component!!.className)
        // The -9 fallback makes a missing extra stand out from a real 0.
        assertEquals(listOf(2, 55, 2), listOf("goodsType", "billId", "auditType").map { intent.getIntExtra(it, -9) })
    }

    @Test
    fun aFilterOfflineSaysSoAndLeavesNoStaleRows() {
        Backend.loginAs("13800000001")
        val activity = Robolectric.buildActivity(StartMineActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.approval_rv)
        // Without the extra loans, she has only her two seeded bills.
        Backend.waitFor("her two bills") { list.adapter!!.itemCount == 2 }
        Backend.server.stop()
        pause()
        activity.findViewById<View>(R.id.filter_start_mine_ll).performClick()
        popup().findViewById<RecyclerView>(R.id.rv_filter).row(6).performClick()
        // row(0) confirms her rows are still bound at the moment she confirms the filter.
        list.row(0) // her bills are on screen as she confirms
        popup().findViewById<View>(R.id.confirm_btn).performClick()
        Backend.waitFor("the failure") { toast() != null }
        // Scrolling makes the list bind rows; zero children shows that the failed filter left no
        // stale rows behind.
        list.scrollBy(0, 1 shl 20) // binds rows, as a user's scroll does
        assertEquals(0, list.childCount)
        assertFalse(activity.isFinishing)
    }
}
