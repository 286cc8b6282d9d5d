package com.welvanex.jupai.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Lets time pass as between a user's taps: one-off click guards expire, delayed posts and layout run. */
fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

/** Taps a view the user can see. */
fun tap(v: View) {
    pause()
    assertTrue("${if (v.id == View.NO_ID) v else v.resources.getResourceEntryName(v.id)} is not shown", v.isShown)
    v.performClick()
}

/** Hosts a fragment in a plain activity, for fragments that nothing in the app hosts. */
fun host(f: Fragment): FragmentActivity {
    val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
    return a
}

fun rowOf(rv: RecyclerView, i: Int): View {
    rv.scrollToPosition(i)
    pause()
    return rv.layoutManager!!.findViewByPosition(i)!!
}

fun allViews(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else listOf()

/** Views of a type under [v], in layout order. */
inline fun <reified T : View> views(v: View): List<T> = allViews(v).filterIsInstance<T>()

/** Turns the columns of the option picker now shown to [at] and presses 确定. */
fun pick(vararg at: Int) {
    pause()
    val root = ShadowDialog.getLatestDialog().window!!.decorView
    views<NumberPicker>(root).zip(at.toList()).forEach { (p, i) -> p.value = i }
    views<TextView>(root).first { it.text == "确定" }.performClick()
}

/** The MaterialDialog now shown. */
fun lastDialog(): MaterialDialog = ShadowDialog.getLatestDialog() as MaterialDialog

fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
fun shown(a: Activity, id: Int) = a.findViewById<View>(id).isShown
fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

/** Waits for a MaterialDialog with this title, then presses its button. */
fun answer(title: String, button: DialogAction = DialogAction.POSITIVE) {
    Backend.waitFor(title) { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.let { it.isShowing && it.titleView.text == title } == true }
    (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(button).performClick()
}

/** Logs in, opens the app and its 我的 tab, and waits until the tab shows the user. */
fun openMine(phone: String): MainActivity {
    Backend.loginAs(phone)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    tap(main.findViewById(R.id.mine_rb))
    Backend.waitFor("我的") { main.findViewById<TextView>(R.id.tv_mine_name)?.text?.isNotEmpty() == true }
    return main
}
