/*
 * Response envelope pairing code, message and result strings with DetailCoopData entries.
 */
package com.welvanex.jupai.bean.bean

data class DetailCoopBean(
    val code: String,
    val `data`: List<DetailCoopData>,
    val message: String,
    val result: String
)
