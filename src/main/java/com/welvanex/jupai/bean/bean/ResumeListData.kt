/*
 * One immutable work entry in a resume, tied to a crew by crewId and crewName, with inTime and
 * outTime held as Long.
 */
package com.welvanex.jupai.bean.bean

data class ResumeListData(
    val auth: Int,
    val content: String,
    val createTime: Long,
    val crewId: Long,
    val crewName: String,
    val imgUrl: String,
    val id: Long,
    val inTime: Long,
    val modifyTime: Long,
    val outTime: Long,
    val position: String,
    val userId: Long
)
