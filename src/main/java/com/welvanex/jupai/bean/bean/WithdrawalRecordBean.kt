/*
 * Wraps a withdrawal-record response: three status strings around a WithdrawalRecordData payload.
 */
package com.welvanex.jupai.bean.bean

/**
 * Backticks keep the property name data.
 */
data class WithdrawalRecordBean(
    val code: String,
    val `data`: WithdrawalRecordData,
    val message: String,
    val result: String
)
