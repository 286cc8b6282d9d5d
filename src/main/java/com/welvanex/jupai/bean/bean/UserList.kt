package com.welvanex.jupai.bean.bean

/**
 * 实体类
 */
data class UserList(
    val name: String
)
