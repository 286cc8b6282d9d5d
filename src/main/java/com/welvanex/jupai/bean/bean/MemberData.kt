/*
 * Wraps a single list of Member entries under memberList.
 */
package com.welvanex.jupai.bean.bean

data class MemberData(
    val memberList: List<Member>
)
