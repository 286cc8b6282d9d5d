/*
 * Opens AllotBonusActivity with the intent editorFor builds for tv_create3 and walks through its
 * rule dialog. The pay condition starts as "项目收入". Picking index 1 in its list gives "项目利润", and
 * index 1 in the comparison list gives "等于". 完成 dismisses the dialog.
 */
package com.welvanex.jupai.ui.activity.mine

import android.widget.TextView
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
class AllotBonusActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** 收益权: the rule dialog picks what is shared (收入 or 利润) and a comparison, 完成 closes it. */
    @Test
    fun setsShareRule() {
        // The intent comes from editorFor for the tv_create3 entry; the title confirms which
        // editor opened.
        val a = Robolectric.buildActivity(AllotBonusActivity::class.java, editorFor(R.id.tv_create3)).setup().get()
        assertEquals("收益权规则设置", text(a, R.id.bar_title))
        tap(a.findViewById(R.id.tv_create_allot_rule))
        val dialog = lastDialog()
        val rule = dialog.customView!!
        assertEquals("分配比例：", rule.findViewById<TextView>(R.id.tv_proportion).text)
        // This is the default condition, read before any pick.
        assertEquals("项目收入", rule.findViewById<TextView>(R.id.tv_pay_condition).text)
        tap(rule.findViewById(R.id.fl_pay_condition))
        pick(1)
        assertEquals("项目利润", rule.findViewById<TextView>(R.id.tv_pay_condition).text)
        tap(rule.findViewById(R.id.ll_select))
        pick(1)
        assertEquals("等于", rule.findViewById<TextView>(R.id.tv_than_type).text)
        // The dialog must close on 完成; nothing stored is checked.
        tap(rule.findViewById(R.id.btn_complete))
        assertFalse(dialog.isShowing)
    }
}
