/*
 * Response envelope holding the top-level GoodsTypeData entries as a list.
 */
package com.welvanex.jupai.bean.bean

data class GoodsTypeBean(
    val code: String,
    val data: List<GoodsTypeData>,
    val message: String,
    val result: String
)
