/*
 * Covers the application detail screen under Robolectric against the in-process Backend, which
 * setUp starts before each test. The open helper logs in and opens the project's applications
 * list. It taps the photographer application and builds the detail screen from the Intent that tap
 * started. The tests then check the shown fields, a hidden phone number, a confirmed reject and
 * its stored status. They also check a reject made offline and an attachment downloaded to
 * Downloads and opened.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.project.ApplySendMeActivity
import com.welvanex.jupai.ui.answer
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.shown
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignDetailActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** 林晓 opens 唐一's application from the applications to PJ101. */
    private fun open(): SignDetailActivity {
        Backend.loginAs("13800000001")
        val list = Robolectric.buildActivity(ApplySendMeActivity::class.java, Intent().putExtra("projectId", "PJ101")).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_apply)
        Backend.waitFor("the applications") { rv.adapter!!.itemCount == 3 }
        tap(rowWith(rv, "摄影组/摄影师"))
        val a = Robolectric.buildActivity(SignDetailActivity::class.java, next(list)).setup().get()
        Backend.waitFor("the application") { text(a, R.id.tv_apply) == "唐一" }
        return a
    }

    /** The applicant, the need and its strategies show; a hidden phone says so; a confirmed reject is stored. */
    @Test
    fun reviewsAndRejects() {
        val a = open()
        assertEquals("摄影组/摄影师", text(a, R.id.tv_apply_job))
        assertEquals("湖州", text(a, R.id.tv_city))
        // The need carries two allocation strategies, one row each in rv_allot.
        assertEquals(2, a.findViewById<RecyclerView>(R.id.rv_allot).adapter!!.itemCount)
        assertTrue(shown(a, R.id.tv_more))
        assertTrue(shown(a, R.id.sign_layout))

        tap(a.findViewById(R.id.fl_phone))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_edit))
        // The phone is hidden for this applicant, so confirming the dialog shows a toast instead
        // of starting a dial Intent.
        assertEquals("手机号码为空", ShadowToast.getTextOfLatestToast())

        tap(a.findViewById(R.id.tv_reject_sign))
        // answer presses the confirm button on the dialog that has this text; the reject request
        // is only sent after that.
        answer("确定拒绝签约？")
        Backend.waitFor("the reject") { a.isFinishing }
        // A status of 3 in the store is what the confirmed reject leaves on AP301.
        assertEquals(3L, record("applies", "applyId", "AP301")["status"])
    }

    /** Offline, a confirmed reject says why and leaves the application open. */
    @Test
    fun toastsWhenTheServerIsOffline() {
        val a = open()
        // The server is stopped only after open() has loaded the screen, so only the reject
        // request can fail.
        Backend.server.stop()
        tap(a.findViewById(R.id.tv_reject_sign))
        answer("确定拒绝签约？")
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }

    /** 更多 downloads the first attachment to Downloads and opens it. */
    @Test
    fun downloadsAttachment() {
        // The Downloads folder is created first so the download has a directory to write into.
        val downloads = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val a = open()
        tap(a.findViewById(R.id.tv_more))
        // The viewer Intent starts only after the file has been written, so the test waits for it
        // instead of waiting a fixed time.
        Backend.waitFor("the download") { shadowOf(a).peekNextStartedActivity() != null }
        val view = next(a)
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The last Uri segment is the file name, the same one the file is saved under below.
        assertEquals("摄影作品集.pdf", view.data!!.lastPathSegment)
        val file = File(downloads, "摄影作品集.pdf")
        assertTrue(file.length() > 0)
    }
}
