/*
 * Immutable record of ids, names and three Double amounts, with several loosely typed Any fields.
 */
package com.welvanex.jupai.bean.bean

/**
 * projectId, statDeal and state are typed Any, so callers must check their runtime type; userType
 * is the only nullable field.
 */
data class InfoData(
    val accountId: String,
    val accountName: String,
    val amtCash: Double,
    val amtFreezeCash: Double,
    val amtTotal: Double,
    val auth: Int,
    val blockchainId: String,
    val id: Int,
    val imageUrl: String,
    val projectId: Any,
    val statDeal: Any,
    val state: Any,
    val userId: Int,
    val userName: String,
    val userNumber: String,
    val comment: String,
    val vocation: String,
    val userType: Int?
)
