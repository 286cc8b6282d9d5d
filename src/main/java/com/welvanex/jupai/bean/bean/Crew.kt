package com.welvanex.jupai.bean.bean

//剧组信息
data class Crew(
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
    val isDelete: Int,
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
