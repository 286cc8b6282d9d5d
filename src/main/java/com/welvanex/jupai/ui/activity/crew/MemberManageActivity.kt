/*
 * Shows a crew-management screen with two tabs: crew members and crew departments. The tabs are
 * backed by a ViewPager whose pages come from a fixed fragment list. requestData fetches the login
 * info and builds the invitation link and share card that the share button needs. A single click
 * listener handles the apply list, sharing, closing the popup and creating departments. Creating a
 * department opens an input dialog, posts the name, and on success notifies the department
 * fragment.
 */
package com.welvanex.jupai.ui.activity.crew

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.fragment.crew.CrewDepartmentFragment
import com.welvanex.jupai.ui.fragment.crew.CrewMemberFragment
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.WxShareUtils
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.PagerAdapter
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_member_manage.*

/**
 * description 成员管理
 */
class MemberManageActivity : BaseActivity() {
    // Titles are matched to mFragments by index, so index 0 is the member page and index 1 the
    // department page. onTabSelected relies on the same positions.
    private val mTabTitles = arrayOf("剧组成员", "剧组部门")

    // Filled in initView and read by getItem. It must hold exactly as many fragments as mTabTitles
    // has titles, or paging past the end throws.
    private var mFragments = ArrayList<Fragment>()
    // Read from SpUtil in getContentViewId. requestData and createDept use it, so reading it
    // before that assignment throws UninitializedPropertyAccessException.
    lateinit var token: String
    // Assigned only when getLoginInfo returns code "00000"; until then a tap on rl_share shares
    // nothing.
    lateinit var shareWeb: UMWeb

    // Kept as a field so that a successful createDept reaches the same instance that is shown on
    // tab 1.
    val mCrewDepartmentFragment = CrewDepartmentFragment()
    // Stays empty until getLoginInfo succeeds. The share branch only runs once shareWeb exists,
    // and both are set together.
    var mUrl = ""

    /**
     * Get the layout id of the current activity
     */
    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_member_manage
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        bar_title.text = "成员管理"
        back_btn.setOnClickListener {
            this.onBackPressed()
        }

        tv_list.setOnClickListener(mClickListener)
        rl_share.setOnClickListener(mClickListener)
        iv_tanchu.setOnClickListener(mClickListener)
        tv_create_department.setOnClickListener(mClickListener)

        // Adding order decides tab order: members first, then departments.
        mFragments.add(CrewMemberFragment())
        mFragments.add(mCrewDepartmentFragment)
        //viewpager加载adapter
        viewpager_member.adapter = object : PagerAdapter(supportFragmentManager, mTabTitles) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
        }
        tab_member.setSelectedTabIndicatorColor(resources.getColor(R.color.colorAccent))
        tab_member.setupWithViewPager(viewpager_member)
        tab_member.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Position 0 shows member_ll and hides the create button, and position 1 does the
            // reverse. A null tab matches neither branch and changes nothing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogUtil.i(tab?.text.toString())
                when (tab?.position) {
                    0 -> {
                        member_ll.visibility = View.VISIBLE
                        tv_create_department.visibility = View.GONE
                    }
                    1 -> {
                        member_ll.visibility = View.GONE
                        tv_create_department.visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    override fun requestData() {
        // The first lambda handles a server reply and the second handles a failed request, whose
        // message is shown as a toast.
        ioMain(NetWork.service.getLoginInfo(token)).subscribe({
            when (it.code) {
                "00000" -> {
                    val data = it.data
                    // Joins the crew id and the inviting user id as query parameters. For example,
                    // crew id 12 and user id 7 end in "?crewId=12&inviterUserId=7".
                    mUrl = "https://h5.invite.example/views/h5/inviteJoin?crewId=" + data.weixinCrew.id + "&inviterUserId=" + data.weixinUser.id
                    shareWeb = UMWeb(mUrl)
                    shareWeb.title = data.weixinUser.userName + "邀请您加入" + data.weixinCrew.crewName + "剧组"
                    shareWeb.description = "聚拍-提升剧组协作效率的实用工具"
                    // The thumbnail uses the same mipmap that the share click decodes into a
                    // bitmap.
                    shareWeb.setThumb(UMImage(this, R.mipmap.jupai))
                }
                else -> Toas.showShort(this@MemberManageActivity, it.message)
            }
        }, { Toas.showShort(this@MemberManageActivity, "${it.message}") })
    }

    private val mClickListener = object : OnOneOffClickListener() {
        // Views are told apart by id. An id that matches none of the four branches does nothing.
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                //申请列表
                R.id.tv_list -> startActivity(Intent(this@MemberManageActivity, ApplyListActivity::class.java))
                //分享
                R.id.rl_share -> if (this@MemberManageActivity::shareWeb.isInitialized) WxShareUtils.shareWeb(
                    this@MemberManageActivity, "WX_APP_ID_PLACEHOLDER",
                    mUrl, shareWeb.title,
                    shareWeb.description, BitmapFactory.decodeResource(resources, R.mipmap.jupai, null)
                )
                //弹窗X
                R.id.iv_tanchu -> {
                    // Hides the tapped close icon itself, by looking it up again by the same id.
                    findViewById<ImageView>(R.id.iv_tanchu).visibility = View.GONE
                }
                //创建部门
                R.id.tv_create_department ->
                    MaterialDialog.Builder(this@MemberManageActivity)
                        .title("部门名称")
                        .input("请填写部门名称", "", object : MaterialDialog.InputCallback {
                            override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                                // Only null or empty input is rejected, so a name of blank spaces
                                // such as " " is still sent.
                                if (input.isNullOrEmpty()) {
                                    Toas.showShort(this@MemberManageActivity, "部门名称不能为空")
                                } else {
                                    ioMain(NetWork.service.createDept(
                                        token,
                                        input.toString()
                                    )).subscribe({
                                        when (it.code) {
                                            "00000" -> {
                                                // Only code "00000" reaches the department fragment.
                                                // Any other code shows the server message and leaves
                                                // the list as it is.
                                                mCrewDepartmentFragment.onResume()
                                            }
                                            else -> {
                                                Toas.showShort(this@MemberManageActivity, it.message)
                                            }
                                        }
                                    }, { Toas.showShort(this@MemberManageActivity, "${it.message}") })
                                }
                            }
                        }).negativeText("取消").positiveText("新建").show()
            }
        }
    }

    private val umShareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            Toast.makeText(this@MemberManageActivity, "分享成功", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            Toast.makeText(this@MemberManageActivity, "分享取消", Toast.LENGTH_SHORT).show()
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            Toast.makeText(this@MemberManageActivity, "分享失败", Toast.LENGTH_SHORT).show()
        }

        override fun onStart(p0: SHARE_MEDIA?) {
        }

    }
}
