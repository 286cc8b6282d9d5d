/*
 * Drives the crew member editor under Robolectric against the in-process Backend server. The test
 * opens the member list and clicks a row, then builds the editor from the intent that click
 * started. It edits position, department and the principal switch, saves, and reads the member
 * record back from the server store. The screens load asynchronously, so the test moves to each
 * next step only after a Backend.waitFor condition holds.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.pick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ManageActivityTest {

    @Before
    fun setUp() {
        // Backend is started before loginAs because the login goes through it; every test here
        // then runs as the same crew account.
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun changesPositionDepartmentAndPrincipal() {
        val members = Robolectric.buildActivity(MemberManageActivity::class.java, tapOnCrewHome(R.id.member_check_ll)).setup().get()
        val rv = members.findViewById<RecyclerView>(R.id.rv_crew_member)
        Backend.waitFor("the members") { rv.adapter!!.itemCount == 5 }
        rv.row(2).findViewById<View>(R.id.fl_crew_member).performClick() // 陈默
        // The editor is built from the intent the list click actually started, so it receives the
        // same extras the app would pass.
        val a = Robolectric.buildActivity(ManageActivity::class.java, shadowOf(members).nextStartedActivity).setup().get()
        assertEquals("现场制片", a.findViewById<EditText>(R.id.et_crew_office).text.toString())
        assertEquals("制片组", a.findViewById<TextView>(R.id.tv_department).text)
        a.findViewById<EditText>(R.id.et_crew_office).setText("外联制片")
        // The department choices load after the screen opens, so the test waits for all four
        // entries in dictValueList, read by reflection, before opening the picker and choosing
        // index 2.
        Backend.waitFor("the departments") { ReflectionHelpers.getField<List<String>>(a, "dictValueList").size == 4 }
        a.findViewById<View>(R.id.tv_unfind_department).performClick()
        pick(2)
        assertEquals("美术组", a.findViewById<TextView>(R.id.tv_department).text)
        a.findViewById<Switch>(R.id.switch_principal).performClick()
        pause()
        a.findViewById<View>(R.id.save_btn).performClick()
        Backend.waitFor("the save") { a.isFinishing }
        // The store is read under its own lock, as everywhere in these tests. The member is
        // matched by crew 1 and user 3 rather than by list position.
        val m = synchronized(Backend.server.store) { Backend.server.store["members"].first { it["crewId"] == 1L && it["userId"] == 3L } }
        // One toggle of the switch gives isPrincipal 1, and the chosen department is stored as
        // both id 13 and its name.
        assertEquals(listOf("外联制片", 13L, "美术组", 1L), listOf("crewPosition", "crewDeptId", "crewDeptName", "isPrincipal").map { m[it] })
    }
}
