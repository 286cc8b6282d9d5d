/*
 * Immutable data holder that pairs three status-like strings with a non-null CrewData payload.
 */
package com.welvanex.jupai.bean.bean

data class HomeBean(
    val code: String,
    val data: CrewData,
    val message: String,
    val result: String
)
