/*
 * Reaches AllCreatorActivity from the creators strip of NewProjectDetailActivity for PJ101, as
 * user 13800000003, then checks the screen's title and its single listed creator. The listed role
 * is matched against the store's PJ101 contracts with status 1, so the screen and the seed data
 * must agree. A second test builds the screen with the server stopped and expects a toast.
 */
package com.welvanex.jupai.ui.activity.square

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AllCreatorActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    @Test
    fun listsCreatorsOfProject() {
        Backend.loginAs("13800000003")
        val detail = Robolectric.buildActivity(NewProjectDetailActivity::class.java, Intent().putExtra("projectId", "PJ101")).setup().get()
        // The click waits until the strip is visible, which happens only once the project has
        // loaded.
        Backend.waitFor("the creators strip") { detail.findViewById<View>(R.id.fl_creator).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.fl_creator).performClick()
        // Robolectric records started intents instead of launching them, so the next one is taken
        // from the detail screen's shadow.
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(AllCreatorActivity::class.java.name, intent.component!!.className)

        val a = Robolectric.buildActivity(AllCreatorActivity::class.java, intent).setup().get()
        assertEquals("全部主创", a.findViewById<TextView>(R.id.bar_title).text.toString())
        val rv = a.findViewById<RecyclerView>(R.id.rv_all_creator)
        // childCount counts laid-out rows, so this also waits for layout to finish.
        Backend.waitFor("the creators") { rv.childCount == 1 }
        val row = rv.getChildAt(0)
        assertEquals("导演组/导演", row.findViewById<TextView>(R.id.tv_creator).text.toString())
        assertEquals("顾远", row.findViewById<TextView>(R.id.tv_name).text.toString())
        // Exactly one PJ101 contract has status 1, and its cooperationWay is the role the row
        // shows.
        synchronized(Backend.server.store) {
            val signed = Backend.server.store["contracts"].filter { it["projectId"] == "PJ101" && it["status"] == 1L }
            assertEquals(listOf("导演组/导演"), signed.map { it["cooperationWay"] })
        }
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.server.stop()
        val a = Robolectric.buildActivity(AllCreatorActivity::class.java, Intent().putExtra("projectId", "PJ101")).setup().get()
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }
}
