/*
 * Response envelope that carries code, message and result strings around a non-null
 * ApplyAccountData payload.
 */
package com.welvanex.jupai.bean.bean

data class ApplyAccountBean(
    val code: String,
    val data: ApplyAccountData,
    val message: String,
    val result: String
)
