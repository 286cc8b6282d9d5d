package com.welvanex.jupai.view

import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A bill's amount and deposit fields while the user types a number that starts with a point. */
@RunWith(RobolectricTestRunner::class)
class CustomTextWatcherTest {

    @Test
    fun lonePointWhileTypingAnAmountOrDeposit() {
        val list = arrayListOf(ReimburseDetailBean())
        CustomTextWatcher(list, 0, 0).onTextChanged(".", 0, 0, 1)
        assertEquals(0.0, list[0].amount!!, 0.0)
        CustomTextWatcher(list, 0, 0).onTextChanged(".5", 0, 1, 1)
        assertEquals(0.5, list[0].amount!!, 0.0)
        CustomTextWatcher(list, 0, 3).onTextChanged(".", 0, 0, 1)
        assertNull(list[0].cashpledge)
    }
}
