/*
 * Wraps a list of StationData together with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class StationBean(
        val code: String,
        val data: List<StationData>,
        val message: String,
        val result: String
)
