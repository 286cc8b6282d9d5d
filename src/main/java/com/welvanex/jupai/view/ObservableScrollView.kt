/*
 * Forwards every scroll-offset change of this ScrollView to one registered listener, after the
 * platform's own handling, passing the new and old horizontal and vertical offsets in that order.
 */
package com.welvanex.jupai.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * ScrollView that reports every scroll change to its listener.
 */
class ObservableScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    /**
     * Only the last listener set is kept; while it is null, scroll changes are handled but not
     * reported.
     */
    private var mListener: OnObservableScrollViewScrollChanged? = null

    fun setOnObservableScrollViewScrollChanged(listener: OnObservableScrollViewScrollChanged) {
        mListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        mListener?.onObservableScrollViewScrollChanged(l, t, oldl, oldt)
    }

    interface OnObservableScrollViewScrollChanged {
        fun onObservableScrollViewScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
