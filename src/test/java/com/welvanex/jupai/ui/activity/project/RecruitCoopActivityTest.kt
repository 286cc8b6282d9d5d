/*
 * Exercises RecruitCoopActivity, the owner's page for one need of project PJ101, as user
 * 13800000001, whom setUp logs in for every test. The open helper reaches the page the way the app
 * does: it builds ProjectInitiateDetailActivity, waits for its five needs, taps the row with the
 * wanted id and builds the activity that row started. The tests walk a need through close, reopen,
 * close and delete, checking status and del in the store after each step. They also edit and
 * favourite a need that shows delete from the start, and check that delete does nothing when the
 * server is down and nothing has loaded.
 */
package com.welvanex.jupai.ui.activity.project

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.stub.l
import com.welvanex.jupai.ui.activity.mine.AddCooperateDemandActivity
import com.welvanex.jupai.ui.adapter.square.DetailCoopAdapter
import com.welvanex.jupai.ui.answer
import com.welvanex.jupai.ui.fragment.square.DetailCoopFragment
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.shown
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecruitCoopActivityTest {
    private val store get() = Backend.server.store

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    /** A need of my project, opened from its row in ProjectInitiateDetailActivity (as 我的 opens it). */
    private fun open(cooperationId: String): RecruitCoopActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProjectInitiateDetailActivity::class.java)
            .putExtra("projectId", "PJ101").putExtra("projectType", "initiate")
        val project = Robolectric.buildActivity(ProjectInitiateDetailActivity::class.java, intent).setup().get()
        // single throws unless exactly one DetailCoopFragment is attached to the project screen.
        val rv = (project.supportFragmentManager.fragments.single { it is DetailCoopFragment }).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor("the needs") { rv.adapter!!.itemCount == 5 }
        // The id must be one of PJ101's five needs, because indexOfFirst returns -1 when no item
        // matches.
        tap(rowOf(rv, (rv.adapter as DetailCoopAdapter).itemList.indexOfFirst { it.cooperationId == cooperationId }))
        val a = Robolectric.buildActivity(RecruitCoopActivity::class.java, next(project)).setup().get()
        // tv_name stays empty until the need has loaded.
        Backend.waitFor("the need") { text(a, R.id.tv_name).isNotEmpty() }
        return a
    }

    /**
     * Returns the stored need's status and del as a pair, read under the store lock.
     */
    private fun status(id: String) = synchronized(store) { store["coops"].single { it["cooperationId"] == id }.let { it.l("status") to it.l("del") } }

    @Test
    fun closesReopensAndDeletesANeed() {
        val a = open("CO201")
        assertEquals("寻求合作摄影组/摄影师", text(a, R.id.tv_name))
        // An open need offers close but not delete.
        assertFalse(shown(a, R.id.btn_delete_coop))
        tap(a.findViewById(R.id.btn_close_coop))
        answer("关闭需求成功")
        // Closing sets status 5 and leaves del at 0.
        assertEquals(5L to 0L, status("CO201"))
        // Once the need is closed, both reopen and delete appear.
        Backend.waitFor("open and delete") { shown(a, R.id.btn_open_coop) && shown(a, R.id.btn_delete_coop) }
        tap(a.findViewById(R.id.btn_open_coop))
        answer("开放需求成功")
        // Reopening sets status 4.
        assertEquals(4L to 0L, status("CO201"))
        Backend.waitFor("close") { shown(a, R.id.btn_close_coop) }
        tap(a.findViewById(R.id.btn_close_coop))
        answer("关闭需求成功")
        // Delete is reachable only from a closed need, so the need is closed again first.
        Backend.waitFor("delete") { shown(a, R.id.btn_delete_coop) }
        tap(a.findViewById(R.id.btn_delete_coop))
        answer("确认删除这条需求？")
        // After the confirmed delete the activity finishes, and the store keeps the row with
        // status 5 and del 1.
        Backend.waitFor("back") { a.isFinishing }
        assertEquals(5L to 1L, status("CO201"))
    }

    @Test
    fun editsADraftNeedAndFavouritesIt() {
        val a = open("CO203")
        // CO203 shows delete as soon as it opens, unlike the open need CO201.
        assertTrue(shown(a, R.id.btn_delete_coop))
        tap(a.findViewById(R.id.btn_edit))
        next(a).let {
            assertEquals(AddCooperateDemandActivity::class.java.name, it.component!!.className)
            assertEquals("CO203", it.getStringExtra("cooperationId"))
            assertEquals("PJ101", it.getStringExtra("projectId"))
            // The default of -1 makes a missing extra fail the check instead of reading as 0.
            assertEquals(0, it.getIntExtra("projectStatus", -1))
        }
        tap(a.findViewById(R.id.collect_fl))
        Backend.waitFor("收藏成功") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        // There must be a live favourite row, with del 0, from user 1 for CO203.
        synchronized(store) { assertTrue(store["favs"].any { it["userId"] == 1L && it["beFavouritedId"] == "CO203" && it.l("del") == 0L }) }
    }

    @Test
    fun toastsWhenTheServerIsOfflineAndDeletesNothingUnloaded() {
        Backend.server.stop()
        val intent = Intent(RuntimeEnvironment.getApplication(), RecruitCoopActivity::class.java).putExtra("cooperationId", "CO203")
        val a = Robolectric.buildActivity(RecruitCoopActivity::class.java, intent).setup().get()
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        // The action bar shows before any load: 删除 with nothing loaded does nothing.
        tap(a.findViewById(R.id.btn_delete_coop))
        // Even after the delete is confirmed, nothing is deleted and the screen stays open.
        answer("确认删除这条需求？")
        assertFalse(a.isFinishing)
    }
}
