/*
 * Wraps a UserData payload with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class UserBean(
    val code: String,
    val `data`: UserData,
    val message: String,
    val result: String
)
