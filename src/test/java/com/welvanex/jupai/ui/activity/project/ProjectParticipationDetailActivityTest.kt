/*
 * Opens ProjectParticipationDetailActivity for PJ102 as user 13800000001, with the projectId and
 * projectType extras the 我的项目 list sends. The first test checks the header, the contract count and
 * the member line against the seed data, reads the first contract row, and follows 查看更多 to the
 * public project page. The second stops the server before setup and expects a toast with the
 * screen left open.
 */
package com.welvanex.jupai.ui.activity.project

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.square.NewProjectDetailActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProjectParticipationDetailActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    @Test
    fun showsMyShareAndContractsInAProject() {
        Backend.loginAs("13800000001")
        // As a row of 我的项目 (MyProjectAdapter) opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), ProjectParticipationDetailActivity::class.java)
            .putExtra("projectId", "PJ102").putExtra("projectType", "participation")
        val a = Robolectric.buildActivity(ProjectParticipationDetailActivity::class.java, intent).setup().get()
        // Only the project name is waited for; the contract count and list are asserted right
        // after without a wait of their own, so they must be filled by the time the name shows.
        Backend.waitFor("the project") { text(a, R.id.tv_project_name) == "夏日来信" }
        assertEquals("合约数量：2", text(a, R.id.tv_size))
        // The expected text has two spaces between the name and the role, matching how the screen
        // joins them.
        assertEquals("周岚  制片人", text(a, R.id.tv_name))
        val rv = a.findViewById<RecyclerView>(R.id.rv_contractLists)
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals("合约编号：JP20261201511", rowOf(rv, 0).findViewById<TextView>(R.id.tv_contract_num).text.toString())
        assertEquals("合约形式：制片组/执行制片", rowOf(rv, 0).findViewById<TextView>(R.id.tvcontract_type).text.toString())

        // tv_check_more leads to NewProjectDetailActivity carrying the same projectId.
        tap(a.findViewById(R.id.tv_check_more))
        next(a).let {
            assertEquals(NewProjectDetailActivity::class.java.name, it.component!!.className)
            assertEquals("PJ102", it.getStringExtra("projectId"))
        }
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.loginAs("13800000001")
        // Stopping the server before the activity is built makes its first load fail.
        Backend.server.stop()
        val intent = Intent(RuntimeEnvironment.getApplication(), ProjectParticipationDetailActivity::class.java)
            .putExtra("projectId", "PJ102").putExtra("projectType", "participation")
        val a = Robolectric.buildActivity(ProjectParticipationDetailActivity::class.java, intent).setup().get()
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        // The failure only shows a toast; the activity does not finish.
        assertFalse(a.isFinishing)
    }
}
