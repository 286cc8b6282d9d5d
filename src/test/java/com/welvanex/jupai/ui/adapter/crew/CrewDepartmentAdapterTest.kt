/*
 * Checks the department rename dialog in member management. `departments` opens the department tab
 * and waits for the footer to report four departments. `rename` enters a name for the first
 * department and confirms. One test checks that an empty name is refused on the device. The other
 * checks that a rename fails cleanly with the server stopped; both require the first title to stay
 * unchanged.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.crew.MemberManageActivity
import com.welvanex.jupai.ui.activity.crew.press
import com.welvanex.jupai.ui.activity.crew.row
import com.welvanex.jupai.ui.activity.crew.tapOnCrewHome
import com.welvanex.jupai.ui.activity.crew.texts
import com.welvanex.jupai.ui.activity.crew.toast
import com.welvanex.jupai.ui.lastDialog
import com.welvanex.jupai.ui.pause
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrewDepartmentAdapterTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    /** 成员管理 → 部门管理, once the crew's four departments are listed. */
    private fun departments(): RecyclerView {
        val a = Robolectric.buildActivity(MemberManageActivity::class.java, tapOnCrewHome(R.id.member_check_ll)).setup().get()
        // Tab index 1 is the departments tab.
        a.findViewById<TabLayout>(R.id.tab_member).getTabAt(1)!!.select()
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // The footer text sits in the list's parent view; "4个部门" marks the load as done.
        Backend.waitFor("the departments") { (rv.parent as View).findViewById<TextView>(R.id.tv_foot).text == "4个部门" }
        return rv
    }

    /**
     * Edits the first row only, through the input field of the last shown dialog, then confirms.
     */
    private fun rename(rv: RecyclerView, name: String) {
        pause()
        rv.row(0).findViewById<View>(R.id.edit_department_ll).performClick()
        lastDialog().inputEditText!!.setText(name)
        lastDialog().press()
    }

    @Test
    fun refusesAnEmptyNameWithoutAsking() {
        val rv = departments()
        rename(rv, "")
        Backend.waitFor("the refusal") { toast() == "部门名称不能为空" }
        pause()
        // The server log has no "updatedept" request, so the empty name never reached the server.
        assertTrue(Backend.server.log.none { "updatedept" in it })
        assertEquals("制片组", rv.texts(R.id.tv_title_department)[0])
    }

    @Test
    fun reportsARenameThatCannotBeSent() {
        val rv = departments()
        // The server stops before the rename, so the dialog's confirm is what fails.
        Backend.server.stop()
        rename(rv, "统筹组")
        Backend.waitFor("the failure") { toast() != null }
        assertEquals("制片组", rv.texts(R.id.tv_title_department)[0])
    }
}
