/*
 * Holds one settlement record: payee, applicant, amount and status values, plus lists of auditors,
 * cashiers, founders and recallers.
 */
package com.welvanex.jupai.bean.bean

data class SettlementData(
    val applicationTime: String,
    val auditNo: String,
    val auditType: Int,
    val auditorList: List<Auditor>,
    val billId: Int,
    val cashierList: List<Cashier>,
    val createUserId: Int,
    val createUserName: String,
    val crewDeptName: String,
    val crewPosition: String,
    val dealStatus: Any,
    val founderList: List<Founder>,
    val id: Int,
    val payTime: String,
    val payeeCrewPosition: Any,
    val payeeUserId: Any,
    val payeeUserName: String,
    val perAmount: Double,
    val recallerList: List<Recaller>,
    val status: Int,
    val usage: String
)
