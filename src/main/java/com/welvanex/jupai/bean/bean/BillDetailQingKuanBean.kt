/*
 * Response envelope whose data is a single QingKuanData object.
 */
package com.welvanex.jupai.bean.bean

data class BillDetailQingKuanBean(
    val code: String,
    val data: QingKuanData,
    val message: String,
    val result: String
)
