/*
 * Binds storehouse beans to list rows. Each ViewHolder inflates item_store_house_list and resolves
 * its views lazily on first use. On each bind it loads the photo through Glide and fills in the
 * name, the total and empty counts, and the last check time. A count of zero is shown as the
 * wait_distribution text instead of a number.
 */
package com.tl.siwalu.storehouse.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.storehouse.ShStorehousePageApi
import com.tl.siwalu.http.glide.GlideApp

/**
 * describe: 仓库列表适配器
 */
class StoreHouseListAdapter(context: Context) : AppAdapter<ShStorehousePageApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_store_house_list) {

        /**
         * imageView is nullable like the rest, but the Glide call dereferences it with !!, so
         * binding throws unless the layout contains store_house_list_iv.
         */
        private val imageView: AppCompatImageView? by lazy { findViewById(R.id.store_house_list_iv) }
        private val nameTv: AppCompatTextView? by lazy { findViewById(R.id.store_house_list_name_tv) }
        private val allCountTv: AppCompatTextView? by lazy { findViewById(R.id.store_house_list_all_count_tv) }
        private val emptyCountTv: AppCompatTextView? by lazy { findViewById(R.id.store_house_list_empty_count_tv) }
        private val lastOperaTimeTv: AppCompatTextView? by lazy { findViewById(R.id.store_house_list_last_operation_time_tv) }

        override fun onBindView(position: Int) {
            // 设置图标
            val item = getItem(position)
            // CenterCrop runs first so the image fills the view, then RoundedCorners rounds the
            // cropped bitmap with a 3-pixel radius.
            GlideApp.with(context).load(item.storehousePhotoUrl).transform(MultiTransformation(CenterCrop(), RoundedCorners(3))).into(imageView!!)

            nameTv?.text = item.storehouseName

            // Both branches set the colour so a recycled row never keeps the other state's colour.
            // For example, totalCount 0 shows wait_distribution in #326DF3, while 12 shows "12" in
            // #333333.
            if (item.totalCount == 0) {
                allCountTv?.text = getString(R.string.wait_distribution)
                allCountTv?.setTextColor(Color.parseColor("#326DF3"))
            } else {
                allCountTv?.text = item.totalCount.toString()
                allCountTv?.setTextColor(Color.parseColor("#333333"))
            }
            // The same rule as totalCount, applied to emptyCount on its own.
            if (item.emptyCount == 0) {
                emptyCountTv?.text = getString(R.string.wait_distribution)
                emptyCountTv?.setTextColor(Color.parseColor("#326DF3"))
            } else {
                emptyCountTv?.text = item.emptyCount.toString()
                emptyCountTv?.setTextColor(Color.parseColor("#333333"))
            }
            // A null checkTime falls back to the temp_no string, so the label always shows some
            // value after the full-width colon.
            lastOperaTimeTv?.text = getString(R.string.last_count_time) + "：${item.checkTime ?: getString(R.string.temp_no)}"
        }
    }
}
