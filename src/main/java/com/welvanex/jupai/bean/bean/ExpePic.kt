/*
 * Holds one picture link that is tied to an expense through its expenseId value.
 */
package com.welvanex.jupai.bean.bean

data class ExpePic(
    val createTime: Long,
    val expenseId: Int,
    val id: Int,
    val modifyTime: Long,
    val picUrl: String
)
