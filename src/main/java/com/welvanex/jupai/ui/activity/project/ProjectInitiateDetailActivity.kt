/*
 * Shows a project's details from the initiator's side: tags, creator, recruitment and financing
 * figures, a media image, and one tab that holds a DetailCoopFragment. initView reads the project
 * id from the intent, builds the pager and tab strip, and connects the click handlers. requestData
 * then fetches the project detail with the stored token and that id, and updateUI fills the views.
 * The project's status decides whether the submit area or the edit area is shown. projectId is set
 * only in initView, so requestData sends it only after initView has run.
 */
package com.welvanex.jupai.ui.activity.project

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.NewProjectListData
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.square.AllCreatorActivity
import com.welvanex.jupai.ui.adapter.square.TagAdapter
import com.welvanex.jupai.ui.fragment.square.DetailCoopFragment
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.PagerAdapter
import com.welvanex.jupai.view.WrapContentHeightViewPager

class ProjectInitiateDetailActivity : BaseActivity() {
    private var token: String? = null
    private var projectId: String? = null
    /**
     * One title, matching the single fragment added to mFragments in initView; the pager adapter
     * looks pages up by position.
     */
    private val mTabTitles = arrayOf("合作需求")
    private var mFragments = ArrayList<Fragment>()
    private val mTagAdapter by lazy {
        TagAdapter()
    }
    /**
     * Assigned in initView; reading it before then throws.
     */
    private lateinit var mPagerAdapter: PagerAdapter

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_project_detail2
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "项目详情"
        // These visibility switches hide the account-name and participation rows and show the
        // initiator row of this layout.
        findViewById<LinearLayout>(R.id.ll_accountName_info).visibility = View.GONE
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        findViewById<LinearLayout>(R.id.ll_participation).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_initiate).visibility = View.VISIBLE


        projectId = intent.getStringExtra("projectId")
        intent.getStringExtra("projectType")
        // Built with the project id read just above, so that read must stay before this line.
        mFragments.add(DetailCoopFragment(projectId, true))
        // Serves pages from mFragments by index.
        mPagerAdapter = object : PagerAdapter(
            supportFragmentManager, mTabTitles
        ) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
        }
        findViewById<WrapContentHeightViewPager>(R.id.viewpager).adapter = mPagerAdapter
        findViewById<TabLayout>(R.id.tab_layout).setSelectedTabIndicatorColor(
            resources.getColor(R.color.color_33)
        )
        // The indicator spans the tab's content instead of the full tab width.
        findViewById<TabLayout>(R.id.tab_layout).isTabIndicatorFullWidth = false
        // Builds the tabs from the pager's adapter, so the adapter must be set on the pager first.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(
            findViewById<WrapContentHeightViewPager>(R.id.viewpager)
        )
        // Both areas share one listener, which branches on the clicked view's id.
        findViewById<FrameLayout>(R.id.fl_main_info).setOnClickListener(mClickListener)
        findViewById<LinearLayout>(R.id.ll_edit_project).setOnClickListener(mClickListener)
    }

    override fun requestData() {
        NetWork.service.getNewProjectDetail(token, projectId).ioMain().subscribe {
            when (it.code) {
                "00000" -> {
                    updateUI(it.data)
                }
                else -> {
                    Toas.showShort(this, it.message)
                }
            }
        }
    }

    private fun updateUI(data: NewProjectListData) {
        findViewById<TextView>(R.id.tv_project_name).text = data.name

        // Cleared first, so a repeated update does not repeat the tags.
        mTagAdapter.itemList.clear()
        // type and subject are comma-separated; for example, type "a,b" and subject "c" give three
        // tags: a, b, c.
        mTagAdapter.itemList.addAll(data.type.split(","))
        mTagAdapter.itemList.addAll(data.subject.split(","))
        findViewById<RecyclerView>(R.id.rv_tag).apply {
            adapter = mTagAdapter
        }
        // A horizontal manager lays the tags out in one scrolling row.
        val linearLayoutManager: LinearLayoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_tag).apply {
            layoutManager = linearLayoutManager
        }

        findViewById<TextView>(R.id.tv_create_person).text = data.accountName
        findViewById<TextView>(R.id.tv_sign_main).text = data.subjectName
        // Overall and financing values are formatted by NumUtil.getDecimal and followed by a
        // percent sign.
        findViewById<TextView>(R.id.tv_overall).text = "${NumUtil.getDecimal(data.overall)}%"
        // Recruited over total; for example, 3 and 10 show as "3/10".
        findViewById<TextView>(R.id.tv_recruit).text =
            "${data.alreadyRecruit}/${data.allRecruit}"
        findViewById<TextView>(R.id.tv_financing).text = "${NumUtil.getDecimal(data.financing)}%"
        findViewById<TextView>(R.id.tv_residue).text = "${data.residue}"
        // The placeholder drawable is shown until the media image loads.
        Glide.with(this).load(data.mediaUrl).placeholder(
            R.drawable.none_9_13
        ).into(
            findViewById<ImageView>(R.id.iv_media)
        )

        // Status 0 shows the submit area; 1 shows it but disables the card; 2 and 3 hide the edit
        // area. Any other value leaves the layout as it is.
        when (data.status) {

            0 -> {
                findViewById<FrameLayout>(R.id.fl_submit).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<FrameLayout>(R.id.fl_submit).visibility = View.VISIBLE
                findViewById<CardView>(R.id.card_submit).isEnabled = false
            }
            2 -> {
                findViewById<LinearLayout>(R.id.ll_main_edit).visibility = View.GONE
            }
            3 -> {
                findViewById<LinearLayout>(R.id.ll_main_edit).visibility = View.GONE

            }
        }
    }


    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.ll_edit_project -> {
                    // Editing only shows the wait dialog here.
                    DialogUtil.showWaitDialog(this@ProjectInitiateDetailActivity)
                }
                R.id.fl_main_info -> {
                    val intent = Intent(this@ProjectInitiateDetailActivity, AllCreatorActivity::class.java)
                    // Passes the project id on under the same "projectId" key this screen reads.
                    intent.putExtra("projectId",projectId)
                    startActivity(intent)
                }
            }
        }
    }


}
