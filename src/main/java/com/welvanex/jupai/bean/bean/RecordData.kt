/*
 * Record entry with creation time, status code and name, and two amounts.
 */
package com.welvanex.jupai.bean.bean

data class RecordData(
    val createTime: Long,
    val credited: Double,
    val id: Int,
    val status: Int,
    val statusName: String,
    val total: Double
)
