/*
 * Holds one record keyed by id and auditNo, with amounts, status codes, creator and crew fields,
 * and lists of detail, picture and participant entries.
 */
package com.welvanex.jupai.bean.bean

/**
 * dealStatus and realTime are typed Any, so readers must check their runtime type before use.
 */
data class BaoxiaoData(
    val applicationTime: String,
    val auditNo: String,
    val auditType: Int,
    val auditorList: List<Auditor>,
    val cashierList: List<Cashier>,
    val createUserId: Int,
    val createUserName: String,
    val crewDeptName: String,
    val crewId: Int,
    val crewPosition: String,
    val dealStatus: Any,
    val expeDetailList: List<ReimburseDetailBean>,
    val expePicList: List<ExpePic>,
    val founderList: List<Founder>,
    val id: Int,
    val isOffset: Int,
    val offsetAmount: Double,
    val realAmount: Double,
    val realTime: Any,
    val recallerList: List<Recaller>,
    val remark: String,
    val status: Int,
    val totalAmount: Double
)
