/*
 * Response envelope wrapping one ContractProgressData object in data.
 */
package com.welvanex.jupai.bean.bean

data class ContractProgressBean(
    val code: String,
    val data: ContractProgressData,
    val message: String,
    val result: String
)
