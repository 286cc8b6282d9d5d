/*
 * Response envelope: code, message and result around a list of AllCreatorData.
 */
package com.welvanex.jupai.bean.bean

data class AllCreatorBean(
    val code: String,
    val data: List<AllCreatorData>,
    val message: String,
    val result: String
)
