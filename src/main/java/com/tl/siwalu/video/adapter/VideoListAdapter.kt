/*
 * Binds video beans into full-screen player rows. Each bind first queues a preload of the next
 * item's url through PreloadManager. It then sets up the JzvdStdTikTok player with the url
 * PreloadManager returns for the current item, and fills in the poster, like state, text and a
 * side menu of operation entries. In "work" mode the menu comes from AppObject.videoMenuRoles and
 * the author's name and avatar are shown; otherwise the app icon and name are shown. Menu taps go
 * to the one listener set by setOnItemControlListener, along with the row's position.
 */
package com.tl.siwalu.video.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.hjq.shape.view.ShapeTextView
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.se.SeVideoPushPageApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.video.VideoViewRightOperationAdapter
import com.tl.siwalu.video.cache.PreloadManager
import com.tl.siwalu.video.entity.VideoViewRightOperationData
import com.tl.siwalu.widget.JzvdStdTikTok

class VideoListAdapter(context: Context) : AppAdapter<SeVideoPushPageApi.Bean>(context) {

    /**
     * Receives taps on side-menu entries. It is null until setOnItemControlListener is called, and
     * until then taps are dropped by the safe call.
     */
    private var itemControlListener: OnItemControlClickListener? = null

    /**
     * Views are looked up lazily once per holder and kept across rebinds. operationAdapter is
     * likewise built on the first bind and then reused.
     */
    inner class ViewHolder : AppViewHolder(R.layout.item_home_video_play) {
        val videoView by lazy { itemView.findViewById<JzvdStdTikTok>(R.id.item_home_video_play_player) }
        val mThumbImageView by lazy { itemView.findViewById<AppCompatImageView>(R.id.item_home_video_place_iv) }
        val mPlayerContainer by lazy { itemView.findViewById<FrameLayout>(R.id.item_home_video_root_view) }
        val attentionTextView by lazy { itemView.findViewById<ShapeTextView>(R.id.item_home_video_attention_text_view) }
        val userHeaderImageView by lazy { itemView.findViewById<AppCompatImageView>(R.id.home_video_user_header_image_view) }
        val userNameTextView by lazy { itemView.findViewById<AppCompatTextView>(R.id.home_video_user_name_text_view) }
        val videoDescTextView by lazy { itemView.findViewById<AppCompatTextView>(R.id.home_video_desc_text_view) }
        val likeCountTextView by lazy { itemView.findViewById<AppCompatTextView>(R.id.home_video_like_count_tv) }
        val likeImageView by lazy { itemView.findViewById<AppCompatImageView>(R.id.home_video_list_like_image_view) }
        val btnLike by lazy { itemView.findViewById<View>(R.id.home_video_like_view) }
        val operationRecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.item_home_video_operation_recycler_view) }
        var operationAdapter: VideoViewRightOperationAdapter? = null

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // For position 3 of 5 items, item 4's url is queued with index 4; for position 4
            // nothing is queued.
            if (position + 1 < count) {
                val nextUrl = getItem(position + 1).url
                // 能走到这里说明不是最后一个item
                //最后一个时不需要预加载
                val preloadManager = PreloadManager.getInstance(context)
                preloadManager.addPreloadTask(nextUrl, position + 1)
            }
            // The player gets whatever url getPlayUrl returns for this item, so a preload queued
            // by an earlier bind of the previous row can be used here.
            setPlay(videoView!!, PreloadManager.getInstance(context).getPlayUrl(item.url))

            GlideApp.with(context).load(item.firstPic).placeholder(R.color.black).into(videoView!!.posterImageView!!)

            if (item.zan) {
                likeImageView?.setImageResource(R.drawable.ic_like)
            } else {
                likeImageView?.setImageResource(R.drawable.ic_un_like)
            }
            videoDescTextView?.text = item.name
            likeCountTextView?.text = "${item.zanCount}"
            // Built only on the first bind and reused after, so its click handler reads the menu
            // entry and position at tap time instead of holding this bind's values.
            if (operationAdapter == null) {
                operationAdapter = VideoViewRightOperationAdapter(context).apply {
                    setOnItemClickListener { _, _, p1 ->
                        // the holder is recycled, so report the position it is bound to now
                        itemControlListener?.onControlClick(operationAdapter!!.getItem(p1), layoutPosition)
                    }
                }
            }
            // Cleared on every bind because addItem below appends, and entries from the previously
            // bound item would otherwise remain.
            operationAdapter?.clearData()
            // A null layout manager marks a RecyclerView not yet wired to operationAdapter, so
            // this wiring runs once per holder.
            if (operationRecyclerView?.layoutManager == null) {
                operationRecyclerView?.layoutManager = LinearLayoutManager(context)
                operationRecyclerView?.adapter = operationAdapter
            }
            // In any mode other than "work", the menu stays empty after the clear above.
            if (UserInfoManager.appMode == "work") {
                // Each role becomes one entry. The last constructor value is 0.5 only for a
                // "TRADE" role on an item whose goodsId is null or empty, and 1 in every other
                // case.
                AppObject.videoMenuRoles.forEach {
                    operationAdapter?.addItem(
                        VideoViewRightOperationData(
                            it,
                            "",
                            -1,
                            if (it.menuCode == "TRADE") if (item.goodsId.isNullOrEmpty()) 0.5F else 1F else 1F
                        )
                    )
                }
                userNameTextView?.text = item.author.nickname
                GlideApp
                    .with(context)
                    .load(item.author.avatar)
                    .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                    .into(userHeaderImageView!!)
            }
            else {
                //显示为游客模式的个人信息
                GlideApp
                    .with(context)
                    .load(R.mipmap.ic_launcher)
                    .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                    .into(userHeaderImageView!!)
                userNameTextView?.text = resources.getString(R.string.app_name)
            }
            attentionTextView?.setOnClickListener {

            }
            //点赞功能
            btnLike?.setOnClickListener {
                // The bean is changed in place, so the toggled state and count are shown again
                // when the row is rebound. Un-liking at 0 leaves 0, and liking at 4 gives 5.
                if (item.zan) {
                    item.zanCount = if(item.zanCount > 0) (item.zanCount - 1) else item.zanCount
                } else {
                    item.zanCount = item.zanCount + 1
                }
                likeCountTextView?.text = "${item.zanCount}"
                item.zan = !item.zan
                if (item.zan) {
                    likeImageView?.setImageResource(R.drawable.ic_like)
                } else {
                    likeImageView?.setImageResource(R.drawable.ic_un_like)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    /**
     * Jzvd.SAVE_PROGRESS and Jzvd.WIFI_TIP_DIALOG_SHOWED are class-level flags, so setting them
     * here affects every player, not just this one. The path then goes to setUpPlayer with an
     * empty second argument.
     */
    fun setPlay(jzvdStdTikTok: JzvdStdTikTok, path: String) {
        Log.e("VideoAdapter", path)
        Jzvd.SAVE_PROGRESS = false
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true
        jzvdStdTikTok.setUpPlayer(path, "")

    }

    ///================================item子项点击监听接口=============================================
    interface OnItemControlClickListener {
        /**
         * model is the tapped menu entry; parentPosition is the outer row's layoutPosition at the
         * moment of the tap.
         */
        fun onControlClick(model: VideoViewRightOperationData, parentPosition: Int)
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setOnItemControlListener(itemControlListener: OnItemControlClickListener) {
        this.itemControlListener = itemControlListener
    }

}
