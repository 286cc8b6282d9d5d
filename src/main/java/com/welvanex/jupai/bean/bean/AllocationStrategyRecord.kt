/*
 * Immutable record of one allocation strategy entry, holding amounts, ratios, contract, project
 * and blockchain identifiers, with type codes kept beside their text forms.
 */
package com.welvanex.jupai.bean.bean

/**
 * blockchainTime is typed Any, so callers must check its runtime type; equals, hashCode and copy
 * cover all 25 constructor properties.
 */
data class AllocationStrategyRecord(
    val accountBlockchainId: String,
    val accountId: String,
    val allocationType: Int,
    val allocationTypeStr: String,
    val amount: Double,
    val blockchainStatus: Int,
    val blockchainTime: Any,
    val contractId: String,
    val contractNo: String,
    val strategyType: Int,
    val strategyTypeStr: String,
    val createTime: Long,
    val fundName: String,
    val fundTotal: Double,
    val id: Int,
    val incomePrior: Int,
    val priorPercent: Double,
    val projectBlockchainId: String,
    val projectId: String,
    val ratio: Double,
    val remarks: String,
    val sellScale: Double,
    val signStatus: Int,
    val strategyId: String,
    val tradeHash: String
){

}
