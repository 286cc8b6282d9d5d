/*
 * Response envelope pairing code, message and result strings with default auditor entries.
 */
package com.welvanex.jupai.bean.bean

data class DefaultAuditorBean(
    val code: String,
    val `data`: List<DefaultAuditorData>,
    val message: String,
    val result: String
)
