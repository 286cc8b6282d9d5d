/*
 * Runs the project contract management screen under Robolectric against the in-process Backend,
 * which setUp starts fresh before each test. Each test logs in, builds the activity with a
 * projectId and a signState extra, and reads the ViewPager page whose index matches that state.
 * The first test checks rows, a recycled allocation row, an empty tab and the detail screen. The
 * second seeds extra contracts into the server store, then refreshes, scrolls and stops the
 * server. It checks that the list recovers its first page and that a failed load more keeps the
 * rows and shows a toast.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.adapter.mine.AllocationListAdapter
import com.welvanex.jupai.ui.adapter.mine.ProjectContractManageAdapter
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProjectContractManageActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** Opens on the 签约中 tab with PJ102's two contracts; 待签约 is empty; a row opens the contract. */
    @Test
    fun listsProjectContractsByState() {
        Backend.loginAs("13800000002")
        val a = Robolectric.buildActivity(ProjectContractManageActivity::class.java,
            Intent().putExtra("projectId", "PJ102").putExtra("signState", 5)).setup().get()
        // A signState of 5 opens page 5 directly, so later lookups use page(a, 5) for the same
        // list.
        assertEquals(5, a.findViewById<ViewPager>(R.id.viewpager).currentItem)
        val rv = page(a, 5).findViewById<RecyclerView>(R.id.rv_smart_contract)
        // Rows arrive from the backend off the main thread, so the count is polled before any row
        // is searched or read.
        Backend.waitFor("签约中") { rv.adapter!!.itemCount == 2 }
        pause()
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals("签约中", rowWith(rv, "JP20261205512").findViewById<TextView>(R.id.tv_status).text)
        // A strategy holder reused from a fixed wage for a ratio shows no payment terms.
        val records = (rv.adapter as ProjectContractManageAdapter).itemList.flatMap { it.allocationStrategyRecordList }
        // The adapter is built and bound by hand, outside the RecyclerView, so that one holder can
        // be bound twice in a row, as recycling would do.
        val allocations = AllocationListAdapter().apply { itemList = ArrayList(records) }
        val holder = allocations.onCreateViewHolder(rv, 0)
        // indexOfFirst gives -1 when no record has that strategyType, so the PJ102 fixture must
        // hold both a type 2 and a type 3 record. The type 3 bind then has to clear what the type
        // 2 bind left in tv_allocationType.
        allocations.onBindViewHolder(holder, records.indexOfFirst { it.strategyType == 2 })
        allocations.onBindViewHolder(holder, records.indexOfFirst { it.strategyType == 3 })
        assertEquals("", holder.tv_allocationType.text.toString())

        // Tab 1 is 待签约; selecting it loads that page, and with no contracts in that state the page
        // shows none_rl.
        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        Backend.waitFor("待签约") { page(a, 1).findViewById<View>(R.id.none_rl).visibility == View.VISIBLE }

        tap(rowWith(rv, "JP20261205512"))
        // next(a) is the Intent the row tap started, so the detail screen gets whatever the list
        // passed for the contract.
        val detail = Robolectric.buildActivity(ContractDetailActivity::class.java, next(a)).setup().get()
        Backend.waitFor("the contract") { text(detail, R.id.tv_contract_num) == "合约编号：JP20261205512" }
        // The stored contract status is read straight from the server store, not from the screen.
        assertEquals(4L, record("contracts", "contractId", "CT512")["status"])
    }

    /** A refresh empties the rows at once, so a scroll before its answer binds none; offline, load more says why. */
    @Test
    fun refreshesWhileScrolled() {
        // The store is locked while it is changed because the server reads it from its own
        // threads. Each of the ten copies of CT512 gets its own contractId (CT90 to CT99) and
        // contractNo, so every copy counts as a separate row.
        synchronized(Backend.server.store) {
            val ct = Backend.server.store.find("contracts", "contractId", "CT512")!!
            repeat(10) { i -> Backend.server.store.add("contracts", HashMap(ct).apply { put("contractId", "CT9$i"); put("contractNo", "JP2026120590$i") }) }
        }
        Backend.loginAs("13800000002")
        val a = Robolectric.buildActivity(ProjectContractManageActivity::class.java,
            Intent().putExtra("projectId", "PJ102").putExtra("signState", 5)).setup().get()
        val rv = page(a, 5).findViewById<RecyclerView>(R.id.rv_smart_contract)
        // The wait stops at ten rows although the store now holds more matching contracts, so a
        // further page is left for load more.
        Backend.waitFor("签约中") { rv.adapter!!.itemCount == 10 }
        pause()
        page(a, 5).findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // Runs up to the refresh itself; its answer is still queued when the user scrolls.
        do { shadowOf(Looper.getMainLooper()).runOneTask() } while (rv.adapter!!.itemCount != 0)
        // The list is empty at this point, so the scroll must not bind a row from the old data
        // before the refresh answer arrives.
        rv.scrollBy(0, 100_000)
        Backend.waitFor("the first page again") { rv.adapter!!.itemCount == 10 }

        // With the server stopped, only the next page request fails; the ten rows already shown
        // must stay.
        Backend.server.stop()
        scrollToEnd(rv)
        Backend.waitFor("the load-more failure") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(10, rv.adapter!!.itemCount)
    }
}
