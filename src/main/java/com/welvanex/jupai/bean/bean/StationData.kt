/*
 * Holds one station record as a flat set of read-only values, with no logic of its own.
 */
package com.welvanex.jupai.bean.bean

/**
 * As a data class, equals, hashCode and copy cover every constructor property.
 */
data class StationData(
    val city: String,
    val content: String,
    val cooperationId: String,
    val createTime: Long,
    val del: Int,
    val description: String,
    val id: Int,
    val name: String,
    val noun: Int,
    val projectId: String,
    val projectPic: String,
    val refuse: String,
    val remuneration: String,
    val scheduleEnd: Long,
    val scheduleStart: Long,
    val scheme: String,
    val sellScale: String,
    val status: Int,
    val subject: String,
    val isRemuneration: Int,
    val isSell: Int,
    val templateProIds: Any,
    val updateTime: Long
)
