/*
 * Defines the view and presenter for a contract detail screen: the presenter loads detail and
 * progress by contract id, updates a contract's status, runs queryAuth and faceAudi, and holds a
 * token, while the view receives each outcome through a matching callback.
 */
package com.welvanex.jupai.contract

import com.welvanex.jupai.base.IBasePresenter
import com.welvanex.jupai.base.IBaseView
import com.welvanex.jupai.bean.FaceAudiModel
import com.welvanex.jupai.bean.bean.ContractProgressData
import com.welvanex.jupai.bean.bean.MyContractDetailData

interface ContractDetailContract {

    interface View : IBaseView {
        fun getProjectContractDetailResult(bean: MyContractDetailData)
        /**
         * Receives a success flag with an optional message.
         */
        fun startActivity(result :Boolean,msg:String?)
        fun faceAudiResult(zimId:String)
        fun queryAuthResult()
        fun showToast(content:String)
        fun getContractProgressResult(data: ContractProgressData)
        fun updateContractResult()
    }

    interface Presenter : IBasePresenter<View> {
        fun getProjectContractDetail(contractId: String?,isAuth :Int?)
        fun updateContract(contractId: String?,status :Int,isAuth :Int?)
        fun queryAuth()
        fun faceAudi(faceAudiModel:FaceAudiModel)
        fun setToken(token : String?)
        fun getContractProgress(contractId:String?)
    }
}
