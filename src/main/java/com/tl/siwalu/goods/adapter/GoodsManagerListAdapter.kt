/*
 * A list adapter that shows goods rows with a rounded image, a date, a name, an HS code and a
 * video count, plus bind and unbind buttons. The caller sets isBindGoods and goodsId, and each
 * ViewHolder reads them whenever a row binds, so changing them only affects rows bound afterwards.
 */
package com.tl.siwalu.goods.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.GoodsListApi
import com.tl.siwalu.http.glide.GlideApp

/**
 * 归属商品适配器
 */
class GoodsManagerListAdapter(context: Context) : AppAdapter<GoodsListApi.Bean>(context) {
    /**
     * When false, the whole operation area is hidden for every row, even though the bind and
     * unbind buttons are still toggled inside it.
     */
    var isBindGoods: Boolean = false
    /**
     * Compared with each item's goodsId using ==, so a null here matches items whose goodsId is
     * also null.
     */
    var goodsId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_goods_manager_list) {
        /**
         * Each view is looked up once per holder on first access and then reused on every rebind
         * of that holder.
         */
        private val imageView: AppCompatImageView? by lazy { findViewById(R.id.goods_manager_list_image_view) }
        private val dateTextView: AppCompatTextView? by lazy { findViewById(R.id.goods_manager_date_text_view) }
        private val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.goods_manager_name_text_view) }
        private val hsTextView: AppCompatTextView? by lazy { findViewById(R.id.goods_manager_hs_text_view) }
        private val countTextView: AppCompatTextView? by lazy { findViewById(R.id.goods_manager_video_count_text_view) }
        private val operationView: View? by lazy { findViewById(R.id.goods_manager_bind_operation_view) }
        private val unBindButton: AppCompatButton? by lazy { findViewById(R.id.goods_manager_unbind_button) }
        private val bindButton: AppCompatButton? by lazy { findViewById(R.id.goods_manager_bind_button) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            GlideApp.with(context).load(item.goodsPicNet)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(6))).into(imageView!!)
            // Every space becomes a line break, so a value like "A B" shows on two lines.
            dateTextView?.setText(item.createTime?.replace(" ", "\n"))
            nameTextView?.text = item.goodsName
            hsTextView?.text = "HS编码：${item.hsId}"
            countTextView?.text = item.voCount
            operationView?.visibility = if (isBindGoods) View.VISIBLE else View.GONE
            // Only the goods currently bound shows the unbind button
            if (item.goodsId == goodsId) {
                unBindButton?.visibility = View.VISIBLE
                bindButton?.visibility = View.GONE
            } else {
                bindButton?.visibility = View.VISIBLE
                unBindButton?.visibility = View.GONE
            }
        }
    }
}
