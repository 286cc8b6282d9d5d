package com.welvanex.jupai.util.callbacks

interface onCalendarConfirmListener {

    /**
     * The date comes as text and as a Long.
     */
    fun onConfirm(date: String, time: Long)
}
