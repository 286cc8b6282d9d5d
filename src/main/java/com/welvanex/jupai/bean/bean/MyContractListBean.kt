package com.welvanex.jupai.bean.bean

/**
 * 类描述：我的合同列表
 *-------------------------------

 */
data class MyContractListBean(
        val code: String,
        val data: MyContractListData,
        val message: String,
        val result: String
)
