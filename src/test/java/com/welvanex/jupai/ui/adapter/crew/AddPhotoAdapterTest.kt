/*
 * Checks that the photo list on the business reimburse form closes its upload dialog when an
 * upload fails. `choose` taps the add tile, takes the picker request and answers it with one
 * temporary file. The test tries twice. First an empty file, which the server refuses; then a
 * non-empty file after the server is stopped. After each try the dialog must be closed, and no
 * photo is added to the list.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.crew.BusinessReimburseActivity
import com.welvanex.jupai.ui.activity.crew.row
import com.welvanex.jupai.ui.activity.crew.toast
import com.welvanex.jupai.ui.lastDialog
import com.welvanex.jupai.ui.pause
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddPhotoAdapterTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    /** Taps the add tile and returns one picture holding [bytes] from the picker. */
    private fun choose(a: Activity, bytes: ByteArray) {
        pause()
        Thread.sleep(850) // the picker ignores a second opening within 800 ms
        val rv = a.findViewById<RecyclerView>(R.id.rv_add_photo)
        // The add tile sits right after the current photos, at position `itemList.size`; with no
        // photos it is row 0.
        rv.row((rv.adapter as AddPhotoAdapter).itemList.size).findViewById<View>(R.id.iv_add_photo).performClick()
        val request = shadowOf(a).nextStartedActivityForResult
        // Also takes the same start from the plain started-activity queue, so later checks do not
        // find it left over.
        shadowOf(a).nextStartedActivity
        // The picked file is a temporary file holding the given bytes; only its path goes into the
        // `LocalMedia`.
        val media = LocalMedia().apply { path = File.createTempFile("voucher", ".png").apply { writeBytes(bytes) }.path }
        // Delivers the picker's answer as a successful result, built by
        // `PictureSelector.putIntentResult`, for the request the tap made.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }

    @Test
    fun closesTheUploadDialogWhenTheUploadFails() {
        val a = Robolectric.buildActivity(BusinessReimburseActivity::class.java).setup().get()
        val photos = (a.findViewById<RecyclerView>(R.id.rv_add_photo).adapter as AddPhotoAdapter).itemList
        choose(a, byteArrayOf()) // an empty file: the server refuses it
        Backend.waitFor("the refusal") { toast() == "图片为空" }
        assertFalse(lastDialog().isShowing)

        // Clears the first toast, so the next wait only sees the toast from the second try.
        ShadowToast.reset()
        Backend.server.stop()
        // Non-empty bytes, so this failure comes from the stopped server rather than from an empty
        // file.
        choose(a, byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        Backend.waitFor("the failure") { toast() != null }
        assertFalse(lastDialog().isShowing)
        // Neither failed upload may add a photo.
        assertEquals(0, photos.size)
    }
}
