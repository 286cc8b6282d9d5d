/*
 * Immutable record of one crew with its people, places, department, amount and timing fields;
 * data-class equality compares every one of these values.
 */
package com.welvanex.jupai.bean.bean

/**
 * All four time fields are Long, and only themeInt is untyped, so it accepts Any.
 */
data class CrewX(
    val amount: Double,
    val brief: String,
    val contact: String,
    val createTime: Long,
    val createUserId: Int,
    val creatorMessage: String,
    val crewDeptId: Int,
    val crewDeptName: String,
    val crewName: String,
    val crewPosition: String,
    val director: String,
    val finishTime: Long,
    val id: Int,
    val isDelete: Int,
    val modifyTime: Long,
    val prepareAddress: String,
    val producer: String,
    val productCompany: String,
    val screenwriter: String,
    val shootAddress: String,
    val shootType: Int,
    val startTime: Long,
    val telephone: String,
    val theme: String,
    val themeInt: Any
)
