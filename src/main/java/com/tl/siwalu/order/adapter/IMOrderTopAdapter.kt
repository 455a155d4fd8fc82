/*
 * Shows order fields as list rows, each backed by an ImOrderViewModel whose type picks one of
 * three row layouts: a label-value selector, a free-text input, or a quantity stepper. The input
 * and stepper rows write every text change back into the model's rightText, so the adapter's data
 * list always holds what the user entered, and findViewModelByType reads those values back out by
 * field type. The canEdit flag is applied when a row binds, and the stepper buttons also check it
 * on each click, so it should be set before rows are bound.
 */
package com.tl.siwalu.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.widget.view.ClearEditText

/**
 * canEdit only affects rows bound after it changes, so a refresh is needed for rows already shown.
 */
class IMOrderTopAdapter(context: Context) :
    AppAdapter<IMOrderTopAdapter.ImOrderViewModel>(context) {
    /**
     * 当前适配器是否可编辑
     */
    var canEdit:Boolean = true

    class ImOrderViewModel {
        var leftText: String = ""
        /**
         * Holds the displayed value, and for input and stepper rows also the text the user typed.
         */
        var rightText: String = ""
        /**
         * A null type falls through to the selector row.
         */
        var type: ImOrderTopType? = null
        var rightIcon: Int? = null
        var rightUnit: String? = null // 数量单位（只有商品数量才有单位）
        var expandId: String? = null // 可拓展的id
    }

    enum class ImOrderTopType {
        GOODS_NAME, HS_CODE,
        GOODS_COUNT, GOODS_PRICE, GOODS_AMOUNT, ADVANCE_PAYMENT,
        CURRENCY, COUNTRY, PORT, DATE
    }

    /**
     * These are view type ids shared by getItemViewType and onCreateViewHolder.
     */
    private val isSelector: Int = 0
    private val isEdit: Int = 1
    private val isGoodsCount: Int = 2

    /**
     * Returns the first model with a matching type, or null if none matches or the list is empty.
     */
    fun findViewModelByType(type: ImOrderTopType): ImOrderViewModel? {
        for (item in data) {
            if (item.type == type) return item
        }
        return null
    }

    /**
     * Any view type other than the three known ids falls back to the selector row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return if (viewType == isSelector) {
            IMOrderSelectorViewHolder()
        } else {
            if (viewType == isEdit) {
                val holder = IMOrderEditViewHolder()
                // Setting this means RecyclerView never reuses the holder for another position.
                holder.setIsRecyclable(false)
                return holder
            } else {
                if (viewType == isGoodsCount) IMOrderGoodsCountViewHolder() else {
                    IMOrderSelectorViewHolder()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val getTopModel = getItem(position)
        // COUNTRY, PORT, DATE and a null type all reach the else branch and show as selectors.
        return when (getTopModel.type) {
            ImOrderTopType.GOODS_COUNT -> isGoodsCount
            ImOrderTopType.GOODS_PRICE -> isEdit
            ImOrderTopType.GOODS_AMOUNT -> isEdit
            ImOrderTopType.ADVANCE_PAYMENT -> isEdit
            ImOrderTopType.CURRENCY -> isSelector
            ImOrderTopType.GOODS_NAME -> isSelector
            ImOrderTopType.HS_CODE -> isSelector
            else -> isSelector
        }
    }

    /******************* 左右文字 + 右侧图标的选择项 *****************/
    inner class IMOrderSelectorViewHolder :
        AppAdapter<ImOrderViewModel>.AppViewHolder(R.layout.item_im_order_selector) {

        val leftTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_selector_left_text_view) }
        val rightTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_selector_right_text_view) }
        val rightIconImageView by lazy { findViewById<AppCompatImageView>(R.id.im_order_selector_right_icon_image_view) }
        val line by lazy { findViewById<View>(R.id.im_order_selector_line) }

        override fun onBindView(position: Int) {
            val mData = getItem(position)
            leftTextView?.text = mData.leftText
            rightTextView?.text = mData.rightText
            // The icon is only set when the model has one.
            mData.rightIcon?.let { rightIconImageView?.setImageResource(it) }
            // INVISIBLE rather than GONE hides the last row's divider while keeping its space.
            if (position == count - 1) {
                line?.visibility = View.INVISIBLE
            } else {
                line?.visibility = View.VISIBLE
            }
        }
    }

    /*************** 可编辑的输入项（单价、金额、预付款） *****************/
    inner class IMOrderEditViewHolder :
        AppAdapter<ImOrderViewModel>.AppViewHolder(R.layout.item_im_order_edit) {

        val leftTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_edit_left_text_view) }
        val rightEdit by lazy { findViewById<ClearEditText>(R.id.im_order_edit_right_edit_text) }

        override fun onBindView(position: Int) {
            val mData = getItem(position)
            leftTextView?.text = mData.leftText
            rightEdit?.setText(mData.rightText)
            // Each change is copied into this row's model, so the typed value survives without a
            // submit step.
            rightEdit?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun textChanger(text: String) {
                    rightEdit?.removeTextChangedListener(this)
                    mData.rightText = text.toString()
                    rightEdit?.addTextChangedListener(this)
                }
            })
            // Disabling the field blocks typing, but the model still holds the value set on bind.
            rightEdit?.isEnabled = canEdit
        }
    }

    /**
     * 商品数量
     */
    inner class IMOrderGoodsCountViewHolder :
        AppAdapter<ImOrderViewModel>.AppViewHolder(R.layout.item_im_order_goods_count) {

        val subBtn by lazy { findViewById<AppCompatImageView>(R.id.im_order_goods_count_sub_btn) }
        val contentEdit by lazy { findViewById<AppCompatEditText>(R.id.im_order_goods_count_content_edit) }
        val addBtn by lazy { findViewById<AppCompatImageView>(R.id.im_order_goods_count_add_btn) }
        val unitTextview by lazy { findViewById<AppCompatTextView>(R.id.im_order_goods_count_unit_text_view) }
        private var countWatcher: SimpleTextWatcher? = null

        override fun onBindView(position: Int) {
            val model = getItem(position)
            unitTextview?.text = model.rightUnit
            // The previous watcher is removed before setText. Otherwise it would copy the new
            // model's text into the model this holder was bound to before.
            countWatcher?.let { contentEdit?.removeTextChangedListener(it) }
            contentEdit?.setText(model.rightText)
            val watcher = object : SimpleTextWatcher() {
                override fun textChanger(text: String) {
                    contentEdit?.removeTextChangedListener(this)
                    model.rightText = text.toString()
                    contentEdit?.addTextChangedListener(this)
                }
            }
            // The watcher is kept so the next bind can detach it.
            countWatcher = watcher
            contentEdit?.addTextChangedListener(watcher)
            contentEdit?.isEnabled = canEdit

            // Each click passes this holder so the handler edits this row's field. Its watcher
            // then stores the new count in the model.
            subBtn?.setOnClickListener { onSubClick(this, it) }
            addBtn?.setOnClickListener { onAddClick(this, it) }
        }
    }

    /**
     * An empty field becomes "0". Otherwise the count drops by one but stops at 1: for example 3
     * becomes 2, 1 stays 1, and 0 stays 0.
     */
    private fun onSubClick(holder: IMOrderGoodsCountViewHolder, view: View) {
        if (!canEdit) return
        if (holder.contentEdit?.text.toString().isEmpty()) {
            holder.contentEdit?.setText("0")
            return
        }
        val oldCount: Int = holder.contentEdit?.text.toString().toInt()
        holder.contentEdit?.setText((if (oldCount > 1) oldCount - 1 else oldCount).toString())
    }

    /**
     * An empty field becomes "1". Otherwise the count goes up by one, so 5 becomes 6.
     */
    private fun onAddClick(holder: IMOrderGoodsCountViewHolder, view: View) {
        if (!canEdit) return
        if (holder.contentEdit?.text.toString().isEmpty()) {
            holder.contentEdit?.setText("1")
            return
        }
        val oldCount: Int = holder.contentEdit?.text.toString().toInt()
        holder.contentEdit?.setText((oldCount + 1).toString())
    }

}
