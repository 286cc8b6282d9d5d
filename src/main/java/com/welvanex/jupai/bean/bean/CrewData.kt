/*
 * Holds one Crew together with a CrewX list, inAmount/outAmount totals, count and permission
 * strings.
 */
package com.welvanex.jupai.bean.bean

data class CrewData(
    val crew: Crew,
    val crewList: List<CrewX>,
    val expenseTemplate: String,
    val inAmount: Double,
    val num: Int,
    val outAmount: Double,
    val unfinished: Unfinished,
    val weixinPermissions: List<String>
)
