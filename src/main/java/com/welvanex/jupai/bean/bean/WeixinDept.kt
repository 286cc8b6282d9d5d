/*
 * Immutable department record with a crewId, an apply limit, expense template fields and times;
 * expenseTemplateName is typed non-null Any.
 */
package com.welvanex.jupai.bean.bean

data class WeixinDept(
    val applyLimit: Double,
    val createTime: Long,
    val crewId: Int,
    val deptName: String,
    val expenseTemplate: String,
    val expenseTemplateName: Any,
    val id: Int,
    val modifyTime: Long
)
