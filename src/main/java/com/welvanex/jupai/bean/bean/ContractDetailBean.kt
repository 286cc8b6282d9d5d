/*
 * Wraps one contract detail record with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class ContractDetailBean(
    val code: String,
    val `data`: ApplyContractDetailData,
    val message: String,
    val result: String
)

/**
 * Alias for the same class, not a separate type.
 */
typealias ApplyContractDetailBean = ContractDetailBean
