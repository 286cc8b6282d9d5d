/*
 * Drives the personal real-name screen through Robolectric against the test Backend, from the ID
 * card photos to the server's answer. choosePhoto stands in for the picture picker by answering
 * the activity's picker request with one temporary file, and uploads counts what reached the
 * server's store. Each test starts Backend and signs in as 13800000003. Then it drives the screen
 * by taps and text, and waits with Backend.waitFor for the asynchronous results before checking
 * the store. Dialog and toast checks read the latest ones Robolectric recorded.
 */
package com.welvanex.jupai.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.tap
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

/** Taps [id] of [a] to open the photo picker and answers it with one picture, as PictureSelector.putIntentResult does. */
fun choosePhoto(a: Activity, id: Int) {
    Thread.sleep(850) // the picker ignores a second opening within 800 ms
    tap(a.findViewById(id))
    // Takes the launch the tap just made, so the result below is delivered to that same request.
    val request = shadowOf(a).nextStartedActivityForResult
    val f = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
    // Path and compressPath name the same file and it is flagged as compressed, so whichever path
    // the activity reads for upload, it finds the file.
    val media = LocalMedia().apply { path = f.path; compressPath = f.path; isCompressed = true }
    // PictureSelector.putIntentResult packs the list the way the real picker does, and
    // receiveResult hands it to the activity as RESULT_OK.
    shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
}

/**
 * The count is read under the store's monitor, since the server may be adding uploads at the same
 * time.
 */
fun uploads() = synchronized(Backend.server.store) { Backend.server.store.uploads.size }

@RunWith(RobolectricTestRunner::class)
class AttestationPersonalActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Submits by tapping the button; the local name and number checks answer synchronously, so
     * callers can assert the toast right after.
     */
    private fun fill(a: Activity, name: String, id: String) {
        a.findViewById<EditText>(R.id.et_name).setText(name)
        a.findViewById<EditText>(R.id.et_id_card).setText(id)
        tap(a.findViewById(R.id.btn_to_attestation))
    }

    /**
     * Reads a field of user 3, the account these tests sign in with as 13800000003.
     */
    private fun user3(k: String) = synchronized(Backend.server.store) { Backend.server.store.user(3)[k] }

    /** 陈默 taps 实名认证 on 我的, uploads his ID card, enters name and number, passes the face check. */
    @Test
    fun verifiesPerson() {
        val main = openMine("13800000003")
        tap(main.findViewById(R.id.card_un_attestation))
        val a = Robolectric.buildActivity(AttestationPersonalActivity::class.java, next(main)).setup().get()
        choosePhoto(a, R.id.iv_id_card_zheng)
        // The test also waits for the upload dialog to close, so the next picker tap is not made
        // while it is still up.
        Backend.waitFor("the front uploaded") { uploads() == 1 && !ShadowDialog.getLatestDialog().isShowing }
        choosePhoto(a, R.id.iv_id_card_fan)
        Backend.waitFor("the back uploaded") { uploads() == 2 && !ShadowDialog.getLatestDialog().isShowing }

        fill(a, "陈默", "33010619950303123X")
        Backend.waitFor("认证成功") { a.isFinishing }
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
        // authStatus goes from 3, as checksNameAndNumber still sees it, to 1.
        assertEquals(1L, user3("authStatus"))
        assertEquals("33010619950303123X", user3("idCard"))
    }

    /** Missing name or short number stop at the screen; a number the server rejects is told. */
    @Test
    fun checksNameAndNumber() {
        Backend.loginAs("13800000003")
        val a = Robolectric.buildActivity(AttestationPersonalActivity::class.java, Intent()).setup().get()
        fill(a, "", "")
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast())
        fill(a, "陈默", "3301061995")
        assertEquals("身份证号格式错误", ShadowToast.getTextOfLatestToast())
        // Eighteen characters pass the screen's own format check, so only the server can reject
        // this number, hence the wait below.
        fill(a, "陈默", "33010619950303123Y")
        Backend.waitFor("the server's answer") { ShadowToast.getTextOfLatestToast() == "身份证号格式不正确" }
        assertFalse(a.isFinishing)
        assertEquals(3L, user3("authStatus"))
        // An empty faces table shows the face check was never reached.
        assertTrue(synchronized(Backend.server.store) { Backend.server.store.faces.isEmpty() })
    }

    /** An ID card photo that cannot be uploaded (the server is gone) is told, and the upload dialog closes. */
    @Test
    fun uploadFailureClosesDialog() {
        Backend.loginAs("13800000003")
        val a = Robolectric.buildActivity(AttestationPersonalActivity::class.java, Intent()).setup().get()
        // The server stops only after the screen is up, so the failure comes from the photo upload
        // alone.
        Backend.server.stop()
        choosePhoto(a, R.id.iv_id_card_zheng)
        Backend.waitFor("the failure told") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(a.isFinishing)
    }
}
