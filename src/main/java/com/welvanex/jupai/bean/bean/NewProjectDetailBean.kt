/*
 * Response envelope whose data is a single NewProjectListData object.
 */
package com.welvanex.jupai.bean.bean

data class NewProjectDetailBean(
    val code: String,
    val data: NewProjectListData,
    val message: String,
    val result: String
)
