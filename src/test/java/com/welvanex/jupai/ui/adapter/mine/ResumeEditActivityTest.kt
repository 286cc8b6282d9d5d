/*
 * Checks the resume edit screen against the test server. `loaded` waits for both the resume and
 * the six first-level picker options. The main test reaches the screen through mine and my resume,
 * edits fields, and uploads a photo. It then saves and reads the stored user to check every value.
 * The other tests cover a server refusal, an ended session, and an upload that fails.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.Switch
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.activity.mine.MyResumeActivity
import com.welvanex.jupai.ui.activity.mine.choosePhoto
import com.welvanex.jupai.ui.activity.mine.uploads
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.ui.pick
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
class ResumeEditActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * The pickers used later need the options list filled, so the wait covers both the name and
     * the six first-level options.
     */
    private fun loaded(a: ResumeEditActivity) = Backend.waitFor("the resume") { text(a, R.id.et_china_name) == "陈默" && a.options1Items.size == 6 }

    /** 我的 → 我的简历 → 编辑: 陈默 sets English name, job, years, photo and a public e-mail, and saves. */
    @Test
    fun editsBasics() {
        val main = openMine("13800000003")
        tap(main.findViewById(R.id.resume_rl))
        val resume = Robolectric.buildActivity(MyResumeActivity::class.java, next(main)).setup().get()
        tap(resume.findViewById(R.id.fl_edit))
        val a = Robolectric.buildActivity(ResumeEditActivity::class.java, next(resume)).setup().get()
        loaded(a)
        // The Chinese name field is read-only on this screen.
        assertFalse(a.findViewById<EditText>(R.id.et_china_name).isEnabled)
        a.findViewById<EditText>(R.id.et_english_name).setText("Chen Mo")
        tap(a.findViewById(R.id.ll_select_job))
        // Job option 1, then 2; the stored value below is "制片组/现场制片".
        pick(1, 2)
        tap(a.findViewById(R.id.tv_year))
        // Years option 3 is stored as "2017".
        pick(3)
        choosePhoto(a, R.id.iv_card_positive)
        // Waits until exactly one upload has reached the server and the upload dialog is closed.
        Backend.waitFor("the photo uploaded") { uploads() == 1 && !ShadowDialog.getLatestDialog().isShowing }
        // A result this screen did not ask for is passed on, not read as a photo.
        shadowOf(a).callOnActivityResult(7, Activity.RESULT_OK, Intent())
        a.findViewById<EditText>(R.id.et_email).setText("chenmo@example.com")
        // Turning the switch on is stored as `isOpenEmail` 1.
        a.findViewById<Switch>(R.id.switch_email).isChecked = true
        tap(a.findViewById(R.id.tv_save))
        Backend.waitFor("编辑成功") { a.isFinishing }
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast())
        // Copies the stored user under the store's lock, so the asserts read a stable snapshot.
        val u = synchronized(Backend.server.store) { HashMap(Backend.server.store.user(3)) }
        assertEquals(listOf("Chen Mo", "制片组/现场制片", "2017", "chenmo@example.com", 1L),
            listOf(u["englishName"], u["vocation"], u["workLimit"], u["email"], u["isOpenEmail"]))
        // The uploaded photo is stored under the server's "upload/" path.
        assertTrue(u["imageUrl"].toString().startsWith(Backend.server.baseUrl + "upload/"))
    }

    /** A bad e-mail is refused by the server; an ended session sends the user to log in. */
    @Test
    fun refusedSaves() {
        Backend.loginAs("13800000003")
        val a = Robolectric.buildActivity(ResumeEditActivity::class.java, Intent()).setup().get()
        loaded(a)
        // The address has no valid form; the refusal text in the toast comes from the server.
        a.findViewById<EditText>(R.id.et_email).setText("chenmo")
        tap(a.findViewById(R.id.tv_save))
        Backend.waitFor("the server's answer") { ShadowToast.getTextOfLatestToast() == "邮箱格式不正确" }
        assertFalse(a.isFinishing)

        // Clearing the server's sessions ends the session while the app still holds its token.
        synchronized(Backend.server.store) { Backend.server.store.sessions.clear() }
        tap(a.findViewById(R.id.tv_save))
        Backend.waitFor("login") { shadowOf(a).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // Neither refused save may have written the e-mail, so it stays empty.
        synchronized(Backend.server.store) { assertEquals("", Backend.server.store.user(3)["email"]) }
    }

    /** A photo that cannot be uploaded (the server is gone) is told, and the upload dialog closes. */
    @Test
    fun uploadFailureClosesDialog() {
        Backend.loginAs("13800000003")
        val a = Robolectric.buildActivity(ResumeEditActivity::class.java, Intent()).setup().get()
        loaded(a)
        // The server stops after loading, so only the upload fails.
        Backend.server.stop()
        choosePhoto(a, R.id.iv_card_positive)
        Backend.waitFor("the failure told") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(a.isFinishing)
    }
}
