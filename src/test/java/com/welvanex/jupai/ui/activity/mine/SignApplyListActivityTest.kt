/*
 * Exercises the list of sign applications to a project under Robolectric against the in-process
 * Backend, started by setUp. The activity takes a projectId and a signState; the state picks the
 * first page, and each page index is a tab. The names helper waits for a page's row count and
 * returns the applicants in order. One test searches, switches tabs and follows a row to the
 * detail screen and the dial Intent. The other jumps two pages away, searches while some page
 * views are destroyed, and then searches offline.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.adapter.mine.SignApplyListAdapter
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignApplyListActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Waits until the page at index tab shows exactly n rows, then returns the applicant names in
     * adapter order. A count that never reaches n makes the wait fail.
     */
    private fun names(a: SignApplyListActivity, tab: Int, n: Int): List<String> {
        val adapter = page(a, tab).findViewById<RecyclerView>(R.id.rv_smart_contract).adapter as SignApplyListAdapter
        Backend.waitFor("tab $tab") { adapter.itemCount == n }
        pause()
        return adapter.itemList.map { it.applyUserName }
    }

    /** The applications to PJ101 by state, a search by name, and a row leading to the applicant's phone. */
    @Test
    fun listsSearchesAndOpens() {
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(SignApplyListActivity::class.java,
            Intent().putExtra("projectId", "PJ101").putExtra("signState", 1)).setup().get()
        assertEquals(listOf("宋雨", "唐一"), names(a, 1, 2))
        a.findViewById<EditText>(R.id.et_search).setText("唐")
        // The search keeps page 1 and narrows it to names containing 唐.
        tap(a.findViewById(R.id.search_btn))
        assertEquals(listOf("唐一"), names(a, 1, 1))

        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        assertEquals(listOf("顾远"), names(a, 3, 1))
        tap(rowWith(page(a, 3).findViewById(R.id.rv_smart_contract), "顾远"))
        val detail = Robolectric.buildActivity(SignDetailActivity::class.java, next(a)).setup().get()
        Backend.waitFor("the application") { text(detail, R.id.tv_apply) == "顾远" }
        tap(detail.findViewById(R.id.fl_phone))
        // Confirming the phone dialog starts an ACTION_DIAL Intent carrying the applicant's number
        // as a tel: Uri.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_edit))
        val dial = next(detail)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:13800000007"), dial.data)
        // The stored status of AP303 is read straight from the server store.
        assertEquals(2L, record("applies", "applyId", "AP303")["status"])
    }

    /** A search reaches pages whose view is gone without failing; offline, the shown pages say why. */
    @Test
    fun searchesWithPagesAway() {
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(SignApplyListActivity::class.java,
            Intent().putExtra("projectId", "PJ101").putExtra("signState", 1)).setup().get()
        assertEquals(listOf("宋雨", "唐一"), names(a, 1, 2))
        // Straight to 已合作: 全部 and 待处理 are two pages away, so their views go.
        a.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(3, false)
        assertEquals(listOf("顾远"), names(a, 3, 1))
        // The tag uses the android:switcher:<pager id>:<position> form that FragmentPagerAdapter
        // gives its fragments. The fragment still exists but its view is null.
        assertNull(a.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:1")!!.view)
        a.findViewById<EditText>(R.id.et_search).setText("顾")
        tap(a.findViewById(R.id.search_btn))
        assertEquals(listOf("顾远"), names(a, 3, 1))
        // No log lines under the EventBus tag means the search reached the viewless pages without
        // an error being logged.
        assertEquals(listOf<ShadowLog.LogItem>(), ShadowLog.getLogsForTag("EventBus"))

        // Toasts are reset so the wait below can only be satisfied by the offline failure.
        ShadowToast.reset()
        Backend.server.stop()
        tap(a.findViewById(R.id.search_btn))
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
    }
}
