/*
 * Tests 林晓's resume screen against the test Backend. It covers the resume and works shown, the
 * phone and Weibo contacts, editing a rejected work and adding a new one through the same dialog
 * form, and picking a resume file. open signs in and waits until the name has loaded. works copies
 * user 1's work records under the store lock, so they can be read after the lock is released. The
 * form's checks answer synchronously; only submissions go to the server.
 */
package com.welvanex.jupai.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.ui.pick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyResumeActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    private fun open(phone: String): MyResumeActivity {
        Backend.loginAs(phone)
        val a = Robolectric.buildActivity(MyResumeActivity::class.java, Intent()).setup().get()
        Backend.waitFor("the resume") { text(a, R.id.tv_name).isNotEmpty() }
        return a
    }

    private fun works() = synchronized(Backend.server.store) { Backend.server.store["works"].filter { it["userId"] == 1L }.map { HashMap(it) } }

    /** 我的 → 我的简历 shows 林晓's resume and works; her phone opens the dialer, an empty Weibo asks for editing. */
    @Test
    fun showsResumeAndContacts() {
        val main = openMine("13800000001")
        tap(main.findViewById(R.id.resume_rl))
        val a = Robolectric.buildActivity(MyResumeActivity::class.java, next(main)).setup().get()
        Backend.waitFor("the resume") { text(a, R.id.tv_name) == "林晓" }
        // English name, vocation and years of experience, read in that order.
        assertEquals(listOf("Lin Xiao", "制片主任", "5-10年"), listOf(R.id.tv_englishName, R.id.tv_vocation, R.id.tv_limit).map { text(a, it) })
        val rv = a.findViewById<RecyclerView>(R.id.rv_work)
        // A work row shows its name with the year in brackets, and its audit text.
        assertEquals("审核驳回", rowWith(rv, "晚风(2021)").findViewById<TextView>(R.id.tv_auth).text)
        assertEquals(2, rv.adapter!!.itemCount)

        tap(a.findViewById(R.id.fl_phone))
        // The phone dialog shows the number followed by its public marker, and clicking the number
        // starts the dialer.
        val phone = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_edit)
        assertEquals("13800000001（已公开）", phone.text)
        phone.performClick()
        val dial = next(a)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000001", dial.dataString)
        tap(a.findViewById(R.id.fl_weibo))
        // With an empty Weibo id, the screen only asks for editing.
        assertEquals("微博号为空，请先编辑", ShadowToast.getTextOfLatestToast())
    }

    /** A rejected work is corrected and sent again; a new work asks for its year and role, not the last ones. */
    @Test
    fun editsAndAddsWorks() {
        val a = open("13800000001")
        val rv = a.findViewById<RecyclerView>(R.id.rv_work)
        tap(rowWith(rv, "晚风").findViewById(R.id.iv_edit))
        // The form is kept, because the create button below fills the same custom view; the test
        // keeps using this reference.
        val form = (ShadowDialog.getLatestDialog() as MaterialDialog).customView!!
        assertEquals("制片组/现场制片", form.findViewById<TextView>(R.id.tv_select_job).text)
        form.findViewById<EditText>(R.id.et_work_name).setText("晚风重制")
        tap(form.findViewById(R.id.btn_edit_work))
        Backend.waitFor("提交成功") { ShadowToast.getTextOfLatestToast() == "提交成功" }
        // Work 702 is the one edited. Sending it again stores the new name and sets auth back to
        // 0.
        val fixed = works().first { it["id"] == 702L }
        assertEquals(listOf("晚风重制", 0L), listOf(fixed["crewName"], fixed["auth"]))

        tap(a.findViewById(R.id.btn_create_work))
        form.findViewById<EditText>(R.id.et_work_name).setText("归途")
        tap(form.findViewById(R.id.btn_edit_work))
        // The year is checked before the role, so each missing field gives its own toast in turn.
        assertEquals("请填写作品年份", ShadowToast.getTextOfLatestToast())
        tap(form.findViewById(R.id.ll_work_limit))
        pick(5)
        tap(form.findViewById(R.id.btn_edit_work))
        assertEquals("请选择剧中担任职业", ShadowToast.getTextOfLatestToast())
        tap(form.findViewById(R.id.ll_select_job))
        // Picks the third group and its second job, and the label joins them as group/job.
        pick(2, 1)
        assertEquals("摄影组/摄影师", form.findViewById<TextView>(R.id.tv_select_job).text)
        tap(form.findViewById(R.id.btn_edit_work))
        Backend.waitFor("the new work listed") { rv.adapter!!.itemCount == 3 }
        val added = works().first { it["crewName"] == "归途" }
        // The year is stored as the value DateUtils.getStringToDate gives for "2015" with pattern
        // yyyy.
        assertEquals(listOf("摄影组/摄影师", DateUtils.getStringToDate("2015", "yyyy"), 0L), listOf(added["position"], added["inTime"], added["auth"]))
        // A work with auth 0 is listed as 待审核.
        assertEquals("待审核", rowWith(rv, "归途(2015)").findViewById<TextView>(R.id.tv_auth).text)
    }

    /** 上传简历 opens the file chooser; the picked file's name is shown (nothing is uploaded). */
    @Test
    fun picksResumeFile() {
        val a = open("13800000001")
        tap(a.findViewById(R.id.iv_upload_resume))
        val request = shadowOf(a).nextStartedActivityForResult
        // The started intent is a chooser that carries the ACTION_GET_CONTENT request in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://downloads/document/林晓简历.pdf")))
        // The file name is shown without its extension.
        assertEquals("林晓简历", text(a, R.id.tv_upload_resume))
        // uploads from the attestation tests shows that picking the file sent nothing to the
        // server.
        assertEquals(0, uploads())
    }
}
