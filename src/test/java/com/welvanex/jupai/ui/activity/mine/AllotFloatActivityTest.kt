/*
 * Opens AllotFloatActivity through editorFor for tv_create2. The screen lists six rules before any
 * is added. In the rule dialog, the label reads "比例值：" and index 2 of the comparison list gives
 * "小于". 完成 dismisses the dialog.
 */
package com.welvanex.jupai.ui.activity.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.ui.pick
import com.welvanex.jupai.ui.lastDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllotFloatActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** 浮动酬金: the rule dialog asks for a ratio and a comparison, 完成 closes it. */
    @Test
    fun setsRatioRule() {
        val a = Robolectric.buildActivity(AllotFloatActivity::class.java, editorFor(R.id.tv_create2)).setup().get()
        assertEquals("浮动酬金规则设置", text(a, R.id.bar_title))
        // The rule list already holds six entries before the dialog is used.
        assertEquals(6, a.findViewById<RecyclerView>(R.id.rv_allot_rules).adapter!!.itemCount)
        tap(a.findViewById(R.id.tv_create_allot_rule))
        val dialog = lastDialog()
        val rule = dialog.customView!!
        assertEquals("比例值：", rule.findViewById<TextView>(R.id.tv_proportion).text)
        tap(rule.findViewById(R.id.ll_select))
        // Index 2 in the comparison list is "小于", unlike the bonus editor's index 1, "等于".
        pick(2)
        assertEquals("小于", rule.findViewById<TextView>(R.id.tv_than_type).text)
        tap(rule.findViewById(R.id.btn_complete))
        // Only the dialog closing is checked; no rule is added to the list here.
        assertFalse(dialog.isShowing)
    }
}
