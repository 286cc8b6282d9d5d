/*
 * Response envelope holding one page of MyApplyListData in data.
 */
package com.welvanex.jupai.bean.bean

data class MyApplyBean(
    val code: String,
    val data: PageData<MyApplyListData>,
    val message: String,
    val result: String
)
