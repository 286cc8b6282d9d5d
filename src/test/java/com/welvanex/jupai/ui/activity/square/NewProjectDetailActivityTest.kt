/*
 * Checks the project detail screen reached from the square list. The main test taps the first
 * square row, passes the started intent to the detail screen and compares its texts with the
 * server data. It then opens the picture gallery and checks the full-screen pager. The other tests
 * check that an empty or unknown token opens login, and that a stopped server gives a toast. In
 * every failure case the loading dialog must be closed and the screen must not finish.
 */
package com.welvanex.jupai.ui.activity.square

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.util.SpUtil
import java.time.Duration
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
class NewProjectDetailActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Reads the current text of a `TextView` on the detail screen as a plain string, so it can be
     * compared with `assertEquals`.
     */
    private fun text(a: NewProjectDetailActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun showsProjectTappedInSquare() {
        Backend.loginAs("13800000003")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = main.findViewById<RecyclerView>(R.id.rv_square)
        // Square rows load asynchronously; clicking before row 0 has a view holder would fail, so
        // the test waits for it first.
        Backend.waitFor("the square rows") { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("PJ102", intent.getStringExtra("projectId"))

        // The detail screen is built from the intent the square tap produced, so this also checks
        // that the project id is handed over correctly.
        val a = Robolectric.buildActivity(NewProjectDetailActivity::class.java, intent).setup().get()
        // The project name arriving marks the load as done; the asserts that follow read fields
        // filled by the same answer.
        Backend.waitFor("the project") { text(a, R.id.tv_project_name) == "夏日来信" }
        assertEquals("拍摄期", text(a, R.id.tv_phase))
        assertEquals("周岚  制片人", text(a, R.id.tv_name))
        assertEquals("网剧 | 青春 | 喜剧", text(a, R.id.tv_tag))
        assertEquals("一封迟到十年的信，把四个老同学重新聚到海边小城。", text(a, R.id.tv_introduction))
        assertEquals(View.GONE, a.findViewById<View>(R.id.card_video).visibility)
        // Advancing the main looper by one second lets posted tasks run before the dialog check,
        // so a dialog closed by a posted task is seen as closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(a.mDialog!!.isShowing)

        // The gallery opens full screen on the tapped picture.
        val media = a.findViewById<RecyclerView>(R.id.rv_media)
        // The expected count comes from the server store, read under the store's lock, so it
        // follows the seed data rather than a fixed number.
        val count = synchronized(Backend.server.store) { Backend.server.store["media"].count { it["projectId"] == "PJ102" } }
        assertEquals(count, media.adapter!!.itemCount)
        // Waits until the third picture has a view holder, since clicking it needs a laid-out
        // item.
        Backend.waitFor("the pictures") { media.findViewHolderForAdapterPosition(2) != null }
        media.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.fl_big_image).visibility)
        val pager = a.findViewById<ViewPager>(R.id.viewpager_big_image)
        // The pager must open on the tapped index, here 2.
        assertEquals(2, pager.currentItem)
        // Swiping back to the first picture keeps only it and its neighbour in the pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pager.setCurrentItem(0, false)
        assertEquals(2, pager.childCount)
    }

    @Test
    fun sessionCodesOpenLogin() {
        // Both an empty token and one the server does not know must lead to the login screen, and
        // the loading dialog must close each time.
        for (token in listOf("", "expired-token")) {
            SpUtil.getInstance().editToken(token)
            val a = Robolectric.buildActivity(NewProjectDetailActivity::class.java,
                Intent().putExtra("projectId", "PJ101")).setup().get()
            // `peekNextStartedActivity` leaves the intent queued, so the next line can still take
            // it and check its class.
            Backend.waitFor("the login screen") { shadowOf(a).peekNextStartedActivity() != null }
            assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
            assertFalse(a.mDialog!!.isShowing)
        }
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.loginAs("13800000003")
        Backend.server.stop()
        val a = Robolectric.buildActivity(NewProjectDetailActivity::class.java, Intent().putExtra("projectId", "PJ101")).setup().get()
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.mDialog!!.isShowing)
        assertFalse(a.isFinishing)
    }
}
