/*
 * Shows a user's favourited entries in a RecyclerView, picking a row layout from each entry's
 * favouriteType. Type 1 rows use item_project and are filled by ViewHolder. Type 0 and every other
 * value use item_chance and VH. The hosting screen fills itemList, sets isEdit to show or hide the
 * row checkboxes, and keeps selectList so that rebound rows show the right tick. These are plain
 * fields, so the screen must notify the adapter after changing them. Checkbox changes go back
 * through listener, and tapping a VH row opens ChanceActivity.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.FavouriteListData
import com.welvanex.jupai.ui.activity.square.ChanceActivity
import com.welvanex.jupai.ui.adapter.square.TagAdapter
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

class CollectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The backing data that getItemCount, getItemViewType and onBindViewHolder read directly, so
     * it must match what the RecyclerView was last told about.
     */
    var itemList = arrayListOf<FavouriteListData>()
    /**
     * Receives checkbox changes; while it is null, ticks are not reported anywhere.
     */
    var listener: OnRecyclerItemClickListener? = null
    /**
     * Read only at bind time, so changing it affects only rows bound afterwards.
     */
    var isEdit = false
    /**
     * The ticked items (the screen's own selection); a bound checkbox shows whether its item is
     * among them.
     */
    var selectList: List<FavouriteListData> = arrayListOf()

    /**
     * viewType is the favouriteType that getItemViewType returned for the row, so each layout is
     * chosen per entry.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // 商机
            0 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_chance, parent, false)
                VH(view)
            }
            // 融资
            1 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_project, parent, false)
                ViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_chance, parent, false)
                VH(view)
            }
        }

    }

    /**
     * The raw favouriteType doubles as the view type, so onCreateViewHolder and onBindViewHolder
     * branch on the same value.
     */
    override fun getItemViewType(position: Int) = itemList[position].favouriteType

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Only types 0 and 1 are bound. Each branch casts the holder to the class onCreateViewHolder
     * made for that type, fills it, then syncs the checkbox's visibility and tick.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = itemList[position]
        when (getItemViewType(position)) {
            // 商机
            0 -> {
                val viewHolder = holder as VH
                viewHolder.setData(data)
                if (isEdit) viewHolder.cbCollect.visibility = View.VISIBLE else viewHolder.cbCollect.visibility =
                    View.GONE
                // The old listener is removed before the tick is set from selectList, so a recycled
                // checkbox neither keeps its previous item's tick nor reports for that item.
                viewHolder.cbCollect.setOnCheckedChangeListener(null)
                // contains compares with FavouriteListData's equals, so the tick depends on how
                // that class compares entries.
                viewHolder.cbCollect.isChecked = selectList.contains(data)
                // The position is captured when the row is bound and is passed with 0 and the new
                // tick state p1.
                viewHolder.cbCollect.setOnCheckedChangeListener { _, p1 ->
                    listener?.onCheckedChange(position, 0, p1)
                }
            }

            // 融资
            1 -> {
                val viewHolder = holder as ViewHolder
                viewHolder.setData(data)
                if (isEdit) viewHolder.cbCollect.visibility = View.VISIBLE else viewHolder.cbCollect.visibility =
                    View.GONE
                // Same order as the type 0 branch: detach the old listener, set the tick from
                // selectList, then attach a new listener.
                viewHolder.cbCollect.setOnCheckedChangeListener(null)
                viewHolder.cbCollect.isChecked = selectList.contains(data)
                viewHolder.cbCollect.setOnCheckedChangeListener { _, p1 ->
                    listener?.onCheckedChange(position, 0, p1)
                }
            }
        }
    }

    /**
     * Holder for item_project rows, which show an entry's amounts and share terms as text plus
     * auth, status and logo images.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbCollect: CheckBox = itemView.findViewById(R.id.cb_collect)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_target: TextView = itemView.findViewById(R.id.tv_target)
        val tv_sellScale: TextView = itemView.findViewById(R.id.tv_sellScale)
        val tv_scale_by_one: TextView = itemView.findViewById(R.id.tv_scale_by_one)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        val tv_remain_number: TextView = itemView.findViewById(R.id.tv_remain_number)
        val iv_project: ImageView = itemView.findViewById(R.id.iv_project)
        val iv_company: ImageView = itemView.findViewById(R.id.iv_company)
        val iv_attestation: ImageView = itemView.findViewById(R.id.iv_attestation)
        val iv_status: ImageView = itemView.findViewById(R.id.iv_status)


        fun setData(data: FavouriteListData) {
            tv_name.text = data.name
            // targetAmount, sellScale and price are all formatted through NumUtil.getDecimal,
            // while totalNumber and remainNumber are shown as they are.
            tv_target.text = NumUtil.getDecimal(data.targetAmount)
            tv_sellScale.text = NumUtil.getDecimal(data.sellScale)
            tv_scale_by_one.text = "·每认购一份，获得项目${data.shareSellScale}收益权"
            tv_price.text = "· 每份${NumUtil.getDecimal(data.price)}元，共${data.totalNumber}份，当前剩余"
            // The remaining count goes in its own view, after tv_price, whose text ends just
            // before it.
            tv_remain_number.text = data.remainNumber.toString()
            val authStatus = data.authStatus
            // A null or 0 authStatus shows the un_attestation badge, and any other value, such as
            // 1, shows attestation.
            if (authStatus == 0 || authStatus == null) {
                Glide.with(context).load(R.drawable.un_attestation).into(iv_attestation)
            } else {
                Glide.with(context).load(R.drawable.attestation).into(iv_attestation)
            }
            // TypeUtil.getFinanceIv maps the entry's status to the image loaded into the status
            // icon.
            Glide.with(context).load(TypeUtil.getFinanceIv(data.status)).into(iv_status)

            // touxiang is shown in the logo slot while imageUrl loads.
            Glide.with(context).load(data.imageUrl).placeholder(R.drawable.touxiang)
                .into(iv_company)


            // Replaces any click listener left from a previous binding with one that does nothing.
            itemView.setOnClickListener {
            }

        }

        /**
         * The row view's context, used for every Glide load in setData.
         */
        val context: Context
            get() = itemView.context
    }


    /**
     * Holder for item_chance rows, which show an entry's description, tags, city, schedule,
     * schemes, account name and images.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 商机
        val cbCollect: CheckBox = itemView.findViewById(R.id.cb_collect)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val rv_tag: RecyclerView = itemView.findViewById(R.id.rv_tag)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_city: TextView = itemView.findViewById(R.id.tv_city)
        val tv_plan1: TextView = itemView.findViewById(R.id.tv_plan1)
        val tv_plan2: TextView = itemView.findViewById(R.id.tv_plan2)
        val tv_plan3: TextView = itemView.findViewById(R.id.tv_plan3)
        val tv_company: TextView = itemView.findViewById(R.id.tv_company)
        val tv_publish_time: TextView = itemView.findViewById(R.id.tv_publish_time)
        val iv_company: ImageView = itemView.findViewById(R.id.iv_company)
        val iv_attestation: ImageView = itemView.findViewById(R.id.iv_attestation)
        val iv_status: ImageView = itemView.findViewById(R.id.iv_status)

        /**
         * Created once for each holder and refilled on each setData, so a recycled row reuses the
         * same TagAdapter.
         */
        private val mTagAdapter: TagAdapter by lazy {
            TagAdapter()
        }

        fun setData(data: FavouriteListData) {
            tv_name.text = "寻求合作" + data.content
            tv_city.text = data.city
            tv_company.text = data.accountName
            // Both timestamps are formatted by DateUtils with the pattern yyyy.MM and joined with
            // a dash.
            val startDate = DateUtils.timeStamp2Date(data.scheduleStart, "yyyy.MM")
            val endDate = DateUtils.timeStamp2Date(data.scheduleEnd, "yyyy.MM")
            tv_publish_time.text = "$startDate-$endDate"

            // Clearing first drops the previous entry's tags. For example, a type of "a,b" and a
            // subject of "c" give the tags a, b, c in that order.
            mTagAdapter.itemList.clear()
            mTagAdapter.itemList.addAll(data.type.split(","))
            mTagAdapter.itemList.addAll(data.subject.split(","))
            // Setting the adapter again on each bind makes the tag row redraw from the refilled
            // list, and a new horizontal LinearLayoutManager is also made each time.
            rv_tag.adapter = mTagAdapter
            rv_tag.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            // Only the first three schemes have a slot. Any further entries are skipped. The slots
            // are hidden first, so a recycled holder shows none of its previous item's schemes.
            tv_plan1.visibility = View.GONE
            tv_plan2.visibility = View.GONE
            tv_plan3.visibility = View.GONE
            data.schemeList.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        tv_plan1.visibility = View.VISIBLE
                        tv_plan1.text = s
                    }
                    1 -> {
                        tv_plan2.visibility = View.VISIBLE
                        tv_plan2.text = s
                    }
                    2 -> {
                        tv_plan3.visibility = View.VISIBLE
                        tv_plan3.text = s
                    }
                }
            }

            val authStatus = data.authStatus
            // Same badge rule as project rows: null or 0 gives un_attestation, and anything else
            // gives attestation.
            if (authStatus == 0 || authStatus == null) {
                Glide.with(context).load(R.drawable.un_attestation).into(iv_attestation)
            } else {
                Glide.with(context).load(R.drawable.attestation).into(iv_attestation)
            }
            // TypeUtil.getCoopIv is used here instead of getFinanceIv to choose the status image
            // from status.
            Glide.with(context).load(TypeUtil.getCoopIv(data.status)).into(iv_status)

            Glide.with(context).load(data.imageUrl).placeholder(R.drawable.touxiang)
                .into(iv_company)

            // The handler captures this binding's data, so a recycled row opens the entry it
            // currently shows. ChanceActivity receives it as the cooperationId extra.
            itemView.setOnClickListener {
                val context = itemView.context
                val intent = Intent(context, ChanceActivity::class.java)
                intent.putExtra("cooperationId", data.cooperationId)
                itemView.context.startActivity(intent)
            }
        }

        val context: Context
            get() = itemView.context
    }
}
