/*
 * Shows ApplyMineActivity for 13800000001. Its cooperate tab is a fragment holding a TabLayout and
 * ViewPager of application states, and its crew tab is a separate fragment. Each pager page's list
 * is found through the tag FragmentPagerAdapter gives its pages. A row in the 签约中 page opens
 * ChanceActivity for its need. The crew row's button opens MainActivity on the crew tab.
 */
package com.welvanex.jupai.ui.activity.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.activity.square.ChanceActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplyMineActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** 林晓's cooperation applications by state, a row opening its need, and her crew applications. */
    @Test
    fun listsMyApplications() {
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(ApplyMineActivity::class.java).setup().get()
        val coop = a.supportFragmentManager.findFragmentByTag("${R.id.cooperate_rb}")!!
        val pages = coop.childFragmentManager
        // The tag "android:switcher:<pager id>:<index>" exists only once the pager has created
        // that page. That is why each list is read inside a wait, or after its tab was selected.
        fun list(tab: Int) = pages.findFragmentByTag("android:switcher:${R.id.viewpager}:$tab")!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The 全部 page holds two applications.
        Backend.waitFor("全部") { list(0).adapter!!.itemCount == 2 }
        coop.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        Backend.waitFor("签约中") { list(2).adapter!!.itemCount == 2 }
        pause()
        // With tab 2 selected, the adjacent page 1 also exists and is empty, while page 2 holds
        // two rows.
        assertEquals(0, list(1).adapter!!.itemCount)
        tap(rowWith(list(2), "制片组/制片主任"))
        val chance = next(a)
        assertEquals(ChanceActivity::class.java.name, chance.component!!.className)
        // The row for "制片组/制片主任" opens ChanceActivity for need CO212.
        assertEquals("CO212", chance.getStringExtra("cooperationId"))

        tap(a.findViewById(R.id.join_crew_rb))
        // The crew fragment's view appears only after its button is tapped, so the test waits for
        // it before reading the list.
        Backend.waitFor("the crew tab") { a.supportFragmentManager.findFragmentByTag("${R.id.join_crew_rb}")?.view != null }
        val crews = a.supportFragmentManager.findFragmentByTag("${R.id.join_crew_rb}")!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor("the crew applications") { crews.adapter!!.itemCount == 1 }
        // Switching tabs hides the cooperate fragment rather than removing it.
        assertTrue(coop.isHidden)
        val row = rowOf(crews, 0)
        assertEquals("夏日来信", row.findViewById<TextView>(R.id.tv_crew_name).text)
        assertEquals("入组成功", row.findViewById<TextView>(R.id.tv_state).text)
        tap(row.findViewById(R.id.check_crew_btn))
        val crew = next(a)
        assertEquals(MainActivity::class.java.name, crew.component!!.className)
        // The crew button asks MainActivity to jump to the crew_rb tab for crew 2. Application
        // AP312 stays at status 1.
        assertEquals(R.id.crew_rb, crew.getIntExtra("jumpToType", 0))
        assertEquals(2, crew.getIntExtra("crewId", 0))
        assertEquals(1L, record("applies", "applyId", "AP312")["status"])
    }
}
