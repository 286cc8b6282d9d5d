/*
 * Wraps a ProjectDetailData payload with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class ProjectDetailBean(
    val code: String,
    val data: ProjectDetailData,
    val message: String,
    val result: String
)
