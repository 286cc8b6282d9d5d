/*
 * Shows the current crew's home screen. It has a header with the crew name, links to the approval,
 * expense and member screens, a grid of expense types and a badge for pending items. Loading
 * starts in requestData and goes through onHiddenChanged. When crewId is set, the server is first
 * asked to switch to that crew, and then getHomePage fetches the home data and passes it to
 * updateUI. updateUI fills the visible views and rebuilds the content of the two popups, which the
 * click listener later shows as drop-downs under the crew header. Each request reads the token
 * from SpUtil and sends it with the call.
 */
package com.welvanex.jupai.ui.fragment

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.CrewData
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.bean.bean.HomeBean
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.crew.AddressBookActivity
import com.welvanex.jupai.ui.activity.crew.ApplyListActivity
import com.welvanex.jupai.ui.activity.crew.ApprovalMineActivity
import com.welvanex.jupai.ui.activity.crew.BusinessReimburseActivity
import com.welvanex.jupai.ui.activity.crew.CopyToMeActivity
import com.welvanex.jupai.ui.activity.crew.LeaseReimburseActivity
import com.welvanex.jupai.ui.activity.crew.MemberManageActivity
import com.welvanex.jupai.ui.activity.crew.OutreachReimburseActivity
import com.welvanex.jupai.ui.activity.crew.PettyCashActivity
import com.welvanex.jupai.ui.activity.crew.PurchaseReimburseActivity
import com.welvanex.jupai.ui.activity.crew.ReimburseActivity
import com.welvanex.jupai.ui.activity.crew.StartMineActivity
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.adapter.crew.CrewExpenseAdapter
import com.welvanex.jupai.ui.adapter.crew.CrewListAdapter
import com.welvanex.jupai.ui.base.MainBaseFragment
import com.welvanex.jupai.ui.base.tabsId
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.onCalendarConfirmListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

class CrewFragment : MainBaseFragment(tabsId[0]) {

    /**
     * When this is not null, each time the fragment becomes visible it first asks the server to
     * change to this crew and then loads the home page. When it is null, the home page is loaded
     * directly.
     */
    var crewId :Int ?= null
    /**
     * A new window is assigned here each time showCrewListPopup runs. The list adapter's callback,
     * set in updateUI, dismisses the most recently created one.
     */
    private lateinit var mCrewListPopupWindow: PopupWindow
    /**
     * Content view for the crew info popup. Each updateUI call inflates it again, so the popup
     * shows the crew details from the latest response.
     */
    private var mCrewInfoView: View? = null
    /**
     * Content view for the crew list popup, holding the RecyclerView bound to mCrewListAdapter.
     * Each updateUI call also inflates it again.
     */
    private var mCrewListView: View? = null
    /**
     * Created on first use and kept across reloads. Only its crew list and callback are replaced
     * on each update.
     */
    private val mCrewListAdapter: CrewListAdapter by lazy {
        CrewListAdapter()
    }
    private val mCrewExpenseAdapter: CrewExpenseAdapter by lazy {
        CrewExpenseAdapter()
    }

    override fun getContentViewId(): Int = R.layout.fragment_crew

    /**
     * Sends every clickable entry to the shared mClickListener, which dispatches on view id.
     * Pull-to-refresh only ends the refresh animation after 500 ms and requests no data.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.title_action_bar).text = "聚拍"
        requireView().findViewById<LinearLayout>(R.id.crew_name_ll).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.switch_crew_ll).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_approval_mine).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_address_book).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_copy_me).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_more).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_start_mine).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_petty_cash).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_reimburse).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_purchase_reimburse).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_outreach_reimburse).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_lease_reimburse).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.iv_evection_reimburse).setOnClickListener(mClickListener)
        requireView().findViewById<LinearLayout>(R.id.member_check_ll).setOnClickListener(mClickListener)
        requireView().findViewById<TextView>(R.id.tv_deal).setOnClickListener(mClickListener)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_crew).setOnRefreshListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_crew).finishRefresh(500)
        }
    }
    /**
     * Sets the empty-state image and text, then calls onHiddenChanged(false). This way the first
     * load and every later reshow run the same loading code.
     */
    override fun requestData() {
        Glide.with(requireContext()).load(R.drawable.rectangle_4).into(requireView().findViewById<ImageView>(R.id.iv_none))
        requireView().findViewById<TextView>(R.id.tv_none).text = "尚未加入剧组"
        onHiddenChanged(false)
    }

    /**
     * Reloads only when the fragment becomes visible. Hiding it does nothing beyond the base call.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (crewId != null) {
                val token = SpUtil.getInstance().getString("token")
                // The response to the crew switch decides what happens next. Codes S00001 and
                // E00001 open the login screen without loading, 00000 loads the home page, and any
                // other code shows the server message as a toast. A network error shows the
                // exception message.
                addDisposable(ioMain(NetWork.service.changeCrew(token, crewId!!)).subscribe(object :
                    Consumer<GeneralBean> {
                    override fun accept(t: GeneralBean) {
                        when (t.code) {
                            "S00001", "E00001" -> {
                                startActivity(Intent(requireContext(), LoginActivity::class.java))
                            }
                            "00000" -> {
                                getHomePage()
                            }
                            else -> {
                                Toas.showShort(context, t.message)
                            }
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") }))
            } else {
                getHomePage()
            }
        }
    }

    /**
     * Before the request, the content is hidden and the empty placeholder is shown. The
     * placeholder therefore stays on screen unless the response code is S00002 or 00000. If no
     * token is stored, the login screen opens and no request is sent.
     */
    private fun getHomePage() {
        val token = SpUtil.getInstance().getString("token")
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_crew).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.none_rl).visibility = View.VISIBLE
        if (token.isNullOrEmpty()) {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        } else {
            addDisposable(ioMain(NetWork.service.getHomePage(token)).subscribe(object : Consumer<HomeBean> {
                override fun accept(bean: HomeBean) {
                    when (bean.code) {
                        "S00001", "E00001" -> {
                            Toas.showShort(requireContext(), bean.message)
                            SpUtil.getInstance().editToken(null)
                            LogUtil.e(bean.message)
                            return
                        }
                        "S00002", "00000" -> {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_crew).visibility = View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.none_rl).visibility = View.GONE
                            updateUI(bean.data)
                            LogUtil.e(bean.message)
                        }
                        else -> {
                            Toas.showShort(requireContext(), bean.message)
                            LogUtil.e(bean.message)
                            return
                        }
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") }))
        }
    }

    /**
     * Called only from the success branch of getHomePage. Fills the header, rebuilds both popup
     * views and sets the visibility of the badges and the member entry from the response.
     */
    private fun updateUI(crewData: CrewData) {
        val crew = crewData.crew
        requireView().findViewById<TextView>(R.id.tv_crew_name).text = crew.crewName
        mCrewInfoView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_crew_info, null)
        val crewType = mCrewInfoView?.findViewById<TextView>(R.id.crew_type)
        val crewInfo = mCrewInfoView?.findViewById<TextView>(R.id.crew_info)
        val crewCompany = mCrewInfoView?.findViewById<TextView>(R.id.crew_company)
        crewType?.text = "拍摄类型: ${TypeUtil.getShoot(crew.shootType)}"
        // If creatorMessage is null, the freshly inflated crew_info view keeps the text from its
        // layout.
        if (crew.creatorMessage != null) crewInfo?.text = "主创信息: ${crew.creatorMessage}"
        crewCompany?.text = "制片公司: ${crew.productCompany}"

        mCrewListView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_crew_list, null)
        val crewListRecyclerView = mCrewListView?.findViewById<RecyclerView>(R.id.rv_crew_list)
        // Choosing a crew in the list closes the popup and reloads the home page. The str and time
        // arguments are not used.
        mCrewListAdapter.mCallBack = object : onCalendarConfirmListener{
            override fun onConfirm(str: String, time: Long) {
                mCrewListPopupWindow.dismiss()
                getHomePage()
            }
        }
        mCrewListAdapter.mCrewList = crewData.crewList
        crewListRecyclerView?.adapter = mCrewListAdapter
        crewListRecyclerView?.layoutManager = LinearLayoutManager(activity)

        // The template is a comma-separated string, and "5" is always put first, so "1,3" becomes
        // ["5", "1", "3"]. The list is cleared first so that reloads do not append entries again.
        val expenseList = crewData.expenseTemplate.split(",")
        mCrewExpenseAdapter.expenseList.clear()
        mCrewExpenseAdapter.expenseList.add("5")
        mCrewExpenseAdapter.expenseList.addAll(expenseList)
        mCrewExpenseAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rv_expense).adapter = mCrewExpenseAdapter
        // Three columns, so four entries form one row of three and one row of one.
        requireView().findViewById<RecyclerView>(R.id.rv_expense).layoutManager = GridLayoutManager(requireContext(),3)

        // Shows the approval marker only when the unfinished audit count is not zero.
        if (crewData.unfinished.audit != 0) {
            requireView().findViewById<View>(R.id.view_approval_mine).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.view_approval_mine).visibility = View.GONE
        }

        val weixinPermissions = crewData.weixinPermissions
        // The member entry is visible only when the permissions value is neither null nor empty.
        if (weixinPermissions.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.member_ll).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.member_ll).visibility = View.VISIBLE
        }

        // The pending frame is hidden when num is 0. The count text is set either way; for
        // example, num 3 shows "3".
        if (crewData.num != 0) {
            requireView().findViewById<FrameLayout>(R.id.deal_fl).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.deal_fl).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_pending).text = crewData.num.toString()
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here do nothing. Most branches only open
     * the matching activity.
     */
    private val mClickListener: OnOneOffClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(view: View?) {
            when (view?.id) {
                R.id.tv_deal -> { //待处理
                    startActivity(Intent(context,ApplyListActivity::class.java))
                }
                R.id.crew_name_ll -> { //剧组信息弹窗
                    showCrewInfoPopup()
                }
                R.id.switch_crew_ll -> { //切换剧组弹窗
                    showCrewListPopup()
                }
                R.id.iv_approval_mine -> { //审批我的
                    startActivity(Intent(context,ApprovalMineActivity::class.java))
                }
                R.id.iv_address_book -> { //通讯录
                    startActivity(Intent(context,AddressBookActivity::class.java))
                }
                R.id.iv_copy_me -> { //抄送我的
                    startActivity(Intent(context,CopyToMeActivity::class.java))
                }
                // Shows an information dialog with one button and opens no screen.
                R.id.iv_more -> { //更多
                    MaterialDialog.Builder(requireContext())
                            .title("剧本管理、通告管理、剧组支付等功能即将上线，敬请期待")
                            .positiveText("知道了")
                            .show()
                }
                R.id.iv_start_mine -> { //我发起的
                    startActivity(Intent(context,StartMineActivity::class.java))
                }
                R.id.member_check_ll -> { //成员管理
                    startActivity(Intent(context,MemberManageActivity::class.java))
                }
                R.id.iv_petty_cash -> { //备用金
                    startActivity(Intent(context,PettyCashActivity::class.java))
                }
                R.id.iv_reimburse -> { //费用报销
                    startActivity(Intent(context,ReimburseActivity::class.java))
                }
                R.id.iv_purchase_reimburse -> { //采购报销
                    startActivity(Intent(context,PurchaseReimburseActivity::class.java))
                }
                R.id.iv_outreach_reimburse -> { //外联报销
                    startActivity(Intent(context,OutreachReimburseActivity::class.java))
                }
                R.id.iv_lease_reimburse -> { //租赁报销
                    startActivity(Intent(context,LeaseReimburseActivity::class.java))
                }
                R.id.iv_evection_reimburse -> { //出差报销
                    startActivity(Intent(context,BusinessReimburseActivity::class.java))
                }
            }
        }
    }

    /**
     * Creates a new PopupWindow each time it opens, as wide as the screen and as tall as its
     * content, anchored under crew_rl. The header entry is disabled while the popup shows, so
     * another tap cannot stack a second window, and the dismiss listener enables it again.
     */
    private fun showCrewInfoPopup() {
        val context = requireContext()
        val screenWidth = context.resources.displayMetrics.widthPixels

        val crewInfoPopupWindow = PopupWindow(mCrewInfoView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A background is set along with focusable and outside-touchable, so a tap outside or the
        // back key closes the window. Closing fires the listener that enables the entry again.
        crewInfoPopupWindow.setBackgroundDrawable(BitmapDrawable())
        crewInfoPopupWindow.isFocusable = true
        crewInfoPopupWindow.isOutsideTouchable = true
        crewInfoPopupWindow.showAsDropDown(requireView().findViewById<RelativeLayout>(R.id.crew_rl))
        requireView().findViewById<LinearLayout>(R.id.crew_name_ll).isEnabled = false
        crewInfoPopupWindow.setOnDismissListener {
            requireView().findViewById<LinearLayout>(R.id.crew_name_ll).isEnabled = true
        }
    }

    private fun showCrewListPopup() {
        val context = requireContext()
        val screenWidth = context.resources.displayMetrics.widthPixels

        // The height is a fixed 500 pixels, not density-independent units, so how much of the list
        // is visible depends on the screen. Assigning the field here is what lets the adapter
        // callback dismiss this window.
        mCrewListPopupWindow = PopupWindow(mCrewListView, screenWidth, 500)
        mCrewListPopupWindow.isFocusable = true
        mCrewListPopupWindow.isOutsideTouchable = true
        mCrewListPopupWindow.showAsDropDown(requireView().findViewById<RelativeLayout>(R.id.crew_rl))
        // Uses the same disable and re-enable guard as the info popup, applied to the switch
        // entry.
        requireView().findViewById<LinearLayout>(R.id.switch_crew_ll).isEnabled = false
        mCrewListPopupWindow.setOnDismissListener {
            requireView().findViewById<LinearLayout>(R.id.switch_crew_ll).isEnabled = true
        }
    }
}
