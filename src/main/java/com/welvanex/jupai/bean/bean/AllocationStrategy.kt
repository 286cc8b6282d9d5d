/*
 * Serializable data class for one allocation strategy, with Int type codes next to matching String
 * fields.
 */
package com.welvanex.jupai.bean.bean

import java.io.Serializable

data class AllocationStrategy(
    val allocationType: Int,
    val allocationTypeStr: String,
    val fundName: String,
    val fundTotal: Double,
    val priorPercent: Double,
    val ratio: Double,
    val remarks: String,
    val sellScale: Double,
    val strategyId: String,
    val strategyType: Int,
    val strategyTypeStr: String
) : Serializable

/**
 * An alias only, so ContractStrategy and AllocationStrategy are the same type.
 */
typealias ContractStrategy = AllocationStrategy
