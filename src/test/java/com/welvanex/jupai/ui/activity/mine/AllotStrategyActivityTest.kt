/*
 * Tests AllotStrategyActivity, which lists one application's strategies in pages of ten inside a
 * SmartRefreshLayout. The first test seeds eleven more strategies on AP301 and reaches the list
 * from SignDetailActivity. It then pages, checks that rebinding a holder resets a hidden line, and
 * deletes a row through the edit dialog. The second test opens the list directly, stops the
 * server, and checks that a delete and a refresh each toast and leave the rows.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.adapter.mine.AllotStrategyAdapter
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AllotStrategyActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** 签约管理 from an application: pages of ten that add up, and a delete that reloads the list. */
    @Test
    fun pagesAndDeletes() {
        // AP301 already has two strategies, as the offline test shows, so eleven more make 13.
        // That is a first page of 10 and a second page of 3.
        addStrategies(11, "applyId" to "AP301")
        Backend.loginAs("13800000001")
        val detail = Robolectric.buildActivity(SignDetailActivity::class.java, Intent().putExtra("applyId", "AP301")).setup().get()
        Backend.waitFor("the application") { text(detail, R.id.tv_apply) == "唐一" }
        tap(detail.findViewById(R.id.fl_edit))
        val a = Robolectric.buildActivity(AllotStrategyActivity::class.java, next(detail)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_allot_strategy)
        Backend.waitFor("the first page") { rv.adapter!!.itemCount == 10 }
        // Scrolling to the end is what loads the second page; the count then reaches 13.
        scrollToEnd(rv)
        Backend.waitFor("the second page") { rv.adapter!!.itemCount == 13 }
        // A holder whose payment line a 收益权 row hid shows it again for a fixed wage.
        val adapter = rv.adapter as AllotStrategyAdapter
        // One holder is bound to a strategyType 1 row and then to a type 2 row. This proves each
        // bind sets the payment line's visibility, rather than leaving a recycled holder with it
        // hidden.
        val holder = adapter.onCreateViewHolder(rv, 0)
        adapter.onBindViewHolder(holder, adapter.itemList.indexOfFirst { it.strategyType == 1 })
        adapter.onBindViewHolder(holder, adapter.itemList.indexOfFirst { it.strategyType == 2 })
        assertEquals(View.VISIBLE, holder.tv_allocationType.visibility)

        rv.scrollToPosition(0)
        // After scrolling back, the first row is the fixed-wage strategy of 90000.00.
        assertEquals("* 固定工资：90000.00元", rowOf(rv, 0).findViewById<android.widget.TextView>(R.id.tv_amount).text)
        tap(rowOf(rv, 0).findViewById(R.id.iv_edit))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete))
        // Deleting one of 13 leaves 12, and the reload shows the first 10 of them. The 收益权 row
        // moves to the top, and S401 is gone from the store.
        Backend.waitFor("the reload") { rv.adapter!!.itemCount == 10 }
        assertEquals("* 持有项目0.5%收益权", rowOf(rv, 0).findViewById<android.widget.TextView>(R.id.tv_amount).text)
        synchronized(Backend.server.store) { assertFalse(Backend.server.store["strategies"].any { it["strategyId"] == "S401" }) }
    }

    /** Offline, a delete and a reload say why and keep the rows. */
    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(AllotStrategyActivity::class.java, Intent().putExtra("applyId", "AP301")).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_allot_strategy)
        // Without seeding, AP301 has two strategies.
        Backend.waitFor("the strategies") { rv.adapter!!.itemCount == 2 }
        // The server is stopped after the list loaded. Both the delete and the pull-to-refresh
        // must toast, and the two rows stay.
        Backend.server.stop()
        tap(rowOf(rv, 0).findViewById(R.id.iv_edit))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete))
        Backend.waitFor("the delete failure") { ShadowToast.getTextOfLatestToast() != null }
        ShadowToast.reset()
        a.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        Backend.waitFor("the reload failure") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(2, rv.adapter!!.itemCount)
    }
}
