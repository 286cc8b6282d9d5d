/*
 * Holds one cooperation listing as an immutable data class, so Kotlin generates equals, hashCode,
 * copy and toString from the properties below.
 */
package com.welvanex.jupai.bean.bean

/**
 * Every property is non-null and has no default, so each constructor call must supply all of them.
 */
data class SquareCooperationListData(
	val accountId: String,
	val applyId: String,
	val contractId: String,
	val accountName: String,
	val city: String,
	val content: String,
	val cooperationId: String,
	val del: Int,
	val description: String,
	val interval: String,
	val projectId: String,
	val scheduleEnd: Long,
	val scheduleStart: Long,
	val scheme: String,
	val schemeList: List<String>,
	val status: Int, //状态
	val statusStr: String,
	val subject: String,
	val type: String,
	val updateTime: String,
	val imageUrl: String,
	val remuneration: String, //合作费用
	val noun: Int, //合作量
	val isRemuneration: Int,//是否包含报酬
	val isSell: Int,//是否带货
	val sellScale: String,//带货比例
	val userName: String,//联系人
)
