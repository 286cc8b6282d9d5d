/*
 * Drives the square filter screen opened from the main screen and checks how it narrows the square
 * list. The first test waits for the full list of four projects and picks a status and a subject
 * chip. It then checks the filtered names, reopens the screen to see the saved choices, adds a
 * type, and clears everything. The second test stops the server and expects one toast for each
 * option list that fails to load.
 */
package com.welvanex.jupai.ui.activity.square

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.adapter.square.SquareAdapter
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Waits until a laid-out child of the list shows a chip with the label, then returns that
     * `RadioButton`; only children on screen are searched, so the chip must be visible.
     */
    private fun chip(a: SearchActivity, list: Int, label: String): RadioButton {
        val rv = a.findViewById<RecyclerView>(list)
        Backend.waitFor("the chip $label") { (0 until rv.childCount).any { (rv.getChildAt(it).findViewById<RadioButton>(R.id.rb_filter)).text == label } }
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<RadioButton>(R.id.rb_filter) }.first { it.text == label }
    }

    /**
     * Taps the filter button on the main screen and checks that the started intent names the
     * filter screen. It builds that screen from the intent, so the filters in use travel with it.
     */
    private fun openFilter(main: MainActivity): SearchActivity {
        // Lets two seconds of main-looper work run before the tap, so delayed tasks from earlier
        // steps have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        main.findViewById<View>(R.id.share_btn).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    @Test
    fun filtersSquareByStatusTypeAndSubject() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val square = main.findViewById<RecyclerView>(R.id.rv_square).adapter as SquareAdapter
        // Four projects is the unfiltered baseline that the clear step at the end must restore.
        Backend.waitFor("the square") { square.itemList.size == 4 }

        val a = openFilter(main)
        // Before any choice, the status and type lists start on "全部".
        assertTrue(chip(a, R.id.rv_status, "全部").isChecked)
        assertTrue(chip(a, R.id.rv_type, "全部").isChecked)
        chip(a, R.id.rv_status, "合作开放").performClick()
        chip(a, R.id.rv_subject, "青春").performClick()
        a.findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming closes the filter screen; the square reloads with the chosen filters.
        assertTrue(a.isFinishing)
        // With status "合作开放" and subject "青春" the list must be exactly these two names, in this
        // order.
        Backend.waitFor("the filtered list") { square.itemList.map { it.name } == listOf("夏日来信", "山海之间") }

        // Opened again, the screen shows the filters in use; a type narrows further, 清除 drops them all.
        val b = openFilter(main)
        assertTrue(chip(b, R.id.rv_status, "合作开放").isChecked)
        assertTrue(chip(b, R.id.rv_subject, "青春").isChecked)
        chip(b, R.id.rv_type, "网剧").performClick()
        b.findViewById<View>(R.id.btn_confirm).performClick()
        // Adding type "网剧" to the same status and subject leaves one project.
        Backend.waitFor("the narrower list") { square.itemList.map { it.name } == listOf("夏日来信") }
        val c = openFilter(main)
        c.findViewById<View>(R.id.btn_clear).performClick()
        Backend.waitFor("the whole list") { square.itemList.size == 4 }
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.server.stop()
        val a = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // No user is logged in here; the type list and the subject list each fail once, giving
        // exactly two toasts.
        Backend.waitFor("the type and subject failures") { ShadowToast.shownToastCount() == 2 }
        assertFalse(a.isFinishing)
    }
}
