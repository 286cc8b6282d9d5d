/*
 * Data class that wraps an InfoData payload alongside the code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class InfoBean(
    val code: String,
    val data: InfoData,
    val message: String,
    val result: String
)
