/*
 * One applicant in a crew list: status, audit time, id, image URL, name and work fields.
 */
package com.welvanex.jupai.bean.bean

data class ApplyUserListData(
    val applyStatus: Int,
    val auditTime: Long,
    val id: Int,
    val imageUrl: String,
    val invister: String,
    val userName: String,
    val vocation: String,
    val workLimit: String
)
