/*
 * Immutable wrapper carrying a list of InvestmentData records alongside string code, message and
 * result.
 */
package com.welvanex.jupai.bean.bean

data class InvestmentBean(
    val code: String,
    val data: List<InvestmentData>,
    val message: String,
    val result: String
)
