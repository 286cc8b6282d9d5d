/*
 * Holds a BankInfoData payload alongside code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class BankInfoBean(
    val code: String,
    val data: BankInfoData,
    val message: String,
    val result: String
)
