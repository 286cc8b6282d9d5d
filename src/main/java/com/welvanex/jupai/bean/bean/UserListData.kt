/*
 * Holds one entry's content, picture and user name as an immutable value.
 */
package com.welvanex.jupai.bean.bean

/**
 *实体类
 */
data class UserListData(
    val content: String,
    val picture: String,
    val userName: String
)

/**
 * An alias for the same class, not a separate type.
 */
typealias AllCreatorData = UserListData
