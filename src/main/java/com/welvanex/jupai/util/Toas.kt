package com.welvanex.jupai.util

import android.content.Context
import android.widget.Toast

/**
 * Shows a short or long Toast with the given text, passing the nullable context straight to
 * Toast.makeText.
 */
object Toas {

    fun showShort(context: Context?, content: String?) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
    }

    fun showLong(context: Context?, content: String) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show()
    }

}
