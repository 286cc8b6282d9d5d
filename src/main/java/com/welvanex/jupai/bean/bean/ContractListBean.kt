/*
 * Pairs ContractListData with code, message and result strings in one immutable value.
 */
package com.welvanex.jupai.bean.bean

data class ContractListBean(
    val code: String,
    val data: ContractListData,
    val message: String,
    val result: String
)
