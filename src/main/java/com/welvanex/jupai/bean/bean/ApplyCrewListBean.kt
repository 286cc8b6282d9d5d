/*
 * Response envelope whose data is one page of ApplyUserListData entries.
 */
package com.welvanex.jupai.bean.bean

data class ApplyCrewListBean(
    val code: String,
    val data: PageData<ApplyUserListData>,
    val message: String,
    val result: String
)
