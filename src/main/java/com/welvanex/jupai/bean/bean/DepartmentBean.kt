/*
 * Response envelope pairing code, message and result strings with a list of departments.
 */
package com.welvanex.jupai.bean.bean

data class DepartmentBean(
    val code: String,
    val `data`: List<DepartmentData>,
    val message: String,
    val result: String
)
