package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContractAllotStrategyActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** A contract's strategies page by ten: scrolling to the end adds the next page below the first. */
    @Test
    fun pagesStrategies() {
        addStrategies(11, "contractId" to "CT512", "applyId" to "AP312")
        Backend.loginAs("13800000002")
        val a = Robolectric.buildActivity(ContractAllotStrategyActivity::class.java, Intent().putExtra("contractId", "CT512")).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_allot_strategy)
        Backend.waitFor("the first page") { rv.adapter!!.itemCount == 10 }
        scrollToEnd(rv)
        Backend.waitFor("the second page") { rv.adapter!!.itemCount == 12 }
        rv.scrollToPosition(0)
        rowWith(rv, "10.0%")
        rv.scrollToPosition(11)
        rowWith(rv, "第11笔")

        // The create button offers the three kinds of strategy.
        tap(a.findViewById(R.id.tv_create))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_create2))
        val editor = org.robolectric.Shadows.shadowOf(a).nextStartedActivity
        assertEquals(AllotFloatActivity::class.java.name, editor.component!!.className)
        assertEquals("CT512", editor.getStringExtra("contractId"))
        assertEquals(3, editor.getIntExtra("strategyType", 0))
    }
}
