/*
 * Response envelope carrying one page of ProjectDataList items in data.
 */
package com.welvanex.jupai.bean.bean

data class ProjectListBean(
    val code: String,
    val data: PageData<ProjectDataList>,
    val message: String,
    val result: String
)
