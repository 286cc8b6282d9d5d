package com.welvanex.jupai.util.callbacks

import com.welvanex.jupai.bean.bean.ReimburseDetailBean

interface EditChangedListener {

    /**
     * Called with the whole list after an amount edit.
     */
    fun onEditTextChanged(amtList : ArrayList<ReimburseDetailBean>)

}
