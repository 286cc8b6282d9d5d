/*
 * Screen size in pixels, and dp-to-pixel conversion from display metrics.
 */
package com.welvanex.jupai.util

import android.content.Context

object ScreeUtil {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 5px.
     */
    fun dip2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
