/*
 * Response wrapper that pairs code, message and result strings with one SettlementData record as
 * its payload.
 */
package com.welvanex.jupai.bean.bean

data class SettlementBean(
    val code: String,
    val data: SettlementData,
    val message: String,
    val result: String
)
