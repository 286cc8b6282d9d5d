/*
 * Response envelope with one page of NewProjectVo items in data.
 */
package com.welvanex.jupai.bean.bean

data class NewProjectDataBean(
    val code: String,
    val data: PageData<NewProjectVo>,
    val message: String,
    val result: String
)
