/*
 * One default auditor entry; only type is a var, so it can change after construction.
 */
package com.welvanex.jupai.bean.bean

data class DefaultAuditorData(
    val crewPosition: String,
    val imageUrl: String,
    val isDefault: Int,
    val offsetAmount: Any,
    val userId: Int,
    val userName: String,
    var type: Int
)
