/*
 * Checks the basic-information screen on its own, without the test Backend. The sex and age
 * pickers fill their rows, and the name field's delete icon clears the field and then hides
 * itself.
 */
package com.welvanex.jupai.ui.activity.mine

import android.view.View
import android.widget.EditText
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.ui.pick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditBasicActivityTest {

    /** 基本信息 as far as it goes: the sex and age pickers fill their rows, the name field clears. */
    @Test
    fun picksSexAndAge() {
        // The activity is built without an intent, and the job row already reads 导演.
        val a = Robolectric.buildActivity(EditBasicActivity::class.java).setup().get()
        assertEquals("导演", text(a, R.id.tv_basic_job))
        tap(a.findViewById(R.id.select_sex_rl))
        pick(1)
        assertEquals("女", text(a, R.id.tv_basic_sex))
        tap(a.findViewById(R.id.select_age_rl))
        // The sixth entry of the age picker gives 2015.
        pick(5)
        assertEquals("2015", text(a, R.id.tv_age_select))
        val name = a.findViewById<EditText>(R.id.et_name)
        tap(a.findViewById(R.id.iv_basic_name_delete))
        assertEquals("", name.text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_basic_name_delete).visibility)
    }
}
