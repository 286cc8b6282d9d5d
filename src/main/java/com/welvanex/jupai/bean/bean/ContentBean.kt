/*
 * Response envelope wrapping a single ContentData object in data.
 */
package com.welvanex.jupai.bean.bean

data class ContentBean(
    val code: String,
    val data: ContentData,
    val message: String,
    val result: String
)
