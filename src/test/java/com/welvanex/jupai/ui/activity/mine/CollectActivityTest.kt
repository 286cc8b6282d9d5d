/*
 * Tests 林晓's favourites screen against the test Backend. The tests browse and open a favourite,
 * then tick rows in edit mode and delete them. Rows that RecyclerView recycles while scrolling
 * must not carry another row's tick or schemes, and failures are reported while offline. Edit mode
 * is toggled by the title's right button. The delete button counts ticked rows and sends nothing
 * when none is ticked. Store reads and writes are synchronized on the store because the server
 * runs alongside the test.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.square.ChanceActivity
import com.welvanex.jupai.ui.adapter.mine.CollectAdapter
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CollectActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** 我的 → 我的收藏 lists 林晓's favourite need, which opens; 编辑, tick and 删除 remove it. */
    @Test
    fun browsesAndDeletesFavourites() {
        val main = openMine("13800000001")
        tap(main.findViewById(R.id.collect_rl))
        val a = Robolectric.buildActivity(CollectActivity::class.java, next(main)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_collect)
        Backend.waitFor("the favourites") { rv.adapter!!.itemCount == 1 }
        val row = rowWith(rv, "寻求合作演员/主演")
        assertEquals("周岚", row.findViewById<TextView>(R.id.tv_company).text)
        tap(row)
        // Opening a favourite starts ChanceActivity with the cooperation's id, which is read from
        // the intent the row click started.
        val chance = next(a)
        assertEquals(ChanceActivity::class.java.name, chance.component!!.className)
        assertEquals("CO213", chance.getStringExtra("cooperationId"))

        tap(a.findViewById(R.id.tv_right))
        assertEquals("取消", text(a, R.id.tv_right))
        tap(a.findViewById(R.id.btn_delete))
        // With nothing ticked, the delete button only shows a toast.
        assertEquals("请选择要删除的项目", ShadowToast.getTextOfLatestToast())
        tap(rowWith(rv, "演员/主演").findViewById(R.id.cb_collect))
        // The button's label carries the tick count.
        assertEquals("删除(1)", text(a, R.id.btn_delete))
        tap(a.findViewById(R.id.btn_delete))
        Backend.waitFor("the list emptied") { pause(); a.findViewById<View>(R.id.none_rl).visibility == View.VISIBLE }
        assertEquals(0, rv.adapter!!.itemCount)
        // The record is still stored, with del set to 1, so deleting flags the favourite instead
        // of removing it.
        assertEquals(1L, record("favs", "favouriteId", "F801")["del"])
    }

    /** More favourites than fit: scrolling in 编辑 shows each row with its own tick and its own schemes only. */
    @Test
    fun scrolledRowsShowTheirOwnState() {
        Backend.loginAs("13800000001")
        synchronized(Backend.server.store) {
            // Eight more favourites join the one 林晓 already has, giving the nine rows awaited
            // below.
            for (c in listOf("CO201", "CO202", "CO203", "CO204", "CO205", "CO211", "CO212", "CO214"))
                Backend.server.store.add("favs", mutableMapOf("favouriteId" to "F9$c", "userId" to 1L, "favouriteType" to 0L, "beFavouritedId" to c, "del" to 0L))
        }
        val a = Robolectric.buildActivity(CollectActivity::class.java, Intent()).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_collect)
        Backend.waitFor("the favourites") { rv.adapter!!.itemCount == 9 }
        // The adapter's own items give the expected tick and schemes for each adapter position.
        val items = (rv.adapter as CollectAdapter).itemList
        tap(a.findViewById(R.id.tv_right))
        tap(rowOf(rv, 0).findViewById(R.id.cb_collect))
        val wrong = mutableListOf<String>()
        // Fifteen steps of 150 px each, 2250 px in all, bring each row on screen. Recycled holders
        // are rebound, so a stale tick or scheme line shows up as a mismatch.
        repeat(15) {
            pause()
            for (row in (0 until rv.childCount).map { rv.getChildAt(it) }) {
                // Rows being laid out or removed have position -1 and are skipped.
                val i = rv.getChildAdapterPosition(row).takeIf { it >= 0 } ?: continue
                // Only position 0 was ticked, so every other row must be unticked.
                if (row.findViewById<CheckBox>(R.id.cb_collect).isChecked != (i == 0)) wrong += "tick of ${items[i].content}"
                val plans = listOf(R.id.tv_plan1, R.id.tv_plan2, R.id.tv_plan3).map { row.findViewById<TextView>(it) }
                // The visible scheme labels must equal the item's first three schemes, in order.
                // Labels left visible from a previous binding make this fail.
                if (plans.filter { it.visibility == View.VISIBLE }.map { it.text.toString() } != items[i].schemeList.take(3)) wrong += "schemes of ${items[i].content}"
            }
            rv.scrollBy(0, 150)
        }
        // distinct reports each faulty item once, however many steps it was seen in.
        assertEquals(listOf<String>(), wrong.distinct())
        assertTrue(rowOf(rv, 0).findViewById<CheckBox>(R.id.cb_collect).isChecked)
        // The count is unchanged after scrolling, so rebinding did not add or drop ticks.
        assertEquals("删除(1)", text(a, R.id.btn_delete))
    }

    /** While the server is gone, 删除 and a reload tell the failure and the screen stays. */
    @Test
    fun toldWhenOffline() {
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(CollectActivity::class.java, Intent()).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_collect)
        Backend.waitFor("the favourites") { rv.adapter!!.itemCount == 1 }
        tap(a.findViewById(R.id.tv_right))
        tap(rowWith(rv, "演员/主演").findViewById(R.id.cb_collect))
        Backend.server.stop()
        tap(a.findViewById(R.id.btn_delete))
        // Exact toast counts separate the delete failure from the reload failure; an extra toast
        // would make either wait time out.
        Backend.waitFor("the delete failure told") { ShadowToast.shownToastCount() == 1 }
        // autoRefresh starts the same reload that a pull-down would.
        a.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        Backend.waitFor("the reload failure told") { pause(); ShadowToast.shownToastCount() == 2 }
        assertFalse(a.isFinishing)
    }
}
