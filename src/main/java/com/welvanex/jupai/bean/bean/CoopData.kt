/*
 * Immutable record of one cooperation entry, whose generated equals, hashCode, toString and copy
 * use all twenty constructor properties.
 */
package com.welvanex.jupai.bean.bean

/**
 * Every property is non-null and has no default, so each value must be given at construction.
 */
data class CoopData(
    val city: String,
    val content: String,
    val cooperationId: String,
    val cooperationStatus: Int,
    val description: String,
    val financeId: String,
    val financeStatus: Int,
    val interval: String,
    val name: String,
    val percent: String,
    val price: Double,
    val projectId: String,
    val scheduleEnd: Long,
    val scheduleStart: Long,
    val scheme: String,
    val schemeList: List<String>,
    val sellScale: Double,
    val targetAmount: Double,
    val type: Int,
    val updateTime: String
)
