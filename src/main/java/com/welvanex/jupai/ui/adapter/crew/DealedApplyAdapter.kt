/*
 * Holds a list of ApplyUserListData that starts empty and nothing else.
 */
package com.welvanex.jupai.ui.adapter.crew

import com.welvanex.jupai.bean.bean.ApplyUserListData

class DealedApplyAdapter {
    var itemList: List<ApplyUserListData>

    init {
        itemList = emptyList()
    }

}
