/*
 * One dictionary entry that nests its DictForChild children; createTime, modifyTime and parentId
 * are typed Any.
 */
package com.welvanex.jupai.bean.bean

import com.welvanex.jupai.CommonConfig

data class DictData(
    val createTime: Any,
    val dictListForChild: List<DictForChild>,
    val dictSort: Int,
    val dictType: Int,
    val dictValue: String,
    val id: Int,
    val modifyTime: Any,
    val parentId: Any
):CommonConfig()
