/*
 * Copies plain text to the system clipboard, then confirms with a short toast.
 */
package com.welvanex.jupai.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipUtil {

    //复制到剪贴板
    fun copy(context: Context, text: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "text" is only the clip's label; the copied content is the text argument.
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
        Toas.showShort(context, "已复制")
    }
}
