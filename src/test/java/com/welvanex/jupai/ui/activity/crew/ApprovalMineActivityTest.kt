/*
 * Drives the 我审批的 screen of the logged-in approver with Robolectric against the test Backend. Each
 * test first creates bills through the app's own NetWork.service as another crew member, then
 * switches login and opens the screen from the crew home tile. It then reads bill ids off the
 * adapter of the shown page. The waiting and handled tabs are checked for paging by pull-up, for
 * type, name and status filters, for the empty state and for the extras of the detail intent a row
 * starts. Filter choices live in shared DialogUtil fields, so they are cleared before each test.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.AlreadyApprovalAdapter
import com.welvanex.jupai.ui.fragment.crew.AlreadyApprovalFragment
import com.welvanex.jupai.ui.fragment.crew.WaitApprovalFragment
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApprovalMineActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        // These filter fields outlive a test, so a choice left by an earlier test would otherwise
        // narrow this test's first load.
        DialogUtil.filterType = null
        DialogUtil.filterStatus = null
    }

    private fun open() = Robolectric.buildActivity(ApprovalMineActivity::class.java, tapOnCrewHome(R.id.iv_approval_mine)).setup().get()
    private fun ApprovalMineActivity.page(c: Class<out Fragment>): View {
        // A page may be attached after setup, and requireView below throws while the fragment has
        // no view, so this waits for a fragment of the given class that has one.
        Backend.waitFor("the pages") { supportFragmentManager.fragments.any { c.isInstance(it) && it.view != null } }
        return supportFragmentManager.fragments.first { c.isInstance(it) }.requireView()
    }
    private fun View.list() = findViewById<RecyclerView>(R.id.approval_rv)
    /**
     * Bill ids in adapter order, which the assertions compare as whole lists.
     */
    private fun View.bills() = (list().adapter as AlreadyApprovalAdapter).list.map { it.id }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listsBillsWaitingForMeWithFiltersAndPages() {
        // 陈默 asks 林晓 for nine more advances, so her list runs to two pages.
        Backend.loginAs("13800000003")
        // Amounts 100 to 108 keep the nine bills apart, and blockingFirst makes each bill exist on
        // the server before the screen loads.
        repeat(9) {
            NetWork.service.payoutApply(100f + it, "场务备用金$it", """[{"userId":1,"userName":"林晓"}]""", "[]",
                SpUtil.getInstance().getString("token"), null).blockingFirst()
        }
        Backend.loginAs("13800000001")
        val activity = open()
        assertEquals("我审批的", activity.findViewById<TextView>(R.id.bar_title).text.toString())
        val wait = activity.page(WaitApprovalFragment::class.java)
        // A first page holds ten rows.
        Backend.waitFor("the first page") { wait.list().adapter!!.itemCount == 10 }
        assertEquals(View.GONE, wait.findViewById<View>(R.id.tv_foot).visibility)
        pullUp(wait.list())
        // Twelve is the nine new bills plus the three already waiting. Ids run downward, so 54, 53
        // and 52 close the list, and the footer then shows there is nothing more.
        Backend.waitFor("the second page") { wait.list().adapter!!.itemCount == 12 }
        assertEquals(listOf(54, 53, 52), wait.bills().takeLast(3))
        assertEquals(View.VISIBLE, wait.findViewById<View>(R.id.tv_foot).visibility)

        // Type radio filter_1_3 with the name 许诺 leaves only bill 53. Its row shows 1,100.00, with
        // a thousands separator and two decimals.
        filter(wait.findViewById(R.id.filter_wait_approval_ll), R.id.filter_1_3, name = "许诺")
        Backend.waitFor("the expense bills of 许诺") { wait.bills() == listOf(53) }
        val row = wait.list().row(0)
        assertEquals("通用报销", row.text(R.id.title_wait_approval))
        assertEquals("1,100.00", row.text(R.id.tv_approval_amt))
        assertEquals("许诺(财务组)", row.text(R.id.tv_agent))
        assertEquals("报", row.text(R.id.item_wait_approval_iv))
        assertEquals("待审批", row.text(R.id.state_wait_approval))

        filter(wait.findViewById(R.id.filter_wait_approval_ll), R.id.filter_1_4)
        Backend.waitFor("the settlements") { wait.bills() == listOf(54) }
        wait.list().row(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ApprovalDetailActivity::class.java.name, intent.component!!.className)
        // The default -9 makes a missing extra fail, where a default of 0 would pass for
        // goodsType.
        assertEquals(listOf(0, 54, 3), listOf("goodsType", "billId", "auditType").map { intent.getIntExtra(it, -9) })
    }

    @Test
    fun listsBillsIHandledWithFiltersAndPages() {
        // 林晓 has passed ten more advances of 陈默's: eleven handled bills in all.
        Backend.loginAs("13800000003")
        val ids = (1..10).map {
            NetWork.service.payoutApply(50f, "餐补$it", """[{"userId":1,"userName":"林晓"}]""", "[]", SpUtil.getInstance().getString("token"), null).blockingFirst().data
        }
        Backend.loginAs("13800000001")
        // Passed as 林晓, now logged in, so these count as bills she handled.
        ids.forEach { NetWork.service.auditPass(it, "同意", SpUtil.getInstance().getString("token")).blockingFirst() }
        val activity = open()
        // Tab 1 is the handled page.
        activity.findViewById<TabLayout>(R.id.tab_approval).getTabAt(1)!!.select()
        val done = activity.page(AlreadyApprovalFragment::class.java)
        // Ten of the eleven handled bills fill the first page.
        Backend.waitFor("the first page") { done.bills().size == 10 }

        filter(done.findViewById(R.id.filter_wait_approval_ll), status = 3) // 审批拒绝
        Backend.waitFor("the refused bill") { done.bills() == listOf(56) }
        val row = done.list().row(0)
        assertEquals("备用金申请", row.text(R.id.title_wait_approval))
        assertEquals("陈默(制片组)", row.text(R.id.tv_agent))
        assertEquals("审批拒绝", row.text(R.id.state_wait_approval))
        assertEquals(activity.resources.getColor(R.color.color_49), row.findViewById<TextView>(R.id.state_wait_approval).currentTextColor)

        filter(done.findViewById(R.id.filter_wait_approval_ll), status = 5) // 已完成
        // Status cell 5 matches none of her bills, so the empty view takes the list's place while
        // the refresh layout stays shown.
        Backend.waitFor("the empty state") { done.findViewById<View>(R.id.none_rl).visibility == View.VISIBLE }
        assertEquals(View.GONE, done.findViewById<View>(R.id.approval_rv).visibility)
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.refresh_layout).visibility)

        // Back to all of them: the next page loads again.
        filter(done.findViewById(R.id.filter_wait_approval_ll), status = 0)
        // Both conditions must hold, so the empty view from status 5 is gone and not only the rows
        // are back.
        Backend.waitFor("the first page again") { done.bills().size == 10 && done.findViewById<View>(R.id.none_rl).visibility == View.GONE }
        pullUp(done.list())
        Backend.waitFor("the second page") { done.bills().size == 11 }
        // indexOf finds the refused bill wherever it sorts among the eleven.
        done.list().row(done.bills().indexOf(56)).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // A handled row sends auditType 1, where a waiting row sent 3.
        assertEquals(listOf(1, 56, 1), listOf("goodsType", "billId", "auditType").map { intent.getIntExtra(it, -9) })
    }
}
