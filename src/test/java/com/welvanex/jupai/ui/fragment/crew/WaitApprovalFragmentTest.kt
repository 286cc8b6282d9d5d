/*
 * Checks the 待审批 page of ApprovalMineActivity, opened with the intent tapOnCrewHome builds for the
 * approval icon. It covers an empty list that fills after a pull, and a pull while the backend is
 * stopped. waiting() returns the page's root view once either the empty view shows or the list has
 * rows. pullDown() then drives the pull with raw touch events on the visible refresh layout.
 */
package com.welvanex.jupai.ui.fragment.crew

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.crew.ApprovalMineActivity
import com.welvanex.jupai.ui.activity.crew.tapOnCrewHome
import com.welvanex.jupai.ui.activity.crew.toast
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WaitApprovalFragmentTest {

    @Before
    fun setUp() {
        Backend.start()
        // The DialogUtil filters live on DialogUtil itself rather than on a screen, so they are
        // cleared before each test.
        DialogUtil.filterType = null
        DialogUtil.filterStatus = null
    }

    /** 我审批的, on its first page (待审批) once that has loaded. */
    private fun waiting(): View {
        val a = Robolectric.buildActivity(ApprovalMineActivity::class.java, tapOnCrewHome(R.id.iv_approval_mine)).setup().get()
        // Waits until a WaitApprovalFragment is attached and has a view, so the first { } on the
        // next line can neither throw nor return a viewless fragment.
        Backend.waitFor("the page") { a.supportFragmentManager.fragments.any { it is WaitApprovalFragment && it.view != null } }
        val page = a.supportFragmentManager.fragments.first { it is WaitApprovalFragment }.requireView()
        Backend.waitFor("the list") { page.findViewById<View>(R.id.none_rl).visibility == View.VISIBLE || page.findViewById<RecyclerView>(R.id.approval_rv).adapter!!.itemCount > 0 }
        return page
    }

    /** Pulls the list down, as a user asks for it again; only what the user can see can be pulled. */
    private fun pullDown(page: View) {
        pause()
        val layout = page.findViewById<View>(R.id.refresh_layout)
        assertTrue("the list is not shown", layout.isShown)
        // Synthesises a touch at x 100: down at y 100, moves to 200 and to 600, then up at 600, a
        // drag of 500 pixels.
        for ((act, y) in listOf(0 to 100f, 2 to 200f, 2 to 600f, 1 to 600f)) layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, 100f, y, 0))
    }

    @Test
    fun anEmptyListCanBePulledAgain() {
        Backend.loginAs("13800000001")
        // Keeps the first user's token so that, after switching to user 3, a payout request can
        // still be filed in that user's name, naming user 3 as approver.
        val lin = SpUtil.getInstance().getString("token")
        Backend.loginAs("13800000003") // 陈默 approves nothing yet
        val page = waiting()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.none_rl).visibility)
        // Goes through the network service directly. blockingFirst waits for the answer, so the
        // bill exists before the pull.
        NetWork.service.payoutApply(260f, "道具车油费", """[{"userId":3,"userName":"陈默"}]""", "[]", lin, null).blockingFirst()
        pullDown(page)
        val rv = page.findViewById<RecyclerView>(R.id.approval_rv)
        Backend.waitFor("the new bill") { rv.adapter!!.itemCount == 1 }
        assertTrue(rv.isShown)
        assertEquals(View.GONE, page.findViewById<View>(R.id.none_rl).visibility)
    }

    @Test
    fun reportsARefreshThatCannotBeLoaded() {
        Backend.loginAs("13800000001")
        val page = waiting()
        Backend.server.stop()
        pullDown(page)
        Backend.waitFor("the failure") { toast() != null }
    }
}
