/*
 * Holds the details of one finance item as an immutable value. As a data class, it gets equals,
 * hashCode, toString, copy and componentN functions built from all of its constructor fields.
 */
package com.welvanex.jupai.bean.bean

/**
 * Only authStatus and isFavourite may be null. favouriteId is typed Any, so callers must cast it
 * before using it as a specific type.
 */
data class FinanceDetailData(
    val accountName: String,
    val authStatus: Int?,
    val coverUrl: String,
    val createTime: Long,
    val del: Int,
    val favouriteId: Any,
    val financeId: String,
    val financeReachDegree: String,
    val financeRemainDistributableDegree: String,
    val id: Int,
    val userId: Int,
    val imageUrl: String,
    val incomePrior: Int,
    val isFavourite: Int?,
    val name: String,
    val price: Double,
    val priorPercent: Double,
    val projectId: String,
    val remainNumber: Int,
    val remarks: String,
    val sellScale: Double,
    val shareSellScale: String,
    val status: Int,
    val targetAmount: Double,
    val totalNumber: Int,
    val updateTime: Long
)
