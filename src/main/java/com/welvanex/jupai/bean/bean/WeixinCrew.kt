/*
 * Immutable crew record holding people, addresses, contact details and times; as a data class it
 * gets value-based equals, hashCode and copy.
 */
package com.welvanex.jupai.bean.bean

/**
 * isDelete and themeInt are typed non-null Any, so readers must cast them before use.
 */
data class WeixinCrew(
    val amount: Double,
    val brief: String,
    val contact: String,
    val createTime: Long,
    val createUserId: Int,
    val creatorMessage: String,
    val crewName: String,
    val director: String,
    val finishTime: Long,
    val id: Int,
    val isDelete: Any,
    val modifyTime: Long,
    val prepareAddress: String,
    val producer: String,
    val productCompany: String,
    val screenwriter: String,
    val shootAddress: String,
    val shootType: Int,
    val startTime: Long,
    val telephone: String,
    val theme: String,
    val themeInt: Any
)
