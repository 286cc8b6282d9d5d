package com.welvanex.jupai.util

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    private val weeks = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * An empty format gives date and time, e.g. "2021-03-05 14:30".
     */
    fun timeStamp2Date(time: Long, format: String): String {
        val pattern = if (format.isEmpty()) "yyyy-MM-dd HH:mm" else format
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
    }

    //时间戳转 yyyy-MM-dd，空时间为 ""
    fun timeToStringShort(time: Long?): String {
        if (time == null) return ""
        return timeStamp2Date(time, "yyyy-MM-dd")
    }

    /**
     * Null or text that does not match the pattern gives 0, which the calendar dialog treats as no
     * date.
     */
    fun getStringToDate(date: String?, pattern: String): Long =
        date?.let { SimpleDateFormat(pattern, Locale.CHINA).parse(it, ParsePosition(0)) }?.time ?: 0

    //今天 yyyy-MM-dd
    fun getStringDateShort(): String = timeStamp2Date(System.currentTimeMillis(), "yyyy-MM-dd")

    fun getWeek(time: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
