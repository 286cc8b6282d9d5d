/*
 * Immutable record of one contract entry: string identifiers and terms plus a Double income.
 */
package com.welvanex.jupai.bean.bean

data class InterestListData(
    val contractId: String,
    val cooperationWay: String,
    val contractNo: String,
    val sellScale: String,
    val incomes: Double
)
