/*
 * One check record: a Long creation time and a status string.
 */
package com.welvanex.jupai.bean.bean

data class CheckRecordData(
    val createTime: Long,
    val status: String
)
