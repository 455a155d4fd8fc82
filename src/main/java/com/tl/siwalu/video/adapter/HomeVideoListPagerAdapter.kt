/*
 * Builds the pages of a ViewPager that shows home videos, one page per bean in the list passed in.
 * instantiateItem takes a pooled view or inflates a new one. It binds the bean's thumbnail,
 * avatar, like state, texts and a side menu built from AppObject.videoMenuRoles, and queues a
 * preload of the video URL. destroyItem detaches the page, drops its preload task and returns the
 * view to the pool. Each view carries its ViewHolder in its tag, so reused views skip the lookups.
 * Clicks go out through OnHomeVideoViewChildClickListener.
 */
package com.tl.siwalu.video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.hjq.shape.view.ShapeTextView
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.http.api.HomeVideoListByTagApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.video.VideoViewRightOperationAdapter
import com.tl.siwalu.video.cache.PreloadManager
import com.tl.siwalu.video.entity.VideoViewRightOperationData
import com.tl.siwalu.widget.HomeVideoView

/**
 * desc   : 首页视频列表数据适配器
 */
class HomeVideoListPagerAdapter(private val mVideoBeans: List<HomeVideoListByTagApi.Bean>) : PagerAdapter() {

    /**
     * The adapter keeps a reference to the list it was given, so a change to that list shows only
     * after notifyDataSetChanged.
     */
    override fun getCount(): Int {
        return mVideoBeans.size
    }

    /**
     * instantiateItem returns the page view itself as the key, so a plain equality check
     * identifies the page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Holds views released by destroyItem; instantiateItem takes them from the front. The pool
     * grows by one per destroyed page and shrinks by one per reused page.
     */
    private val mViewPool by lazy {
        ArrayList<View>()
    }

    /**
     * Receives like, follow and menu clicks from every page. When it is null, a like click still
     * updates the bean and the page, but nothing else hears of it.
     */
    var onHomeVideoViewChildClickListener: OnHomeVideoViewChildClickListener? = null

    /**
     * Rebinds every visible field, because a pooled view still shows the last page it held. The
     * page is added to the container only after binding, and the view is returned as the page key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        var view: View? = null
        // Reuse the first pooled view, if any, and remove it from the pool so two pages never
        // share it.
        if (mViewPool.size > 0) {
            view = mViewPool[0]
            mViewPool.removeAt(0)
        }
        val viewHolder: ViewHolder?
        if (view == null) {
            view =
                LayoutInflater.from(context).inflate(R.layout.item_home_video_pager, container, false)
            viewHolder = ViewHolder(view)
        } else {
            // This cast holds because ViewHolder's init block stores the holder in the view's tag.
            viewHolder = view.tag as ViewHolder
        }
        // position must be a valid index of mVideoBeans; an out-of-range value throws here.
        val itemData = mVideoBeans[position]
        // 开启视频预加载
        PreloadManager.getInstance(context).addPreloadTask(itemData.url, position)
        // 加载视频占位缩略图
        GlideApp.with(context).load(itemData.firstPic)
            .placeholder(R.color.black)
            .into(viewHolder.mThumbImageView!!)
        // 加载用户头像
        val imageUrl = itemData.author.avatar
        // CenterCrop fills the square first and CircleCrop then rounds it, so the avatar shows as
        // a filled circle.
        GlideApp.with(context).load(imageUrl)
            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
            .into(viewHolder.userHeaderImageView!!)

        // 是否已点赞
        if (itemData.zan) {
            // Both branches set an image so that a recycled view drops the like state of its
            // previous page.
            viewHolder.likeImageView?.setImageResource(R.drawable.ic_like)
        } else {
            viewHolder.likeImageView?.setImageResource(R.drawable.ic_un_like)
        }

        // 用户名称
        viewHolder.userNameTextView?.text = itemData.author.nickname
        // 视频描述
        viewHolder.videoDescTextView?.text = itemData.name
        // 点赞次数
        viewHolder.likeCountTextView?.text = itemData.zanCount.toString()

        // The menu adapter is made once per holder. The click lambda's position parameter is the
        // menu index and hides the page position. The page's bean is looked up through
        // viewHolder.mPosition when the click happens, so a reused holder reports the page it
        // shows now.
        if (viewHolder.operationAdapter == null) {
            viewHolder.operationAdapter = VideoViewRightOperationAdapter(context)
            viewHolder.operationAdapter!!.setOnItemClickListener { _, _, position ->
                onHomeVideoViewChildClickListener?.operation(viewHolder.operationAdapter!!.getItem(position), position,mVideoBeans[viewHolder.mPosition])
            }
        }
        // Clearing first keeps a reused view from stacking menu entries from earlier pages.
        viewHolder.operationAdapter?.clearData()
        // A missing layout manager marks a RecyclerView not yet wired, so the manager and adapter
        // are attached only once per view.
        if (viewHolder.operationRecyclerView != null && viewHolder.operationRecyclerView?.layoutManager == null) {
            viewHolder.operationRecyclerView?.layoutManager = LinearLayoutManager(context)
            viewHolder.operationRecyclerView?.adapter = viewHolder.operationAdapter
        }
        // Menu entries follow the order of AppObject.videoMenuRoles. A menuCode that matches no
        // branch below adds nothing, and duplicate codes add duplicate entries.
        for (item in AppObject.videoMenuRoles) {
            when (item.menuCode) {
                "INSURANCE" -> {  //金融保险菜单
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "金融保险",
                            R.drawable.ic_jrbx
                        )
                    )
                }
                "FINANCING" -> {  //融资菜单
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "融资",
                            R.drawable.ic_financing
                        )
                    )
                }
                "TRAJECTORY" -> {  //全程轨迹菜单
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "全程轨迹",
                            R.drawable.ic_qcgj
                        )
                    )
                }
                "TS_ORDER" -> {  //运输订单菜单
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "运输订单",
                            R.drawable.ic_trans_order
                        )
                    )
                }
                "INFORMATION" -> {  //全程信息
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "全程信息",
                            R.drawable.ic_qcxx
                        )
                    )
                }
                "FINANCE" -> {  //订单金融
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "订单金融",
                            R.drawable.ic_ddjr
                        )
                    )
                }
                "DRAWBACK" -> {  //出口退税
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "出口退税",
                            R.drawable.ic_ckts
                        )
                    )
                }
                "GE" -> {  //通办
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "通办",
                            R.drawable.ic_yj_tongban
                        )
                    )
                }
                "TS" -> {  //一单运输
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "一单运输",
                            R.drawable.ic_yd_trans
                        )
                    )
                }
                "DOC" -> {  //文档
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "文档",
                            R.drawable.ic_doc
                        )
                    )
                }
                "TOTAL" -> {  //统计
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "统计",
                            R.drawable.ic_total
                        )
                    )
                }
                "TRADE" -> {  //跨境交易
                    // Only this entry passes a fourth argument: 0.5f when the bean's goodsId is
                    // null or empty, otherwise 1f. The other entries leave it out.
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "跨境交易",
                            R.drawable.ic_kjmy,
                            if (itemData.goodsId.isNullOrEmpty()) 0.5f else 1f
                        )
                    )
                }
                "VIDEO" ->{ //视频任务
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "视频任务",
                            R.drawable.ic_video_task
                        )
                    )
                }
                "BOOKING" ->{ //委托订舱
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "委托订舱",
                            R.drawable.ic_wtdc
                        )
                    )
                }
                "ACCEPT" ->{ //验收
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "验收",
                            R.drawable.ic_accept
                        )
                    )
                }
                "DEMAGE" ->{ //索赔
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            item,
                            "索赔",
                            R.drawable.ic_demage
                        )
                    )
                }
            }
        }

        // Setting the listener on every bind replaces the one from the view's previous page.
        // attention() gets no position or bean.
        viewHolder.attentionTextView?.setOnClickListener {
            onHomeVideoViewChildClickListener?.attention()
        }

        // The lambda captures this bind's itemData and position. A later bind of the same view
        // replaces the listener.
        viewHolder.btnLike?.setOnClickListener {
            // 切换点赞状态
            if (itemData.zan) {
                // When unliking, the count only drops if it is above zero, so it never goes
                // negative.
                if (itemData.zanCount > 0) {
                    itemData.zanCount -= 1
                }
            } else {
                itemData.zanCount += 1
            }
            viewHolder.likeCountTextView?.text = itemData.zanCount.toString()
            // The flag flips after the count update, so the count step sees the old state.
            // Example: zan=false and zanCount=3 become zanCount=4 and zan=true, and the icon
            // becomes ic_like.
            itemData.zan = !itemData.zan
            if (itemData.zan) {
                viewHolder.likeImageView?.setImageResource(R.drawable.ic_like)
            } else {
                viewHolder.likeImageView?.setImageResource(R.drawable.ic_un_like)
            }
            // The listener is told after the local state and view have changed, with the page
            // position captured at bind time.
            onHomeVideoViewChildClickListener?.like(position)
        }
        // Read later by the menu click lambda to find this page's bean.
        viewHolder.mPosition = position
        container.addView(view)
        return view!!
    }

    /**
     * Cancels the preload only if position is still inside the list, which may have shrunk since
     * the page was made. The view always goes back to the pool.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val itemView = `object` as View
        container.removeView(itemView)
        if (mVideoBeans.size > position) {
            val itemData=mVideoBeans[position]
            PreloadManager.getInstance(container.context).removePreloadTask(itemData.url)
        }
        // The pooled view keeps its holder, menu adapter and click listeners, and the next
        // instantiateItem overwrites them.
        mViewPool.add(itemView)
    }

    /**
     * Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the
     * ViewPager destroy and rebuild all live pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Each view lookup runs lazily on first access and is then cached for as long as the holder
     * and its view live.
     */
    inner class ViewHolder(itemView: View) {
        val videoView by lazy {
            itemView.findViewById<HomeVideoView?>(R.id.item_home_video_list_video_view)
        }
        val mThumbImageView by lazy {
            itemView.findViewById<AppCompatImageView?>(R.id.item_home_video_place_iv)
        }
        val mPlayerContainer by lazy {
            itemView.findViewById<FrameLayout?>(R.id.item_home_video_root_view)
        }
        // 关注
        val attentionTextView by lazy {
            itemView.findViewById<ShapeTextView?>(R.id.item_home_video_attention_text_view)
        }

        // 用户头像
        val userHeaderImageView by lazy {
            itemView.findViewById<AppCompatImageView?>(R.id.home_video_user_header_image_view)
        }

        // 用户名称
        val userNameTextView by lazy {
            itemView.findViewById<AppCompatTextView?>(R.id.home_video_user_name_text_view)
        }

        // 视频描述
        val videoDescTextView by lazy {
            itemView.findViewById<AppCompatTextView?>(R.id.home_video_desc_text_view)
        }

        // 点赞次数
        val likeCountTextView by lazy {
            itemView.findViewById<AppCompatTextView?>(R.id.home_video_like_count_tv)
        }

        // 列表喜欢图片
        val likeImageView by lazy {
            itemView.findViewById<AppCompatImageView?>(R.id.home_video_list_like_image_view)
        }

        val btnLike by lazy {
            itemView.findViewById<View>(R.id.home_video_like_view)
        }

        val operationRecyclerView by lazy {
            itemView.findViewById<RecyclerView?>(R.id.item_home_video_operation_recycler_view)
        }

        /**
         * Created by instantiateItem on the first bind of this holder and kept across reuses.
         */
        var operationAdapter: VideoViewRightOperationAdapter? = null

        /**
         * Storing the holder in the tag is what lets instantiateItem recover it from a pooled
         * view.
         */
        init {
            itemView.tag = this
        }

        /**
         * The index of the bean last bound to this view. It is set at the end of each
         * instantiateItem.
         */
        var mPosition = 0
    }

    /**
     * Callbacks for taps inside a page. Like and menu taps pass positions, while the follow tap
     * passes nothing.
     */
    interface OnHomeVideoViewChildClickListener {

        fun like(position: Int)

        fun attention()

        /**
         * model is the tapped menu entry, position is its index within the menu, and data is the
         * bean of the page showing that menu.
         */
        fun operation(model: VideoViewRightOperationData, position: Int, data: HomeVideoListByTagApi.Bean)
    }
}
