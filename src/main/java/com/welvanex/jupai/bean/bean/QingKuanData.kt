package com.welvanex.jupai.bean.bean

/**
 * Role lists are kept separate; dealStatus is Any here, unlike the Int in Recaller.
 */
data class QingKuanData(
    val amount: Double,//金额
    val applicationTime: String,//申请时间
    val auditNo: String,//编号
    val auditType: Int,
    val auditorList: List<Auditor>,//审批人
    val billId: Int,
    val cashierList: List<Cashier>,//出纳
    val createUserName: String,///申请人
    val crewDeptName: String,//申请部门
    val crewPosition: String,//职位
    val dealStatus: Any,
    val founderList: List<Founder>,//打回人
    val id: Int,
    val recallerList: List<Recaller>,//过程人
    val remark: String,//申请备注
    val status: Int,
    val usage: String//用途
)
