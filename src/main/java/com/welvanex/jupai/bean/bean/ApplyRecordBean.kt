/*
 * Response envelope carrying one page of ApplyRecord entries in data.
 */
package com.welvanex.jupai.bean.bean

data class ApplyRecordBean(
    val code: String,
    val data: PageData<ApplyRecord>,
    val message: String,
    val result: String
)
