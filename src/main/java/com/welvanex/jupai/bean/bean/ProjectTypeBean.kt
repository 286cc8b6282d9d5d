/*
 * Response holding a code, message, result and list of string entries.
 */
package com.welvanex.jupai.bean.bean

data class ProjectTypeBean(
    val code: String,
    val data: ArrayList<String>,
    val message: String,
    val result: String
)
