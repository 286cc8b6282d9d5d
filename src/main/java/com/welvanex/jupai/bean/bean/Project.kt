/*
 * Holds one project record as an immutable data class, with identifiers, blockchain fields,
 * budget, cycle bounds, status codes and contact details.
 */
package com.welvanex.jupai.bean.bean

/**
 * Equality, hashing, copy and toString cover every property; refuse is typed Any, so it takes any
 * non-null value.
 */
data class Project(
        val accountId: String,
        val blockchainId: String,
        val blockchainStatus: Int,
        val budget: Double,
        val createTime: Long,
        val cycleEnd: Long,
        val cycleStart: Long,
        val id: Int,
        val introduction: String,
        val mainInfo: String,
        val name: String,
        val phase: String,
        val projectId: String,
        val recordPublicity: String,
        val refuse: Any,
        val status: Int,
        val stttleStatus: Int,
        val subject: String,
        val txhash: String,
        val type: String,
        val updateTime: Long,
        val phone:String,
        val wechat:String
)
