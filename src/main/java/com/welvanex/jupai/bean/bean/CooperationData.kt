/*
 * Immutable record of fourteen non-null cooperation fields, with generated equality, hashCode and
 * copy.
 */
package com.welvanex.jupai.bean.bean

import java.util.ArrayList

/**
 * schemeList is a mutable ArrayList, so its contents can change even though the property is val.
 */
data class CooperationData(
    val city: String,
    val content: String,
    val cooperationId: String,
    val del: Int,
    val description: String,
    val projectId: String,
    val scheduleEnd: Long,
    val scheduleStart: Long,
    val scheme: String,
    val status: Int,
    val statusStr: String,
    val schemeList: ArrayList<String>,
    val subject: String,
    val type: String
)
