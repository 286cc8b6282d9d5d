/*
 * Payload of CrewUserDetailBean: a User plus the inviter's user name.
 */
package com.welvanex.jupai.bean.bean

data class CrewUserDetailData(
    val inviterUserName: String,
    val user: User
)
