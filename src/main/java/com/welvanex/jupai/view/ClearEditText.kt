/*
 * EditText that shows a clear icon in its right compound-drawable slot. The text watcher and focus
 * changes both recompute whether the icon shows. A touch released over the right padding area
 * empties the text, and because setText("") passes through the watcher, the icon then hides.
 */
package com.welvanex.jupai.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击后清空（会触发文字变化回调）。
 */
class ClearEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * Bounds are set because setCompoundDrawables draws with the drawable's own bounds.
     */
    private val mClearDrawable: Drawable =
        ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    init {
        setClearIconVisible(false)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setClearIconVisible(hasFocus() && !s.isNullOrEmpty())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        setClearIconVisible(focused && !text.isNullOrEmpty())
    }

    /**
     * The tap zone runs from the right edge inward across the right padding plus the icon. The
     * event still goes to super, so normal cursor handling continues.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 抬起点落在清除图标上时清空
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
            && event.x >= width - totalPaddingRight
        ) {
            setText("")
        }
        return super.onTouchEvent(event)
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right one.
     */
    private fun setClearIconVisible(visible: Boolean) {
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1],
            if (visible) mClearDrawable else null, compoundDrawables[3]
        )
    }
}
