/*
 * One signing application with applicant, content and status. contractId is the only field
 * declared nullable.
 */
package com.welvanex.jupai.bean.bean

data class SignApplyListData(
    val applyId: String,
    val applyUserName: String,
    val content: String,
    val contractId: String?,
    val createTime: Long,
    val imageUrl: String,
    val resume: String,
    val status: Int,
    val statusStr: String,
    val workLimit: String
)
