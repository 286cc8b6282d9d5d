/*
 * Exercises the member management screen in three areas. The member tab covers search, the
 * department filter and the member card dialog. The department tab covers creating, renaming and
 * deleting departments. The third area is the invite share, which depends on the login info
 * request. Each test opens the screen as the crew home tap would. It waits on footer counts or row
 * texts that change only after a server round trip. For departments it checks the server store as
 * well as the rows shown.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.pick
import com.welvanex.jupai.ui.lastDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MemberManageActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    /**
     * Opens the screen from the crew home tap intent for member_check_ll, so it gets the extras
     * the app passes.
     */
    private fun open() = Robolectric.buildActivity(MemberManageActivity::class.java, tapOnCrewHome(R.id.member_check_ll)).setup().get()

    /**
     * Lists crew 1's department names straight from the server store, in store order and under the
     * store lock, so assertions can compare what the server kept with what the screen shows.
     */
    private fun depts() = synchronized(Backend.server.store) { Backend.server.store["depts"].filter { it["crewId"] == 1L }.map { it["deptName"] } }

    @Test
    fun listsSearchesFiltersAndShowsMemberCard() {
        val a = open()
        val rv = a.findViewById<RecyclerView>(R.id.rv_crew_member)
        val foot = (rv.parent as View).findViewById<TextView>(R.id.tv_foot)
        // The footer count is the signal that the first load finished: the seeded crew has five
        // members.
        Backend.waitFor("the members") { foot.text == "5位成员" }
        assertEquals(listOf("周岚(制片人)", "林晓(制片主任)", "陈默(现场制片)", "许诺(出纳)", "顾远(导演)"), rv.texts(R.id.tv_crew_member))
        a.findViewById<EditText>(R.id.et_search).setText("顾")
        // The search runs on the button click, not on typing; the footer then drops to the one
        // match.
        a.findViewById<View>(R.id.search_btn).performClick()
        Backend.waitFor("the search") { foot.text == "1位成员" }
        pause()
        a.findViewById<View>(R.id.department_filter_ll).performClick()
        pick(4) // 财务组: recorded, applied with the next search
        assertEquals("财务组", a.findViewById<TextView>(R.id.tv_department).text)
        a.findViewById<EditText>(R.id.et_search).setText("")
        pause()
        // Searching again with empty text applies the department recorded by the picker, leaving
        // only the finance member.
        a.findViewById<View>(R.id.search_btn).performClick()
        Backend.waitFor("the department") { rv.texts(R.id.tv_crew_member) == listOf("许诺(出纳)") }
        rv.row(0).findViewById<View>(R.id.iv_crew_member).performClick()
        // The card fills in after its request returns, so the wait checks the name inside the
        // latest dialog rather than only that a dialog exists.
        Backend.waitFor("the member card") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_name_member)?.text == "许诺" }
        val card = ShadowDialog.getLatestDialog()
        // The card fields are compared as one list, so a failure reports every mismatch at once.
        assertEquals(listOf("道具师", "3-5年", "13800000004", "--", "周岚"),
            listOf(R.id.tv_member_professional, R.id.tv_member_age, R.id.tv_member_contact, R.id.tv_member_email, R.id.tv_member_source).map { card.findViewById<TextView>(it).text.toString() })
        card.findViewById<View>(R.id.tv_member_back).performClick()
        // The back action dismisses the card dialog.
        assertTrue(!card.isShowing)
    }

    @Test
    fun createsRenamesAndDeletesDepartments() {
        val a = open()
        // Selecting the second tab hides the member area and shows the create-department action.
        a.findViewById<TabLayout>(R.id.tab_member).getTabAt(1)!!.select()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_create_department).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.member_ll).visibility)
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // A lambda, so each call reads the footer text afresh after a reload.
        val foot = { (rv.parent as View).findViewById<TextView>(R.id.tv_foot).text }
        Backend.waitFor("the departments") { foot() == "4个部门" }
        // The per-department counts sum to 3 + 1 + 0 + 1 = 5, the same five members as the member
        // tab.
        assertEquals(listOf("3人", "1人", "0人", "1人"), rv.texts(R.id.tv_department_count))
        a.findViewById<View>(R.id.tv_create_department).performClick()
        // Confirming the dialog with no name is refused with a toast, and the footer stays at
        // four.
        lastDialog().press()
        Backend.waitFor("the refusal") { toast() == "部门名称不能为空" }
        pause()
        a.findViewById<View>(R.id.tv_create_department).performClick()
        lastDialog().inputEditText!!.setText("后期组")
        lastDialog().press()
        Backend.waitFor("the new department") { foot() == "5个部门" }
        // The new department is appended at index 4, the end of the list.
        assertEquals("后期组", rv.texts(R.id.tv_title_department)[4])
        rv.row(4).findViewById<View>(R.id.edit_department_ll).performClick()
        lastDialog().inputEditText!!.setText("后期制作组")
        lastDialog().press()
        Backend.waitFor("the rename") { rv.texts(R.id.tv_title_department).contains("后期制作组") }
        // Row 2 is the department that showed 0 members; deleting it brings the footer back to
        // four.
        rv.row(2).findViewById<View>(R.id.delete_department_ll).performClick()
        assertEquals("删除后，该部门下的成员将失去部门归属，确定删除？", lastDialog().contentView!!.text.toString())
        lastDialog().press()
        Backend.waitFor("the deletion") { foot() == "4个部门" }
        // The store and the screen list the same four names in the same order, so the delete
        // removed the server record as well as the row.
        assertEquals(listOf("制片组", "导演组", "财务组", "后期制作组"), depts())
        assertEquals(listOf("制片组", "导演组", "财务组", "后期制作组"), rv.texts(R.id.tv_title_department))
    }

    @Test
    fun sharesTheCrewInviteLink() {
        val a = open()
        // mUrl stays empty until the login info arrives, and the share link and title are built
        // from that info.
        Backend.waitFor("the login info") { a.mUrl.isNotEmpty() }
        assertEquals("https://h5.invite.example/views/h5/inviteJoin?crewId=1&inviterUserId=1", a.mUrl)
        assertEquals("林晓邀请您加入山海之间剧组", a.shareWeb.title)
        a.findViewById<View>(R.id.rl_share).performClick()
        // The test environment has no WeChat client, so the share click ends at this toast.
        assertEquals("您还未安装微信客户端", toast())
    }

    @Test
    fun shareWithoutTheLoginInfoDoesNothing() {
        synchronized(Backend.server.store) { Backend.server.store.sessions.clear() } // her session has ended
        // Built without extras, because only the login info refusal matters here.
        val a = Robolectric.buildActivity(MemberManageActivity::class.java).setup().get()
        Backend.waitFor("the refusal") { toast() == "登录已失效，请重新登录" }
        pause()
        a.findViewById<View>(R.id.rl_share).performClick()
        // Without login info mUrl stays empty, and the share click only repeats the expired-login
        // toast.
        assertEquals("", a.mUrl)
        assertEquals("登录已失效，请重新登录", toast())
    }
}
