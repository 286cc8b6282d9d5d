/*
 * Holds one project entry as an immutable data class, with budget and finance figures, cycle
 * bounds, and status as both code and text.
 */
package com.welvanex.jupai.bean.bean

/**
 * Unlike Project, the cycle bounds here are Strings, and so are both finance degrees.
 */
data class ProjectDataList(
        val accountId: String,//	账号 ID
        val budget: Double,//	预算数目
        val financeTotalAmt: Double,
        val financeReachDegree: String,
        val financeRemainDistributableDegree: String,
        val cycleEnd: String,//	计划结束时间
        val cycleStart: String,//	计划开始时间
        val introduction: String,//	介绍
        val mainInfo: String,//	重要信息
        val name: String,//	名称
        val phase: String,//	项目阶段
        val projectId: String,
        val status: Int,
        val statusStr: String,
        val subject: String,//	科目
        val type: String
)
