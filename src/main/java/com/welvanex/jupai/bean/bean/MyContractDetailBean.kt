/*
 * Wraps one non-null MyContractDetailData with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class MyContractDetailBean(
    val code: String,
    val `data`: MyContractDetailData,
    val message: String,
    val result: String
)
