/*
 * Groups a response's code, message and result strings with its CooperationDetailData payload.
 */
package com.welvanex.jupai.bean.bean

data class CooperationDetailBean (
    val code: String,
    val data: CooperationDetailData,
    val message: String,
    val result: String
)
