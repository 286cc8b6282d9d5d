/*
 * Wraps one FavouriteData payload with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class FavouriteBean(
    val code: String,
    val data: FavouriteData,
    val message: String,
    val result: String
)
