/*
 * Shows each VideosAddParam as a row with a Glide-loaded thumbnail from firstPicNet, the video
 * name, and a checkbox. The checkbox is shown only while the adapter's isEdit flag is set, and its
 * checked state follows _appSelector. Each holder records its last bound position and stores
 * itself as the item view's tag, so code holding only the view can reach the holder and its player
 * container.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.TransOrderDetailApi
import com.tl.siwalu.http.glide.GlideApp
import xyz.doikki.videocontroller.component.PrepareView

class TransOrderVideoListAdapter(context: Context) :
    AppAdapter<TransOrderDetailApi.VideosAddParam>(context) {

    /**
     * Rows read this flag only while binding, so a change shows only on rows that are bound again.
     */
    var isEdit = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_trans_order_video_list) {
        var mPosition = 0
        val titleTextView: AppCompatTextView? by lazy { findViewById(R.id.item_video_list_title_text_view) }
        val checkBox: AppCompatCheckBox? by lazy { findViewById(R.id.item_video_list_check_box) }
        val mPrepareView: PrepareView? by lazy { findViewById(R.id.item_video_list_prepare_view) }
        /**
         * The thumbnail view is looked up inside the PrepareView, not in the item layout itself.
         */
        val mThumbImageView: ImageView? by lazy { mPrepareView?.findViewById(R.id.thumb) }
        val mPlayerContainer: FrameLayout? by lazy { findViewById(R.id.item_video_list_video_player) }
        override fun onBindView(position: Int) {
            mPosition = position
            itemView.tag = this
            val item: TransOrderDetailApi.VideosAddParam? = getItem(position)
            item?.run {
                // The !! throws a NullPointerException if the PrepareView or its thumb view cannot
                // be found.
                GlideApp.with(context).load(firstPicNet).into(mThumbImageView!!)
                // toString() turns a null videoName into the text "null".
                titleTextView?.text = videoName.toString()
                checkBox?.visibility = if(this@TransOrderVideoListAdapter.isEdit) View.VISIBLE else View.GONE
                checkBox?.isChecked = _appSelector
            }
        }
    }
}
