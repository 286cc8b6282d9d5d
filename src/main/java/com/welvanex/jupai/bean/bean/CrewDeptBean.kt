/*
 * Pairs code, message and result strings with a CrewDeptData list.
 */
package com.welvanex.jupai.bean.bean

data class CrewDeptBean(
    val code: String,
    val `data`: List<CrewDeptData>,
    val message: String,
    val result: String
)
