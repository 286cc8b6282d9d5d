/*
 * Response envelope whose data is a list of MineAuthData records.
 */
package com.welvanex.jupai.bean.bean

data class MineAuthBean(
    val code: String,
    val data: List<MineAuthData>,
    val message: String,
    val result: String
)
