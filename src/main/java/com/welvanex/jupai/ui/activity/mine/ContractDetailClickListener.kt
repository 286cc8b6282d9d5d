/*
 * Routes each click on the contract detail screen to an action on SmartContractDetailActivity. It
 * reads the activity's public fields and calls its updateContract and faceAudi methods. Cancel and
 * back-out post a status change directly. Confirm first requires the agreement checkbox and then
 * starts the face-verification chain. The phone and WeChat icons open a BottomDialog prefilled
 * with the stored value, and only the phone dialog acts on its edit button.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox

import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.project.ProjectParticipationDetailActivity
import com.welvanex.jupai.ui.activity.square.NewProjectDetailActivity
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.BottomDialog

/**
 * Keeps a reference to the activity rather than copying its values, so each click reads whatever
 * the activity's fields hold at that moment.
 */
class ContractDetailClickListener(private val activity:SmartContractDetailActivity):OnOneOffClickListener() {
    override fun onSingleClick(v: View?) {
        when (v?.id) {
            // 返回
            R.id.back_btn -> activity.onBackPressed()
            // 跳转到项目参与详情页面
            R.id.fl_pdf->{
                val intent = Intent(activity, ProjectParticipationDetailActivity::class.java)
                // projectId starts as an empty string and is replaced in updateUI, so a tap before
                // the detail request returns passes the empty value.
                intent.putExtra("projectId",activity.projectId)
                activity.startActivity(intent)
            }
            // 收益记录布局，无操作
            R.id.allot_record_layout->{}
            // 切换同意勾选
            R.id.ll_cb->{
               val cb = activity.findViewById<CheckBox>(R.id.cb_contract)
                cb.isChecked = !cb.isChecked
            }
            // 取消
            R.id.btn_cancel_contract, R.id.tv_cancel ->{
                // Both cancel controls post status 3; on a "00000" reply, updateContract closes
                // the screen through onBackPressed.
                activity.updateContract(3)
            }
            // 反悔
            R.id.tv_back_contract-> activity.updateContract(2)
            // 确认
            R.id.tv_confirm_contract->{
                val cbContract = activity.findViewById<CheckBox>(R.id.cb_contract)
                // Confirm stops here until the box is checked; return leaves onSingleClick without
                // contacting the server.
                if (!cbContract.isChecked){
                    Toas.showShort(activity,"请先同意协议内容")
                    return
                }
                // mData is null until requestData succeeds, and then both the name and the ID
                // number reach faceAudi as null.
                activity.faceAudi(activity.mData?.realName,activity.mData?.idCard)// 人脸识别审核
            }
            R.id.tv_project_more->{
                // 跳转到项目详情页面
                val intent = Intent(activity, NewProjectDetailActivity::class.java)
                intent.putExtra("projectId",activity.projectId)
                activity.startActivity(intent)
            }
            // 电话号码
            R.id.iv_phone->{
                val dialog = BottomDialog(activity)
                dialog.setVisibility(true,false,false,false)
                dialog.setEditText(activity.mPhoneNum)
                dialog.show(object : BottomDialog.BottomDialogCallBack{
                    override fun onEditClick() {
                        // mPhoneNum is read when the button is pressed, not when the dialog
                        // opened; an empty value, as before data loads, shows a toast instead of
                        // dialing.
                        if (activity.mPhoneNum.isNullOrEmpty()) Toas.showShort(activity,"手机号码为空")
                        else {
                            val intent = Intent(Intent.ACTION_DIAL)
                            // ACTION_DIAL with a tel: URI opens the dialer with the number filled
                            // in, without placing the call.
                            intent.data = Uri.parse("tel:${activity.mPhoneNum}")
                            activity.startActivity(intent)
                        }
                    }

                    override fun onDeleteClick() {

                    }

                    override fun onCloseClick() {

                    }

                    override fun onOpenClick() {

                    }
                })
            }
            // 微信号
            R.id.iv_wechat->{
                val dialog = BottomDialog(activity)
                dialog.setVisibility(true,false,false,false)
                dialog.setEditText(activity.mWechatNum)
                dialog.show(object : BottomDialog.BottomDialogCallBack{
                    override fun onEditClick() {
                    }

                    override fun onDeleteClick() {

                    }

                    override fun onCloseClick() {

                    }

                    override fun onOpenClick() {

                    }
                })
            }
        }
    }
}
