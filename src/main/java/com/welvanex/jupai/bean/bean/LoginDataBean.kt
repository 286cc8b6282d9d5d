/*
 * Carries the token and userId of a login response, both non-null strings.
 */
package com.welvanex.jupai.bean.bean

data class LoginDataBean(
    val token: String,
    val userId: String
)
