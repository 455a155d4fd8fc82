/*
 * Binds each video task into a list row: the author avatar cropped to a circle, the cover image as
 * the player's thumbnail, the name, title and creation time, and a horizontal nested list of push
 * tag names. Each row holder owns its own tag adapter and refills it on every bind. When
 * isMineVideo is true, the row also turns the item's status code into an icon and can show a
 * rejection reason. The holder stores its position and marks the item view's tag, so the player
 * views can be reached from the row.
 */
package com.tl.siwalu.video.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.VideoTaskDetailApi
import com.tl.siwalu.http.glide.GlideApp

import xyz.doikki.videocontroller.component.PrepareView

class VideoTaskListAdapter(context: Context) :
    AppAdapter<VideoTaskDetailApi.Video>(context) {

    /**
     * Only a value of true shows status icons and rejection reasons. False and null both skip that
     * branch.
     */
    var isMineVideo: Boolean? = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder :
        AppViewHolder(R.layout.item_video_task_videos) {
        /**
         * Updated on each bind, so the holder found through the item view's tag reports the row it
         * currently shows.
         */
        var mPosition = 0
        val headerImageView by lazy { findViewById<AppCompatImageView>(R.id.item_video_task_user_header_iv) }
        val userNameTextView by lazy { findViewById<AppCompatTextView>(R.id.item_video_task_user_name_tv) }
        val titleTextView by lazy { findViewById<AppCompatTextView>(R.id.item_video_task_title_tv) }
        val failedCauseTextView by lazy { findViewById<AppCompatTextView>(R.id.item_video_task_failed_cause_tv) }
        val dateTextView by lazy { findViewById<AppCompatTextView>(R.id.item_video_task_date_tv) }
        val statusImageView by lazy { findViewById<AppCompatImageView>(R.id.item_video_task_video_status_iv) }
        val channelRecyclerView by lazy { findViewById<RecyclerView>(R.id.item_video_task_channel_recycler_view) }
        /**
         * Created once per holder and reused across binds. Its contents are replaced on every
         * bind.
         */
        val channelAdapter by lazy { VideoTaskVideoChannelAdapter(getContext()) }

        val mPrepareView by lazy {
            findViewById<PrepareView>(R.id.item_video_list_video_prepare_view)
        }

        val mThumbImageView by lazy {
            // This is null when the prepare view is missing from the layout.
            mPrepareView?.findViewById<ImageView>(R.id.thumb)
        }

        val mPlayerContainer by lazy {
            findViewById<FrameLayout>(R.id.item_video_list_video_player)
        }

        override fun onBindView(position: Int) {
            mPosition = position
            this.itemView.tag = this //this指当前AppViewHodler
            // If getItem returns null, nothing in the row is rebound.
            getItem(position)?.let { it ->
                //规避异常
                GlideApp.with(getContext()).load(it.author?.avatar)
                    .transform(MultiTransformation(CenterCrop(), CircleCrop())).into(headerImageView!!)
                GlideApp.with(getContext()).load(it.firstPic).into(mThumbImageView!!)
                userNameTextView?.text = it.author?.nickname
                titleTextView?.text = it.name
                dateTextView?.text = it.createTime

                // Holders are recycled, so without this reset a row could keep another item's
                // rejection reason.
                failedCauseTextView?.text = ""

                //devMark:Recyclerview initView in onBinding
                if (channelRecyclerView != null &&  channelRecyclerView!!.getLayoutManager() != null) {
                    channelRecyclerView?.setLayoutManager(LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false))
                    channelRecyclerView?.adapter = channelAdapter
                }

                // A null pushTagList leaves the channel list empty.
                channelAdapter.clearData()
                val channels = ArrayList<String>()
                it.pushTagList?.forEach {
                    channels.add(it.name)
                }
                channelAdapter.setData(channels)

                // When the value is not true, statusImageView is left untouched.
                when (isMineVideo) {
                    true -> {
                        when (it.status) {
                            //状态 0待审核 1通过 2拒绝
                            "0" -> statusImageView?.setImageResource(R.drawable.ic_video_task_status_check)

                            "1" -> statusImageView?.setImageResource(R.drawable.ic_video_task_status_pass)

                            "2" -> {
                                statusImageView?.setImageResource(R.drawable.ic_video_task_status_failed)
                                // A null reason counts as length 0. For example, an empty or
                                // missing reason leaves the text that was cleared above.
                                if (it.reason?.length?:0 > 0) { failedCauseTextView?.text = "拒绝原因：" + it.reason }
                            }

                            else -> {
                                // Any status code other than "0", "1" or "2" clears the status
                                // image through Glide.
                                GlideApp.with(getContext()).clear(statusImageView!!)
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
