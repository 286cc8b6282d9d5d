/*
 * Tests a contract's allocation strategy list against the test Backend. It checks paging by ten,
 * the rebinding of the payment line in a reused row, and the create menu that opens the
 * floating-pay editor. It also checks that an offline load is reported rather than failing. Extra
 * strategies are added straight into the store, since the app cannot make that many itself.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.adapter.mine.ContractAllotStrategyAdapter
import com.welvanex.jupai.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContractAllotStrategyActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** A contract's strategies page by ten: scrolling to the end adds the next page below the first. */
    @Test
    fun pagesStrategies() {
        // Eleven added strategies plus the one CT512 already has make twelve, so the first page
        // holds ten and the second adds two.
        addStrategies(11, "contractId" to "CT512", "applyId" to "AP312")
        Backend.loginAs("13800000002")
        val a = Robolectric.buildActivity(ContractAllotStrategyActivity::class.java, Intent().putExtra("contractId", "CT512")).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_allot_strategy)
        Backend.waitFor("the first page") { rv.adapter!!.itemCount == 10 }
        scrollToEnd(rv)
        Backend.waitFor("the second page") { rv.adapter!!.itemCount == 12 }
        rv.scrollToPosition(0)
        // rowWith fails if no row contains the text, so this asserts a row near the top holds
        // 10.0%.
        rowWith(rv, "10.0%")
        rv.scrollToPosition(11)
        // 第11笔 is the remark of the last added strategy (index 10), so the second page was
        // appended below the first.
        rowWith(rv, "第11笔")
        // A holder whose payment line a 浮动 row hid shows it again for a fixed wage.
        val adapter = rv.adapter as ContractAllotStrategyAdapter
        // One holder is bound first to a type 3 row and then to a type 2 row. A visibility left
        // over from the first binding would show in the assertion.
        val holder = adapter.onCreateViewHolder(rv, 0)
        adapter.onBindViewHolder(holder, adapter.itemList.indexOfFirst { it.strategyType == 3 })
        adapter.onBindViewHolder(holder, adapter.itemList.indexOfFirst { it.strategyType == 2 })
        assertEquals(View.VISIBLE, holder.tv_allocationType.visibility)

        // The create button offers the three kinds of strategy.
        tap(a.findViewById(R.id.tv_create))
        // The second entry of the menu starts AllotFloatActivity with strategyType 3 and the
        // contract's id.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_create2))
        val editor = org.robolectric.Shadows.shadowOf(a).nextStartedActivity
        assertEquals(AllotFloatActivity::class.java.name, editor.component!!.className)
        assertEquals("CT512", editor.getStringExtra("contractId"))
        assertEquals(3, editor.getIntExtra("strategyType", 0))
    }

    /** Offline, the list says why instead of failing. */
    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.loginAs("13800000002")
        // The server stops before the activity is built, so its first load fails.
        Backend.server.stop()
        val a = Robolectric.buildActivity(ContractAllotStrategyActivity::class.java, Intent().putExtra("contractId", "CT512")).setup().get()
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }
}
