/*
 * Hosts a bare ChanceFragment and checks its list of cooperation needs: each row's project tags,
 * the screen a row click opens, the empty view shown without login, and the toast when the server
 * is stopped.
 */
package com.welvanex.jupai.ui.fragment.square

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.adapter.square.TagAdapter
import com.welvanex.jupai.ui.host
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Nothing in the app creates ChanceFragment; it is hosted here as any screen would host it. */
@RunWith(RobolectricTestRunner::class)
class ChanceFragmentTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    @Test
    fun listsOpenNeedsEachWithItsProjectTagsAndOpensOne() {
        Backend.loginAs("13800000006")
        val f = ChanceFragment()
        val a = host(f)
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor("the needs") { f.requireView().findViewById<View>(R.id.tv_foot).visibility == View.VISIBLE }
        Thread.sleep(300) // both loads (view created, then onStart's refresh) have answered
        pause()
        // Six needs are listed, and rows 0 and 2 carry their projects' tags in this order.
        assertEquals(6, rv.adapter!!.itemCount)
        fun tags(i: Int) = (rowOf(rv, i).findViewById<RecyclerView>(R.id.rv_tag).adapter as TagAdapter).itemList
        assertEquals(listOf("电影", "都市", "青春"), tags(0))
        assertEquals(listOf("网剧", "青春", "喜剧"), tags(2))
        val row = rowOf(rv, 2)
        assertEquals("寻求合作制片组/执行制片", row.findViewById<TextView>(R.id.tv_name).text.toString())
        // The plan text keeps its trailing newline.
        assertEquals("· 报酬：18000元/月\n", row.findViewById<TextView>(R.id.tv_plan1).text.toString())
        tap(row)
        // The row click starts a screen carrying the need's cooperationId and the id of its
        // project.
        next(a).let { assertEquals("CO211", it.getStringExtra("cooperationId")); assertEquals("PJ102", it.getStringExtra("projectId")) }
    }

    @Test
    fun showsTheEmptyViewWithoutLogin() {
        val f = ChanceFragment()
        host(f)
        pause()
        assertTrue(f.requireView().findViewById<View>(R.id.none_rl).isShown)
        // Without login the fragment sends no cooperation.htm request at all, as the server's log
        // shows.
        assertTrue(Backend.server.log.none { it.contains("cooperation.htm") })
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.loginAs("13800000006")
        Backend.server.stop()
        val f = ChanceFragment()
        host(f)
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        // The failure is reported by a toast, and the fragment stays added afterwards.
        assertTrue(f.isAdded)
    }
}
