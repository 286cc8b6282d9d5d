/*
 * Response envelope with code, message and result strings wrapping one CrewUserDetailData.
 */
package com.welvanex.jupai.bean.bean

data class CrewUserDetailBean(
    val code: String,
    val data: CrewUserDetailData,
    val message: String,
    val result: String
)
