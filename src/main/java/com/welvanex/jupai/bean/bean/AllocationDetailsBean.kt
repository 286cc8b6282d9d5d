/*
 * Response envelope whose data is one page of AllocationListData items.
 */
package com.welvanex.jupai.bean.bean

data class AllocationDetailsBean(
    val code: String,
    val data: PageData<AllocationListData>,
    val message: String,
    val result: String
)
