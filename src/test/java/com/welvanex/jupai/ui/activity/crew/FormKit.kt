package com.welvanex.jupai.ui.activity.crew

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CalendarView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.stub.Rec
import com.welvanex.jupai.ui.adapter.crew.AddPhotoAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.lastDialog
import com.welvanex.jupai.ui.views
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** Test steps shared by the crew form, member and department tests. */

/** Types into a field as a user does: focus first (the forms attach their watchers on focus). */
fun EditText.typeIn(s: String) { requestFocus(); setText(s) }

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun MaterialDialog.press(which: DialogAction = DialogAction.POSITIVE) = getActionButton(which).performClick()

fun View.field(id: Int): EditText = findViewById(id)

/** Taps a day in the open calendar dialog (DialogUtil.showCalendarDialog) and confirms. */
fun pickDate(y: Int, m: Int, d: Int) {
    val root = ShadowDialog.getLatestDialog().window!!.decorView
    val cal = views<CalendarView>(root).single()
    ReflectionHelpers.getField<CalendarView.OnDateChangeListener>(ReflectionHelpers.getField(cal, "mDelegate"), "mOnDateChangeListener")
        .onSelectedDayChange(cal, y, m - 1, d)
    root.findViewById<View>(R.id.tv_confirm).performClick()
}

/** Waits until the form's approver and cc strips hold the server's defaults. */
fun waitDefaults(a: Activity) = Backend.waitFor("the default approvers") {
    listOf(R.id.rv_add_approval_person, R.id.rv_add_copy_person).all { a.findViewById<RecyclerView>(it).adapter!!.itemCount > 1 }
}

/** Taps the photo strip's add tile and returns [n] pictures from the picker, as PictureSelector.putIntentResult does. */
fun attachVouchers(a: Activity, n: Int) {
    Thread.sleep(850) // the picker ignores a second opening within 800 ms
    val rv = a.findViewById<RecyclerView>(R.id.rv_add_photo)
    val photos = (rv.adapter as AddPhotoAdapter).itemList
    val before = photos.size
    rv.row(before).findViewById<View>(R.id.iv_add_photo).performClick()
    val request = shadowOf(a).nextStartedActivityForResult
    shadowOf(a).nextStartedActivity // the same start, also listed among the plain ones
    val media = (1..n).map { LocalMedia().apply { path = File.createTempFile("voucher", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }.path } }
    shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(media)))
    Backend.waitFor("the uploads") { photos.size == before + n }
}

/** Taps 提交, confirms, and returns the intent then started (the success screen). */
fun submitForm(a: Activity): Intent {
    pause()
    a.findViewById<View>(R.id.commit_btn).performClick()
    lastDialog().press()
    var next: Intent? = null
    Backend.waitFor("the success screen") { next = shadowOf(a).nextStartedActivity; next != null }
    return next!!
}

/** From the crew home: 备用金, 800 yuan for 外景踩点, sent and confirmed; the form and the intent it then starts. */
fun sendLoan(): Pair<PettyCashActivity, Intent> {
    val a = Robolectric.buildActivity(PettyCashActivity::class.java, tapOnCrewHome(R.id.iv_petty_cash)).setup().get()
    waitDefaults(a)
    a.findViewById<EditText>(R.id.et_money_petty).typeIn("800")
    a.findViewById<EditText>(R.id.et_note_petty).typeIn("外景踩点")
    a.findViewById<View>(R.id.petty_submit_btn).performClick()
    lastDialog().press()
    var next: Intent? = null
    Backend.waitFor("the success screen") { next = shadowOf(a).nextStartedActivity; next != null }
    return a to next!!
}

fun bill(id: Any?): Rec = synchronized(Backend.server.store) { Backend.server.store.find("bills", "id", id)!! }

@Suppress("UNCHECKED_CAST")
fun details(id: Any?) = bill(id)["details"] as List<Rec>

fun auditors(id: Any?) = synchronized(Backend.server.store) { com.welvanex.jupai.stub.nodes(bill(id)).filter { it["node"] == 2L }.map { it["userId"] } }

private val token get() = SpUtil.getInstance().getString("token")

/** An expense bill of the logged-in user with [detail] rows, sent and recalled through the app's API (as 撤回审批 does). */
fun recalledExpense(detail: String): Int {
    val id = NetWork.service.expenseApply(token, """[{"userId":2,"userName":"周岚"}]""", "[]", detail, """[{"picUrl":"v.png"}]""", 0, null).blockingFirst().data
    NetWork.service.recall(id, token).blockingFirst()
    return id
}

/** The intent 重新编辑 sends for an expense bill (ApprovalDetailActivity). */
fun reedit(form: Class<*>, id: Int) = Intent(RuntimeEnvironment.getApplication(), form).putExtra("id", id).putExtra("billId", id)
