/*
 * Pairs one FinanceListData payload with code, message and result strings, none of which may be
 * null.
 */
package com.welvanex.jupai.bean.bean

data class FinanceListBean(
    val code: String,
    val data: FinanceListData,
    val message: String,
    val result: String
)
