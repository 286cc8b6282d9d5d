/*
 * Shows a list of project cards in a RecyclerView, picking one of four card layouts for each item.
 * getItemViewType turns an item into a layout code, onCreateViewHolder builds the matching holder
 * for that code, and onBindViewHolder casts the holder back and calls its setData. Every holder
 * fills in text, a horizontal tag row built from the comma-separated type and subject, and a
 * status icon loaded through Glide. Each holder also sets a card click that checks the stored
 * token each time it is clicked. An empty or missing token opens the login screen, and any other
 * token opens the project detail screen with the item's projectId. The caller fills itemList, and
 * listner only hears taps on video thumbnails.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.MediaList
import com.welvanex.jupai.bean.bean.NewProjectVo
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.activity.square.NewProjectDetailActivity
import com.welvanex.jupai.util.CardUtils
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.VideoUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class SquareAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Called with the adapter position when the thumbnail in a view type 8 row is tapped. While
     * this is null, such taps do nothing.
     */
    var listner: OnRecyclerItemClickListener? = null

    /**
     * Backing data for getItemCount, getItemViewType and onBindViewHolder. Code that changes this
     * list has to tell the adapter, as with any RecyclerView adapter, or the rows on screen stop
     * matching it.
     */
    var itemList = ArrayList<NewProjectVo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // All four layouts are inflated on every call, but only the one chosen by viewType goes
        // into the returned holder.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_square, parent, false)
        val shootView = LayoutInflater.from(parent.context).inflate(R.layout.item_shoot, parent, false)
        val proVideoView = LayoutInflater.from(parent.context).inflate(R.layout.item_propaganda_video, parent, false)
        val proImageView = LayoutInflater.from(parent.context).inflate(R.layout.item_propaganda_image, parent, false)

        // The codes here must match the casts in onBindViewHolder: 0 is preparation, 1 to 4 are
        // shoot, 8 is video and 9 is image. Any other code, such as a phase 5 item whose
        // declarationType is 7, falls back to the preparation layout, while onBindViewHolder has
        // no branch for it.
        return when (viewType) {
            0 -> PreparationsVH(view)
            1, 2, 3, 4 -> ShootVH(shootView)
            8 -> PropagandaVideoVH(proVideoView)
            9 -> PropagandaImageVH(proImageView)
            else -> PreparationsVH(view)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }


    // Phases 5 and 6 are laid out by their declaration type instead of the phase
    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        // Example: phase 5 with declarationType 9 returns 9, which gives the image card. Phase 2
        // returns 2, which gives the shoot card.
        return if (item.phase in 5..6) {
            item.declarationType
        } else item.phase
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = itemList[position]
        // The view type is worked out again from the same item, so the cast below matches the
        // holder class that onCreateViewHolder made for that code.
        when (getItemViewType(position)) {
            0 -> (holder as PreparationsVH).setData(data)
            1, 2, 3, 4 -> (holder as ShootVH).setData(data)
            8 -> {
                (holder as PropagandaVideoVH).iv_video.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        listner?.onItemClick(position)
                    }
                })
                // holder is already smart-cast to PropagandaVideoVH by the cast in the call above.
                holder.setData(data)
            }
            9 -> (holder as PropagandaImageVH).setData(data)
        }
    }


    /**
     * Fills in a phase 0 card with recruitment details, counts of filled and total places, and the
     * project tags.
     */
    class PreparationsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card_square: CardView = itemView.findViewById(R.id.card_square)
        val rvTag: RecyclerView = itemView.findViewById(R.id.rv_tag)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_city = itemView.findViewById<TextView>(R.id.tv_city)
        val tv_coop = itemView.findViewById<TextView>(R.id.tv_coop)
        val tv_count = itemView.findViewById<TextView>(R.id.tv_count)
        val tv_plan2 = itemView.findViewById<TextView>(R.id.tv_plan2)
        val tv_size = itemView.findViewById<TextView>(R.id.tv_size)
        val tv_already = itemView.findViewById<TextView>(R.id.tv_already)
        val tv_progress = itemView.findViewById<TextView>(R.id.tv_progress)
        val tv_company = itemView.findViewById<TextView>(R.id.tv_company)
        val tv_publish_time = itemView.findViewById<TextView>(R.id.tv_publish_time)
        val iv_status = itemView.findViewById<ImageView>(R.id.iv_status)
        val coop_layout = itemView.findViewById<LinearLayout>(R.id.coop_layout)
        val tv_tag = itemView.findViewById<TextView>(R.id.tv_tag)
        /**
         * One tag adapter per holder, made on first use and refilled on every bind.
         */
        private val mTagAdapter: SquareTagAdapter by lazy { SquareTagAdapter() }

        /**
         * Taken from the item view each time it is read, so it always matches the view's current
         * context.
         */
        val context: Context get() = itemView.context

        fun setData(data: NewProjectVo) {
            tv_name.text = data.name
            CardUtils.setCardShadowColor(card_square, context)
            // Only a positive size shows the recruitment row. With size 0 the row is hidden, but
            // tv_size below still shows "/0".
            if (data.size > 0) {
                coop_layout.visibility = View.VISIBLE
                tv_coop.text = "${data.size}个"
                tv_count.text = "岗位丨${data.content}等正在招募中"
            } else {
                coop_layout.visibility = View.GONE
            }
            // Example: already 3 and size 5 show "3" next to "/5".
            tv_already.text = "${data.already}"
            tv_size.text = "/${data.size}"
            tv_progress.text = "${data.progress}"

            // The list is cleared first because the holder is recycled, so tags from the last item
            // would pile up otherwise. Splitting "a,b" and "c" gives [a, b, c]. An empty type
            // string still adds one empty tag, because split returns [""].
            mTagAdapter.itemList.clear()
            mTagAdapter.itemList.addAll(data.type.split(","))
            mTagAdapter.itemList.addAll(data.subject.split(","))
            // The adapter and a new horizontal layout manager are set again on every bind, which
            // also refreshes the tag row with the list just filled.
            rvTag.adapter = mTagAdapter
            rvTag.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)


            tv_company.text = "${data.accountName}  ${data.vocation}"
            tv_publish_time.text = data.interval
            // Example: type "a,b" and subject "c" give "a | b | c". An empty type gives " | c".
            var type = data.type.replace(",", " | ")
            var subject = data.subject.replace(",", " | ")
            tv_tag.text = "${type} | $subject"
            Glide.with(context).load(R.mipmap.preparations).into(iv_status)
            // The token is read when the card is clicked, not when it is bound, so a login that
            // happens while the list is showing counts at once. Setting the listener again on each
            // bind keeps data pointing at the current item.
            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View) {
                    val token = SpUtil.getInstance().getString("token")
                    if (token == null || token.isEmpty()) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    } else {
                        val intent = Intent(context, NewProjectDetailActivity::class.java)
                        intent.putExtra("projectId", data.projectId)
                        context.startActivity(intent)
                    }
                }
            })
        }

    }

    /**
     * Fills in a card for phases 1 to 4. It has the same tag, company and click handling as the
     * preparation card, plus a main info line and a media image.
     */
    class ShootVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardShoot = itemView.findViewById<CardView>(R.id.card_shoot)
        val rvTag: RecyclerView = itemView.findViewById(R.id.rv_tag)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_mainInfo = itemView.findViewById<TextView>(R.id.tv_mainInfo)
        val tv_company = itemView.findViewById<TextView>(R.id.tv_company)
        val tv_publish_time = itemView.findViewById<TextView>(R.id.tv_publish_time)
        val iv_media = itemView.findViewById<ImageView>(R.id.iv_media)
        val iv_status = itemView.findViewById<ImageView>(R.id.iv_status)
        val tv_tag = itemView.findViewById<TextView>(R.id.tv_tag)
        private val mTagAdapter: SquareTagAdapter by lazy { SquareTagAdapter() }
        val context: Context get() = itemView.context
        fun setData(data: NewProjectVo) {
            CardUtils.setCardShadowColor(cardShoot, context)
            tv_name.text = data.name
            tv_mainInfo.text = data.mainInfo
            mTagAdapter.itemList.clear()
            mTagAdapter.itemList.addAll(data.type.split(","))
            mTagAdapter.itemList.addAll(data.subject.split(","))
            rvTag.adapter = mTagAdapter
            rvTag.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            tv_company.text = "${data.accountName}  ${data.vocation}"
            tv_publish_time.text = data.interval
            var type = data.type.replace(",", " | ")
            var subject = data.subject.replace(",", " | ")
            tv_tag.text = "${type} | $subject"
            // mediaUrl goes straight to Glide, which loads it into the media image without
            // waiting.
            Glide.with(context).load(data.mediaUrl).into(iv_media)
            Glide.with(context).load(R.mipmap.shoot).into(iv_status)

            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View) {
                    val token = SpUtil.getInstance().getString("token")
                    if (token == null || token.isEmpty()) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    } else {
                        val intent = Intent(context, NewProjectDetailActivity::class.java)
                        intent.putExtra("projectId", data.projectId)
                        context.startActivity(intent)
                    }
                }
            })
        }

    }

    /**
     * Fills in a video promotion card, view type 8. Some fields are declared after setData.
     * Property initializers run in order when the holder is built, which is before any setData
     * call, so setData can use them.
     */
    class PropagandaVideoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card_pro_video = itemView.findViewById<CardView>(R.id.card_pro_video)
        val rvTag: RecyclerView = itemView.findViewById(R.id.rv_tag)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_platform = itemView.findViewById<TextView>(R.id.tv_platform)
        val tv_company = itemView.findViewById<TextView>(R.id.tv_company)
        val tv_publish_time = itemView.findViewById<TextView>(R.id.tv_publish_time)
        /**
         * The adapter puts its own click listener on this view. A tap on the thumbnail goes to
         * that listener and does not reach the card's click below.
         */
        var iv_video = itemView.findViewById<ImageView>(R.id.iv_video)
        private var prosition :Int =0
        fun setData(data: NewProjectVo) {
            CardUtils.setCardShadowColor(card_pro_video, context)
            tv_name.text = data.name
            mTagAdapter.itemList.clear()
            mTagAdapter.itemList.addAll(data.type.split(","))
            mTagAdapter.itemList.addAll(data.subject.split(","))
            rvTag.adapter = mTagAdapter
            rvTag.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            // A null or empty playPlatform hides the whole platform row, label included, instead
            // of showing blank text.
            if (data.playPlatform.isNullOrEmpty()) {
                ll_platform.visibility = View.GONE
            } else {
                ll_platform.visibility = View.VISIBLE
                tv_platform.text = data.playPlatform
            }

            tv_company.text = "${data.accountName}  ${data.vocation}"
            tv_publish_time.text = data.interval
            var type = data.type.replace(",", " | ")
            var subject = data.subject.replace(",", " | ")
            tv_tag.text = "${type} | $subject"
            Glide.with(context).load(R.mipmap.propaganda).into(iv_status)
            // The thumbnail is made by VideoUtil.createVideoThumbnail from data.vidio with
            // MINI_KIND while the row is being bound. Glide then loads that result into iv_video.
            Glide.with(context).load(VideoUtil.createVideoThumbnail(data.vidio, MediaStore.Images.Thumbnails.MINI_KIND)).into(iv_video)
            // A tap on any part of the card except the thumbnail goes here and follows the same
            // token check as the other cards.
            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View) {
                    val token = SpUtil.getInstance().getString("token")
                    if (token == null || token.isEmpty()) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    } else {
                        val intent = Intent(context, NewProjectDetailActivity::class.java)
                        intent.putExtra("projectId", data.projectId)
                        context.startActivity(intent)
                    }
                }
            })
        }

        /**
         * These initializers run when the holder is built, as do those above setData, so they are
         * ready before the adapter first binds this holder.
         */
        val iv_status = itemView.findViewById<ImageView>(R.id.iv_status)
        val tv_tag = itemView.findViewById<TextView>(R.id.tv_tag)
        val ll_platform = itemView.findViewById<LinearLayout>(R.id.ll_platform)
        private val mTagAdapter: SquareTagAdapter by lazy { SquareTagAdapter() }
        val context: Context get() = itemView.context
    }

    /**
     * Fills in an image promotion card, view type 9. It shows the item's media files as an
     * auto-playing carousel.
     */
    class PropagandaImageVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card_pro_image = itemView.findViewById<CardView>(R.id.card_pro_image)
        val rvTag: RecyclerView = itemView.findViewById(R.id.rv_tag)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_platform = itemView.findViewById<TextView>(R.id.tv_platform)
        val tv_company = itemView.findViewById<TextView>(R.id.tv_company)
        val tv_publish_time = itemView.findViewById<TextView>(R.id.tv_publish_time)
        val banner = itemView.findViewById<Banner>(R.id.banner_propaganda)
        val iv_status = itemView.findViewById<ImageView>(R.id.iv_status)
        val tv_tag = itemView.findViewById<TextView>(R.id.tv_tag)
        val ll_platform = itemView.findViewById<LinearLayout>(R.id.ll_platform)
        private val mTagAdapter: SquareTagAdapter by lazy { SquareTagAdapter() }
        val context: Context get() = itemView.context
        fun setData(data: NewProjectVo) {
            CardUtils.setCardShadowColor(card_pro_image, context)
            tv_name.text = data.name
            if (data.playPlatform.isNullOrEmpty()) {
                ll_platform.visibility = View.GONE
            } else {
                ll_platform.visibility = View.VISIBLE
                tv_platform.text = data.playPlatform
            }
            mTagAdapter.itemList.clear()
            mTagAdapter.itemList.addAll(data.type.split(","))
            mTagAdapter.itemList.addAll(data.subject.split(","))
            rvTag.adapter = mTagAdapter
            rvTag.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            tv_company.text = "${data.accountName}  ${data.vocation}"
            tv_publish_time.text = data.interval

            var type = data.type.replace(",", " | ")
            var subject = data.subject.replace(",", " | ")
            tv_tag.text = "${type} | $subject"
            Glide.with(context).load(R.mipmap.propaganda).into(iv_status)

            // An empty mediaList sets the banner to INVISIBLE rather than GONE, so the card keeps
            // the same height with or without images.
            if (data.mediaList.isNotEmpty()) {
                banner.visibility = View.VISIBLE
                setBanner(data.mediaList)
            } else {
                banner.visibility = View.INVISIBLE
            }


            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View) {
                    val token = SpUtil.getInstance().getString("token")
                    if (token == null || token.isEmpty()) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    } else {
                        val intent = Intent(context, NewProjectDetailActivity::class.java)
                        intent.putExtra("projectId", data.projectId)
                        context.startActivity(intent)
                    }
                }
            })

        }

        /**
         * Turns the media list into a list of file URLs and configures the banner with them. The
         * banner is then started by the call chained at the end, after all settings are applied.
         */
        private fun setBanner(mediaList: List<MediaList>) {
            val images = ArrayList<String>()
            val titles = ArrayList<String>()
            mediaList.forEach {
                images.add(it.fileUrl)
                // Adds one empty title for each image, so the titles list is always as long as the
                // images list. For example, three media items give three URLs and three empty
                // titles.
                titles.add("")
            }
            // Logs how many images the banner will show each time it is set up.
            LogUtil.e("bannerLog", "imags length ${images.size}")
            //设置banner样式
            banner.setBannerStyle(5)
            //设置图片加载器
            banner.setImageLoader(MyLoader())
            //设置图片集合
            banner.setImages(images)
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.Default)
            //设置标题集合（当banner样式有显示title时）
            banner.updateBannerStyle(-1)
            banner.setBannerTitles(titles)
            //设置轮播时间
            banner.setDelayTime(3000)

            //设置是否自动轮播
            banner.isAutoPlay(true)
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(6)
            //banner设置方法全部调用完毕时最后调用
            banner.setOnBannerListener(OnBannerListener {

            }).start()
        }

        /**
         * Image loader for the banner. Glide loads each page from the path the banner passes in,
         * which here is one of the fileUrl strings from setBanner.
         */
        private class MyLoader : ImageLoader() {
            override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                Glide.with(context).load(path).into(imageView)
            }
        }
    }
}
