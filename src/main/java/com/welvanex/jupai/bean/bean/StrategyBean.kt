/*
 * Wraps a StrategyData payload with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class StrategyBean(
    val code: String,
    val `data`: StrategyData,
    val message: String,
    val result: String
)

typealias ContractStrategyBean = StrategyBean
