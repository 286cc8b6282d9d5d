/*
 * Holds one bank record tied to a user through userId, with eight non-nullable, immutable
 * properties.
 */
package com.welvanex.jupai.bean.bean

data class UserBankData(
    val bankName: String,
    val bankValue: String,
    val createTime: Long,
    val id: Int,
    val modifyTime: Long,
    val noagree: String,
    val preMobile: String,
    val userId: Int
)
