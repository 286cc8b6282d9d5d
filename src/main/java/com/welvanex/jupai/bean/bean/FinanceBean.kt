/*
 * Response wrapper holding code, message and result strings around a non-null FinanceData payload.
 */
package com.welvanex.jupai.bean.bean

data class FinanceBean(
    val code: String,
    val `data`: FinanceData,
    val message: String,
    val result: String
)
