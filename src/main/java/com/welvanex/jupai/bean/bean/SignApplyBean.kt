/*
 * Response wrapper with SettlementBean's code, message and result fields, but carrying
 * SignApplyData as its payload.
 */
package com.welvanex.jupai.bean.bean

data class SignApplyBean(
    val code: String,
    val data: SignApplyData,
    val message: String,
    val result: String
)
