/*
 * Shows an order's content as a RecyclerView list of form rows, one row per view model in the
 * adapter's data. Each model's viewType enum value becomes the item view type, onCreateViewHolder
 * turns that value into a holder, and each holder casts its item to the model subclass it expects.
 * Edit rows write typed text back into their model and then call onRefreshStrategy. Spec rows hand
 * their box list to a nested YiJianTransDetailSpecAdapter, which gets the same two listeners
 * copied in when it is first built.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.GetAllBoxApi
import com.tl.siwalu.other.SimpleTextWatcher

/**
 * 运单内容
 */
class YDTransContentAdapter constructor(
    context: Context,
    var onRefreshStrategy: OnRefreshStrategy
) : AppAdapter<YDTransContentAdapter.YDTransContentBaseViewModel>(context) {

    /**
     * Read only when a SpecViewHolder first builds its inner adapter, so it must be set before the
     * spec row is first bound; assigning it later does not reach holders that already exist.
     */
    var boxOperationListener: BoxOperationListener? = null

    /**
     * value is returned as the item view type, so values must stay distinct. Several types share a
     * layout: GOODS_NAME (3) and GOODS_WEIGHT (6) both become EditViewHolder.
     */
    enum class YDTransContentViewType(var value: Int) {
        SHOW_TEXT(-1),
        TO_USER_COMPANY(0),
        END_DATE(1),
        HS_CODE(2),
        GOODS_NAME(3),
        BOX_PACKAGING(4),
        BOX_SPEC(5),
        GOODS_WEIGHT(6),
        PAY_MONTH(7),

        //添加包裹
        ADD_BOX(8)
    }

    /**
     * The holder is chosen by viewType alone, but each holder casts to a subclass, so the two must
     * agree. A row with viewType HS_CODE must be a YDTransContentSelectorViewModel, or the cast in
     * SelectorValueViewHolder throws ClassCastException.
     */
    abstract class YDTransContentBaseViewModel {
        var mustInput: Boolean = false
        var viewType: YDTransContentViewType = YDTransContentViewType.SHOW_TEXT
        var leftStr: String? = ""
        var rightContent: String? = ""

        var itemExpandId : String? = ""
    }

    /**
     * selectorPosition 0 marks the whole-package option and 1 the bulk option; any other value
     * leaves both unmarked.
     */
    data class YDTransContentPackagingViewModel(
        var selectorPosition: Int = 0
    ) : YDTransContentBaseViewModel()

    data class YDTransContentSelectorViewModel(
        var leftIcon: Int? = null,
        var rightIcon: Int? = null
    ) : YDTransContentBaseViewModel()

    /**
     * list is handed to the nested spec adapter on every bind, and may be null.
     */
    class YDTransContentSpecViewModel : YDTransContentBaseViewModel() {
        var list: MutableList<GetAllBoxApi.Bean>? = null
    }

    /**
     * onlyInputNumber switches the field to decimal number input; canEdit sets whether the field
     * is enabled.
     */
    class YDTransContentEditViewModel : YDTransContentBaseViewModel() {
        var rightLabelStr: String? = null
        var onlyInputNumber: Boolean = false
        var canEdit : Boolean = true
    }


    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType.value
    }

    /**
     * All ten enum values are covered, and SHOW_TEXT rows go to SelectorValueViewHolder rather
     * than ShowTextViewHolder, so SHOW_TEXT rows must be YDTransContentSelectorViewModel.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when {
            viewType == YDTransContentViewType.SHOW_TEXT.value ||
                    viewType == YDTransContentViewType.TO_USER_COMPANY.value ||
                    viewType == YDTransContentViewType.END_DATE.value ||
                    viewType == YDTransContentViewType.PAY_MONTH.value ||
                    viewType == YDTransContentViewType.HS_CODE.value -> {
                SelectorValueViewHolder()
            }

            viewType == YDTransContentViewType.BOX_PACKAGING.value -> {
                PackagingViewHolder()
            }

            viewType == YDTransContentViewType.BOX_SPEC.value -> {
                SpecViewHolder()
            }

            viewType == YDTransContentViewType.GOODS_NAME.value ||
                    viewType == YDTransContentViewType.GOODS_WEIGHT.value -> {
                EditViewHolder()
            }

            viewType == YDTransContentViewType.ADD_BOX.value -> {
                AddBoxViewHolder()
            }

            else -> {
                ShowTextViewHolder()
            }
        }

    }


    inner class ShowTextViewHolder : AppViewHolder(R.layout.item_yd_trans_show_text) {
        val textView by lazy { findViewById<AppCompatTextView>(R.id.item_yd_trans_show_text_view) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            if (item != null) {
                textView?.text = item.rightContent
            }
        }
    }

    /**
     * 选择选项
     * 单行
     */
    inner class SelectorValueViewHolder : AppViewHolder(R.layout.item_yd_trans_selector_value) {

        val mustTv by lazy { findViewById<AppCompatTextView>(R.id.item_yd_trans_must_tv) }

        val leftTv by lazy { findViewById<AppCompatTextView>(R.id.item_yd_trans_left_tv) }

        val leftIconIv by lazy { findViewById<AppCompatImageView>(R.id.item_yd_trans_left_icon_iv) }

        val contentTv by lazy { findViewById<AppCompatTextView>(R.id.item_yd_trans_content_tv) }

        val rightIconIv by lazy { findViewById<AppCompatImageView>(R.id.item_yd_trans_right_icon_iv) }


        override fun onBindView(position: Int) {
            val item = getItem(position)
            if (item == null) return

            // Reading mustInput, leftStr and rightContent through item works for any row; only the
            // icons need this cast.
            val data = item as YDTransContentSelectorViewModel
            mustTv?.visibility = if (item.mustInput) View.VISIBLE else View.GONE

            leftTv?.text = item.leftStr
            contentTv?.text = item.rightContent

            // Icons are drawable resource ids, and null hides the image. A recycled holder is
            // reset both ways, so no icon left over from another row stays visible.
            if (data.leftIcon == null) {
                leftIconIv?.visibility = View.GONE
            } else {
                leftIconIv?.visibility = View.VISIBLE
                leftIconIv?.setImageResource(data.leftIcon!!)
            }

            if (data.rightIcon == null) {
                rightIconIv?.visibility = View.GONE
            } else {
                rightIconIv?.visibility = View.VISIBLE
                rightIconIv?.setImageResource(data.rightIcon!!)
            }

        }
    }

    /**
     * 编辑
     * 单行
     */
    inner class EditViewHolder : AppViewHolder(R.layout.item_yd_trans_edit_value) {

        val mustTv by lazy { findViewById<AppCompatTextView>(R.id.item_yd_trans_edit_must_tv) }
        val leftTv by lazy { findViewById<AppCompatTextView>(R.id.item_yd_trans_edit_left_tv) }
        val unitTv by lazy { findViewById<AppCompatTextView>(R.id.item_yd_trans_edit_unit_tv) }
        val contentEdit by lazy { findViewById<AppCompatEditText>(R.id.item_yd_trans_edit_content_tv) }

        // The watcher of the row this holder was last bound to: one watcher on the field, so a
        // rebound holder no longer writes into (and re-prices from) the row it showed before, and
        // binding a row asks for no price.
        private var textWatch: SimpleTextWatcher? = null

        /**
         * The old watcher is detached before setText, so filling the field with this row's value
         * is not taken for user input on the previously bound row.
         */
        override fun onBindView(position: Int) {
            val item = getItem(position)
            if (item == null) return

            val data = item as YDTransContentEditViewModel
            mustTv?.visibility = if (item.mustInput) View.VISIBLE else View.GONE
            leftTv?.text = item.leftStr
            contentEdit?.removeTextChangedListener(textWatch)
            contentEdit?.setText(item.rightContent)

            // The watcher captures this item, so edits go to the row shown when it was created.
            // While it runs it detaches itself, so any text change made during the refresh
            // callback does not call it again.
            textWatch = object : SimpleTextWatcher() {
                override fun textChanger(text: String?) {
                    contentEdit?.removeTextChangedListener(this)
                    // A null text keeps the old rightContent but still triggers a refresh.
                    if (text != null) {
                        item.rightContent = text
                    }

                    // Runs once per text change, so each keystroke asks the owner to refresh.
                    onRefreshStrategy.onRefreshStrategy()
                    contentEdit?.addTextChangedListener(this)
                }
            }

            unitTv?.text = data.rightLabelStr

            if (data.onlyInputNumber) {
                // Allows digits and a decimal point but no sign, because TYPE_NUMBER_FLAG_SIGNED
                // is not set.
                contentEdit?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            } else {
                contentEdit?.inputType = InputType.TYPE_CLASS_TEXT
            }

            contentEdit?.isEnabled = data.canEdit
            // Added last: setting the input type hands the text over again, which is no edit.
            contentEdit?.addTextChangedListener(textWatch)
        }
    }

    /**
     * 包裹类型选择列表
     * 固定两种
     */
    inner class PackagingViewHolder : AppViewHolder(R.layout.item_yd_trans_order_packaging) {

        /**
         * Unlike the lazy lookups in other holders, these views are found once, when the holder is
         * constructed.
         */
        val entiretyTextView = findViewById<AppCompatTextView>(R.id.item_yd_trans_order_packaging_entirety_tv)
        val bulkTextView = findViewById<AppCompatTextView>(R.id.item_yd_trans_order_packaging_bulk_tv)
        val entiretyLabel = findViewById<AppCompatImageView>(R.id.item_yd_trans_order_packaging_entirety_label)
        val bulkLabel = findViewById<AppCompatImageView>(R.id.item_yd_trans_order_packaging_bulk_label)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            item ?: return

            val data = item as YDTransContentPackagingViewModel

            // Both options are cleared first because holders are recycled. For example,
            // selectorPosition 1 ends with only the bulk text selected and its label shown, and
            // selectorPosition 2 ends with neither.
            entiretyTextView?.isSelected = false
            entiretyLabel?.visibility = View.GONE
            bulkTextView?.isSelected = false
            bulkLabel?.visibility = View.GONE
            if (data.selectorPosition == 0) {
                //0 - 整包
                entiretyTextView?.isSelected = true
                entiretyLabel?.visibility = View.VISIBLE
            } else if (data.selectorPosition == 1) {
                //1 - 散装
                bulkTextView?.isSelected = true
                bulkLabel?.visibility = View.VISIBLE
            }

        }
    }

    /**
     * 包裹规格选择列表
     * 可以是 单个
     * 也可以是 N个
     */
    inner class SpecViewHolder : AppViewHolder(R.layout.item_yd_trans_order_spec) {

        val recyclerView = findViewById<RecyclerView>(R.id.item_yd_trans_order_spec_recycler)

        /**
         * One inner adapter per holder, created on first bind. It copies both listeners at that
         * moment and keeps those references from then on.
         */
        val adapter by lazy {
            YiJianTransDetailSpecAdapter(context).apply {
                onRefreshStrategy = this@YDTransContentAdapter.onRefreshStrategy
                boxOperationListener = this@YDTransContentAdapter.boxOperationListener
            }
        }

        override fun onBindView(position: Int) {
            val item = getItem(position) as YDTransContentSpecViewModel?
            item ?: return

            // A new single-column layout manager is set on each bind. A GridLayoutManager built
            // this way is vertical, so super returns true and this override returns false: the
            // inner list does not scroll on its own, and the outer list handles scrolling.
            recyclerView?.layoutManager = object : GridLayoutManager(context, 1) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }

            recyclerView?.adapter = adapter
            // The same inner adapter is reused across rows, and each bind replaces its data with
            // this row's list.
            adapter.setData(item.list)
        }
    }

    /**
     * 添加包裹按钮
     */
    inner class AddBoxViewHolder : AppViewHolder(R.layout.item_yd_trans_add_box) {
        /**
         * Nothing to bind: the layout is fixed, and this holder sets no click handling.
         */
        override fun onBindView(position: Int) {

        }
    }

    /**
     * Called from EditViewHolder after each text change, and passed on to every nested spec
     * adapter.
     */
    interface OnRefreshStrategy {
        fun onRefreshStrategy()
    }

    /**
     * Not called here; it is only passed to the nested spec adapter, which decides what the
     * position means.
     */
    interface BoxOperationListener {
        fun editBox(position: Int)

        fun delBox(position: Int)
    }

}
