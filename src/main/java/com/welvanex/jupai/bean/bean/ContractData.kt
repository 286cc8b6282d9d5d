/*
 * Holds one contract record: names, amount, identifiers, type and status, plus its allocation
 * strategy records.
 */
package com.welvanex.jupai.bean.bean

import java.util.ArrayList

/**
 * isAuth, contractType and status are plain Int values, not Boolean or enum types.
 */
data class ContractData(
    val applyName: String,
    val accountName: String,
    val allocationStrategyRecordList: ArrayList<AllocationStrategyRecord>,
    val amount: Double,
    val applyId: String,
    val contractId: String,
    val isAuth: Int,
    val contractName: String,
    val contractNo: String,
    val contractType: Int,
    val demandId: String,
    val projectName: String,
    val status: Int,
    val statusStr: String
)
