/*
 * Measures each attached page with an unbounded height, keeps the largest measured height, then
 * measures the pager with exactly that height, so the pager wraps its tallest page.
 */
package com.welvanex.jupai.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager as tall as its tallest page, so it can sit inside a ScrollView.
 */
class WrapContentHeightViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // UNSPECIFIED lets each page report its natural height, not one clamped by the pager's
            // own spec.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            height = maxOf(height, child.measuredHeight)
        }
        // Pages measuring 300 and 520 px give an EXACTLY 520 spec; with no attached pages the
        // height stays 0.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }
}
