/*
 * Wraps one ResumeData with code, message and result strings; every field is non-null.
 */
package com.welvanex.jupai.bean.bean

data class ResumeBean(
    val code: String,
    val data: ResumeData,
    val message: String,
    val result: String
)
