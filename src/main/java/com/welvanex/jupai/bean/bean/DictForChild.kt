/*
 * A child dictionary entry with Long timestamps, an Int parentId and a mutable isSelect flag
 * defaulting to false.
 */
package com.welvanex.jupai.bean.bean

import com.welvanex.jupai.CommonConfig

data class DictForChild(
    val createTime: Long,
    val dictSort: Int,
    val dictType: Int,
    val dictValue: String,
    val id: Int,
    val modifyTime: Long,
    val parentId: Int,
    var isSelect:Boolean = false
):CommonConfig()
