/*
 * One application record: status, crew id and name, creation time, rejection reason.
 */
package com.welvanex.jupai.bean.bean

data class ApplyRecord(
    val applyStatus: Int,
    val createTime: Long,
    val crewId: Int,
    val crewName: String,
    val rejectReason: String
)
