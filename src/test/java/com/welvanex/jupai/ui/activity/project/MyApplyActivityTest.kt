/*
 * Opens MyApplyActivity from the 我的 screen as user 13800000006, using the intent that screen
 * starts. It checks the two applications listed, their need titles and pay, and that tapping a row
 * leads to ChanceActivity for that row's need.
 */
package com.welvanex.jupai.ui.activity.project

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.square.ChanceActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplyActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    @Test
    fun listsMyApplicationsFromMineAndOpensOne() {
        val main = openMine("13800000006")
        tap(main.findViewById(R.id.ll_already_apply))
        // The activity is built from the intent 我的 started, so its extras are exactly what the app
        // sends.
        val a = Robolectric.buildActivity(MyApplyActivity::class.java, next(main)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // The list loads from the backend after setup, so the test waits on the adapter before
        // reading any row.
        Backend.waitFor("my applications") { rv.adapter!!.itemCount == 2 }
        assertEquals("寻求合作演员/配角", rowOf(rv, 1).findViewById<TextView>(R.id.tv_name).text.toString())
        val row = rowOf(rv, 0)
        assertEquals("寻求合作演员/主演", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("5000/天", row.findViewById<TextView>(R.id.tv_remuneration).text.toString())
        // Row 0 is the 主演 need, and tapping it starts ChanceActivity with that need's id, CO213.
        tap(row)
        next(a).let {
            assertEquals(ChanceActivity::class.java.name, it.component!!.className)
            assertEquals("CO213", it.getStringExtra("cooperationId"))
        }
    }
}
