/*
 * Immutable holder for one project's details: counts of applies, contracts and cooperation,
 * budget, cycle bounds, playing time, finance figures, status and descriptive text.
 */
package com.welvanex.jupai.bean.bean

data class ProjectDetailData(
    val applyRecordCnt: Int,
    val applyTodoCnt: Int,
    val budget: Double,
    val contractAlreadyCnt: Int,
    val contractTodoCnt: Int,
    val contractTotalCnt: Int,
    val cooperationTotalCnt: Int,
    val cycleEnd: Long,
    val cycleStart: Long,
    val playingTime: Long,
    val financeReachDegree: String,
    val financeRemainDistributableDegree: String,
    val financeTotalAmt: Int,
    val financeTotalCnt: Int,
    val introduction: String,
    val mainInfo: String,
    val name: String,
    val phase: Int,
    val recordPublicity: String,
    val projectId: String,
    val status: Int,
    val statusStr: String,
    val subject: String,
    val type: String
)
