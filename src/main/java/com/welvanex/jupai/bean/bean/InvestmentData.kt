/*
 * Immutable record of one investment entry, combining string identifiers, Double amounts and Int
 * counts and flags, with value equality and copy from the data class.
 */
package com.welvanex.jupai.bean.bean

data class InvestmentData(
    val coverUrl: Any,
    val del: Int,
    val financeId: String,
    val incomePrior: Int,
    val name: String,
    val price: Double,
    val projectId: String,
    val projectName: String,
    val remainNumber: Int,
    val remarks: String,
    val sellScale: Double,
    val status: Int,
    val subjectRecordPublicity: String,
    val targetAmount: Double,
    val totalNumber: Int
)
