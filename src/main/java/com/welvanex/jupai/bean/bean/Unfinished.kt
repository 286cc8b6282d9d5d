/*
 * Holds two Int values, apply and audit, compared by value.
 */
package com.welvanex.jupai.bean.bean

data class Unfinished(
    val apply: Int,
    val audit: Int
)
