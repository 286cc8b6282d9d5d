/*
 * Immutable department record; the time and crew fields accept values of any type.
 */
package com.welvanex.jupai.bean.bean

data class CrewDeptData(
    val createTime: Any,
    val crewId: Any,
    val deptName: String,
    val id: Int,
    val modifyTime: Any,
    val num: Int
)
