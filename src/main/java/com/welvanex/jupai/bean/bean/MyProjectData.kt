/*
 * Summary of one project: name, id, owner, Int phase, media URL and amounts.
 */
package com.welvanex.jupai.bean.bean

data class MyProjectData(
    val allMoney: Double,
    val medialUrl: String,
    val overall: Double,
    val phase: Int,
    val projectId: String,
    val projectName: String,
    val userName: String
)
