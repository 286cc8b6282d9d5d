package com.welvanex.jupai.util

import android.text.InputFilter

/**
 * Input filters for EditText; a filter returning "" drops the typed text.
 */
class EditTextUtil private constructor() {

    //禁止输入空格
    val inputSpaceFilter = InputFilter { source, _, _, _, _, _ ->
        if (source.contains(' ')) "" else null
    }

    //禁止输入特殊字符和表情，只留文字和数字
    val inputSpeChatFilter = InputFilter { source, _, _, _, _, _ ->
        if (source.all { Character.isLetterOrDigit(it) }) null else ""
    }

    companion object {
        private val instance = EditTextUtil()

        fun getInstance() = instance
    }
}
