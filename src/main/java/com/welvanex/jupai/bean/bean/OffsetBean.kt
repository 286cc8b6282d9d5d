/*
 * Response envelope whose data is a single Double value.
 */
package com.welvanex.jupai.bean.bean

data class OffsetBean(
    val code: String,
    val data: Double,
    val message: String,
    val result: String
)
