/*
 * Immutable data class that holds a single non-null url string.
 */
package com.welvanex.jupai.bean.bean

data class ImageData(
    val url: String
)
