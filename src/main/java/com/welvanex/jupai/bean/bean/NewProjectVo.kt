/*
 * Holds one record of plain values in an immutable data class; Kotlin generates equals, hashCode,
 * toString, copy and componentN functions from every constructor property, so two instances with
 * equal fields compare equal.
 */
package com.welvanex.jupai.bean.bean

/**
 * Every property is non-null, including those typed Any, so each instance needs a value for all of
 * them; no field is checked or converted here.
 */
data class NewProjectVo(
    val accountId: String,
    val accountName: String,
    val already: Int,
    val blockchainId: Any,
    val blockchainStatus: Any,
    val budget: Double,
    val content: String,
    val createTime: String,
    val crewIds: Any,
    val cycleEnd: Long,
    val cycleStart: Long,
    val declarationType: Int,
    val id: Int,
    val imageUrl: String,
    val interval: String,
    val introduction: String,
    val mainInfo: String,
    val mediaList: List<MediaList>,
    val mediaUrl: String,
    val name: String,
    val phase: Int,
    val playPlatform: String,
    val playingTime: Long,
    val progress: Double,
    val projectAccountId: String,
    val projectDesc: String,
    val projectId: String,
    val projectProgress: Int,
    val projectStatus: Int,
    val recordPublicity: String,
    val refuse: String,
    val size: Int,
    val status: Int,
    val stttleStatus: Any,
    val subject: String,
    val txhash: String,
    val type: String,
    val updateTime: String,
    val userId: Any,
    val vidio: String,
    val vocation: String
)
