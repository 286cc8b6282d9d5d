/*
 * Wraps a FinanceDetailData payload with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class FinanceDetailBean(
    val code: String,
    val data: FinanceDetailData,
    val message: String,
    val result: String
)
