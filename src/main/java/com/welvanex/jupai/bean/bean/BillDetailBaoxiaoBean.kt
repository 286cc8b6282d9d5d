/*
 * Response envelope whose data is a single BaoxiaoData object.
 */
package com.welvanex.jupai.bean.bean

data class BillDetailBaoxiaoBean(
    val code: String,
    val data: BaoxiaoData,
    val message: String,
    val result: String
)
