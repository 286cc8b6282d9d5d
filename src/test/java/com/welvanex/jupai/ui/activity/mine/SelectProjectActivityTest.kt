/*
 * Checks the project subject picker under Robolectric against the in-process Backend, restarted by
 * setUp for each test. The subjects load from the server's dictionary. Taps on their checkboxes
 * choose subjects, and the confirm button posts a ProjectEvent on the default EventBus, which the
 * nested Receiver catches. One test seeds thirty extra subjects and scrolls the list step by step.
 * It checks that recycled rows carry no stale ticks and that only the ticked subject is handed on.
 * The offline test expects a toast and an open screen.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.event.ProjectEvent
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.ui.views
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SelectProjectActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Keeps the last ProjectEvent it receives. The tests register it only around the confirm tap,
     * so it holds that tap's event alone.
     */
    class Receiver {
        var event: ProjectEvent? = null
        @Subscribe fun on(e: ProjectEvent) { event = e }
    }

    /** The project subjects come from the server; the ticked ones are handed on with their list type. */
    @Test
    fun picksSubjects() {
        Backend.loginAs("13800000001")
        // The type extra of 2 gives the 选择项目题材 title and is handed back inside the event.
        val a = Robolectric.buildActivity(SelectProjectActivity::class.java, Intent().putExtra("type", 2)).setup().get()
        assertEquals("选择项目题材", text(a, R.id.bar_title))
        val rv = a.findViewById<RecyclerView>(R.id.rv_project)
        Backend.waitFor("the subjects") { rv.adapter!!.itemCount == 5 }
        pause()
        val boxes = views<CheckBox>(rv)
        assertEquals(listOf("都市", "青春", "悬疑", "喜剧", "年代"), boxes.map { it.text.toString() })
        // Boxes 1 and 4 are 青春 and 年代, and the event lists them in list order with type 2.
        tap(boxes[1])
        tap(boxes[4])
        val receiver = Receiver().also { EventBus.getDefault().register(it) }
        tap(a.findViewById(R.id.tv_confirm))
        EventBus.getDefault().unregister(receiver)
        assertEquals(ProjectEvent(2, arrayListOf("青春", "年代")), receiver.event)
        assertTrue(a.isFinishing)
    }

    /** More subjects than fit: a ticked one scrolled away leaves no tick on another row, and keeps its own. */
    @Test
    fun ticksStayWithTheirRows() {
        Backend.loginAs("13800000001")
        synchronized(Backend.server.store) {
            // The thirty added entries get ids 900 to 929, dictType 4 and parentId 0, which makes
            // 35 subjects with the five seeded ones.
            repeat(30) { Backend.server.store.add("dicts", mutableMapOf("id" to 900L + it, "dictType" to 4L, "dictValue" to "题材$it", "parentId" to 0L)) }
        }
        val a = Robolectric.buildActivity(SelectProjectActivity::class.java, Intent().putExtra("type", 2)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_project)
        Backend.waitFor("the subjects") { rv.adapter!!.itemCount == 35 }
        // Only the first row, 都市, is ticked, so any other ticked box seen later holds a tick left
        // over from a recycled row.
        tap(rowOf(rv, 0).findViewById(R.id.cb_project_select))
        val wrong = mutableListOf<String>()
        // Fifteen steps of 100 pixels each; after every step all bound checkboxes are read, so a
        // stale tick shows up at whatever position it appears.
        repeat(15) {
            rv.scrollBy(0, 100)
            pause()
            views<CheckBox>(rv).filter { it.isChecked && it.text.toString() != "都市" }.forEach { wrong += it.text.toString() }
        }
        assertEquals(listOf<String>(), wrong.distinct())
        assertTrue(rowOf(rv, 0).findViewById<CheckBox>(R.id.cb_project_select).isChecked)
        val receiver = Receiver().also { EventBus.getDefault().register(it) }
        tap(a.findViewById(R.id.tv_confirm))
        EventBus.getDefault().unregister(receiver)
        // The event must list just 都市, even though its row was scrolled out of view and bound
        // again.
        assertEquals(ProjectEvent(2, arrayListOf("都市")), receiver.event)
    }

    /** Offline, the types do not load: the failure is told and the screen stays. */
    @Test
    fun toldWhenOffline() {
        Backend.loginAs("13800000001")
        Backend.server.stop()
        val a = Robolectric.buildActivity(SelectProjectActivity::class.java, Intent().putExtra("type", 1)).setup().get()
        Backend.waitFor("the failure told") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }
}
