/*
 * Shows a paged, filterable list of projects with an image banner on top, an inline video player
 * and a QR scanner entry. The filters (status, type, subject, project name) and the page number
 * live in fields. They are set by the search box, by a SearchEvent from EventBus, or reset when
 * the list is refreshed or the fragment is shown again. Each full reload goes through requestData,
 * which empties the adapter and then calls getDataList to fetch the banner and one page. Load-more
 * calls getDataList directly so rows already shown stay. A finished scan comes back through
 * onActivityResult under request code 156 and opens either a project detail or a contract check.
 */
package com.welvanex.jupai.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.zxing.activity.CaptureActivity
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.IsTrueBean
import com.welvanex.jupai.bean.bean.MediaList
import com.welvanex.jupai.bean.bean.MediaListBean
import com.welvanex.jupai.bean.event.SearchEvent
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.mine.WebUrlListActivity
import com.welvanex.jupai.ui.activity.square.NewProjectDetailActivity
import com.welvanex.jupai.ui.activity.square.SearchActivity
import com.welvanex.jupai.ui.adapter.square.SquareAdapter
import com.welvanex.jupai.ui.base.MainBaseFragment
import com.welvanex.jupai.ui.base.tabsId
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.ClearEditText
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Passes the fourth entry of tabsId to the base fragment and serves as its own banner click
 * listener, which setBanner installs on the Banner view.
 */
class NewSquareFragment : MainBaseFragment(tabsId[3]), OnBannerListener {

    /**
     * Status, type and subject change only in onGetMessage from a SearchEvent. They go out with
     * every project page request and are handed to SearchActivity from share_btn.
     */
    private var mProjectStatus: Int? =null
    private var mType: String? =null
    private var mSubject: String? =null
    /**
     * Name filter taken from the search box when the search action fires, and reset to null when
     * the box is emptied.
     */
    private var mProjectName: String? =null
    /**
     * Holds the data of the last successful media response, the same list given to setBanner.
     * OnBannerClick indexes it by banner position, so it must stay in step with the images shown.
     */
    private var bannerList: List<MediaList> = emptyList()

    /**
     * Starts at 1. Every full reload sets it back to 1, and only load-more increments it.
     */
    private var mPageNum = 1

    /**
     * Internal so that VideoItemClickListener can read itemList by position when a row's video is
     * played.
     */
    internal val mSquareAdapter: SquareAdapter by lazy(SquareAdapterFactory)
    /**
     * Request code for the camera permission request made by the QR button.
     */
    private val REQ_CODE_PERMISSION = 0x1111


    /**
     * 重写OnBannerListener类的OnBannerClick方法
     */
    override fun OnBannerClick(position: Int) {
        // The position maps one-to-one onto bannerList because setBanner adds one image per list
        // item in order.
        startActivity(Intent(requireContext(), NewProjectDetailActivity::class.java).apply {
            putExtra("projectId", bannerList[position].projectId)
        })
    }

    /**
     * EventBus registration happens when the base asks for the layout. onDestroy unregisters, so
     * SearchEvents reach onGetMessage between the two.
     */
    override fun getContentViewId(): Int {
        EventBus.getDefault().register(this)
        return R.layout.fragment_new_square
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.title_action_bar).text = "广场"
        requireView().findViewById<TextView>(R.id.title_action_bar).textSize = 18f
        requireView().findViewById<TextView>(R.id.title_action_bar)
            .setTextColor(requireContext().resources.getColor(R.color.color_33))
        requireView().findViewById<FrameLayout>(R.id.share_btn).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.action_bar_layout)
            .setBackgroundColor(requireContext().resources.getColor(R.color.color_white))
        Glide.with(requireContext()).load(R.drawable.classification)
            .into(requireView().findViewById<ImageView>(R.id.iv_action_bar))
        requireView().findViewById<RecyclerView>(R.id.rv_square).adapter = mSquareAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_square).layoutManager =
            LinearLayoutManager(requireContext())
        // All three buttons share one listener, which tells them apart by view id in
        // onSingleClick.
        requireView().findViewById<FrameLayout>(R.id.share_btn).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.delete_video).setOnClickListener(onClickListener)
        requireView().findViewById<FrameLayout>(R.id.fl_qrcode).setOnClickListener(onClickListener)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The spinner is closed after a fixed 500 ms delay, not when the data arrives.
                    refreshLayout.finishRefresh(500)
                    mPageNum = 1
                    requestData()
                }
            })

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    refreshLayout.finishLoadMore(500)
                    // Load-more skips requestData so the current rows are kept and the next page
                    // is appended, for example page 1 then 2. The filters stay the same.
                    mPageNum++
                    getDataList()
                }
            })

        requireView().findViewById<ClearEditText>(R.id.et_search)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Reacts to the soft keyboard's search action or a hardware Enter key.
                    // Returning true consumes the event, and other actions return false so default
                    // handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event?.keyCode == KeyEvent.KEYCODE_ENTER
                    ) {
                        // The whole box text becomes the name filter and the list reloads from
                        // page 1.
                        mProjectName = requireView().findViewById<ClearEditText>(R.id.et_search)
                            .text.toString()
                        mPageNum = 1
                        hideKeyboard(requireView().findViewById<ClearEditText>(R.id.et_search))
                        requestData()
                        return true
                    }
                    return false
                }

            })
        requireView().findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only an emptied box triggers a reload, which drops the name filter. Typing text does
            // not search until the search action fires.
            override fun afterTextChanged(s: Editable?) {
                val searchKey = s?.toString()
                if (searchKey.isNullOrEmpty()) {
                    mProjectName = null
                    mPageNum = 1
                    requestData()
                }
            }
        })
    }

    /**
     * Hides the keyboard using the view's application window token, and does nothing when no input
     * method is active.
     */
    private fun hideKeyboard(editText: View) {
        val imm: InputMethodManager =
            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(editText.applicationWindowToken, 0)
        }
    }

    /**
     * 广场item点击视频播放按钮：
     * 根据传递过来的视频路径进行播放视频
     */
    internal fun play(path: String?) {
        // Called by VideoItemClickListener after it shows fl_video. All four listeners are
        // attached before start(), so they are in place for this source.
        requireView().findViewById<VideoView>(R.id.surface_video).setVideoURI(Uri.parse(path))
        requireView().findViewById<VideoView>(R.id.surface_video).setOnPreparedListener(PlayPreparedListener)
        requireView().findViewById<VideoView>(R.id.surface_video).setOnCompletionListener(PlayCompletionListener)
        requireView().findViewById<VideoView>(R.id.surface_video).setOnErrorListener(PlayErrorListener)
        requireView().findViewById<VideoView>(R.id.surface_video).setOnInfoListener(PlayInfoListener)
        requireView().findViewById<VideoView>(R.id.surface_video).start()
    }

    /**
     * Empties the adapter and notifies it before fetching, so the list shows no rows until the
     * project reply is handled. Callers set mPageNum to 1 beforehand.
     */
    override fun requestData() {
        mSquareAdapter.itemList.clear()
        mSquareAdapter.notifyDataSetChanged()
        getDataList()
    }

    private fun getDataList() {
        // Two independent requests: banner media and one project page. The banner is refetched on
        // every call, including load-more, and the two results may arrive in either order. Both
        // end with the view, so no answer reaches a screen that is gone.
        addDisposable(ioMain(
            NetWork.service.getMediaList(
                null
            )
        ).subscribe(object : Consumer<MediaListBean> {
            override fun accept(baseBean: MediaListBean) {
                // Only code "00000" counts as success. Any other code just shows the server
                // message as a toast.
                when (baseBean.code) {
                    "00000" -> {
                        bannerList = baseBean.data
                        // Posting delays the resize until after layout, when the banner's width is
                        // known. For example, width 1080 gives height (1080 / 1.94).toInt() = 556.
                        requireView().findViewById<Banner>(R.id.banner)
                            .post(object : Runnable {
                                override fun run() {
                                    val layoutParams =
                                        requireView().findViewById<Banner>(R.id.banner).layoutParams
                                    layoutParams.height =
                                        (requireView().findViewById<Banner>(R.id.banner).width / 1.94).toInt()
                                    requireView().findViewById<Banner>(R.id.banner).layoutParams = layoutParams
                                }
                            })
                        setBanner(baseBean.data)
                    }
                    else -> Toas.showShort(context, baseBean.message)
                }
            }
        }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") }))

        // Asks for page mPageNum with page size 10 and all current filters. The reply is handed to
        // a ProjectListConsumer built on this fragment.
        addDisposable(ioMain(
            NetWork.service.getNewProjectList(
                mProjectStatus, mType, mSubject, mPageNum, 10
                , mProjectName
            )
        ).subscribe(ProjectListConsumer(this), Consumer<Throwable> { Toas.showShort(context, "${it.message}") }))
    }

    /**
     * Runs on the main thread. Replaces status, type and subject from the event and reloads from
     * page 1, keeping mProjectName.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(event: SearchEvent) {
        mPageNum = 1
        mProjectStatus = event.projectStatus
        mType = event.type
        mSubject = event.subject
        requestData()
    }

    /**
     * 打开二维码扫描界面
     */
    private fun startCaptureActivityForResult() {
        // Request code 156 is the value onActivityResult checks to recognise a scan result.
        startActivityForResult(
            Intent(requireContext(), CaptureActivity::class.java),
            156
        )
    }


    /**
     * 扫描结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored apart from the super call.
        if (requestCode == 156) when (resultCode) {
            Activity.RESULT_OK -> {
                // Payload is '&'-separated key=value pairs, e.g. "type=1&projectId=42" gives split
                // ["type=1", "projectId=42"] and projectId "42". Types 1 and 2 read split[1], so
                // a payload without an '&' is only logged.
                val content = data!!.getStringExtra("qr_scan_result")

                val split = content.split("&")
                // The action is split[0] with its "type=" prefix removed. Any type other than 1 or
                // 2 only reaches the log line below.
                if (split.size > 1) when (split[0].replace("type=", "")) {
                    "1" -> {//扫码进入
                        val projectId = split[1].replace("projectId=", "")
                        requireContext().startActivity(
                            Intent(
                                requireContext(),
                                NewProjectDetailActivity::class.java
                            ).apply {
                                putExtra("projectId", projectId)
                            }
                        )
                    }
                    "2" -> {//扫码签署
                        // Removing the prefix gives the bare id, for example "contractId=7" gives
                        // "7". The id is checked against the stored token before anything opens.
                        val contractId = split[1].replace("contractId=", "")
                        addDisposable(ioMain(
                            NetWork.service.contractIsTrue(
                                contractId,
                                SpUtil.getInstance()
                                    .getString("token")
                            )
                        ).subscribe(object : Consumer<IsTrueBean> {
                            override fun accept(baseBean: IsTrueBean) {
                                when (baseBean.code) {
                                    "00000" -> {
                                        // A data value of 0 or 1 opens WebUrlListActivity with the
                                        // contract id and passes that value as isAuth. Any other
                                        // value shows the message that the contract is outside the
                                        // user's signing scope.
                                        when (baseBean.data) {
                                            0 -> {
                                                requireContext().startActivity(
                                                    Intent(
                                                        requireContext(),
                                                        WebUrlListActivity::class.java
                                                    ).apply {
                                                        putExtra(
                                                            "contractId",
                                                            contractId
                                                        )
                                                        putExtra("isAuth", baseBean.data)
                                                    }
                                                )
                                            }
                                            1 -> {
                                                requireContext().startActivity(
                                                    Intent(
                                                        requireContext(),
                                                        WebUrlListActivity::class.java
                                                    ).apply {
                                                        putExtra(
                                                            "contractId",
                                                            contractId
                                                        )
                                                        putExtra("isAuth", baseBean.data)
                                                    }
                                                )
                                            }
                                            else -> {
                                                Toas.showShort(
                                                    requireContext(),
                                                    "该合约不在您的签署范围内"
                                                )
                                            }
                                        }
                                    }
                                    else -> Toas.showShort(requireContext(), baseBean.message)
                                }
                            }

                        }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") }))
                    }
                }
                // The raw scan content is logged for every OK result, whichever branch ran.
                LogUtil.i(content)
            }
            // A cancelled scan only logs content, and only when the scanner returned an intent.
            Activity.RESULT_CANCELED -> if (data != null) {
                val content = data.getStringExtra("qr_scan_result")
                LogUtil.i(content)
            }
        }
    }

    /**
     * Builds one image per item from its fileUrl plus a matching empty title, so both lists have
     * the same length and positions line up with bannerList.
     */
    internal fun setBanner(list: List<MediaList>) {
        val images: MutableList<Any> = ArrayList()
        val titles: MutableList<String> = ArrayList()
        for (i in list.indices) {
            images.add(list[i].fileUrl)
            titles.add("")
        }
        requireView().findViewById<Banner>(R.id.banner).setBannerStyle(5)
        requireView().findViewById<Banner>(R.id.banner).setImageLoader(MyLoader())
        requireView().findViewById<Banner>(R.id.banner).setImages(images)
        requireView().findViewById<Banner>(R.id.banner).setBannerAnimation(Transformer.Default)
        requireView().findViewById<Banner>(R.id.banner).updateBannerStyle(-1)
        requireView().findViewById<Banner>(R.id.banner).setBannerTitles(titles)
        // Autoplay waits 3000 ms between slides.
        requireView().findViewById<Banner>(R.id.banner).setDelayTime(3000)
        requireView().findViewById<Banner>(R.id.banner).isAutoPlay(true)
        requireView().findViewById<Banner>(R.id.banner).setIndicatorGravity(6)
            .setOnBannerListener(this).start()
        // The outline clip is set only on API level 21 and later. Its shape comes from
        // BannerOutlineProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<Banner>(R.id.banner).outlineProvider = BannerOutlineProvider()
            requireView().findViewById<Banner>(R.id.banner).clipToOutline = true
        }
    }

    /**
     * Hands each image entry, a fileUrl from setBanner, to Glide to load into the banner's
     * ImageView.
     */
    private class MyLoader() : ImageLoader() {
        override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
            Glide.with(context).load(path).into(imageView)
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment turns visible again, the list reloads from page 1 with the
        // current filters.
        if (!hidden) {
            mPageNum = 1
            requestData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts banner autoplay on resume, pairing with stopAutoPlay in onStop.
        requireView().findViewById<Banner>(R.id.banner).start()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner>(R.id.banner).stopAutoPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in getContentViewId.
        EventBus.getDefault().unregister(this)
        // The view may already be gone at this point
        view?.findViewById<VideoView>(R.id.surface_video)?.stopPlayback()
        view?.findViewById<VideoView>(R.id.surface_video)?.suspend()
    }

    /**
     * 点击事件监听
     */
    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.fl_qrcode -> {
                    // Without camera permission this click only requests it. The scanner opens
                    // only on a click that finds the permission already granted.
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            requireActivity(),
                            arrayOf(Manifest.permission.CAMERA),
                            REQ_CODE_PERMISSION
                        )
                    } else {
                        startCaptureActivityForResult()
                    }
                }
                // The player is paused rather than stopped, and its container stays hidden until
                // VideoItemClickListener shows it again.
                R.id.delete_video -> {
                    requireView().findViewById<VideoView>(R.id.surface_video).pause()
                    val flVideo = requireView().findViewById<FrameLayout>(R.id.fl_video)
                    flVideo.visibility = View.GONE
                }
                R.id.share_btn -> {
                    // Sends the current status, type and subject filters to the search screen as
                    // extras.
                    startActivity(Intent(requireContext(), SearchActivity::class.java).apply {
                        putExtra("ProjectStatus", mProjectStatus)
                        putExtra("Type", mType)
                        putExtra("Subject", mSubject)
                    })
                }

            }
        }
    }

}
