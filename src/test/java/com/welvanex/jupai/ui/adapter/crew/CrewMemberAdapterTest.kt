/*
 * Checks that tapping a member's picture fails cleanly when the server is gone. The test waits for
 * the member list footer to show five members and stops the server. It then taps the first
 * member's picture and expects a toast, no member card dialog, and the screen still open.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.crew.MemberManageActivity
import com.welvanex.jupai.ui.activity.crew.row
import com.welvanex.jupai.ui.activity.crew.tapOnCrewHome
import com.welvanex.jupai.ui.activity.crew.toast
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CrewMemberAdapterTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun reportsAMemberCardThatCannotBeLoaded() {
        val a = Robolectric.buildActivity(MemberManageActivity::class.java, tapOnCrewHome(R.id.member_check_ll)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_crew_member)
        // The footer, in the list's parent, reads "5位成员" once all members are loaded.
        Backend.waitFor("the members") { (rv.parent as View).findViewById<TextView>(R.id.tv_foot).text == "5位成员" }
        Backend.server.stop()
        rv.row(0).findViewById<View>(R.id.iv_crew_member).performClick()
        Backend.waitFor("the failure") { toast() != null }
        // Passes when no dialog was shown at all, through the safe call, or when the latest dialog
        // has no member name view.
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_name_member))
        assertFalse(a.isFinishing)
    }
}
