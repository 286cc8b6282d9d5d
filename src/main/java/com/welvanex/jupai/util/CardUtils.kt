package com.welvanex.jupai.util

import android.content.Context
import android.os.Build

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.welvanex.jupai.R

object CardUtils {

    /**
     * Tints the card's shadow; shadow colours exist from API 28 only, older cards keep black.
     */
    fun setCardShadowColor(card: CardView, context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val color = ContextCompat.getColor(context, R.color.color_cc)
            card.outlineSpotShadowColor = color
            card.outlineAmbientShadowColor = color
        }
    }
}
