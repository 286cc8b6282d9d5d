/*
 * Project dashboard figures: recruit, apply and sign counts, financing and auth status. overall
 * and residue are strings, while financing is a Double.
 */
package com.welvanex.jupai.bean.bean

data class ProjectInfo(
    val allRecruit: Int,
    val alreadyApply: Int,
    val alreadyRecruit: Int,
    val authStatus: Int,
    val financing: Double,
    val imagUrl: String,
    val overall: String,
    val projectId: String,
    val projectName: String,
    val residue: String,
    val signSuccess: Int,
    val userName: String,
    val userNumber: String,
    val waitMySign: Int,
    val waitOtherSign: Int
)
