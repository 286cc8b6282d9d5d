package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.pause
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test steps shared by the crew office tests: the way in from the app's start, lists and the filter popup. */

/** The app's start: MainActivity, then its crew tab, once the crew home has loaded. */
fun openCrewHome(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.crew_rb).performClick()
    Backend.waitFor("the crew home") { main.findViewById<TextView>(R.id.tv_crew_name)?.text?.isNotEmpty() == true }
    while (shadowOf(main).nextStartedActivity != null) Unit
    return main
}

/** From the app's start, a tap on the crew home's [tile]: the intent it sends. */
fun tapOnCrewHome(tile: Int): Intent {
    val main = openCrewHome()
    main.findViewById<View>(tile).performClick()
    return shadowOf(main).nextStartedActivity
}

/** The view of row [i], laying the list out first if nothing has yet. */
fun RecyclerView.row(i: Int): View {
    if (findViewHolderForAdapterPosition(i) == null) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1 shl 20, View.MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
    }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

/** The content of the popup shown last. */
fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

/** Opens the filter popup from [button] and confirms a type radio, a status cell and a name. */
fun filter(button: View, type: Int = R.id.filter_1_1, status: Int = -1, name: String? = null) {
    pause()
    button.performClick()
    val v = popup()
    v.findViewById<View>(type).performClick()
    if (status >= 0) v.findViewById<RecyclerView>(R.id.rv_filter).row(status).performClick()
    if (name != null) v.findViewById<EditText>(R.id.et_search).setText(name)
    v.findViewById<View>(R.id.confirm_btn).performClick()
}

/** Pulls the list up past its end, as a user asks for the next page. */
fun pullUp(list: View) {
    pause()
    (list as? RecyclerView)?.scrollBy(0, 1 shl 20)
    val e = { a: Int, y: Float -> android.view.MotionEvent.obtain(0, 0, a, 100f, y, 0) }
    val layout = list.parent as View
    for ((a, y) in listOf(0 to 800f, 2 to 700f, 2 to 400f, 1 to 400f)) layout.dispatchTouchEvent(e(a, y))
}

/** The first view under this one that [pred] accepts. */
fun View.find(pred: (View) -> Boolean): View? = if (pred(this)) this else
    (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(pred) } }
