/*
 * Response envelope whose data is a plain list of MyProjectData.
 */
package com.welvanex.jupai.bean.bean

data class MyProjectBean(
    val code: String,
    val data: List<MyProjectData>,
    val message: String,
    val result: String
)
