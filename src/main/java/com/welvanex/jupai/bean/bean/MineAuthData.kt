/*
 * One authentication record: id, name, ID card, picture URL, status and time.
 */
package com.welvanex.jupai.bean.bean

data class MineAuthData(
    val createTime: Long,
    val id: Int,
    val idcard: String,
    val picUrl: String,
    val status: Int,
    val userName: String
)
