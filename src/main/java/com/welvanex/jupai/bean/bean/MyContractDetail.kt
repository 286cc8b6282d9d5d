/*
 * Immutable value holder for two Double amounts and an Int count.
 */
package com.welvanex.jupai.bean.bean

data class MyContractDetail(
    val allMoney: Double,
    val sellScale: Double,
    val size: Int
)
