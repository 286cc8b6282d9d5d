/*
 * Checks that answering a pending request fails cleanly when the server is gone. The test opens
 * the request list from the crew home and waits for two requests in the pending tab. It stops the
 * server, agrees to the first request and confirms the dialog. Then it expects a toast, with the
 * screen still open and both rows still listed.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.crew.ApplyListActivity
import com.welvanex.jupai.ui.activity.crew.press
import com.welvanex.jupai.ui.activity.crew.row
import com.welvanex.jupai.ui.activity.crew.tapOnCrewHome
import com.welvanex.jupai.ui.activity.crew.toast
import com.welvanex.jupai.ui.fragment.crew.WaitDealFragment
import com.welvanex.jupai.ui.lastDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplyListAdapterTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun reportsAnAnswerThatCannotBeSent() {
        // `tapOnCrewHome` gives the intent that tapping this tile on the crew home starts.
        val a = Robolectric.buildActivity(ApplyListActivity::class.java, tapOnCrewHome(R.id.tv_deal)).setup().get()
        // The list sits inside the `WaitDealFragment`, not on the activity layout itself.
        val rv = a.supportFragmentManager.fragments.first { it is WaitDealFragment }.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor("the requests") { rv.adapter!!.itemCount == 2 }
        // The server stops only after the list has loaded, so only the answer fails.
        Backend.server.stop()
        rv.row(0).findViewById<View>(R.id.agree_btn).performClick()
        lastDialog().press()
        Backend.waitFor("the failure") { toast() != null }
        assertFalse(a.isFinishing)
        // A failed answer must not remove the row, so the count stays at 2.
        assertEquals(2, rv.adapter!!.itemCount)
    }
}
