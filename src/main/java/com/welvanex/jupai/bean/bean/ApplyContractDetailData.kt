/*
 * Holds the details of one contract application as a single record of read-only properties, with
 * no logic of its own; being a data class, it gets equals, hashCode, copy and componentN functions
 * over every listed property.
 */
package com.welvanex.jupai.bean.bean

/**
 * Only status, remuneration and sellScale accept null; every other property needs a non-null
 * value. allocationStrategyList is a mutable ArrayList, so changing its contents later changes
 * equals and hashCode results.
 */
data class ApplyContractDetailData(
    val accessoryList: List<Accessory>,
    val accountId: String,
    val accountName: String,
    val projectName: String,
    val englishName: String,
    val allocationStrategyList: ArrayList<AllocationStrategy>,
    val applyId: String,
    val authStatus: Int,
    val status: Int?,
    val userId: Int,
    val city: String,
    val content: String,
    val cooperationId: String,
    val createTime: Long,
    val imageUrl: String,
    val interval: String,
    val personalWorks: String, /// 个人作品-/资源描述	图片或者链接
    val resume: String, /// 个人简历
    val scheduleEnd: Long,
    val scheduleStart: Long,
    val scheme: String,
    val schemeList: List<String>,
    val subject: String,
    val type: String,
    val vocation: String,
    val workLimit: String,
    val wechat: String,
    val phone: String,
    val weibo: String,
    val email: String,
    val subjectRecordPublicity: String,
    val remuneration: String?,
    val noun: Int,
    val cooperationStatus: Int,
    val applyStatus: Int,
    val isRemuneration: Int,
    val isSell: Int,
    val sellScale: String?,
    val vocationStr: String
)
