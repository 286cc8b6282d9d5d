/*
 * Checks the change audit list of cooperation CO202, reached from the need editor, against the
 * records the test Backend holds, and the screen's behaviour when offline. Each test starts
 * Backend and signs in as 13800000001 before building the activity.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuditRecordActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** 变更审核记录 of a need (editor opened with projectStatus 2): newest first, with time and result. */
    @Test
    fun showsAuditRecords() {
        Backend.loginAs("13800000001")
        // projectStatus 2 is what makes the editor offer 变更审核记录 in its right-hand title button.
        val editor = Robolectric.buildActivity(AddCooperateDemandActivity::class.java, Intent()
            .putExtra("projectId", "PJ101").putExtra("projectStatus", 2).putExtra("cooperationId", "CO202")).setup().get()
        assertEquals("变更审核记录", text(editor, R.id.tv_right))
        tap(editor.findViewById(R.id.tv_right))
        val a = Robolectric.buildActivity(AuditRecordActivity::class.java, next(editor)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_audit_record)
        // The records load asynchronously, so the test polls until all four rows are bound.
        Backend.waitFor("the records") { rv.adapter!!.itemCount == 4 }
        assertEquals("审核通过", rowOf(rv, 0).findViewById<TextView>(R.id.tv_status).text)
        assertEquals("2026-11-08 10:10", rowOf(rv, 0).findViewById<TextView>(R.id.tv_time).text)
        assertEquals("审核驳回：请补充角色年龄要求", rowOf(rv, 2).findViewById<TextView>(R.id.tv_status).text)
        // Four stored checks for CO202 match the four rows, so the list shows every record and
        // adds none.
        synchronized(Backend.server.store) { assertEquals(4, Backend.server.store["checks"].count { it["targetId"] == "CO202" }) }
    }

    /** Offline, the records do not load: the failure is told and the screen stays. */
    @Test
    fun toldWhenOffline() {
        Backend.loginAs("13800000001")
        Backend.server.stop()
        // The server stops before the activity is built, so its first load fails.
        val a = Robolectric.buildActivity(AuditRecordActivity::class.java, Intent().putExtra("cooperationId", "CO202")).setup().get()
        Backend.waitFor("the failure told") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }
}
