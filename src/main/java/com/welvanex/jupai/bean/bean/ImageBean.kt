/*
 * Plain class rather than a data class, so equality compares references; it wraps a non-null
 * ImageData payload.
 */
package com.welvanex.jupai.bean.bean

class ImageBean(
    val code: String,
    val message: String,
    val result: String,
    val data:ImageData
)
