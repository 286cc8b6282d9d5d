/*
 * Carries one contract's details as read-only fields, from identifiers and text to accessory,
 * allocation strategy and scheme lists; as a data class, its equals and copy cover every field,
 * including personalWorks, which is typed Any.
 */
package com.welvanex.jupai.bean.bean

data class ContractDetailData(
    val accessoryList: List<Accessory>,
    val accountId: String,
    val accountName: String,
    val allocationStrategyList: List<AllocationStrategy>,
    val applyId: String,
    val authStatus: Int,
    val city: String,
    val content: String,
    val cooperationId: String,
    val createTime: Long,
    val imageUrl: String,
    val interval: String,
    val personalWorks: Any,
    val resume: String,
    val scheduleEnd: Long,
    val scheduleStart: Long,
    val scheme: String,
    val schemeList: List<String>,
    val subject: String,
    val type: String,
    val vocation: String,
    val vocationStr: String
)
