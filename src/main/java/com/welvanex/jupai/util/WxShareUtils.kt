package com.welvanex.jupai.util

import android.content.Context
import android.graphics.Bitmap

/**
 * Stand-in for the WeChat SDK share (not available in this build): it only tells the user that
 * sharing is not available.
 */
object WxShareUtils {

    fun shareWeb(
        context: Context, appId: String, webUrl: String, title: String?, description: String?,
        thumb: Bitmap?
    ) {
        Toas.showShort(context, "暂不支持微信分享")
    }
}
