/*
 * Crew member record whose amounts and times are typed Any, so callers must check their runtime
 * types before use.
 */
package com.welvanex.jupai.bean.bean

/**
 * The type field is the only mutable one, and changing it alters equals and hashCode.
 */
data class Member(
    val amount: Any,
    val contactPhone: String,
    val createTime: Any,
    val crewDeptId: Int,
    val crewDeptName: String,
    val crewId: Int,
    val crewPosition: String,
    val imageUrl: String,
    val isDelete: Int,
    val isPrincipal: Int,
    val lockedAmount: Any,
    val loginTime: Any,
    val modifyTime: Any,
    val offsetAmount: Any,
    val userId: Int,
    val userName: String,
    var type: Int
    )
