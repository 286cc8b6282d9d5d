/*
 * Opens AllotfixedActivity through editorFor for tv_create1, whose intent carries strategyType 2.
 * In the pay rule dialog, ll_when is hidden at first. The condition is set to "项目阶段", then the
 * phase to "宣发期", and submit closes the dialog. The extra-pay dialog shows its other-pay field,
 * and index 0 of its comparison list gives "大于". The store still holds AP301's two strategies
 * afterwards.
 */
package com.welvanex.jupai.ui.activity.mine

import android.view.View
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
class AllotfixedActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** 固定酬金: the pay rule dialog picks a project phase as condition; the extra-pay dialog picks a comparison. */
    @Test
    fun setsPayRule() {
        val intent = editorFor(R.id.tv_create1)
        // The intent built for the first create entry names strategy type 2.
        assertEquals(2, intent.getIntExtra("strategyType", 0))
        val a = Robolectric.buildActivity(AllotfixedActivity::class.java, intent).setup().get()
        assertEquals("固定酬金规则设置", text(a, R.id.bar_title))
        tap(a.findViewById(R.id.tv_create_allot_rule))
        val dialog = lastDialog()
        val rule = dialog.customView!!
        // The ll_when row is hidden when the dialog opens, before any condition is chosen.
        assertEquals(View.GONE, rule.findViewById<View>(R.id.ll_when).visibility)
        tap(rule.findViewById(R.id.fl_pay_condition))
        pick(1)
        assertEquals("项目阶段", rule.findViewById<TextView>(R.id.tv_pay_condition).text)
        // The phase is picked only after the condition is set to "项目阶段". Index 2 in the phase list
        // is "宣发期".
        tap(rule.findViewById(R.id.fl_condition))
        pick(2)
        assertEquals("宣发期", rule.findViewById<TextView>(R.id.tv_condition).text)
        tap(rule.findViewById(R.id.btn_submit))
        assertFalse(dialog.isShowing)

        tap(a.findViewById(R.id.tv_create_attach))
        val attach = lastDialog().customView!!
        // The extra-pay dialog shows fl_other_pay, which the pay rule dialog does not need here.
        assertEquals(View.VISIBLE, attach.findViewById<View>(R.id.fl_other_pay).visibility)
        tap(attach.findViewById(R.id.ll_select))
        pick(0)
        assertEquals("大于", attach.findViewById<TextView>(R.id.tv_than_type).text)
        // The editor sends nothing yet: the application keeps its two strategies.
        synchronized(Backend.server.store) { assertEquals(2, Backend.server.store["strategies"].count { it["applyId"] == "AP301" }) }
    }
}
