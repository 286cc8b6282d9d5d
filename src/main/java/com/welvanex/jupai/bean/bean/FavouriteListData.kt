/*
 * Immutable record of one favourite entry that combines account, schedule, pricing and scheme
 * fields; authStatus is the only field allowed to be null.
 */
package com.welvanex.jupai.bean.bean

/**
 * Because this is a data class, equals, hashCode, copy and toString cover every listed field,
 * including schemeList.
 */
data class FavouriteListData(
    val accountId: String,
    val accountName: String,
    val authStatus: Int?,
    val city: String,
    val content: String,
    val cooperationId: String,
    val createTime: Long,
    val del: Int,
    val favouriteId: String,
    val favouriteType: Int,
    val financeId: String,
    val imageUrl: String,
    val name: String,
    val price: Double,
    val remainNumber: Int,
    val scheduleEnd: Long,
    val scheduleStart: Long,
    val scheme: String,
    val schemeList: List<String>,
    val sellScale: Double,
    val shareSellScale: Double,
    val status: Int,
    val statusStr: String,
    val subject: String,
    val targetAmount: Double,
    val totalNumber: Int,
    val type: String
)
