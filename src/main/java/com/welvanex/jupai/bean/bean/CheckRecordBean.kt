/*
 * Response envelope whose data is a mutable ArrayList of CheckRecordData.
 */
package com.welvanex.jupai.bean.bean

data class CheckRecordBean(
    val code: String,
    val data: ArrayList<CheckRecordData>,
    val message: String,
    val result: String
)
