/*
 * Response envelope with code, message and result strings around one MemberData.
 */
package com.welvanex.jupai.bean.bean

data class MemberBean(
    val code: String,
    val data: MemberData,
    val message: String,
    val result: String
)
