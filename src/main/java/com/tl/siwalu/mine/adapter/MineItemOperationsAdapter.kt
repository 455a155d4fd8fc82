/*
 * Renders operation entries from ViewModel items, each as an icon, a label and an optional count
 * tip. Each ViewHolder finds its views lazily on first use. onBindView then sets the icon, resizes
 * it to the item's width and height, and shows or hides the tip. findItemByLabel gives callers an
 * existing entry by its label.
 */
package com.tl.siwalu.mine.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.AppApplication

class MineItemOperationsAdapter(context: Context) : AppAdapter<MineItemOperationsAdapter.ViewModel>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_mine_operations) {

        private val iconImageView: AppCompatImageView? by lazy {
            findViewById(R.id.item_mine_operation_image_view)
        }
        private val labelTextView: AppCompatTextView? by lazy {
            findViewById(R.id.item_mine_operation_text_view)
        }
        private val tipTextView: AppCompatTextView? by lazy {
            findViewById(R.id.item_mine_operation_count_tv)
        }

        override fun onBindView(position: Int) {
            val bean = getItem(position)
            bean.icon?.also {
                iconImageView?.setImageResource(it)
            }
            // Both sizes default to the dp_45 dimension in pixels. They become null, and the
            // resize is skipped, when the application or its resources are unavailable.
            if (bean.iconWidth != null && bean.iconHeight != null) {
                val lp = iconImageView?.layoutParams
                // toInt truncates, so a 45.6 px dimension becomes 45.
                lp?.width = bean.iconWidth?.toInt()!!
                lp?.height = bean.iconHeight?.toInt()!!
                iconImageView?.layoutParams = lp
            }
            labelTextView?.text = bean.label
            // The tip is hidden when it is null, empty or "0". Any other string, such as "3", is
            // shown as given.
            bean.tip?.apply {
                if (isEmpty() || this == "0") {
                    tipTextView?.isVisible = false
                } else {
                    tipTextView?.isVisible = true
                    tipTextView?.text = this
                }
            } ?: let {
                tipTextView?.isVisible = false
            }
        }
    }

    data class ViewModel(
        var icon: Int,
        var label: String? = null,
        var tip: String? = null,
        var iconHeight: Float? = AppApplication.getApplication()?.resources?.getDimension(R.dimen.dp_45),
        var iconWidth: Float? = AppApplication.getApplication()?.resources?.getDimension(R.dimen.dp_45)
    )

    /**
     * Scans in order and returns the first item whose label matches exactly, so with duplicate
     * labels the earliest wins. Returns null when nothing matches.
     */
    fun findItemByLabel(label: String) : MineItemOperationsAdapter.ViewModel? {
        data.forEach {
            if (it.label == label) {
                return it
            }
        }
        return null
    }
}
