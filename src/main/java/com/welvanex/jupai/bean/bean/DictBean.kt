/*
 * Wraps a list of DictData entries with code, message and result strings.
 */
package com.welvanex.jupai.bean.bean

import com.welvanex.jupai.CommonConfig

data class DictBean(
    val code: String,
    val data: List<DictData>,
    val message: String,
    val result: String
):CommonConfig()
