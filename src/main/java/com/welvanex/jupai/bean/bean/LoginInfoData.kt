/*
 * Immutable holder grouping a user, their crew, department and permission strings.
 */
package com.welvanex.jupai.bean.bean

data class LoginInfoData(
    val weixinCrew: WeixinCrew,
    val weixinDept: WeixinDept,
    val weixinPermissions: List<String>,
    val weixinUser: WeixinUser
)
