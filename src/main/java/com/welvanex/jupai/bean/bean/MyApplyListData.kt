/*
 * Holds one application list record as an immutable value, with amount, audit, creator, entry,
 * payee and status fields.
 */
package com.welvanex.jupai.bean.bean

/**
 * As a data class, equals, hashCode, toString and copy use every field; the Any fields are
 * non-nullable, so each takes any non-null object.
 */
data class MyApplyListData(
    val amount: Double,
    val auditNo: String,
    val auditPassTime: Any,
    val auditType: Int,
    val auditUpdate: Any,
    val createTime: Long,
    val createTimeStr: String,
    val createUserId: Int,
    val createUserName: String,
    val creatorDeptId: Any,
    val creatorDeptName: String,
    val crewId: Any,
    val crewPosition: Any,
    val dealStatus: Any,
    val entryTime: Any,
    val entryTimeStr: String,
    val entryType: Any,
    val entryTypeOther: Any,
    val entryUserId: Any,
    val id: Int,
    val modifyTime: Any,
    val modifyUserId: Any,
    val offsetAmount: Any,
    val payeeDeptId: Any,
    val payeeDeptName: Any,
    val payeeUserId: Int,
    val payeeUserName: String,
    val status: Int,
    val usage: String
)
