/*
 * Immutable wrapper pairing an InterestData payload with string code, message and result fields.
 */
package com.welvanex.jupai.bean.bean

data class InterestsBean(
    val code: String,
    val data: InterestData,
    val message: String,
    val result: String
)
