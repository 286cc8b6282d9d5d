/*
 * Tests AddCooperateDemandActivity, the form that adds a cooperation need to a project. A new need
 * is reached from ProjectInitiateDetailActivity, and a draft is reached from RecruitCoopActivity's
 * edit button. setUp logs in as 13800000001. save taps save and waits for a given toast. coops
 * snapshots the store's "coops" rows, so the tests can count rows and read fields outside the
 * lock.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.project.ProjectInitiateDetailActivity
import com.welvanex.jupai.ui.activity.project.RecruitCoopActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.shown
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.ui.pick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddCooperateDemandActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        // Both tests act as this user, the owner the project and draft pages are opened for.
        Backend.loginAs("13800000001")
    }

    private fun save(a: AddCooperateDemandActivity, toast: String) {
        tap(a.findViewById(R.id.btn_save))
        Backend.waitFor(toast) { ShadowToast.getTextOfLatestToast() == toast }
    }

    /**
     * Each row is copied into a new HashMap while the lock is held. Later assertions then read
     * copies, not the store's own maps.
     */
    private fun coops() = synchronized(Backend.server.store) { Backend.server.store["coops"].map { HashMap(it) } }

    /** 发起项目 → 添加合作需求: each missing field is named in turn, then the need is saved as a draft. */
    @Test
    fun checksAndSavesNewDemand() {
        val project = Robolectric.buildActivity(ProjectInitiateDetailActivity::class.java,
            Intent().putExtra("projectId", "PJ101").putExtra("projectType", "initiate")).setup().get()
        // The project's needs load from the server; the create button is looked up only once it
        // exists.
        Backend.waitFor("the needs") { project.findViewById<View>(R.id.btn_create_coop) != null }
        tap(project.findViewById(R.id.btn_create_coop))
        val a = Robolectric.buildActivity(AddCooperateDemandActivity::class.java, next(project)).setup().get()
        // A new need has no submit button, only save.
        assertFalse(shown(a, R.id.btn_submit))
        // The count before any save shows that none of the refused saves below adds a row.
        val before = coops().size

        save(a, "合作内容不能为空")
        pause()
        tap(a.findViewById(R.id.tv_select_content))
        // pick takes two indices here. The content shows the chosen group and role joined by a
        // slash.
        pick(2, 1)
        assertEquals("摄影组/摄影师", text(a, R.id.tv_select_content))
        save(a, "工作城市不能为空")
        a.findViewById<EditText>(R.id.et_city).setText("安吉")
        save(a, "需求描述不能为空")
        a.findViewById<EditText>(R.id.et_note).setText("C机拍摄")
        // The counter shows the note's length over 200; "C机拍摄" is 4 characters, giving "4/200".
        assertEquals("4/200", text(a, R.id.tv_text_count_note))
        save(a, "请填写固定报酬或项目收益权")
        a.findViewById<EditText>(R.id.et_remuneration).setText("800")
        save(a, "请选择单位")
        // Five refused saves later, the store still holds the same number of rows.
        assertEquals(before, coops().size)
        tap(a.findViewById(R.id.tv_noun))
        pick(1)
        // Picking the unit at index 1 makes the save succeed. The new row stores noun as 2.
        save(a, "保存成功")
        Backend.waitFor("back") { a.isFinishing }
        // The new row is the last one. It carries the project id from the page's extra, the typed
        // fields, the fee as text, and status 0.
        val c = coops().last()
        assertEquals(listOf("PJ101", "摄影组/摄影师", "安吉", "C机拍摄", "800", 2L, 0L),
            listOf(c["projectId"], c["content"], c["city"], c["description"], c["remuneration"], c["noun"], c["status"]))
    }

    /** A draft opened from its need page shows what was saved; an edit is stored. */
    @Test
    fun editsDraft() {
        val need = Robolectric.buildActivity(RecruitCoopActivity::class.java, Intent().putExtra("cooperationId", "CO203")).setup().get()
        Backend.waitFor("the need") { shown(need, R.id.btn_edit) }
        tap(need.findViewById(R.id.btn_edit))
        val a = Robolectric.buildActivity(AddCooperateDemandActivity::class.java, next(need)).setup().get()
        // The draft's fields fill only after it loads, so the test waits on the city before
        // reading the rest.
        Backend.waitFor("the draft") { text(a, R.id.et_city) == "杭州" }
        assertEquals("美术组/道具师", text(a, R.id.tv_select_content))
        assertEquals("12000", text(a, R.id.et_remuneration))
        // The draft's unit shows as "月". After the save, its noun is still 3.
        assertEquals("月", text(a, R.id.tv_noun))
        assertEquals("2027-02-01", text(a, R.id.tv_start_time))
        a.findViewById<EditText>(R.id.et_city).setText("湖州")
        save(a, "保存成功")
        // The save updates CO203 in place. The city changes, the fee and unit stay, and the status
        // is still 0.
        val c = coops().first { it["cooperationId"] == "CO203" }
        assertEquals(listOf("湖州", "12000", 3L, 0L), listOf(c["city"], c["remuneration"], c["noun"], c["status"]))
    }
}
