/*
 * Holds a payout apply response: code, message and result strings plus an integer data value.
 */
package com.welvanex.jupai.bean.bean

data class PayoutApplyBean(
    val code: String,
    val data: Int,
    val message: String,
    val result: String
)
