/*
 * Groups project info, user info, an integer type and an audit-version flag.
 */
package com.welvanex.jupai.bean.bean

data class PersonalInfoData(
    val projectInfo: ProjectInfo,
    val type: Int,
    val isAuditVersion: Boolean,
    val userInfo: UserInfo
)
