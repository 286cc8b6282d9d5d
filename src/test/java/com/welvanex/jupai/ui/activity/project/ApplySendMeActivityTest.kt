/*
 * Tests ApplySendMeActivity, the list of applications received for a project, against the
 * in-process Backend and its store. Each test starts the backend in setUp before any screen is
 * built. The screen is opened in one of two ways: through the intent the 我的 screen starts, or
 * directly with a projectId extra after extra "applies" rows are seeded under the store's lock.
 * The tests check the total in the title, the page size of ten, the footer, and where each row
 * leads. They also check that reloads and load-more keep the list consistent when a scroll
 * interrupts a reload or the server drops partway through a load.
 */
package com.welvanex.jupai.ui.activity.project

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.stub.m
import com.welvanex.jupai.ui.activity.mine.ContractDetailActivity
import com.welvanex.jupai.ui.activity.mine.SignDetailActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.shown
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApplySendMeActivityTest {
    /**
     * This is a getter, so each read reaches the store of whatever server Backend holds at that
     * moment, not one captured when the test object was built.
     */
    private val store get() = Backend.server.store

    @Before
    fun setUp() {
        Backend.start()
    }

    @Test
    fun reviewsTheApplicationsToMyProjectFromMine() {
        val main = openMine("13800000001")
        tap(main.findViewById(R.id.ll_wait_deal))
        // Robolectric records started activities but does not launch them, so the intent the 我的
        // screen started is used here to build the real activity with the extras the app sends.
        val a = Robolectric.buildActivity(ApplySendMeActivity::class.java, next(main)).setup().get()
        // The title carries the total count, and the seed data gives PJ101 three applications.
        Backend.waitFor("the applications") { text(a, R.id.bar_title) == "共收到3份申请" }
        val rv = a.findViewById<RecyclerView>(R.id.rv_apply)
        assertEquals(3, rv.adapter!!.itemCount)
        // With all three applications on screen the footer shows; compare the thirteen-application
        // case below, where it stays hidden.
        assertTrue(shown(a, R.id.tv_foot))
        // Newest first: 顾远 (signed, CT501), 宋雨, 唐一 (waiting).
        assertEquals("唐一", rowOf(rv, 2).findViewById<TextView>(R.id.tv_name).text.toString())
        // 唐一's application is still waiting, so its row opens SignDetailActivity with applyId
        // AP301.
        tap(rowOf(rv, 2))
        next(a).let { assertEquals(SignDetailActivity::class.java.name, it.component!!.className); assertEquals("AP301", it.getStringExtra("applyId")) }
        // The newest row, 顾远's, is already signed, so it opens the contract CT501 instead.
        tap(rowOf(rv, 0))
        next(a).let { assertEquals(ContractDetailActivity::class.java.name, it.component!!.className); assertEquals("CT501", it.getStringExtra("contractId")) }
    }

    @Test
    fun countsEveryApplicationNotJustThePage() {
        Backend.loginAs("13800000001")
        // Ten more PJ101 applications bring the total to thirteen: the three seeded ones plus
        // these ten.
        synchronized(store) { repeat(10) { store.add("applies", m("applyId" to "AP9$it", "cooperationId" to "CO202", "projectId" to "PJ101", "userId" to 5L, "status" to 3L)) } }
        val intent = Intent(RuntimeEnvironment.getApplication(), ApplySendMeActivity::class.java).putExtra("projectId", "PJ101")
        val a = Robolectric.buildActivity(ApplySendMeActivity::class.java, intent).setup().get()
        // The title counts all thirteen while the adapter holds only the first page of ten.
        Backend.waitFor("the applications") { text(a, R.id.bar_title) == "共收到13份申请" }
        assertEquals(10, a.findViewById<RecyclerView>(R.id.rv_apply).adapter!!.itemCount)
        // The footer stays hidden because three applications remain unloaded.
        assertFalse(shown(a, R.id.tv_foot))
    }

    /** PJ101 with 13 applications: a first page of ten, then three more. */
    private fun openThirteen(): ApplySendMeActivity {
        Backend.loginAs("13800000001")
        synchronized(store) { repeat(10) { store.add("applies", m("applyId" to "AP9$it", "cooperationId" to "CO202", "projectId" to "PJ101", "userId" to 5L, "status" to 3L)) } }
        val intent = Intent(RuntimeEnvironment.getApplication(), ApplySendMeActivity::class.java).putExtra("projectId", "PJ101")
        val a = Robolectric.buildActivity(ApplySendMeActivity::class.java, intent).setup().get()
        // Waiting for child rows as well makes sure the RecyclerView has laid out, so the later
        // scrollBy calls have views to move.
        Backend.waitFor("the applications") { text(a, R.id.bar_title) == "共收到13份申请" && a.findViewById<RecyclerView>(R.id.rv_apply).childCount > 0 }
        return a
    }

    @Test
    fun scrollingWhileTheListReloadsKeepsItInStep() {
        val a = openThirteen()
        val rv = a.findViewById<RecyclerView>(R.id.rv_apply)
        // Back on the screen it reloads; the user scrolls before the answer arrives.
        a.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // Running one main-looper task starts the reload but leaves its answer pending, so the
        // scroll below lands in the middle of the reload.
        shadowOf(Looper.getMainLooper()).runOneTask()
        rv.scrollBy(0, 2000)
        // Once the reload finishes, exactly the first page of ten must remain; any other count
        // means the scroll's load-more got mixed into the reload.
        Backend.waitFor("the reloaded list") { rv.adapter!!.itemCount == 10 }
    }

    @Test
    fun toastsWhenLoadingMoreFailsAndAsksForThatPageAgain() {
        val a = openThirteen()
        val rv = a.findViewById<RecyclerView>(R.id.rv_apply)
        // With the server stopped, the load-more that the scroll triggers fails.
        Backend.server.stop()
        rv.scrollBy(0, 10_000)
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        // A failed page load shows a toast but leaves the screen open.
        assertFalse(a.isFinishing)
        // The server restarts on the same port, so the address the app already uses reaches it
        // again.
        Backend.server.start(Backend.server.port)
        pause()
        // Scrolling up and back down fires load-more again, and reaching 13 shows the failed page
        // was requested again rather than skipped.
        rv.scrollBy(0, -100)
        rv.scrollBy(0, 10_000)
        Backend.waitFor("the second page") { rv.adapter!!.itemCount == 13 }
    }
}
