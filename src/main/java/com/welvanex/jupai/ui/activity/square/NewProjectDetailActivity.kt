/*
 * Shows one project's details. It requests the project by id with a stored token, then fills in
 * the text, tags, an optional video, a media gallery and a creator list, and sends the user to
 * login on two response codes. There are two tab bars, and each drives its own ViewPager over its
 * own fragment instances for the same two pages. As the outer ObservableScrollView scrolls past
 * mHeight, which is the top of fl_scroll, the tab strip ll_tab moves between fl_scroll and the
 * fixed fl_topView. Media thumbnails and the full-screen image pager read the same
 * mMediaAdapter.itemList, so a tapped thumbnail opens the pager at the same index.
 */
package com.welvanex.jupai.ui.activity.square

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.bean.bean.NewProjectDetailBean
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.adapter.square.CreatorDetailAdapter
import com.welvanex.jupai.ui.adapter.square.MediaAdapter
import com.welvanex.jupai.ui.adapter.square.TagAdapter
import com.welvanex.jupai.ui.fragment.square.DetailCoopFragment
import com.welvanex.jupai.ui.fragment.square.ProjectProgressFragment
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.ScreeUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.VideoUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.view.ObservableScrollView
import com.welvanex.jupai.view.WrapContentHeightViewPager
import com.yinglan.scrolllayout.content.ContentScrollView

import io.reactivex.functions.Consumer

/**
 * The activity is its own scroll listener: initPager registers it with scroll_view, and
 * onObservableScrollViewScrollChanged then uses mHeight to decide where the tab strip lives.
 */
class NewProjectDetailActivity : BaseActivity(), ObservableScrollView.OnObservableScrollViewScrollChanged {
    /**
     * Both pager adapters use these titles, so their order must match the fragment lists: index 0
     * is DetailCoopFragment and index 1 is ProjectProgressFragment.
     */
    private val mTabTitles = arrayOf("合作机会", "项目进度")
    private var projectId: String? = null
    private var token: String? = null
    /**
     * Scroll offset in pixels at which the tab strip moves to the top container. It stays 0 until
     * fl_scroll has been laid out and read.
     */
    internal var mHeight: Int = 0
    internal var userId: Int = 0

    /**
     * Each ViewPager gets its own fragment instances, so this list feeds viewpager_expand and
     * mFragmentsScroll feeds viewpager_scroll.
     */
    private var mFragments = ArrayList<Fragment>()
    private var mFragmentsScroll = ArrayList<Fragment>()
    private lateinit var mPagerAdapterScroll: com.welvanex.jupai.view.PagerAdapter
    private lateinit var mPagerAdapter: com.welvanex.jupai.view.PagerAdapter
    private var mScreeHeight: Int = 0
    /**
     * Nullable because it is created only in requestData. Every response branch and the error path
     * call dismiss through a safe call.
     */
    internal var mDialog: MaterialDialog? = null
    /**
     * Besides returning the layout, this reads projectId from the intent and the token from
     * SpUtil. initPager later passes projectId to the fragments, so this must have run first.
     */
    override fun getContentViewId(): Int {
        projectId = this.intent.getStringExtra("projectId")
        // If SpUtil.getInstance() returns null, token stays null and requestData makes no request.
        token = SpUtil.getInstance()?.getString("token")
        return R.layout.activity_new_project_detail
    }

    override fun initView() {
        // The screen height in pixels plus 45 dp, converted by ScreeUtil.
        mScreeHeight = ScreeUtil.getScreenHeight(this) + ScreeUtil.dip2px(this, 45f)
        findViewById<TextView>(R.id.bar_title).text = "项目详情"
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener { onBackPressed() }
        findViewById<FrameLayout>(R.id.fl_creator).setOnClickListener(onClickListener)
        findViewById<CardView>(R.id.card_video).setOnClickListener(onClickListener)
        findViewById<FrameLayout>(R.id.fl_introduction).setOnClickListener(onClickListener)
        findViewById<FrameLayout>(R.id.fl_big_image).setOnClickListener(onClickListener)
        ScreeUtil.getScreenHeight(this) + ScreeUtil.dip2px(this, 50f)
        initPager()
        setGestureListener()
        findViewById<RecyclerView>(R.id.rv_tag).adapter = mTagAdapter
        findViewById<RecyclerView>(R.id.rv_tag).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // A tapped media thumbnail opens the full-screen overlay at the same position. This works
        // because the overlay's pagerAdapter reads mMediaAdapter.itemList by index.
        mMediaAdapter.listner = object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                findViewById<FrameLayout>(R.id.fl_big_image).visibility = View.VISIBLE
                findViewById<ViewPager>(R.id.viewpager_big_image).currentItem = position
            }

            override fun onCheckedChange(position: Int, position1: Int, isChecked: Boolean) {

            }
        }
        findViewById<RecyclerView>(R.id.rv_media).adapter = mMediaAdapter
        findViewById<RecyclerView>(R.id.rv_media).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.rv_creator).adapter = mCreatorDetailAdapter
        findViewById<RecyclerView>(R.id.rv_creator).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }
    /**
     * The adapters are created lazily on first access in initView and are then reused when
     * requestData replaces their lists.
     */
    internal val mTagAdapter: TagAdapter by lazy { TagAdapter() }
    internal val mMediaAdapter: MediaAdapter by lazy { MediaAdapter() }
    internal val mCreatorDetailAdapter: CreatorDetailAdapter by lazy { CreatorDetailAdapter() }
    /**
     * Runs once, about 1 s after data loads. By then the layout should reflect the new content, so
     * the top of fl_scroll is read again and the loading dialog is dismissed. Any other answer, or a
     * failed request, dismisses the dialog at once.
     */
    internal val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mHeight = findViewById<FrameLayout>(R.id.fl_scroll).top
            mDialog?.dismiss()
            LogUtil.e("mHandler mHeight: $mHeight")
        }
    }
    /**
     * The loading dialog is shown first. A request is made only when both token and projectId are
     * non-null.
     */
    override fun requestData() {
        mDialog = MaterialDialog.Builder(this)
                .title("正在加载")
                .content("请稍等...")
                .progress(true, 0)
                .show()

        if (token != null && projectId != null) {
            NetWork.service.getNewProjectDetail(token!!, projectId!!)
                    .ioMain()
                    .subscribe(object : Consumer<NewProjectDetailBean> {
                        override fun accept(bean: NewProjectDetailBean?) {

                            when (bean!!.code) {

                                "00000" -> {
                                    // userId is kept from the payload. Every field below is read
                                    // from the same data object.
                                    userId = bean.data.userId
                                    val data = bean.data
                                    findViewById<TextView>(R.id.tv_project_name).text = data.name
                                    findViewById<TextView>(R.id.tv_phase).text = TypeUtil.getPhase(data.phase)
                                    findViewById<TextView>(R.id.tv_name).text = data.accountName + "  " + data.vocation
                                    findViewById<TextView>(R.id.tv_company).text = data.subjectName
                                    // With type "a,b" and subject "c", the label reads "a | b |
                                    // c".
                                    val type = data.type.replace(",", " | ")
                                    val subject = data.subject.replace(",", " | ")
                                    findViewById<TextView>(R.id.tv_tag).text = "$type | $subject"
                                    mTagAdapter.itemList.clear()
                                    // The tag chips are the comma parts of type and subject in
                                    // that order. An empty field splits to one empty string, so it
                                    // adds one blank tag.
                                    mTagAdapter.itemList.addAll(data.type.split(","))
                                    mTagAdapter.itemList.addAll(data.subject.split(","))
                                    mTagAdapter.notifyDataSetChanged()
                                    findViewById<TextView>(R.id.tv_introduction).text = data.introduction
                                    // This value replaces the text set from TypeUtil.getPhase
                                    // above. Phase 0 gets the first label, 1 through 4 share the
                                    // second, and every other value, including 8 and 9, gets the
                                    // third.
                                    findViewById<TextView>(R.id.tv_phase).text = when (data.phase) {
                                        0 -> "筹备期"
                                        1 -> "拍摄期"
                                        2 -> "拍摄期"
                                        3 -> "拍摄期"
                                        4 -> "拍摄期"
                                        8 -> "宣发期"
                                        9 -> "宣发期"
                                        else -> "宣发期"
                                    }

                                    // The video card appears only for a non-null, non-empty vidio
                                    // string. Otherwise it is hidden and no URI or listeners are
                                    // set.
                                    if (data.vidio == null || data.vidio.isEmpty()) {
                                        findViewById<CardView>(R.id.card_video).visibility = View.GONE
                                    } else {
                                        findViewById<CardView>(R.id.card_video).visibility = View.VISIBLE
                                        findViewById<VideoView>(R.id.video_view_detail).setVideoURI(Uri.parse(data.vidio))
                                        findViewById<VideoView>(R.id.video_view_detail).setOnPreparedListener {
                                        }

                                        // When playback ends, the play icon is shown again, so the
                                        // next tap on card_video restarts playback through the
                                        // click listener.
                                        findViewById<VideoView>(R.id.video_view_detail).setOnCompletionListener {
                                            findViewById<ImageView>(R.id.iv_video_play).visibility = View.VISIBLE
                                        }

                                        // Returning false leaves the error unhandled here, so
                                        // VideoView applies its default error handling after this
                                        // logs the code.
                                        findViewById<VideoView>(R.id.video_view_detail).setOnErrorListener { _, i, _ ->
                                            LogUtil.e("surface_video", "onError：$i")
                                            false
                                        }

                                        findViewById<VideoView>(R.id.video_view_detail).setOnInfoListener { _, i, _ ->
                                            LogUtil.e("surface_video", "返回值：$i")
                                            false
                                        }
                                        // iv_preview covers the video until the first tap on
                                        // card_video hides it. The image comes from
                                        // VideoUtil.createVideoThumbnail and is loaded by Glide.
                                        Glide.with(this@NewProjectDetailActivity)
                                                .load(VideoUtil.createVideoThumbnail(data.vidio, 1))
                                                .into(findViewById<ImageView>(R.id.iv_preview))
                                    }

                                    // Glide shows the placeholder drawable in iv_media while
                                    // mediaUrl loads.
                                    Glide.with(this@NewProjectDetailActivity)
                                            .load(data.mediaUrl)
                                            .placeholder(R.drawable.none_9_13)
                                            .into(findViewById<ImageView>(R.id.iv_media))

                                    // The creator section, which opens AllCreatorActivity when
                                    // tapped, is shown only when the project lists at least one
                                    // user.
                                    if (data.userList.isEmpty()) {
                                        findViewById<FrameLayout>(R.id.fl_creator).visibility = View.GONE
                                    } else {
                                        findViewById<FrameLayout>(R.id.fl_creator).visibility = View.VISIBLE
                                    }
                                    // The lists are assigned before the big-image adapter is
                                    // attached below, so its getCount sees the new media size.
                                    mMediaAdapter.itemList = data.mediaList
                                    mMediaAdapter.notifyDataSetChanged()
                                    mCreatorDetailAdapter.itemList = data.userList
                                    mCreatorDetailAdapter.notifyDataSetChanged()

                                    // The overlay pager is attached only after a successful load,
                                    // so it never builds pages from an empty list.
                                    findViewById<ViewPager>(R.id.viewpager_big_image).adapter = pagerAdapter

                                    LogUtil.e("数据加载完成")
                                    // The delayed message re-reads fl_scroll later. The read right
                                    // after it can still reflect the layout from before the newly
                                    // bound content was measured.
                                    mHandler.sendEmptyMessageDelayed(0, 1000)
                                    mHeight = findViewById<FrameLayout>(R.id.fl_scroll).top
                                    LogUtil.e("获取到mHeight： $mHeight")
                                }

                                "S00001" -> {
                                    // This code and the next one both close the dialog and open
                                    // LoginActivity without finishing this activity.
                                    mDialog?.dismiss()
                                    startActivity(Intent(this@NewProjectDetailActivity, LoginActivity::class.java))

                                }
                                "E00001" -> {
                                    mDialog?.dismiss()
                                    startActivity(Intent(this@NewProjectDetailActivity, LoginActivity::class.java))
                                }

                                else -> {
                                    // Any other code shows the server's message as a toast, and no
                                    // views are filled.
                                    mDialog?.dismiss()
                                    Toas.showShort(this@NewProjectDetailActivity, bean.message)
                                }
                            }
                        }
                    }, Consumer<Throwable> {
                        // A failed request only dismisses the dialog and shows the throwable's
                        // message. mHeight and the lists keep their previous values.
                        mDialog?.dismiss()
                        Toas.showShort(this@NewProjectDetailActivity, "${it.message}")
                    })
        }
    }

    /**
     * Builds two independent tab and pager pairs: tab_layout_scroll with viewpager_scroll, and
     * tab_layout with viewpager_expand. It also wires the scroll callbacks that move ll_tab.
     */
    private fun initPager() {

        mFragments.add(DetailCoopFragment(projectId, false))
        mFragments.add(ProjectProgressFragment(projectId))


        mFragmentsScroll.add(DetailCoopFragment(projectId, false))
        mFragmentsScroll.add(ProjectProgressFragment(projectId))

        // getItem returns the pre-built instances by index, so the page count must match
        // mTabTitles, which has two entries.
        mPagerAdapterScroll = object : com.welvanex.jupai.view.PagerAdapter(supportFragmentManager, mTabTitles) {
            override fun getItem(position: Int): Fragment {
                return mFragmentsScroll[position]
            }
        }

        mPagerAdapter = object : com.welvanex.jupai.view.PagerAdapter(supportFragmentManager, mTabTitles) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
        }

        findViewById<TabLayout>(R.id.tab_layout_scroll).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        findViewById<WrapContentHeightViewPager>(R.id.viewpager_scroll).adapter = mPagerAdapterScroll
        findViewById<TabLayout>(R.id.tab_layout_scroll).setSelectedTabIndicatorColor(this.resources.getColor(R.color.black))
        findViewById<TabLayout>(R.id.tab_layout_scroll).setupWithViewPager(findViewById<WrapContentHeightViewPager>(R.id.viewpager_scroll))
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
        findViewById<TabLayout>(R.id.tab_layout_scroll).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
        // A click listener makes ll_pager clickable, so taps on it are consumed instead of
        // reaching views behind it.
        findViewById<LinearLayout>(R.id.ll_pager).setOnClickListener { }
        findViewById<WrapContentHeightViewPager>(R.id.viewpager_expand).adapter = mPagerAdapter
        findViewById<TabLayout>(R.id.tab_layout).setSelectedTabIndicatorColor(this.resources.getColor(R.color.black))
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<WrapContentHeightViewPager>(R.id.viewpager_expand))
        // Sizes the indicator of tab_layout to the tab's content rather than the full tab width.
        findViewById<TabLayout>(R.id.tab_layout).isTabIndicatorFullWidth = false

        // From here on, every scroll of scroll_view calls onObservableScrollViewScrollChanged on
        // this activity.
        findViewById<ObservableScrollView>(R.id.scroll_view).setOnObservableScrollViewScrollChanged(this)
        findViewById<ContentScrollView>(R.id.content_scroll_view).isVerticalScrollBarEnabled = false
        // Swallow touches so the inner content does not scroll on its own
        findViewById<ContentScrollView>(R.id.content_scroll_view).setOnTouchListener { _, _ -> true }

    }


    /**
     * Gaining window focus happens after layout, so this gives mHeight a measured value even
     * before data loads.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            mHeight = findViewById<FrameLayout>(R.id.fl_scroll).top
        }
    }

    // Moves the tab bar into the fixed top container once scrolled past it, and back otherwise
    override fun onObservableScrollViewScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        val bottomHeight = mHeight - ScreeUtil.getScreenHeight(this) + ScreeUtil.dip2px(this, 50f)
        LogUtil.e("bottomHeight: $bottomHeight  t: $t")
        // Looked up once: a removed view is no longer found by findViewById
        val llTab = findViewById<LinearLayout>(R.id.ll_tab)
        // For example, with mHeight 800, scrolling to t = 820 moves the strip to fl_topView, and
        // scrolling back to t = 799 returns it to fl_scroll.
        if (t >= mHeight) {
            // The parent check makes each move happen once per threshold crossing. Calling addView
            // on a view that still has a parent throws IllegalStateException.
            if (findViewById<LinearLayout>(R.id.ll_tab).parent != findViewById<FrameLayout>(R.id.fl_topView)) {
                // The view must be removed from its current parent before it is added to the other
                // container, because a view can have only one parent.
                findViewById<FrameLayout>(R.id.fl_scroll).removeView(findViewById<LinearLayout>(R.id.ll_tab))
                findViewById<FrameLayout>(R.id.fl_topView).addView(llTab)
            }
        } else {
            if (findViewById<LinearLayout>(R.id.ll_tab).parent != findViewById<FrameLayout>(R.id.fl_scroll)) {
                findViewById<FrameLayout>(R.id.fl_topView).removeView(findViewById<LinearLayout>(R.id.ll_tab))
                findViewById<FrameLayout>(R.id.fl_scroll).addView(llTab)

            }
        }


    }


    /**
     * One listener serves the four views registered in initView and branches on the clicked view's
     * id.
     */
    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(view: View?) {
            when (view?.id) {
                // The first tap hides the thumbnail for good, and each tap then toggles between
                // play and pause. The play icon is shown only while paused.
                R.id.card_video -> {

                    findViewById<ImageView>(R.id.iv_preview).visibility = View.GONE
                    if (findViewById<VideoView>(R.id.video_view_detail).isPlaying) {
                        findViewById<VideoView>(R.id.video_view_detail).pause()
                        findViewById<ImageView>(R.id.iv_video_play).visibility = View.VISIBLE
                    } else {
                        findViewById<VideoView>(R.id.video_view_detail).start()
                        findViewById<ImageView>(R.id.iv_video_play).visibility = View.GONE
                    }
                }
                // Passes the same projectId extra this activity received. The fl_introduction
                // branch does the same for WebProjectDetailActivity.
                R.id.fl_creator -> {
                    val intent = Intent(this@NewProjectDetailActivity, AllCreatorActivity::class.java)
                    intent.putExtra("projectId", projectId)
                    startActivity(intent)
                }

                // Tapping the overlay background closes the full-screen viewer without resetting
                // its current page.
                R.id.fl_big_image -> {
                    findViewById<FrameLayout>(R.id.fl_big_image).visibility = View.GONE
                }

                R.id.fl_introduction -> {
                    val intent = Intent(this@NewProjectDetailActivity, WebProjectDetailActivity::class.java)
                    intent.putExtra("projectId", projectId)
                    startActivity(intent)
                }
            }
        }
    }

    private fun setGestureListener() {
    }

    /**
     * Backs viewpager_big_image, the full-screen viewer inside fl_big_image. Each page is a plain
     * ImageView loaded from the matching media item's fileUrl.
     */
    val pagerAdapter = object : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough here.
            return view == `object`
        }

        override fun getCount(): Int {
            // Reads the media adapter's current list on every call. If that list is replaced,
            // notifyDataSetChanged must be called on this adapter too, or the pager may keep the
            // old count.
            return mMediaAdapter.itemList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A new ImageView is created for every page the pager instantiates. destroyItem
            // removes it again when the page leaves the pager's window.
            val imageView = ImageView(this@NewProjectDetailActivity)
            Glide.with(this@NewProjectDetailActivity)
                    .load(mMediaAdapter.itemList[position].fileUrl)
                    .into(imageView)
            container.addView(imageView)

            // Tapping an image closes the viewer, the same as tapping the fl_big_image background.
            imageView.setOnClickListener {
                findViewById<FrameLayout>(R.id.fl_big_image).visibility = View.GONE
            }

            return imageView

        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key is the ImageView returned by instantiateItem, so the cast to View always
            // holds for pages made here.
            container.removeView(`object` as View)
        }
    }

}
