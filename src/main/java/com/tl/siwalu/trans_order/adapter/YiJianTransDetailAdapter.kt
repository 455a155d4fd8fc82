/*
 * Renders an order-detail form as a RecyclerView list of rows, each backed by a model object held
 * in the AppAdapter's data. getItemViewType maps each model's YJTransDetailItemType to one of six
 * row layouts, and onCreateViewHolder builds the matching inner holder. Each holder's onBindView
 * then casts the item at its position to the model subclass it expects. Models are mutable and
 * shared with the caller: edit rows write typed text straight into NormalViewModel.contentStr, so
 * form input is read back from the same objects that were supplied. Selection rows only display
 * selectorPosition; nothing in this adapter changes it.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hjq.shape.view.ShapeTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.GetAllBoxApi
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.trans_order.entity.YJTransDetailItemType

class YiJianTransDetailAdapter(context: Context) :
    AppAdapter<YiJianTransDetailAdapter.YJTransDetailBaseViewModel>(context) {

    /**
     * View type ids returned by getItemViewType and consumed by onCreateViewHolder; only their
     * distinctness matters.
     */
    companion object {
        private const val ITEM_TYPE_TITLE = 0
        private const val ITEM_TYPE_CONTENT_EDIT = 1
        private const val ITEM_TYPE_CONTENT_SHOW = 2
        private const val ITEM_TYPE_CONTENT_BOX_MODE = 3
        private const val ITEM_TYPE_CONTENT_SPEC = 4
        private const val ITEM_TYPE_CONTENT_CHARGE = 5
    }

    /**
     * Several item types share one layout; for example GOODS_WEIGHT, BOX_COUNT and LINK_PHONE all
     * become ITEM_TYPE_CONTENT_EDIT. A model with a null type, or with a type not listed, falls to
     * the else branch and renders as a title row, so that model must be a TitleViewModel or its
     * bind will fail the cast.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            YJTransDetailItemType.TITLE -> ITEM_TYPE_TITLE
            YJTransDetailItemType.COMPANY -> ITEM_TYPE_CONTENT_SHOW
            YJTransDetailItemType.GOODS_NAME -> ITEM_TYPE_CONTENT_SHOW
            YJTransDetailItemType.GOODS_WEIGHT -> ITEM_TYPE_CONTENT_EDIT
            YJTransDetailItemType.HS_CODE -> ITEM_TYPE_CONTENT_SHOW

            YJTransDetailItemType.GOODS_BOX -> ITEM_TYPE_CONTENT_BOX_MODE
            YJTransDetailItemType.BOX_COUNT -> ITEM_TYPE_CONTENT_EDIT
            YJTransDetailItemType.BOX_SPEC -> ITEM_TYPE_CONTENT_SPEC

            YJTransDetailItemType.ALL_WEIGHT -> ITEM_TYPE_CONTENT_EDIT
            YJTransDetailItemType.VOLUME -> ITEM_TYPE_CONTENT_EDIT
            YJTransDetailItemType.REMARK -> ITEM_TYPE_CONTENT_EDIT
            YJTransDetailItemType.OTHER_REMARK -> ITEM_TYPE_CONTENT_EDIT
            // ----------------------
            YJTransDetailItemType.TO_COUNTRY -> ITEM_TYPE_CONTENT_SHOW
            YJTransDetailItemType.FROM_HARBOUR -> ITEM_TYPE_CONTENT_SHOW
            YJTransDetailItemType.TO_HARBOUR -> ITEM_TYPE_CONTENT_SHOW
            YJTransDetailItemType.CHARGE -> ITEM_TYPE_CONTENT_CHARGE
            YJTransDetailItemType.SHIPPING_COMPANY -> ITEM_TYPE_CONTENT_SHOW
            YJTransDetailItemType.END_DATE -> ITEM_TYPE_CONTENT_SHOW
            // ------- 联系人方式 --------
            YJTransDetailItemType.LINK_NAME -> ITEM_TYPE_CONTENT_EDIT
            YJTransDetailItemType.LINK_PHONE -> ITEM_TYPE_CONTENT_EDIT

            else -> ITEM_TYPE_TITLE
        }
    }


    /**
     * Unknown view types also get a title holder, matching the else branch of getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when (viewType) {
            ITEM_TYPE_TITLE -> TitleViewHolder()
            ITEM_TYPE_CONTENT_EDIT -> ContentEditViewHolder()
            ITEM_TYPE_CONTENT_SHOW -> ContentShowViewHolder()
            ITEM_TYPE_CONTENT_BOX_MODE -> BoxViewHolder()
            ITEM_TYPE_CONTENT_SPEC -> ContentSpecViewHolder()
            ITEM_TYPE_CONTENT_CHARGE -> ContentChargeViewHolder()
            else -> TitleViewHolder()
        }
    }


    /**
     * Of these shared fields the adapter reads only type and leftStr; expandId and expandCode are
     * carried for callers to fill and read.
     */
    abstract class YJTransDetailBaseViewModel() {

        var expandId: String? = null  // 放置需要id的列。

        var expandCode: String? = null

        var type: YJTransDetailItemType? = null

        /**
         * Shown as the row label by title, edit, show, charge and spec rows; box rows ignore it.
         */
        var leftStr: String = ""
    }


    class TitleViewModel : YJTransDetailBaseViewModel() {

        var rightStr: String = ""

    }

    class NormalViewModel() : YJTransDetailBaseViewModel() {

        /**
         * Edit rows both show and overwrite this on every text change; show rows display it, with
         * null shown as empty text.
         */
        var contentStr: String? = null

        /**
         * Text placed to the right of the input in edit rows; show rows ignore it.
         */
        var labelStr: String = ""

        /**
         * A drawable resource id; null and 0 both mean no icon and hide the image view in
         * ContentShowViewHolder.
         */
        var labelImage: Int? = null  // 用于已选择标志表识


    }

    /**
     * Also backs CHARGE rows, where selectorPosition 0 selects FOB and 1 selects CIF; any other
     * value leaves both options unselected in either row kind.
     */
    class BoxViewModel() : YJTransDetailBaseViewModel() {

        var selectorPosition: Int = 0  // 0表示整箱，1表示拼箱。

    }

    class SpecViewModel() : YJTransDetailBaseViewModel() {

        /**
         * Passed as is to the nested spec adapter on each bind of a BOX_SPEC row.
         */
        var list: List<GetAllBoxApi.Bean>? = null

    }


    /** TitleViewHolder*/
    inner class TitleViewHolder :
        AppViewHolder(R.layout.item_yijian_order_detail_title) {

        val leftTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_detail_title_tv)

        val rightTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_detail_label_tv)


        override fun onBindView(position: Int) {

            // Casting to the nullable type lets a null item return early, but an item of another
            // model class throws ClassCastException, so the model class must match the row type
            // chosen in getItemViewType.
            val viewModel: TitleViewModel =
                getItem(position) as TitleViewModel?
                    ?: return

            leftTextView?.text = viewModel.leftStr

            rightTextView?.text = viewModel.rightStr
        }
    }

    /** item编辑框*/
    inner class ContentEditViewHolder :
        AppViewHolder(R.layout.item_yijian_order_detail_content_edit) {

        val leftTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_detail_left_tv)

        val contentEditText: AppCompatEditText? = findViewById(R.id.item_yj_order_detail_center_et)

        val rightTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_detail_right_tv)

        /**
         * One watcher per holder. It looks up the model by layoutPosition when the text changes
         * instead of capturing the bound position, so after recycling it writes into whichever
         * item the holder currently shows.
         */
        private val simpleTextWatcher = object : SimpleTextWatcher() {
            override fun textChanger(text: String?) {

                // A non-null item that is not a NormalViewModel throws here.
                getItem(layoutPosition)?.let {
                    val viewModel: NormalViewModel =
                        it as NormalViewModel
                    viewModel.contentStr = text
                }

            }
        }

        override fun onBindView(position: Int) {
            val viewModel: NormalViewModel =
                getItem(position) as NormalViewModel?
                    ?: return

            leftTextView?.text = viewModel.leftStr

            // Null content is shown as empty text so a recycled field does not keep the previous
            // row's input.
            contentEditText?.setText(viewModel.contentStr ?: "")

            rightTextView?.text = viewModel.labelStr

            // Removing before adding keeps exactly one instance of this watcher attached, since a
            // holder is bound many times; adding the same watcher twice would make it run twice
            // per change.
            contentEditText?.removeTextChangedListener(simpleTextWatcher)

            contentEditText?.addTextChangedListener(simpleTextWatcher)

        }
    }

    /** item内容展示*/
    inner class ContentShowViewHolder :
        AppViewHolder(R.layout.item_yijian_order_detail_content_show) {

        val leftTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_detail_show_title_tv)

        val centerTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_detail_show_content_tv)

        val rightImageView: AppCompatImageView? = findViewById(R.id.item_yj_order_detail_show_right_iv)

        override fun onBindView(position: Int) {
            val context = this@YiJianTransDetailAdapter.getContext()

            val viewModel: NormalViewModel =
                getItem(position) as NormalViewModel?
                    ?: return

            leftTextView?.text = viewModel.leftStr

            centerTextView?.text = viewModel.contentStr ?: ""

            // The icon is visible only for a non-null, non-zero resource id; labelImage = 0 gives
            // GONE, the same as null.
            rightImageView?.visibility = viewModel.labelImage?.takeIf { it != 0 }?.let { View.VISIBLE } ?: View.GONE

            // Cancels any Glide load still pending for this recycled view, so an earlier row's
            // icon cannot appear after this row is bound.
            Glide.with(context).clear(rightImageView!!)

            if (viewModel.labelImage == null || viewModel.labelImage == 0) {
                // 无图标，不加载
            } else {
                viewModel.labelImage?.let {
                    Glide.with(context).load(it).into(rightImageView!!)
                }
            }


        }
    }

    /** 包含多个item的盒式*/
    inner class BoxViewHolder :
        AppViewHolder(R.layout.item_yijian_order_detail_box) {

        val entiretyTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_detail_box_entirety_tv)

        val bulkTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_detail_box_bulk_tv)

        val entiretyLabel: AppCompatImageView? = findViewById(R.id.item_yj_order_detail_box_entirety_label)

        val bulkLabel: AppCompatImageView? = findViewById(R.id.item_yj_order_detail_box_bulk_label)

        override fun onBindView(position: Int) {

            val viewModel: BoxViewModel =
                getItem(position) as BoxViewModel?
                    ?: return


            // Both options are reset first because holders are recycled; without this, a holder
            // last bound with selectorPosition 1 would keep the bulk highlight when rebound with
            // 0.
            entiretyTextView?.isSelected = false

            entiretyLabel?.visibility = View.GONE

            bulkTextView?.isSelected = false

            bulkLabel?.visibility = View.GONE

            when (viewModel.selectorPosition) {
                0 -> {
                    entiretyTextView?.isSelected = true

                    entiretyLabel?.visibility = View.VISIBLE
                }
                1 -> {

                    bulkTextView?.isSelected = true

                    bulkLabel?.visibility = View.VISIBLE

                }
            }


        }
    }


    /** 费用条款选择 (FOB / CIF)*/
    inner class ContentChargeViewHolder :
        AppViewHolder(R.layout.item_yj_order_charge) {

        val labelTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_charge_left_tv)

        val fobTextView: ShapeTextView? = findViewById(R.id.item_yj_order_detail_charge_FOB_tv)

        val cifTextView: ShapeTextView? = findViewById(R.id.item_yj_order_detail_charge_CIF_tv)

        val fobLabel: AppCompatImageView? = findViewById(R.id.item_yj_order_detail_charge_FOB_label)

        val cifLabel: AppCompatImageView? = findViewById(R.id.item_yj_order_detail_charge_CIF_label)

        override fun onBindView(position: Int) {

            // Charge rows reuse BoxViewModel, so CHARGE items must be BoxViewModel instances or
            // this cast throws.
            val viewModel: BoxViewModel =
                getItem(position) as BoxViewModel?
                    ?: return

            labelTextView?.text = viewModel.leftStr

            // Reset for the same recycling reason as in BoxViewHolder before the current choice is
            // applied.
            fobTextView?.isSelected = false

            fobLabel?.visibility = View.GONE

            cifTextView?.isSelected = false

            cifLabel?.visibility = View.GONE

            if (viewModel.selectorPosition == 0) {
                fobTextView?.isSelected = true

                fobLabel?.visibility = View.VISIBLE

            } else if (viewModel.selectorPosition == 1) {

                cifTextView?.isSelected = true

                cifLabel?.visibility = View.VISIBLE

            }


        }
    }

    /** 包含item + RecyclerView列表的展示*/
    inner class ContentSpecViewHolder :
        AppViewHolder(R.layout.item_yj_order_label_and_list) {

        val labelTextView: AppCompatTextView? = findViewById(R.id.item_yj_order_detail_lal_label_tv)

        val recyclerView: RecyclerView? = findViewById(R.id.item_yj_order_detail_lal_label_rv)

        /**
         * Created once per holder on first use and kept across binds; each bind only replaces its
         * data.
         */
        val adapter: YiJianTransDetailSpecAdapter by lazy { YiJianTransDetailSpecAdapter(context) }

        override fun onBindView(position: Int) {

            val viewModel: SpecViewModel =
                getItem(position) as SpecViewModel?
                    ?: return

            labelTextView?.text = viewModel.leftStr

            // For this vertical manager super.canScrollVertically() is true, so the override
            // returns false. The nested list then never scrolls by itself and vertical scrolling
            // is left to the outer list.
            recyclerView?.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically() = !super.canScrollVertically()
            }

            // The same nested adapter is reattached on every bind, so a recycled holder shows the
            // new row's list once setData runs.
            recyclerView?.adapter = adapter

            adapter.setData(viewModel.list)

        }
    }


}
