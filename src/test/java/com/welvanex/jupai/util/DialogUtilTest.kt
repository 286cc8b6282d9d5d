package com.welvanex.jupai.util

import android.app.Activity
import android.widget.TextView
import com.welvanex.jupai.R
import com.welvanex.jupai.util.callbacks.onCalendarConfirmListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The calendar dialog that the bills' dates come from. */
@RunWith(RobolectricTestRunner::class)
class DialogUtilTest {

    /** Confirming the calendar without picking a day gives the day it shows: today. */
    @Test
    fun calendarConfirmedAsOpenedGivesToday() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        var got: Pair<String, Long>? = null
        DialogUtil.showCalendarDialog(a, null, object : onCalendarConfirmListener {
            override fun onConfirm(date: String, time: Long) { got = date to time }
        })
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm).performClick()
        val today = DateUtils.getStringDateShort()
        assertEquals(today to DateUtils.getStringToDate(today, "yyyy-MM-dd"), got)
    }
}
