/*
 * Tree node: a label plus child nodes of the same type.
 */
package com.welvanex.jupai.bean.bean

data class GoodsTypeData(
    val label: String,
    val children: List<GoodsTypeData>
)
