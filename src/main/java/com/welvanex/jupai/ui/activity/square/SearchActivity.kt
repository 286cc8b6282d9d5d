/*
 * Lets the user pick a project status, type and subject filter, and sends the choice to EventBus
 * listeners as a SearchEvent. initView reads the starting filters from the intent and sets up
 * three four-column grid lists. It gives each adapter a click listener that writes the chosen
 * entry into mProjectStatus, mType or mSubject. requestData fills the type and subject lists from
 * the server and marks the entry matching the incoming filter. All three buttons close the screen,
 * and clear and confirm post an event first.
 */
package com.welvanex.jupai.ui.activity.square

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.event.SearchEvent
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.square.ProjectStateAdapter
import com.welvanex.jupai.ui.adapter.square.ProjectSubjectAdapter
import com.welvanex.jupai.ui.adapter.square.ProjectTypeAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseActivity() {

    private lateinit var token: String
    /**
     * Null means no status filter, and the intent default of -1 also stands for none until confirm
     * turns it into null. Otherwise it is the status list position minus one.
     */
    private var mProjectStatus: Int? = null
    /**
     * Null means all types. Otherwise it holds the text of the chosen type entry, which
     * requestData matches back to a list position.
     */
    private var mType: String? = null
    /**
     * Same scheme as mType, for subjects.
     */
    private var mSubject: String? = null

    private val mTypeAdapter: ProjectTypeAdapter by lazy {
        ProjectTypeAdapter()
    }
    private val mStateAdapter: ProjectStateAdapter by lazy {
        ProjectStateAdapter()
    }
    private val mSubjectAdapter: ProjectSubjectAdapter by lazy {
        ProjectSubjectAdapter()
    }

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_search
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_action_bar).text = "广场"
        findViewById<TextView>(R.id.title_action_bar).textSize = 18f
        findViewById<TextView>(R.id.title_action_bar).setTextColor(resources.getColor(R.color.color_33))
        findViewById<FrameLayout>(R.id.share_btn).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.action_bar_layout).setBackgroundColor(
            resources.getColor(
                R.color.color_white
            )
        )
        Glide.with(this).load(R.drawable.classification)
            .into(findViewById<ImageView>(R.id.iv_action_bar))
        mProjectStatus = intent.getIntExtra("ProjectStatus", -1)
        mType = intent.getStringExtra("Type")
        mSubject = intent.getStringExtra("Subject")
        findViewById<FrameLayout>(R.id.share_btn).setOnClickListener(onClickListener)
        findViewById<Button>(R.id.btn_clear).setOnClickListener(onClickListener)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(onClickListener)

        mStateAdapter.filterList = arrayListOf<String>("全部", "合作开放", "合作关闭")
        // Shifts the status by one past the leading all entry: -1 selects position 0, status 0
        // selects position 1, and status 1 selects position 2. The !! cannot fail here because the
        // line above always assigns a non-null Int.
        mStateAdapter.index = mProjectStatus!! + 1
        mStateAdapter.mListner = object : OnRecyclerItemClickListener {
            override fun onCheckedChange(type: Int, wich: Int, isChecked: Boolean) {
            }

            override fun onItemClick(position: Int) {
                // Reverses the shift above: position 0 clears the filter, and position 2 gives
                // status 1.
                mProjectStatus = if (position == 0) {
                    null
                } else {
                    position - 1
                }
                mStateAdapter.notifyDataSetChanged()
            }

        }
        findViewById<RecyclerView>(R.id.rv_status).adapter = mStateAdapter
        findViewById<RecyclerView>(R.id.rv_status).layoutManager =
            GridLayoutManager(this, 4)

        mTypeAdapter.mListner = object : OnRecyclerItemClickListener {
            override fun onCheckedChange(filtertype: Int, wich: Int, isCheck: Boolean) {
            }

            override fun onItemClick(position: Int) {
                // Position 0 is the all entry that requestData adds first, so it clears the
                // filter. Any other position takes that entry's text.
                if (position == 0) {
                    mType = null
                } else {
                    mType = mTypeAdapter.filterList[position]
                }
                mTypeAdapter.notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(R.id.rv_type).adapter = mTypeAdapter
        findViewById<RecyclerView>(R.id.rv_type).layoutManager = GridLayoutManager(this, 4)

        mSubjectAdapter.mListner = object : OnRecyclerItemClickListener {
            override fun onCheckedChange(filtertype: Int, wich: Int, isCheck: Boolean) {
            }

            override fun onItemClick(position: Int) {
                // Same rule as the type list.
                if (position == 0) {
                    mSubject = null
                } else {
                    mSubject = mSubjectAdapter.filterList[position]
                }
                mSubjectAdapter.notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(R.id.rv_subject).adapter = mSubjectAdapter
        findViewById<RecyclerView>(R.id.rv_subject).layoutManager = GridLayoutManager(this, 4)
    }

    override fun requestData() {
        NetWork.service.getType(token).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    // The all entry must go in before the server items so that list position 0
                    // keeps meaning no filter in the click listener.
                    mTypeAdapter.filterList.add("全部")
                    mTypeAdapter.filterList.addAll(it.data)
                    if (mType == null) {
                        mTypeAdapter.index = 0
                    } else {
                        // Selects the entry whose text equals the type passed in through the
                        // intent. indexOf returns the first such position.
                        mTypeAdapter.index = mTypeAdapter.filterList.indexOf(mType!!)
                    }
                    mTypeAdapter.notifyDataSetChanged()
                }
                else -> Toas.showShort(this, it.message)
            }
        }, { Toas.showShort(this, "${it.message}") })

        NetWork.service.getSubject(token).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    // Same layout as the type list: the all entry first, then the server subjects.
                    mSubjectAdapter.filterList.add("全部")
                    mSubjectAdapter.filterList.addAll(it.data)
                    if (mSubject == null) {
                        mSubjectAdapter.index = 0
                    } else {
                        mSubjectAdapter.index = mSubjectAdapter.filterList.indexOf(mSubject!!)
                    }
                    mSubjectAdapter.notifyDataSetChanged()
                }
                else -> Toas.showShort(this, it.message)
            }
        }, { Toas.showShort(this, "${it.message}") })
    }

    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                // Leaves without posting an event, so any selections made on this screen are
                // dropped.
                R.id.share_btn -> {
                    onBackPressed()
                }

                R.id.btn_clear -> {
                    // An event with every field null tells listeners to drop every filter.
                    EventBus.getDefault().post(SearchEvent(null, null, null))
                    onBackPressed()
                }
                R.id.btn_confirm -> {
                    // -1 means no status filter
                    if (mProjectStatus == -1) {
                        mProjectStatus = null
                    }
                    // Posts the current picks, where a null field means no filter for that part.
                    EventBus.getDefault()
                        .post(SearchEvent(mProjectStatus, mType, mSubject))
                    onBackPressed()
                }
            }
        }

    }
}
