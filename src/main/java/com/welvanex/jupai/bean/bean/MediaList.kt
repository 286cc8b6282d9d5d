/*
 * Immutable record for one media entry, with its file and jump URLs.
 */
package com.welvanex.jupai.bean.bean

data class MediaList(
    val createTime: Long,
    val fileUrl: String,
    val id: Int,
    val jumpUrl: String,
    val projectId: String,
    val status: Int,
    val type: Int
)
