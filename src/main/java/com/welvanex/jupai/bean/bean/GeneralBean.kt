/*
 * Response envelope whose data is a plain string, not an object.
 */
package com.welvanex.jupai.bean.bean

data class GeneralBean(
    val code: String,
    val data: String,
    val message: String,
    val result: String
)
