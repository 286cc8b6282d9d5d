/*
 * Wraps a login response: code, message and result strings plus a LoginDataBean payload.
 */
package com.welvanex.jupai.bean.bean

data class LoginBean(
    val code: String,
    val message: String,
    val result: String,
    val data: LoginDataBean
)
