/*
 * Data class holding three Double amounts plus a list of InterestListData entries.
 */
package com.welvanex.jupai.bean.bean

data class InterestData(
    val allIncome: Double,
    val balance: Double,
    val lastMoney: Double,
    val lists: List<InterestListData>
)
