/*
 * One department record with a Double apply limit, Long create and modify times, and expense
 * template fields.
 */
package com.welvanex.jupai.bean.bean

data class DepartmentData(
    val applyLimit: Double,
    val createTime: Long,
    val crewId: Int,
    val deptName: String,
    val expenseTemplate: String,
    val expenseTemplateName: String,
    val id: Int,
    val modifyTime: Long
)
