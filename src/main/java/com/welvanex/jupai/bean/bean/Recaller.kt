/*
 * Describes one handled step of an approval flow; the aliases below reuse it.
 */
package com.welvanex.jupai.bean.bean

data class Recaller(
    val crewPosition: String,
    val dealStatus: Int,
    val dealTime: Long,
    val id: Int,//过程节点Id
    val node: Int,//类型
    val remark: String,//备注
    val userId: Int,
    val userName: String//审批人
)

/**
 * These are the same type, not subclasses.
 */
typealias Auditor = Recaller
typealias Cashier = Recaller
typealias Founder = Recaller
