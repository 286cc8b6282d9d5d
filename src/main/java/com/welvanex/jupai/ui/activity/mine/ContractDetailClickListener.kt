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
 * A single instance serves every view registered in initView and dispatches on the view id.
 */
class ContractDetailClickListener(private val activity:SmartContractDetailActivity):OnOneOffClickListener() {
    override fun onSingleClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            // 返回
            R.id.back_btn -> activity.onBackPressed()
            // 跳转到项目参与详情页面
            2131231084->{
                val intent = Intent(activity, ProjectParticipationDetailActivity::class.java)
                intent.putExtra("projectId",activity.projectId)
                activity.startActivity(intent)
            }
            // 收益记录布局，无操作
            R.id.allot_record_layout->{}
            // 切换同意勾选
            2131231262->{
               val cb = activity.findViewById<CheckBox>(R.id.cb_contract)
                cb.isChecked = !cb.isChecked
            }
            // 取消
            R.id.btn_cancel_contract, 2131231719 ->{
                activity.updateContract(3)
            }
            // 反悔
            2131231702-> activity.updateContract(2)
            // 确认
            2131231732->{
                val cbContract = activity.findViewById<CheckBox>(R.id.cb_contract)
                // Signing needs the agreement box checked. Without it only a toast is shown and
                // face verification never starts.
                if (!cbContract.isChecked){
                    Toas.showShort(activity,"请先同意协议内容")
                    return
                }
                // Both values are null if the contract detail has not loaded yet.
                activity.faceAudi(activity.mData?.realName,activity.mData?.idCard)// 人脸识别审核
            }
            2131231880->{
                // 跳转到项目详情页面
                val intent = Intent(activity, NewProjectDetailActivity::class.java)
                intent.putExtra("projectId",activity.projectId)
                activity.startActivity(intent)
            }
            // 电话号码
            2131231203->{
                val dialog = BottomDialog(activity)
                dialog.setVisibility(true,false,false,false)
                dialog.setEditText(activity.mPhoneNum)
                dialog.show(object : BottomDialog.BottomDialogCallBack{
                    override fun onEditClick() {
                        // An empty number shows a toast instead of opening the dialer. ACTION_DIAL
                        // only fills in the number and does not place the call.
                        if (activity.mPhoneNum.isNullOrEmpty()) Toas.showShort(activity,"手机号码为空")
                        else {
                            val intent = Intent(Intent.ACTION_DIAL)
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
            2131231230->{
                val dialog = BottomDialog(activity)
                dialog.setVisibility(true,false,false,false)
                // The WeChat dialog only displays the ID. All of its callbacks are empty.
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
