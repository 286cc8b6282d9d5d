/*
 * Presenter that sends contract detail, progress, faceAudi, authorization and status-update
 * requests through NetWork.service and passes each outcome to the view. Every request carries the
 * token last passed to setToken, so calls made before it send null. Each call runs through ioMain
 * and then subscribes. A response code of "00000" counts as success; any other code, like a stream
 * error, reaches the view as a message.
 */
package com.welvanex.jupai.presenter

import com.welvanex.jupai.ioMain
import com.welvanex.jupai.base.BasePresenter
import com.welvanex.jupai.bean.FaceAudiModel
import com.welvanex.jupai.bean.bean.ContractProgressBean
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.bean.bean.MyContractDetailBean
import com.welvanex.jupai.contract.ContractDetailContract
import com.welvanex.jupai.net.NetWork

class ContractDetailPresenter : BasePresenter<ContractDetailContract.View>() ,ContractDetailContract.Presenter{

    private var mToken:String? = null

    override fun setToken(token: String?) {
        this.mToken = token
    }

    override fun getProjectContractDetail(contractId: String?, isAuth: Int?) {
        // Both a non-"00000" code and a stream error end in a toast, so on failure the view gets
        // no result call.
        NetWork.service.getProjectContractDetail(mToken,contractId,isAuth).ioMain().subscribe({ it: MyContractDetailBean ->
            when(it.code){
                "00000" -> mView.getProjectContractDetailResult(it.data)
                else ->{
                    mView.showToast(it.message)
                }
            }
        },{
            // The template turns a throwable with no message into the text "null" instead of
            // passing null on.
            mView.showToast("${it.message}")
        })
    }

    override fun getContractProgress(contractId: String?) {
        NetWork.service.getContractProgress(mToken,contractId).ioMain().subscribe({ it: ContractProgressBean ->
            when(it.code){
                "00000" -> mView.getContractProgressResult(it.data)
                else ->{
                    mView.showToast(it.message)
                }
            }
        },{
            mView.showToast("${it.message}")
        })
    }

    override fun faceAudi(faceAudiModel: FaceAudiModel) {
        // Unlike the detail and progress calls, failures here reach the view through
        // startActivity(false, message) rather than a toast.
        NetWork.service.faceAudi(mToken,faceAudiModel).ioMain().subscribe({ it: GeneralBean ->
            when(it.code){
                "00000" -> mView.faceAudiResult(it.data)
                else -> mView.startActivity(false, it.message)
            }
        },{
            mView.startActivity(false, it.message)
        })
    }

    override fun queryAuth() {
        NetWork.service.queryAuth(mToken).ioMain().subscribe({ it: GeneralBean ->
            when(it.code){
                "00000" -> mView.queryAuthResult()
                else -> mView.startActivity(false, it.message)
            }
        },{
            mView.startActivity(false, it.message)
        })
    }

    override fun updateContract(contractId: String?, status: Int, isAuth: Int?) {
        NetWork.service.updateStatus(mToken,contractId,status,isAuth).ioMain().subscribe({ it: GeneralBean ->
            when(it.code){
                "00000" -> {
                    // On success, status 2 calls startActivity(true, message) and status 3 calls
                    // updateContractResult; any other status leaves the view untouched.
                    when(status){
                        2 -> mView.startActivity(true, it.message)
                        3 ->  mView.updateContractResult()
                    }
                }
                else -> mView.startActivity(false, it.message)
            }
        },{
            mView.startActivity(false, it.message)
        })
    }
}
