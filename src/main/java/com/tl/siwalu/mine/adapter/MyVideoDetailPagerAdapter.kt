/*
 * Feeds a ViewPager with one full-screen video page per VideoDetailEntity, reusing detached page
 * views from a pool instead of inflating a new one each time. instantiateItem takes a pooled view
 * or inflates one. It binds the entity's thumbnail, round avatar, name, like count, description
 * and right-side operation list, then queues a preload for the video path. destroyItem detaches
 * the page, cancels that preload and returns the view to the pool. Each view's ViewHolder lives in
 * its tag, so a reused view keeps its cached lookups and operation adapter.
 */
package com.tl.siwalu.mine.adapter

import android.annotation.SuppressLint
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
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.entity.VideoDetailEntity
import com.tl.siwalu.http.api.MenuRolesApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.video.VideoViewRightOperationAdapter
import com.tl.siwalu.video.cache.PreloadManager
import com.tl.siwalu.video.entity.VideoViewRightOperationData
import com.tl.siwalu.widget.MyVideoView

class MyVideoDetailPagerAdapter(mDataList: MutableList<VideoDetailEntity>) : PagerAdapter() {

    /**
     * The caller's list is held by reference, so removeItem also shrinks the list the caller
     * passed in.
     */
    private val mVideoBeans: MutableList<VideoDetailEntity> = mDataList

    //VideoView缓存池
    private val mViewPool by lazy {
        // Filled only by destroyItem and drained from the front by instantiateItem, so it holds
        // views the pager has released but not yet reused.
        ArrayList<View>()
    }

    /**
     * Called with the tapped operation entry, its index within the operation list rather than the
     * pager position, and the entity of the page it belongs to.
     */
    var onMyVideoViewChildClickListener: OnMyVideoViewChildClickListener? = null

    interface OnMyVideoViewChildClickListener {
        fun operation(model: VideoViewRightOperationData, position: Int, data: VideoDetailEntity)
    }

    override fun getCount(): Int {
        return mVideoBeans.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as the key object, so comparing the two
        // identifies the page.
        return view == `object`
    }

    @SuppressLint("CheckResult")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view: View?
        val viewHolder: ViewHolder
        // A pooled view already has a ViewHolder in its tag, set by the holder's init, so only
        // newly inflated views need a new holder.
        if (mViewPool.size > 0) {
            view = mViewPool[0]
            mViewPool.removeAt(0)
            viewHolder = view.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_video_pager, container, false)
            viewHolder = ViewHolder(view)
        }
        val item: VideoDetailEntity = mVideoBeans[position]
        //启动视频缓存
        PreloadManager.getInstance(context).addPreloadTask(item.videoPath, position)
        GlideApp.with(context)
            .load(item.videPlaceImage)
            .placeholder(com.tl.siwalu.R.color.black)
            .into(viewHolder.mThumbImageView!!)

        GlideApp.with(context).load(item.userHeader).transform(
            MultiTransformation(
                CenterCrop(),
                CircleCrop()
            )
        ).into(viewHolder.userHeaderImageView!!)
        viewHolder.userNameTextView?.text = item.userName
        viewHolder.likeCountTextView?.text = "${item.likeCount}"

        // A description longer than 18 characters shows its first 18 plus "..." and reveals the
        // expand button. For example, a 25-character text shows 18 characters then the ellipsis. A
        // null description counts as length 0, takes the else branch and sets the text to null.
        if (item.videoDesc?.length ?: 0 > 18) {
            viewHolder.videoDescTextView?.text = "${item.videoDesc?.substring(0, 18)}..."
            viewHolder.showAllDescBtn?.text = "展开全文"
            viewHolder.showAllDescBtn?.visibility = View.VISIBLE
        } else {
            viewHolder.videoDescTextView?.text = item.videoDesc
            viewHolder.showAllDescBtn?.visibility = View.GONE
        }

        // The button's current label is the only record of whether the text is expanded. Setting
        // the listener on a reused view replaces the earlier one, so it always captures this
        // call's item.
        viewHolder.showAllDescBtn?.setOnClickListener {
            // The collapse label on the button means the full description is showing.
            if (viewHolder.showAllDescBtn?.text?.toString() == "收起") {
                viewHolder.videoDescTextView?.text = "${item.videoDesc?.substring(0, 18)}..."
                viewHolder.showAllDescBtn?.text = "展开全文"
            } else {
                viewHolder.videoDescTextView?.text = item.videoDesc
                viewHolder.showAllDescBtn?.text = "收起"
            }
        }

        // The adapter is created once per holder and then kept while the view moves through the
        // pool.
        if (viewHolder.operationAdapter == null) {
            viewHolder.operationAdapter = VideoViewRightOperationAdapter(context)
        }
        // Rebind on every call so a pooled page reports its current item
        viewHolder.operationAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                val model = viewHolder.operationAdapter!!.getItem(position)
                model?.let {
                    onMyVideoViewChildClickListener?.operation(it, position, item)
                }
            }
        })
        // Clearing first keeps a reused page from piling up entries from earlier binds.
        viewHolder.operationAdapter?.clearData()
        // The layout manager and adapter are attached only on a view's first bind; later binds
        // refill the same adapter.
        if (viewHolder.operationRecyclerView?.layoutManager == null) {
            viewHolder.operationRecyclerView?.layoutManager = LinearLayoutManager(context)
            viewHolder.operationRecyclerView?.adapter = viewHolder.operationAdapter
        }
        // Entries follow the order of the operations list, and unrecognised keys add nothing. For
        // the IM entry, the fourth argument is 0.5f when the item's goodsId is null or empty and
        // 1f otherwise.
        operations.forEach {
            when (it) {
                "IM" -> {
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            MenuRolesApi.Roles("IM"),
                            "跨境交易",
                            R.drawable.ic_kjmy, if (item.goodsId.isNullOrEmpty()) {
                                0.5f
                            } else {
                                1f
                            }
                        )
                    )
                }
                "RELEVANCE_GOODS" -> {
                    viewHolder.operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            MenuRolesApi.Roles("RELEVANCE_GOODS"),
                            "关联商品",
                            R.drawable.ic_my_goods,
                            1f,
                            item.goodsImg
                        )
                    )
                }
            }
        }

        // destroyItem reads mItem to cancel the right preload even if the list has since shifted.
        viewHolder.mPosition = position
        viewHolder.mItem = item
        // The same view is added to the container and returned as the page key, which
        // isViewFromObject depends on.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val itemView = `object` as View
        container.removeView(itemView)
        // destroyItem can run after removeItem has shifted the list, so the page's own bound item is
        // used instead of the index; the view is pooled either way.
        val bean = (itemView.tag as ViewHolder).mItem
        if (bean != null) {
            //移除预加载任务
            PreloadManager.getInstance(container.context).removePreloadTask(bean.videoPath)
        }
        // The pooled view keeps its old bindings until the next instantiateItem overwrites them.
        mViewPool.add(itemView)
    }

    /**
     * Each lookup below is lazy and cached in the holder, so findViewById runs at most once per
     * view for each field.
     */
    inner class ViewHolder(itemView: View) {
        //在Adapter中需要一个变量记住当前VideoView的播放位置
        var mPosition = 0
        var mItem: VideoDetailEntity? = null
        val videoView: MyVideoView? by lazy { itemView.findViewById<MyVideoView>(R.id.item_my_video_list_video_view) }
        val mThumbImageView: AppCompatImageView? by lazy { itemView.findViewById<AppCompatImageView>(R.id.item_my_video_place_iv) }
        val mPlayerContainer: FrameLayout? by lazy { itemView.findViewById<FrameLayout>(R.id.item_my_video_root_view) }
        val showAllDescBtn: AppCompatTextView? by lazy { itemView.findViewById<AppCompatTextView>(R.id.item_my_video_show_all_btn) }
        val userHeaderImageView: AppCompatImageView? by lazy { itemView.findViewById<AppCompatImageView>(R.id.item_my_video_user_header_image_view) }
        val userNameTextView: AppCompatTextView? by lazy { itemView.findViewById<AppCompatTextView>(R.id.item_my_video_user_name_text_view) }
        val videoDescTextView: AppCompatTextView? by lazy { itemView.findViewById<AppCompatTextView>(R.id.item_my_video_desc_text_view) }
        val likeCountTextView: AppCompatTextView? by lazy { itemView.findViewById<AppCompatTextView>(R.id.item_my_video_like_count_tv) }

        val operationRecyclerView: RecyclerView? by lazy {
            itemView.findViewById<RecyclerView>(R.id.my_video_detail_right_operation_recycler_view)
        }

        var operationAdapter: VideoViewRightOperationAdapter? = null

        init {
            itemView.tag = this
        }
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all live pages,
     * so removeItem's shifted indices reach the screen.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Read on every bind, so keys must be added before pages are built. A page already on screen
     * picks up changes only when it is rebuilt.
     */
    val operations by lazy {
        mutableListOf<String>()
    }

    /**
     * position must be a valid index into the list, or removeAt throws IndexOutOfBoundsException
     * before any notification happens.
     */
    fun removeItem(position: Int) {
        mVideoBeans.removeAt(position)
        this.notifyDataSetChanged()
    }
}
