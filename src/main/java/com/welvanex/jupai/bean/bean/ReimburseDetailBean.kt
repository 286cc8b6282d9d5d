/*
 * A mutable holder for one reimbursement entry that mixes common cost fields with lease and travel
 * fields; every property has a default, so an empty instance can be built.
 */
package com.welvanex.jupai.bean.bean

class ReimburseDetailBean {
    var amount: Double? = null
    var backTime: Long? = null
    var brand: String? = null
    val createTime: Long? = null
    /**
     * Starts at 0 rather than null, like id.
     */
    var expenseType: Int? = 0

    //租赁相关
    var cashpledge: Double? = null

    var goodsTypesName: String? = null
    var goodsName: String? = null
    var number: Long? = null
    var univalent: Double? = null
    var haveDeposit: Boolean? = null
    /**
     * The only non-null field, so it needs no null check and starts at 0.
     */
    var leaseType: Int = 0
    var goodsType: String? = null

    /**
     * Read-only and starts as null, as do createTime, modifyTime, isCash and expenseId, so Kotlin
     * code cannot assign them.
     */
    val goodsTypes: List<Int>? = null

    //差旅相关
    var shotStartTime: Long? = null
    var shotEndTime: Long? = null
    var fieldName: String? = null
    var fieldAddress: String? = null
    var travelAddress: String? = null
    var travelReason: String? = null

    val modifyTime: Long? = null
    var id: Int? = 0
    var entryTime: Long? = null
    val isCash: Int? = null
    var remark: String? = null

    val expenseId: Int? = null
    var leaseSummary: String? = null
}
