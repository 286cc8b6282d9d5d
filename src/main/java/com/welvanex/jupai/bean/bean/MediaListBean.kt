/*
 * Response envelope with code, message and result strings around MediaList entries.
 */
package com.welvanex.jupai.bean.bean

data class MediaListBean(
    val code: String,
    val data: List<MediaList>,
    val message: String,
    val result: String
)
