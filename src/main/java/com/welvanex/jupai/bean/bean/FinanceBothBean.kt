/*
 * Response wrapper holding code, message and result strings around a non-null FinanceBothData
 * payload.
 */
package com.welvanex.jupai.bean.bean

data class FinanceBothBean(
    val code: String,
    val `data`: FinanceBothData,
    val message: String,
    val result: String
)
