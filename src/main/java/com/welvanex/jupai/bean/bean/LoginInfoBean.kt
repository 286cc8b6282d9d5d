/*
 * Wraps a response made of code, message and result strings and a LoginInfoData payload.
 */
package com.welvanex.jupai.bean.bean

data class LoginInfoBean(
    val code: String,
    val `data`: LoginInfoData,
    val message: String,
    val result: String
)
