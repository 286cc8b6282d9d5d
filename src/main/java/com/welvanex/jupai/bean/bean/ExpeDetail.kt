/*
 * Holds one expense record as a read-only data class that mixes rental figures, goods, field and
 * travel details with several time fields kept as Long values.
 */
package com.welvanex.jupai.bean.bean

/**
 * Every property is a non-null val, so each field must be supplied; equality, hashing and copy
 * come from the data class.
 */
data class ExpeDetail(
    val amount: Double,//租金总和
    val backTime: Long,
    val brand: String,
    val cashpledge: Double,
    val createTime: Long,
    val entryTime: Long,
    val expenseId: Int,
    val expenseType: Int,
    val fieldAddress: String,
    val fieldName: String,
    val goodsName: String,
    val goodsType: String,
    val goodsTypes: List<Int>,
    val goodsTypesName: String,
    val id: Int,
    val isCash: Int,
    val leaseSummary: String,
    val leaseType: Int,
    val modifyTime: Long,
    val number: Int,
    val remark: String,
    val shotEndTime: Long,
    val shotStartTime: Long,
    val travelAddress: String,
    val travelReason: String,
    val univalent: Double//租金单价
)
