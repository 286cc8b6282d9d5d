/*
 * Checks that rows on the purchase reimburse form keep their type labels when rows are added. The
 * test waits for the form's defaults and picks a type on the first row. It then adds two rows and
 * compares the `tv_type` text of every row after each add.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.crew.PurchaseReimburseActivity
import com.welvanex.jupai.ui.activity.crew.row
import com.welvanex.jupai.ui.activity.crew.tapOnCrewHome
import com.welvanex.jupai.ui.activity.crew.texts
import com.welvanex.jupai.ui.activity.crew.waitDefaults
import com.welvanex.jupai.ui.pick
import com.welvanex.jupai.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseReimburseAdapterTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun rowsKeepTheirTypeWhenARowIsAdded() {
        val a = Robolectric.buildActivity(PurchaseReimburseActivity::class.java, tapOnCrewHome(R.id.iv_purchase_reimburse)).setup().get()
        waitDefaults(a)
        val rv = a.findViewById<RecyclerView>(R.id.rv_reimburse)
        rv.row(0).findViewById<View>(R.id.tv_type).performClick()
        // Picks first-level option 1 and second-level option 1 in the picker.
        pick(1, 1)
        tap(a.findViewById(R.id.tv_add_reimburse_item)) // every row is shown again
        // After one add there are two rows, and their labels must match this list.
        assertEquals(listOf("消耗品/办公用品", "固定资产/软装"), rv.texts(R.id.tv_type))
        tap(a.findViewById(R.id.tv_add_reimburse_item))
        // After a second add, the new third row shows the same label as the row before it.
        assertEquals(listOf("消耗品/办公用品", "固定资产/软装", "固定资产/软装"), rv.texts(R.id.tv_type))
    }
}
