/*
 * Holds a BillData payload alongside code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class BillBean(
    val code: String,
    val data: BillData,
    val message: String,
    val result: String
)
