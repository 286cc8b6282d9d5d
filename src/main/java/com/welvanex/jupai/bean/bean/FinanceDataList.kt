/*
 * Immutable record of one finance entry; the generated equality and copy cover all twelve
 * properties.
 */
package com.welvanex.jupai.bean.bean

/**
 * Counts and scales are Strings; only price and targetAmount are Double.
 */
data class FinanceDataList(
    val coverUrl: String,
    val financeId: String,
    val name: String,
    val price: Double,
    val projectId: String,
    val remainNumber: String,
    val sellScale: String,
    val shareSellScale: String,
    val status: Int,
    val statusStr: String,
    val targetAmount: Double,
    val totalNumber: String
)
