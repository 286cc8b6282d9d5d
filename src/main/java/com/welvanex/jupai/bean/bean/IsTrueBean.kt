/*
 * Immutable wrapper pairing string code, message and result fields with one Int data value.
 */
package com.welvanex.jupai.bean.bean

data class IsTrueBean(
    val code: String,
    val message: String,
    val result: String,
    val data:Int
)
