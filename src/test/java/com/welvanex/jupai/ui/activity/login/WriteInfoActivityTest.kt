/*
 * Exercises WriteInfoActivity, the profile form for a logged-in user. Pressing finish names each
 * missing field by toast in turn. The job comes back from SelectJobActivity and the years come
 * from a picker dialog. A complete submit opens MainActivity and writes the user's row in the
 * store. The second test fills the form, stops the server and checks that the submit fails with a
 * toast.
 */
package com.welvanex.jupai.ui.activity.login

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.DictForChild
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.activity.mine.SelectJobActivity
import com.welvanex.jupai.ui.pick
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WriteInfoActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    private fun click(a: WriteInfoActivity, id: Int) {
        // Two seconds of idling clears the one-second click guard and runs pending main-thread
        // work before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        a.findViewById<View>(id).performClick()
    }

    /**
     * Clicks finish, then waits for the exact toast. The same helper covers every validation
     * message and the final "提交成功".
     */
    private fun finishWith(a: WriteInfoActivity, toast: String) {
        click(a, R.id.finish_btn)
        Backend.waitFor(toast) { ShadowToast.getTextOfLatestToast() == toast }
    }

    /**
     * Flattens a view tree depth-first, each parent before its children, so the picker dialog's
     * NumberPicker and its "确定" text can be found in the decor view.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    @Test
    fun completesProfile() {
        // The profile belongs to the user with this phone; the stored row is looked up by the same
        // number below.
        Backend.loginAs("13800000006")
        val a = Robolectric.buildActivity(WriteInfoActivity::class.java).setup().get()
        assertEquals("完善信息", a.findViewById<TextView>(R.id.title_action_bar).text.toString())
        finishWith(a, "请填写艺名")
        a.findViewById<EditText>(R.id.et_name).setText("宋小雨")
        finishWith(a, "请选择职业")

        click(a, R.id.select_job_ll)
        // SelectJobActivity is built from the intent WriteInfoActivity started, so its result goes
        // back to this form.
        val jobs = Robolectric.buildActivity(SelectJobActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val right = jobs.findViewById<RecyclerView>(R.id.rv_select_job_right)
        // The job list loads from the server, so the test waits until the right-hand list has rows
        // before checking one.
        Backend.waitFor("the jobs") { right.childCount > 0 }
        // The second row's checkbox and confirm give "执行导演". The stored row later shows it with
        // vocationIds "8".
        right.getChildAt(1).findViewById<CheckBox>(R.id.cb_select_job_right).performClick()
        jobs.findViewById<View>(R.id.job_confirm_btn).performClick()
        assertEquals("执行导演", a.findViewById<TextView>(R.id.tv_info_job).text.toString())
        finishWith(a, "请选择从业年限")

        click(a, R.id.select_year_ll)
        val picker = views(ShadowDialog.getLatestDialog().window!!.decorView)
        // single() also asserts the dialog holds exactly one NumberPicker. Value 2 is shown as
        // "3-5年".
        picker.filterIsInstance<NumberPicker>().single().value = 2
        picker.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        assertEquals("3-5年", a.findViewById<TextView>(R.id.tv_select_year).text.toString())

        finishWith(a, "提交成功")
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        synchronized(Backend.server.store) {
            val u = Backend.server.store.find("users", "userPhone", "13800000006")!!
            // The submit must store the typed name, the chosen job, its id and the picked years
            // exactly as shown.
            assertEquals(listOf("宋小雨", "执行导演", "8", "3-5年"), listOf(u["userName"], u["vocation"], u["vocationIds"], u["workLimit"]))
        }
        // After a successful submit, back is still refused with a toast and the activity stays
        // open.
        a.onBackPressed()
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.loginAs("13800000006")
        val a = Robolectric.buildActivity(WriteInfoActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_name).setText("宋小雨")
        // The job list as SelectJobActivity hands it back.
        EventBus.getDefault().post(arrayListOf(DictForChild(0, 0, 0, "执行导演", 8, 0, 0)))
        click(a, R.id.select_year_ll)
        // pick is given index 2, the same value the first test sets by hand.
        pick(2)
        // The server is stopped only after every field is filled, so the only thing that can fail
        // is the submit request.
        Backend.server.stop()
        click(a, R.id.finish_btn)
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }
}
