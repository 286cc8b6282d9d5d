/*
 * Pairs status code, message and result with a DetailFinanceData list.
 */
package com.welvanex.jupai.bean.bean

data class DetailFinanceBean (
        val code:String,//状态码
        val data:List<DetailFinanceData>,
        val message:String,
        val result:String//状态成功码
)
