/*
 * Opens the screen that lists the projects a user takes part in and checks it against the running
 * `Backend` test server. The first test gets there from the mine page and waits for the one
 * project row. It reads the row's four texts, then follows a tap into the participation detail
 * screen. The second test logs in, stops the server, and expects a toast while the screen stays
 * open.
 */
package com.welvanex.jupai.ui.activity.square

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.project.ProjectParticipationDetailActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyProjectActivityTest {

    @Before
    fun setUp() {
        // Runs before each test so every test starts with the server up; a test that needs it
        // offline stops it itself.
        Backend.start()
    }

    @Test
    fun listsTheProjectsITakePartInFromMine() {
        val main = openMine("13800000001")
        tap(main.findViewById(R.id.publish_rl))
        // `next(main)` is the intent the mine page started, so the screen gets whatever extras
        // that tap put in it.
        val a = Robolectric.buildActivity(MyProjectActivity::class.java, next(main)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_my_project)
        // The row comes from the server after `setup()` returns, so the test waits until the
        // adapter holds exactly one item before reading it.
        Backend.waitFor("my projects") { rv.adapter!!.itemCount == 1 }
        val row = rowOf(rv, 0)
        fun t(id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("夏日来信", "拍摄期", "周岚", "整体进度：55.0%"), listOf(t(R.id.tv_project_name), t(R.id.tv_phase), t(R.id.tv_company), t(R.id.tv_overall)))
        tap(row)
        // `next(a)` takes the intent the row tap started, which must name the detail screen and
        // carry the project id and the "participation" type.
        next(a).let {
            assertEquals(ProjectParticipationDetailActivity::class.java.name, it.component!!.className)
            assertEquals("PJ102", it.getStringExtra("projectId"))
            assertEquals("participation", it.getStringExtra("projectType"))
        }
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.loginAs("13800000001")
        // The server stops after login, so the token is still stored and the failure comes from
        // the network rather than from a missing session.
        Backend.server.stop()
        val a = Robolectric.buildActivity(MyProjectActivity::class.java).setup().get()
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }
}
