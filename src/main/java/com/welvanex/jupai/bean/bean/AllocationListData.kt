/*
 * Holds one allocation entry as an immutable data class; the amount is kept as a String.
 */
package com.welvanex.jupai.bean.bean

data class AllocationListData(
    val allocationTime: Long,
    val amount: String,
    val remark: String,
    val tradeHash: String
)
