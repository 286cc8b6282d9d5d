/*
 * Gives a view an outline that is a rounded rectangle over its full bounds.
 */
package com.welvanex.jupai.ui.fragment

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounded corners (8dp) for the square's banner.
 */
class BannerOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // Converts 8dp to pixels with the screen density; at density 3 the radius is 24px.
        outline.setRoundRect(0, 0, view.width, view.height, 8 * view.resources.displayMetrics.density)
    }
}
