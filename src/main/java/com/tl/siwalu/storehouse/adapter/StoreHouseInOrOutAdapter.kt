/*
 * Binds release-task beans to list rows. Each ViewHolder inflates item_sh_in_or_out_list and looks
 * up its text views once, on first use. On every bind it fills them from the bean at that position
 * and colours the status text according to its releaseStatus code.
 */
package com.tl.siwalu.storehouse.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.storehouse.ShReleaseTaskPageReleaseApi

/**
 * describe: 出入库列表适配器
 */
class StoreHouseInOrOutAdapter(context: Context) : AppAdapter<ShReleaseTaskPageReleaseApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    /**
     * Views are found through lazy on first access and then reused for every later bind of this
     * holder.
     */
    inner class ViewHolder : AppViewHolder(R.layout.item_sh_in_or_out_list) {

        private val noTv: AppCompatTextView? by lazy { findViewById(R.id.sh_in_or_out_no_tv) }
        private val statusTv: AppCompatTextView? by lazy { findViewById(R.id.sh_in_or_out_status_tv) }
        private val goodsNameTv: AppCompatTextView? by lazy { findViewById(R.id.sh_in_or_out_name_tv) }
        private val countTv: AppCompatTextView? by lazy { findViewById(R.id.sh_in_or_out_count_tv) }
        private val weightTv: AppCompatTextView? by lazy { findViewById(R.id.sh_in_or_out_weight_tv) }
        private val shNameTv: AppCompatTextView? by lazy { findViewById(R.id.sh_in_or_out_sh_tv) }
        private val defaultStatusColors by lazy { statusTv?.textColors }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            noTv?.text = item.releaseNo

            // 状态文字颜色
            val statusColors = defaultStatusColors
            when(item.releaseStatus) {
                "IH" -> statusTv?.setTextColor(Color.parseColor("#1B68FA"))
                "IF" -> statusTv?.setTextColor(Color.parseColor("#666666"))
                "WS" -> statusTv?.setTextColor(Color.parseColor("#FA6400"))
                "FS" -> statusTv?.setTextColor(Color.parseColor("#1B68FA"))
                "ES" -> statusTv?.setTextColor(Color.parseColor("#E02020"))
                else -> statusColors?.let { statusTv?.setTextColor(it) }
            }
            // A code outside the five matched above gets back the colour the status view had from
            // its layout. The label comes from releaseStatusName, not from the code.
            statusTv?.text = item.releaseStatusName
            goodsNameTv?.text = item.goodsName
            // Number and unit are joined with no space, e.g. boxNo 3 gives "3" followed by the
            // box_unit string. The weight line below is built the same way with the tonnage
            // string.
            countTv?.text = "${item.boxNo}${getString(R.string.box_unit)}"
            weightTv?.text = "${item.goodsWeight}${getString(R.string.tonnage)}"
            shNameTv?.text = item.storeCompanyName
        }
    }
}
