/*
 * Drives the job picker under Robolectric against the in-process Backend, which setUp starts
 * before each test. The main test types a name on the basic info form and opens the picker from
 * its job row. It ticks jobs across categories in the left list until the limit of five refuses
 * one, then confirms. It checks the joined jobs and the kept name on the form. The offline test
 * builds the picker with a hand-made Intent and expects a toast with the screen left open.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.ui.views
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
class SelectJobActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Finds the checkbox in the right-hand list by its label and taps it; first() throws if no
     * visible box has that label, so the job's category must already be selected on the left.
     */
    private fun check(a: SelectJobActivity, job: String): CheckBox {
        val box = views<CheckBox>(a.findViewById(R.id.rv_select_job_right)).first { it.text == job }
        tap(box)
        return box
    }

    /** From 基本信息 → 职业: the current job is ticked, at most five can be chosen, and they go back to the form (whose typed name stays). */
    @Test
    fun picksUpToFiveJobs() {
        Backend.loginAs("13800000001")
        val form = Robolectric.buildActivity(EditBasicActivity::class.java).setup().get()
        // The name is typed before the picker opens so the test can later show it survives the
        // round trip.
        form.findViewById<EditText>(R.id.et_name).setText("林晓")
        tap(form.findViewById(R.id.select_job_rl))
        val a = Robolectric.buildActivity(SelectJobActivity::class.java, next(form)).setup().get()
        val left = a.findViewById<RecyclerView>(R.id.rv_select_job_left)
        // The left list holds six job categories once the dictionary has loaded.
        Backend.waitFor("the jobs") { left.adapter?.itemCount == 6 }
        pause()
        // The job already on the form, 导演, opens ticked and is counted in rv_selected.
        assertTrue(views<CheckBox>(a.findViewById(R.id.rv_select_job_right)).first { it.text == "导演" }.isChecked)
        assertEquals(1, a.findViewById<RecyclerView>(R.id.rv_selected).adapter!!.itemCount)

        tap(rowOf(left, 1))
        pause()
        listOf("制片人", "制片主任", "现场制片").forEach { check(a, it) }
        tap(rowOf(left, 2))
        pause()
        check(a, "摄影指导")
        // One job came from the form, three from category 1 and one from category 2, which makes
        // five, so a sixth tick is undone and a toast is shown.
        assertFalse(check(a, "摄影师").isChecked)
        assertEquals("最多只能选5个", ShadowToast.getTextOfLatestToast())
        assertEquals(5, a.findViewById<RecyclerView>(R.id.rv_selected).adapter!!.itemCount)

        tap(a.findViewById(R.id.job_confirm_btn))
        pause()
        assertTrue(a.isFinishing)
        // The confirmed jobs come back joined by commas in the order they were picked, with the
        // starting job first.
        assertEquals("导演,制片人,制片主任,现场制片,摄影指导", text(form, R.id.tv_basic_job))
        assertEquals("林晓", text(form, R.id.et_name))
        // The store still holds 18 child job entries (dictType 2 with a non-zero parentId).
        synchronized(Backend.server.store) { assertEquals(18, Backend.server.store["dicts"].count { it["dictType"] == 2L && it["parentId"] != 0L }) }
    }

    /** Offline, the jobs do not load: the failure is told and the screen stays. */
    @Test
    fun toldWhenOffline() {
        Backend.loginAs("13800000001")
        Backend.server.stop()
        // Built by hand, the Intent carries the current jobs under mJobList in place of the form.
        val a = Robolectric.buildActivity(SelectJobActivity::class.java, Intent().putExtra("mJobList", arrayListOf("导演"))).setup().get()
        Backend.waitFor("the failure told") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }
}
