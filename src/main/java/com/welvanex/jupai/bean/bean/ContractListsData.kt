/*
 * Pairs a contract number with its cooperation way, both as strings.
 */
package com.welvanex.jupai.bean.bean

data class ContractListsData(
    val contractNo: String,
    val cooperationWay: String
)
