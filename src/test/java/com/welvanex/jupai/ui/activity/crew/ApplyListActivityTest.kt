/*
 * Tests ApplyListActivity's two pages of crew join requests, logged in before each test as the
 * user who handles them. The pending page lists two requests. Accepting one asks for confirmation
 * and marks the join record accepted; a pull-down refresh then reloads what is left. Rejecting
 * sends a prefilled reason, and a later tap on the same stale row is refused by the server. The
 * handled page loads ten requests at first and the rest when its scroll view reaches the bottom.
 * Server records are read under the store's lock.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.stub.Rec
import com.welvanex.jupai.ui.fragment.crew.DealedFragment
import com.welvanex.jupai.ui.fragment.crew.WaitDealFragment
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.lastDialog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApplyListActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    private fun pendingList(): Pair<View, RecyclerView> {
        // The list is reached from the crew home's tv_deal tile, and its first page is the pending
        // one.
        val a = Robolectric.buildActivity(ApplyListActivity::class.java, tapOnCrewHome(R.id.tv_deal)).setup().get()
        val page = a.supportFragmentManager.fragments.first { it is WaitDealFragment }.requireView()
        val rv = page.findViewById<RecyclerView>(R.id.recycler_view)
        // The data starts with exactly two pending requests.
        Backend.waitFor("the requests") { rv.adapter!!.itemCount == 2 }
        return page to rv
    }

    /**
     * Locks the store while reading, since the server writes it on its own thread; the `!!` makes
     * an absent record fail the test.
     */
    private fun join(id: Long): Rec = synchronized(Backend.server.store) { Backend.server.store.find("joins", "id", id)!! }

    @Test
    fun acceptsJoinRequest() {
        val (page, rv) = pendingList()
        assertEquals(listOf("宋雨", "唐一"), rv.texts(R.id.tv_title_apply))
        assertEquals(listOf("入组来源林晓", "入组来源陈默"), rv.texts(R.id.tv_inviter))
        // Row 1 is 唐一's request, join 31, whose applicant has userId 5.
        rv.row(1).findViewById<View>(R.id.agree_btn).performClick()
        assertEquals("确定同意该申请？", lastDialog().titleView.text)
        lastDialog().press()
        Backend.waitFor("the answer") { join(31)["applyStatus"] == 1L }
        // Accepting also puts the applicant into crew 1.
        synchronized(Backend.server.store) { Backend.server.store.find("members", "userId", 5L)!!.let { assertEquals(1L, it["crewId"]) } }
        // Pull down to refresh: the list holds the one request left.
        val layout = page.findViewById<View>(R.id.refresh_layout)
        // Synthesizes a drag: down at y=100, moves to 200 and 600, and up at 600 (MotionEvent
        // codes 0, 2, 1). This 500 px pull is what triggers the refresh.
        for ((act, y) in listOf(0 to 100f, 2 to 200f, 2 to 600f, 1 to 600f)) layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, 100f, y, 0))
        Backend.waitFor("the refresh") { rv.texts(R.id.tv_title_apply) == listOf("宋雨") }
    }

    @Test
    fun refusesWithReasonThenReportsHandled() {
        val (_, rv) = pendingList()
        // Row 0 is 宋雨's request, join 32. Its reject dialog comes prefilled with the reason, which
        // is sent unchanged.
        rv.row(0).findViewById<View>(R.id.reject_btn).performClick()
        val reason = "您好，经过慎重考虑，您的情况与我们的需求匹配度不高，感谢您的支持，期待下次合作！"
        assertEquals(reason, lastDialog().inputEditText!!.text.toString())
        lastDialog().press()
        Backend.waitFor("the answer") { join(32)["applyStatus"] == 2L }
        assertEquals(reason, join(32)["rejectReason"])
        // The row stays in the list until a refresh, so its agree button can still be tapped. The
        // server then answers that the request was already handled.
        pause()
        rv.row(0).findViewById<View>(R.id.agree_btn).performClick()
        lastDialog().press()
        Backend.waitFor("the refusal") { toast() == "该申请已处理" }
    }

    @Test
    fun pagesHandledRequests() {
        // This time the list is reached from the member screen's tv_list, not from the crew home.
        val members = Robolectric.buildActivity(MemberManageActivity::class.java, tapOnCrewHome(R.id.member_check_ll)).setup().get()
        members.findViewById<View>(R.id.tv_list).performClick()
        val a = Robolectric.buildActivity(ApplyListActivity::class.java, shadowOf(members).nextStartedActivity).setup().get()
        a.findViewById<TabLayout>(R.id.tab_apply_list).getTabAt(1)!!.select()
        val page = a.supportFragmentManager.fragments.first { it is DealedFragment }.requireView()
        val rv = page.findViewById<RecyclerView>(R.id.recycler_view)
        // The handled page loads ten requests first.
        Backend.waitFor("the first page") { rv.adapter!!.itemCount == 10 }
        val first = rv.texts(R.id.tv_title_apply)
        // The footer stays hidden while more pages may follow.
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_foot).visibility)
        pause()
        // 1 shl 20 is 1,048,576 px, far past the end. The scroll is clamped to the bottom, which
        // asks for the next page.
        page.findViewById<ScrollView>(R.id.scrollview).scrollTo(0, 1 shl 20)
        Backend.waitFor("the second page") { rv.adapter!!.itemCount == 11 }
        // The second page is appended below the first ten and leaves them unchanged.
        assertEquals(first, rv.texts(R.id.tv_title_apply).take(10))
        // The footer appears once the last, short page of one request has arrived.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_foot).visibility)
    }
}
