/*
 * Shows the user's personal center and keeps it in step with the stored login state. isLogin is
 * the single refresh path, run from onStart, onHiddenChanged, pull-to-refresh, the click listener
 * and the pickers. It reads the token from SpUtil and either shows the logged-out cards or
 * requests the project list and personal info, filling the views for a participant (type 0) or an
 * initiator (type 1). initAuthStatu then switches the verification cards. One listener routes
 * clicks by view id to other screens, pickers, the verification dialog or the QR scanner, whose
 * result onActivityResult parses. Fields such as token, mType, projectId, mAuth and the two
 * project lists are written by the responses and read by the click handlers.
 */
package com.welvanex.jupai.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.OptionsPickerView
import com.bumptech.glide.Glide
import com.google.zxing.activity.CaptureActivity
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.ConstList
import com.welvanex.jupai.bean.bean.IsTrueBean
import com.welvanex.jupai.bean.bean.PersonalInfoBean
import com.welvanex.jupai.bean.bean.ProjectListBean
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.activity.mine.AttestationPersonalActivity
import com.welvanex.jupai.ui.activity.mine.AuthorizationActivity
import com.welvanex.jupai.ui.activity.mine.CollectActivity
import com.welvanex.jupai.ui.activity.mine.MyResumeActivity
import com.welvanex.jupai.ui.activity.mine.SettingActivity
import com.welvanex.jupai.ui.activity.mine.SmartContractActivity
import com.welvanex.jupai.ui.activity.mine.WebUrlListActivity
import com.welvanex.jupai.ui.activity.project.ApplySendMeActivity
import com.welvanex.jupai.ui.activity.project.MyApplyActivity
import com.welvanex.jupai.ui.activity.project.ProjectInitiateDetailActivity
import com.welvanex.jupai.ui.activity.square.MyProjectActivity
import com.welvanex.jupai.ui.activity.square.NewProjectDetailActivity
import com.welvanex.jupai.ui.base.MainBaseFragment
import com.welvanex.jupai.ui.base.tabsId
import com.welvanex.jupai.util.CardUtils
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : MainBaseFragment(tabsId[1]) {
    // Verification status from the last personal-info response; showDialog acts only when it is 2
    // or 3, so null, 0 and 1 do nothing there.
    private var mAuth: Int? = null
    // Null, or a role index where 0 is participant and 1 is initiator. It is sent with the
    // personal-info request, replaced by the response's type, set by the role picker and cleared
    // in onResume.
    private var mType: Int? = null
    // Reloaded from SpUtil on each logged-in isLogin and replaced by an initiator response;
    // ll_wait_deal and ll_my_project only open their screens when it is non-null.
    private var projectId: String? = null
    // Reread from SpUtil on every isLogin; the click listener treats null or empty as logged out
    // and runs isLogin instead of the clicked action.
    var token: String? = null
    // Read only by showDialog as the rejection dialog's content; this class never assigns it past
    // its empty initial value.
    private var comment = ""
    // Filled only by a participant response and passed on to SettingActivity; an initiator
    // response leaves the previous value.
    var imageUrl = ""

    // Paired with mProjectIdList by index: entry i of each describes the same project, and the
    // project picker relies on that pairing.
    var mProjectList: ArrayList<String> = ArrayList()
    var mProjectIdList: ArrayList<String> = ArrayList()
    // Matched in onRequestPermissionsResult; the scanner itself uses the separate request code
    // 156.
    val REQ_CODE_PERMISSION = 0x1111
    // Run once the view exists. It styles the cards and action bar, sends every tappable view to
    // the shared listener and enables pull-to-refresh.
    override fun initView() {
        CardUtils.setCardShadowColor(fl_project, requireContext())
        CardUtils.setCardShadowColor(card_create_project, requireContext())
        CardUtils.setCardShadowColor(card_resume_content, requireContext())
        CardUtils.setCardShadowColor(card_resume_status, requireContext())

        title_action_bar.text = "我的"
        title_action_bar.setTextColor(resources.getColor(R.color.color_07))
        action_bar_layout.setBackgroundColor(resources.getColor(R.color.color_white))
        // Loads the settings icon into the action-bar image view.
        Glide.with(this)
            .load(R.drawable.shezhi)
            .into(iv_action_bar)

        // Every view registered here shares mClickListener, which branches on the view id. A new
        // tappable view needs both a registration here and a branch in that listener's when.
        resume_rl.setOnClickListener(mClickListener)
        feedback_rl.setOnClickListener(mClickListener)
        publish_rl.setOnClickListener(mClickListener)
        collect_rl.setOnClickListener(mClickListener)
        card_user_unauth.setOnClickListener(mClickListener)
        card_un_attestation.setOnClickListener(mClickListener)
        ll_change.setOnClickListener(mClickListener)
        card_create_project.setOnClickListener(mClickListener)
        ll_already_apply.setOnClickListener(mClickListener)
        ll_wait_me.setOnClickListener(mClickListener)
        ll_sign_succeed.setOnClickListener(mClickListener)
        fl_project.setOnClickListener(mClickListener)
        ll_change_project.setOnClickListener(mClickListener)
        ll_my_project.setOnClickListener(mClickListener)
        fl_setting.setOnClickListener(mClickListener)
        ll_apply_project.setOnClickListener(mClickListener)
        card_resume_content.setOnClickListener(mClickListener)
        card_resume_status.setOnClickListener(mClickListener)
        ll_wait_other.setOnClickListener(mClickListener)

        iv_mine.setOnClickListener(mClickListener)
        ll_wait_deal.setOnClickListener(mClickListener)
        ll_wait_me_project.setOnClickListener(mClickListener)
        ll_wait_other_project.setOnClickListener(mClickListener)
        ll_finish.setOnClickListener(mClickListener)

        fl_qrcode.setOnClickListener(mClickListener)
        fl_authorization.setOnClickListener(mClickListener)

        // Load-more is turned off, so pulling only refreshes, and each pull reruns the full
        // isLogin path.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                isLogin()
                refresh_layout.finishRefresh()
            }
        })
    }

    // Reads the token and userId from SpUtil. It then either resets the page to the logged-out
    // state or starts two requests whose callbacks fill the page.
    fun isLogin() {
        token = SpUtil.getInstance().getString("token")
        val userId = SpUtil.getInstance().getString("userId")

        // Logged out: the unverified cards and default avatar are shown, and the verified layout
        // is hidden.
        if (token.isNullOrEmpty()) {
            card_user_unauth.visibility = View.VISIBLE
            card_un_attestation.visibility = View.VISIBLE
            ll_user_auth.visibility = View.GONE
            tv_auth_status.setText("未登录")

            Glide.with(requireContext())
                .load(R.drawable.touxiang)
                .into(iv_mine)
            // Trace: a call with an empty token and a stored userId of "u1" clears userId without
            // opening login. The next call finds both empty and starts LoginActivity, as does
            // every later call while the token stays empty.
            if (userId.isNullOrEmpty()) {
                startActivity(Intent(context, LoginActivity::class.java))
            } else {
                SpUtil.getInstance().editString("userId", null)
            }
        } else {
            // The project-list and personal-info requests are started one after the other and not
            // chained, so neither handler uses the other's result.
            ioMain(NetWork.service.getProjectList(1, 30, token))
                .subscribe(object : Consumer<ProjectListBean> {
                    override fun accept(bean: ProjectListBean) {
                        when (bean.code) {
                            "00000" -> {
                                // Both lists are cleared and refilled together, so their indices
                                // stay paired. Any other response code leaves the previous lists
                                // in place.
                                mProjectList.clear()
                                mProjectIdList.clear()
                                for (model in bean.data.list) {
                                    mProjectList.add(model.name)
                                    mProjectIdList.add(model.projectId)
                                }
                            }
                            "S00001", "E00001" -> {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        LoginActivity::class.java
                                    )
                                )
                            }
                            else -> {
                                LogUtil.e("MineFragmentLog", "请求参数: token: $token 返回： ${bean.message}")
                                Toas.showShort(requireContext(), "项目列表：${bean.message}")
                            }
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(requireContext(), "${it.message}") })

            // The log runs before projectId is reloaded on the next line, so it shows the value
            // left by the previous refresh.
            LogUtil.e("MineFragment: mType: $mType  projectId: $projectId")
            // Reading the stored id here means a project chosen in the ll_change_project picker,
            // which writes this key before calling isLogin, is the one sent in the request.
            projectId = SpUtil.getInstance().getString("projectId")
            // The installed package's own versionName is sent as one of the personal-info
            // parameters.
            val packageManager: PackageManager = requireContext().packageManager
            val packageInfo: PackageInfo =
                packageManager.getPackageInfo(requireContext().packageName, 0)
            // mType goes out as it is at this moment. It is the picker's choice when called from
            // the role picker, and whatever value it holds when called from onStart, since
            // onResume only clears it afterwards.
            ioMain(NetWork.service.personalInfo(token, mType, packageInfo.versionName, projectId))
                .subscribe(object : Consumer<PersonalInfoBean> {
                    override fun accept(bean: PersonalInfoBean) {
                        when (bean.code) {
                            "00000" -> {
                                // The server's type replaces mType, so fl_authorization and later
                                // requests use the role the server answered with.
                                mType = bean.data.type
                                // A type other than 0 or 1 updates mType but changes no views.
                                when (bean.data.type) {
                                    0 -> {
                                        val userInfo = bean.data.userInfo
                                        mAuth = userInfo.authStatus
                                        imageUrl = userInfo.imagUrl
                                        tv_mine_type.setText("参与者")
                                        tv_mine_name.setText(userInfo.userName)
                                        tv_resume_content.setText("认证岗位：${userInfo.vocation}")
                                        tv_resume_progress.setText("完成度：${userInfo.progress}")
                                        Glide.with(requireContext())
                                            .load(userInfo.imagUrl)
                                            .placeholder(R.drawable.touxiang)
                                            .into(iv_mine)
                                        // The ID label always keeps its prefix; the number is
                                        // appended only when it is non-empty.
                                        tv_id.text = if (userInfo.userNumber.isNullOrEmpty()) "聚拍ID：" else "聚拍ID：${userInfo.userNumber}"

                                        tv_already_apply.setText(userInfo.alreadyApply.toString())
                                        tv_me_sign_user.setText(userInfo.waitMySign.toString())
                                        tv_other_sign_user.setText(userInfo.waitOtherSign.toString())
                                        tv_sign_success.setText(userInfo.signSuccess.toString())

                                        // Participant layout: the participation and
                                        // own-application sections are shown, and the initiator
                                        // and project-application sections are hidden.
                                        ll_participation.visibility = View.VISIBLE
                                        ll_initiate.visibility = View.GONE
                                        ll_apply_mine.visibility = View.VISIBLE
                                        ll_apply_project.visibility = View.GONE

                                        // Runs last so its visibility choices override the ones
                                        // set above it.
                                        initAuthStatu(userInfo.authStatus)
                                    }
                                    1 -> {
                                        val projectInfo = bean.data.projectInfo
                                        // The project id from the response replaces the field and
                                        // is saved back, so the next isLogin sends it.
                                        projectId = projectInfo.projectId
                                        SpUtil.getInstance().editString("projectId", projectId)
                                        mAuth = projectInfo.authStatus
                                        tv_mine_type.setText("发起者")
                                        tv_projectCreatUser.setText("发起人：${projectInfo.userName}")
                                        // overall is turned into a Double for NumUtil.getDecimal,
                                        // and a percent sign is appended.
                                        tv_project_progress.setText("${NumUtil.getDecimal(projectInfo.overall.toDouble())}%")
                                        tv_already.setText("${projectInfo.alreadyRecruit}")
                                        tv_size.setText("/${projectInfo.allRecruit}")
                                        tv_progress.setText("${projectInfo.financing}")
                                        tv_coop_progress.setText("${projectInfo.alreadyRecruit}/${projectInfo.allRecruit}")
                                        tv_finance_progress.setText("${projectInfo.financing}%")

                                        tv_shell.setText("${projectInfo.residue}%")

                                        tv_apply_wait_deal.setText("${projectInfo.alreadyApply}")
                                        tv_me_sign_project.setText("${projectInfo.waitMySign}")
                                        tv_other_sign_project.setText("${projectInfo.waitOtherSign}")
                                        tv_apply_signSuccess.setText("${projectInfo.signSuccess}")

                                        tv_mine_name.setText(projectInfo.userName)
                                        tv_project_name.setText(projectInfo.projectName)

                                        Glide.with(requireContext())
                                            .load(projectInfo.imagUrl)
                                            .placeholder(R.drawable.touxiang).into(iv_mine)

                                        tv_id.text = if (projectInfo.userNumber.isNullOrEmpty()) "聚拍ID：" else "聚拍ID：${projectInfo.userNumber}"

                                        ll_apply_mine.visibility = View.GONE
                                        ll_participation.visibility = View.GONE
                                        ll_initiate.visibility = View.VISIBLE
                                        ll_apply_project.visibility = View.VISIBLE

                                        // With no project id, the create-project card is shown in
                                        // place of the project card and "my project" row.
                                        // initAuthStatu runs afterwards and hides that card for
                                        // statuses 0, 2 and 3. For example, an empty projectId
                                        // with status 3 ends with card_create_project GONE.
                                        if (projectInfo.projectId.isNullOrEmpty()) {
                                            card_create_project.visibility = View.VISIBLE
                                            fl_project.visibility = View.GONE
                                            ll_my_project.visibility = View.GONE
                                        } else {
                                            card_create_project.visibility = View.GONE
                                            fl_project.visibility = View.VISIBLE
                                            ll_my_project.visibility = View.VISIBLE
                                        }
                                        // The remaining distributable share is saved to SpUtil
                                        // under financeRemainDistributableDegree.
                                        SpUtil.getInstance().editString("financeRemainDistributableDegree", projectInfo.residue)

                                        initAuthStatu(projectInfo.authStatus)
                                    }
                                }
                            }
                            "S00001", "E00001" -> {
                                startActivity(
                                    Intent(
                                        context,
                                        LoginActivity::class.java
                                    )
                                )
                            }
                            else -> {
                                Toas.showShort(requireContext(), "个人中心：${bean.message}")
                            }
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(requireContext(), "${it.message}") })
        }
    }

    // Maps status 0 to under review, 1 to verified, 2 to rejected and 3 to not yet verified. Any
    // other value changes nothing. Status 0 leaves iv_attestation and go_attestation_layout as the
    // previous call left them, and status 1 leaves card_create_project untouched.
    private fun initAuthStatu(auth: Int) {
        when (auth) {
            0 -> {
                tv_auth_status.setText("     审核中     ")
                fl_go_attestation.visibility = View.GONE

                card_user_unauth.visibility = View.VISIBLE
                card_un_attestation.visibility = View.VISIBLE
                ll_user_auth.visibility = View.GONE
                card_create_project.visibility = View.GONE
            }
            1 -> {
                Glide.with(requireContext())
                    .load(R.drawable.attestation)
                    .into(iv_attestation)
                tv_auth_status.setText("已认证")

                fl_go_attestation.visibility = View.GONE
                go_attestation_layout.isEnabled = false

                card_user_unauth.visibility = View.GONE
                ll_user_auth.visibility = View.VISIBLE
                card_un_attestation.visibility = View.GONE
            }
            2 -> {
                Glide.with(requireContext())
                    .load(R.drawable.un_attestation)
                    .into(iv_attestation)
                tv_auth_status.setText("审核驳回")
                go_attestation_layout.isEnabled = true

                fl_go_attestation.visibility = View.VISIBLE
                card_user_unauth.visibility = View.VISIBLE
                ll_user_auth.visibility = View.GONE
                card_un_attestation.visibility = View.VISIBLE
                card_create_project.visibility = View.GONE
            }
            3 -> {
                Glide.with(requireContext())
                    .load(R.drawable.un_attestation)
                    .into(iv_attestation)
                tv_auth_status.setText("立即认证")
                go_attestation_layout.isEnabled = true

                fl_go_attestation.visibility = View.VISIBLE
                card_user_unauth.visibility = View.VISIBLE
                ll_user_auth.visibility = View.GONE
                card_un_attestation.visibility = View.VISIBLE
                card_create_project.visibility = View.GONE
            }
        }
    }

    // Subclass of OnOneOffClickListener whose onSingleClick holds every action. The token checked
    // is the one read by the last isLogin, so a click made after logging in elsewhere but before
    // the next refresh still runs isLogin.
    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            if (token.isNullOrEmpty()) {
                isLogin()
            } else {
                when (v?.id) {
                    R.id.ll_change -> {
                        // Role picker. The chosen index labels tv_mine_type from
                        // ConstList.mineTypeList and becomes mType. The matching layout is shown,
                        // and isLogin then asks the server for that role's data.
                        val pvOptions = OptionsPickerView.Builder(
                            requireContext()
                        ) { options1, _, _, _ ->
                            tv_mine_type.setText(ConstList.mineTypeList[options1])
                            mType = options1
                            when (options1) {
                                0 -> {
                                    ll_participation.visibility = View.VISIBLE
                                    ll_initiate.visibility = View.GONE
                                }
                                1 -> {
                                    ll_initiate.visibility = View.VISIBLE
                                    ll_participation.visibility = View.GONE
                                }
                            }
                            isLogin()
                        }
                            .setDividerColor(Color.BLACK)
                            .setTextColorCenter(Color.BLACK)
                            .setContentTextSize(20)
                            .build<String>()
                        pvOptions.setPicker(ConstList.mineTypeList)
                        // Preselects the entry whose text matches the current label; a label not
                        // in the list gives indexOf -1.
                        pvOptions.setSelectOptions(
                            ConstList.mineTypeList.indexOf(tv_mine_type.text.toString())
                        )
                        pvOptions.show()
                    }
                    R.id.card_create_project -> {
                        DialogUtil.showWaitDialog(requireContext())
                    }
                    R.id.ll_already_apply -> {
                        val intent = Intent(requireContext(), MyApplyActivity::class.java)
                        startActivity(intent)
                    }
                    R.id.ll_wait_deal -> {
                        if (projectId != null) {
                            val intent = Intent(requireContext(), ApplySendMeActivity::class.java)
                            intent.putExtra("projectId", projectId)
                            startActivity(intent)
                        } else {
                            Toas.showShort(requireContext(), "projectId为空")
                        }
                    }
                    // signState sent to SmartContractActivity: 1 for the two wait-me rows, 2 for
                    // the wait-other rows, 3 for signed and finished, and 0 for feedback_rl.
                    R.id.ll_wait_me, R.id.ll_wait_me_project -> {
                        val intent = Intent(requireContext(), SmartContractActivity::class.java)
                        intent.putExtra("signState", 1)
                        startActivity(intent)
                    }
                    R.id.ll_wait_other_project,
                    R.id.ll_wait_other -> {
                        val intent = Intent(requireContext(), SmartContractActivity::class.java)
                        intent.putExtra("signState", 2)
                        startActivity(intent)
                    }
                    R.id.ll_sign_succeed, R.id.ll_finish -> {
                        val intent = Intent(requireContext(), SmartContractActivity::class.java)
                        intent.putExtra("signState", 3)
                        startActivity(intent)
                    }
                    // Project picker over mProjectList, which holds only what the last successful
                    // list response filled. Choosing an ordinary entry stores its paired id from
                    // mProjectIdList and reruns isLogin, which picks it up. An entry whose name
                    // equals "创建新项目" shows the wait dialog instead.
                    R.id.ll_change_project -> {
                        val pvOptions = OptionsPickerView.Builder(
                            requireContext()
                        ) { options1, _, _, _ ->
                            val item = mProjectList[options1]
                            if (item != "创建新项目") {
                                SpUtil.getInstance().editString("projectId", mProjectIdList[options1])
                                isLogin()
                            } else {
                                DialogUtil.showWaitDialog(requireContext())
                            }
                        }
                            .setDividerColor(Color.BLACK)
                            .setTextColorCenter(Color.BLACK)
                            .setContentTextSize(20)
                            .build<String>()
                        pvOptions.setPicker(mProjectList)
                        pvOptions.show()
                    }
                    R.id.publish_rl -> {
                        startActivity(Intent(requireContext(), MyProjectActivity::class.java))
                    }
                    R.id.feedback_rl -> {
                        val intent = Intent(requireContext(), SmartContractActivity::class.java)
                        intent.putExtra("signState", 0)
                        startActivity(intent)
                    }
                    R.id.ll_my_project -> {
                        if (projectId != null) {
                            val intent =
                                Intent(requireContext(), ProjectInitiateDetailActivity::class.java)
                            intent.putExtra("projectId", projectId)
                            intent.putExtra("projectType", "initiate")
                            startActivity(intent)
                        } else {
                            Toas.showShort(requireContext(), "projectId为空")
                        }
                    }
                    R.id.collect_rl -> {
                        startActivity(Intent(requireContext(), CollectActivity::class.java))
                    }
                    R.id.resume_rl, R.id.card_resume_content, R.id.card_resume_status -> {
                        startActivity(Intent(context, MyResumeActivity::class.java))
                    }
                    // Verification entry; what happens depends on mAuth, as handled in showDialog.
                    R.id.card_un_attestation, R.id.tv_amt -> {
                        showDialog()
                    }
                    // Settings receives imageUrl, which holds the avatar URL from the last
                    // participant response.
                    R.id.card_user_unauth, R.id.fl_setting, R.id.iv_mine -> {
                        if(token.isNullOrEmpty()) {
                            isLogin()
                        } else {
                            val intent = Intent(requireContext(), SettingActivity::class.java)
                            intent.putExtra("imageUrl", imageUrl)
                            startActivity(intent)
                        }
                    }

                    // Without camera permission the system request is raised, and the scanner
                    // starts from onRequestPermissionsResult once granted. With permission it
                    // starts at once.
                    R.id.fl_qrcode -> {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQ_CODE_PERMISSION)
                        } else {
                            startCaptureActivityForResult()
                        }
                    }
                    // authType is mType plus one, and 1 when mType is null. For example, mType 0
                    // gives 1, 1 gives 2 and null gives 1.
                    R.id.fl_authorization -> {
                        val intent = Intent(requireContext(), AuthorizationActivity::class.java)
                        if (mType == null) intent.putExtra("authType", 1) else intent.putExtra("authType", mType!! + 1)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    // Left empty; the page loads through isLogin in onStart and onHiddenChanged instead.
    override fun requestData() {
    }

    // Refreshes every time the fragment starts, so returning from login or other screens reloads
    // the data.
    override fun onStart() {
        super.onStart()
        isLogin()
    }

    // onResume follows onStart, so the mType read by onStart's isLogin is cleared right after. It
    // stays null until the personal-info response sets it again.
    override fun onResume() {
        super.onResume()
        mType = null
    }

    // Tab switches that hide and show the fragment do not rerun onStart, so the page is refreshed
    // here when it becomes visible.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            isLogin()
        }
    }

    // Status 3 opens personal verification directly. Status 2 first shows the rejection reason
    // with a re-verify button that dismisses the dialog and opens the same screen. Other values do
    // nothing.
    fun showDialog() {
        when (mAuth) {
            3 -> {
                startActivity(Intent(requireContext(), AttestationPersonalActivity::class.java))

            }
            2 -> {
                MaterialDialog.Builder(requireContext())
                    .title("驳回理由")
                    .content(comment)
                    .positiveText("重新认证")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()
                            startActivity(Intent(requireContext(), AttestationPersonalActivity::class.java))
                        }
                    })
                    .negativeText("取消")
                    .show()
            }
        }
    }

    // Request code 156 is the value onActivityResult checks to recognise the scanner's answer.
    fun startCaptureActivityForResult() {
        val intent = Intent(requireContext(), CaptureActivity::class.java)
        startActivityForResult(intent, 156)
    }

    // Only one permission is requested, so only the first grant result is checked. An empty result
    // array is treated as a denial and shows the toast.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQ_CODE_PERMISSION) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivityForResult()
            } else {
                Toas.showShort(requireContext(), "You must agree the camera permission request before you use the code scan function")
            }
        }

    }

    // Handles only request code 156. It routes on the "qr_scan_result" text for an OK result and
    // just logs it for a cancel.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 156) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A scan that returns no text is read as empty text.
                    val result = data?.getStringExtra("qr_scan_result") ?: ""
                    // scanned text looks like "type=1&projectId=..." or "type=2&contractId=..."
                    val split = result.split("&")

                    // "type=" is stripped from the first field. For example, "type=1&projectId=42"
                    // splits into ["type=1", "projectId=42"], giving resultType "1" and projectId
                    // "42". Types other than "1" and "2", and text without a second field, are only
                    // logged.
                    val resultType = if (split.size > 1) split[0].replace("type=", "") else ""
                    // Dispatch on the type taken from the first field.
                    when (resultType) {
                        "1" -> {
                            // Type 1 strips "projectId=" from the second field and opens the
                            // project detail through the context rather than the fragment.
                            val projectId = split[1].replace("projectId=", "")
                            val intent = Intent(requireContext(), NewProjectDetailActivity::class.java)
                            intent.putExtra("projectId", projectId)
                            requireContext().startActivity(intent)
                        }
                        "2" -> {
                            val contractId = split[1].replace("contractId=", "")
                            // Type 2 asks the server whether the contract can be opened with the
                            // current token. A data value of 1 or 0 opens WebUrlListActivity with
                            // that value as isAuth. Any other value shows the "contract not within
                            // your signing scope" toast, and a non-success code shows the server
                            // message.
                            ioMain(NetWork.service.contractIsTrue(contractId, token)).subscribe(object : Consumer<IsTrueBean> {
                                override fun accept(bean: IsTrueBean) {
                                    when (bean.code) {
                                        "00000" -> {
                                            when (bean.data) {
                                                1 -> {
                                                    val intent = Intent(requireContext(), WebUrlListActivity::class.java)
                                                    intent.putExtra("contractId", contractId)
                                                    intent.putExtra("isAuth", bean.data)
                                                    requireContext().startActivity(intent)
                                                }
                                                0 -> {
                                                    val intent = Intent(requireContext(), WebUrlListActivity::class.java)
                                                    intent.putExtra("contractId", contractId)
                                                    intent.putExtra("isAuth", bean.data)
                                                    requireContext().startActivity(intent)
                                                }
                                                else -> {
                                                    Toas.showShort(requireContext(), "该合约不在您的签署范围内")
                                                }
                                            }
                                        }
                                        else -> {
                                            Toas.showShort(requireContext(), bean.message)
                                        }
                                    }
                                }
                            }, Consumer<Throwable> { Toas.showShort(requireContext(), "${it.message}") })
                        }
                    }

                    // Logs the raw scanned text for every OK result, whether or not it was routed.
                    LogUtil.i(result)
                }
                // A cancelled scan can still carry text, which is only logged.
                Activity.RESULT_CANCELED -> {
                    if (data != null) {
                        val result = data.getStringExtra("qr_scan_result")
                        LogUtil.i(result)
                    }
                }
            }
        }
    }

    // Layout inflated for this fragment; the synthetic view references used throughout come from
    // it.
    override fun getContentViewId() = R.layout.fragment_mine
}
