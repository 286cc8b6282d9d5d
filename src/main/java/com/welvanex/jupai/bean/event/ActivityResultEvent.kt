/*
 * Carries an activity result's request code, result code, optional Intent and a Context.
 */
package com.welvanex.jupai.bean.event

import android.content.Context
import android.content.Intent

data class ActivityResultEvent(
        val requestCode :Int,
        val resultCode :Int,
        val data : Intent?,
        val context: Context
)
