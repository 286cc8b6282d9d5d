/*
 * Delivers a confirmed filter: type, status and search name, all nullable.
 */
package com.welvanex.jupai.util.callbacks

interface FilterConfirmCallBack {

    fun onConfirm(filterType:Int?,filterStatus:Int?,searchName:String?)

}
