/*
 * Pairs a name string with a url string.
 */
package com.welvanex.jupai.bean.bean

data class UrlList(
    val name: String,
    val url: String
)

/**
 * Accessory is the same type, not a copy.
 */
typealias Accessory = UrlList
