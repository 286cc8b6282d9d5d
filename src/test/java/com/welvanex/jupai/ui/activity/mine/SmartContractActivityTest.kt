package com.welvanex.jupai.ui.activity.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.adapter.mine.SmartContractAdapter
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmartContractActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** The contracts tab [tab] lists, once its answers are in. */
    private fun numbers(a: SmartContractActivity, tab: Int): List<String> {
        val adapter = page(a, tab).findViewById<RecyclerView>(R.id.rv_smart_contract).adapter as SmartContractAdapter
        Backend.waitFor("tab $tab") { adapter.itemCount > 0 }
        pause()
        return adapter.itemList.map { "${it.contractNo} ${it.statusStr}" }
    }

    /** 我的 → 待我签署 opens the contract list on that tab; each tab lists the contracts in its state. */
    @Test
    fun listsMyContractsByState() {
        val main = openMine("13800000001")
        // The 待我签署 counter of the role 我的 shows (林晓 owns a project: the initiator's).
        tap(listOf(R.id.ll_wait_me, R.id.ll_wait_me_project).map { main.findViewById<View>(it) }.first { it.isShown })
        val activity = Robolectric.buildActivity(SmartContractActivity::class.java, next(main)).setup().get()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals(listOf("JP20261201511 签约中"), numbers(activity, 1))

        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(2)!!.select()
        assertEquals(listOf("JP20261205512 签约中"), numbers(activity, 2))
        tabs.getTabAt(3)!!.select()
        assertEquals(listOf("JP20261110501 签约成功"), numbers(activity, 3))
        tabs.getTabAt(0)!!.select()
        assertEquals(3, numbers(activity, 0).size)
        // As the store has it: CT511 waits for 林晓, CT512 for the other side.
        assertEquals(1L, partyStatus("CT511", 1))
        assertEquals(2L, partyStatus("CT512", 1))
        assertTrue(page(activity, 0).findViewById<View>(R.id.none_rl).visibility != View.VISIBLE)
    }
}
