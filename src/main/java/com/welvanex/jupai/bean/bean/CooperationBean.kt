/*
 * Pairs a SquareCooperationData payload with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

data class CooperationBean(
    val code: String,
    val `data`: SquareCooperationData,
    val message: String,
    val result: String
)
