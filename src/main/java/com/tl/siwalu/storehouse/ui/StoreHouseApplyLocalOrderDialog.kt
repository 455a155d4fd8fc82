/*
 * Shows a bottom-sheet dialog that pages through orders from TsOrderPageApi filtered to
 * transStatus "6", lets the user tick one row, and passes the chosen Bean to an OnListener on
 * confirm. The Builder's init wires pull-to-refresh and load-more to requestList, which reads the
 * adapter's pageNumber, appends each page and calls pageIncrement. onHttpEnd then switches the
 * StatusLayout between empty and complete and toggles a no-more-data footer. The selection lives
 * only in Adapter.selectedPosition, written by row clicks, cleared on refresh and read by the confirm button, while
 * each row's detail button opens YiDanTransActivity for that order.
 */
package com.tl.siwalu.storehouse.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ActivityLifecycle
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.ts.TsOrderPageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.trans_order.ui.YiDanTransActivity
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class StoreHouseApplyLocalOrderDialog {

    interface OnListener {

        fun onSelected(dialog: BaseDialog?, data: TsOrderPageApi.Bean)
    }

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context), StatusAction,
        BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener {

        private var onListener: OnListener? = null

        fun setOnListener(listener: OnListener): Builder {
            onListener = listener
            return this
        }

        /**
         * Nullable because findViewById may find nothing; getStatusLayout hands it to StatusAction
         * so showLoading, showEmpty and showComplete can act on it.
         */
        private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.sh_apply_local_order_status_layout) }

        private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.sh_apply_local_order_refresh_layout) }

        private val recyclerView by lazy { findViewById<WrapRecyclerView>(R.id.sh_apply_local_order_recycler_view) }

        /**
         * Inflated once and reused; onHttpEnd removes it before re-adding it, so the list never
         * holds it twice.
         */
        private val footerView by lazy {
            LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null)
        }
        private val adapter by lazy { Adapter() }

        init {
            setContentView(R.layout.dialog_store_house_apply_local_order)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)

            // The loading state stays until the first request reaches onHttpEnd.
            showLoading()

            footerView?.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, 20, 0, 20)
                }

            // Resets paging to page 1 and clears the rows before requesting, so a refresh replaces
            // the list instead of appending to it.
            refreshLayout?.setOnRefreshListener { refreshLayout: RefreshLayout ->
                adapter.isLastPage = false
                adapter.pageNumber = AppObject.REQUEST_PAGE_START
                adapter.selectedPosition = -1
                adapter.clearData()
                requestList()
            }

            // Requests whatever pageNumber the last full page advanced it to.
            refreshLayout?.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
                requestList()
            }
            adapter.setOnItemClickListener(this)
            adapter.setOnChildClickListener(R.id.sh_apply_local_detail_btn, this)
            recyclerView?.setAdapter(adapter)

            requestList()

            setOnClickListener(
                R.id.sh_apply_local_order_cancel_btn,
                R.id.sh_apply_local_order_confirm_btn
            )
        }

        override fun getStatusLayout(): StatusLayout? = mStatusLayout

        private fun requestList() {
            // Needs the builder to resolve to an activity, since !! throws otherwise; the request
            // is bound to that activity's lifecycle.
            EasyHttp.get(ActivityLifecycle(activity!!))
                .api(TsOrderPageApi().apply {
                    page = adapter.pageNumber
                    transStatus="6"
                })
                .request(object : OnHttpListener<HttpData<List<TsOrderPageApi.Bean>>?> {
                    override fun onHttpSuccess(result: HttpData<List<TsOrderPageApi.Bean>>?) {

                        result?.data?.let { data ->
                            adapter.run {
                                // a full page holds 30 items; fewer means the last page
                                isLastPage = data.size != AppObject.REQUEST_SIZE
                                // With 30 items on page 1, isLastPage is false, load-more stays on
                                // and the page moves to 2. With 12 items, it is the last page,
                                // load-more turns off and the page number stays put.
                                refreshLayout?.setEnableLoadMore(!isLastPage)
                                if (!isLastPage) pageIncrement()
                                // Appended after the paging state is updated, so the next
                                // load-more asks for the following page.
                                addData(data.toMutableList())
                            }
                        }

                    }

                    // Runs at the end of every request, success or failure, so both refresh and
                    // load-more spinners are stopped here.
                    override fun onHttpEnd(call: Call?) {
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        // Empty only when no rows have ever loaded, for example when a refresh or
                        // the first request returns nothing or fails.
                        if (adapter.count == 0) {
                            showEmpty()
                        } else {
                            showComplete()
                            // Removed first so repeated requests do not stack footers; it is shown
                            // only once paging has ended.
                            recyclerView?.removeFooterView(footerView)
                            if (adapter.isLastPage) recyclerView?.addFooterView(footerView)
                        }
                    }

                    override fun onHttpStart(call: Call?) {

                    }

                    override fun onHttpFail(e: Exception?) {
                        ToastUtils.show(e?.message)
                    }
                })
        }

        @SingleClick
        override fun onClick(view: View) {
            when (view.id) {
                R.id.sh_apply_local_order_cancel_btn -> dismiss()
                R.id.sh_apply_local_order_confirm_btn -> {
                    // -1 means no row has been tapped yet.
                    if (adapter.selectedPosition == -1) {
                        ToastUtils.show(getString(R.string.unselected))
                        return
                    }
                    // The listener gets the dialog before it is dismissed.
                    onListener?.onSelected(dialog, adapter.getItem(adapter.selectedPosition))
                    dismiss()
                }
            }
        }


        inner class Adapter : AppAdapter<TsOrderPageApi.Bean>(context) {

            /**
             * Index of the ticked row in the adapter's data, or -1 for none; item clicks set it
             * and a refresh clears it.
             */
            var selectedPosition = -1
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): AppViewHolder {
                return ViewHolder()

            }

            inner class ViewHolder : AppViewHolder(R.layout.item_sh_apply_local_order) {

                private val orderNoTv by lazy { findViewById<AppCompatTextView>(R.id.sh_apply_local_order_no_tv) }
                private val goodsNameTv by lazy { findViewById<AppCompatTextView>(R.id.sh_apply_local_order_goods_name_tv) }
                private val weightTv by lazy { findViewById<AppCompatTextView>(R.id.sh_apply_local_order_weight_tv) }
                private val countTv by lazy { findViewById<AppCompatTextView>(R.id.sh_apply_local_order_count_tv) }
                private val checkBox by lazy { findViewById<AppCompatCheckBox>(R.id.sh_apply_local_order_check_box) }

                @SuppressLint("SetTextI18n")
                override fun onBindView(position: Int) {
                    val data = getItem(position)
                    orderNoTv?.text = data.orderNo
                    goodsNameTv?.text = data.goodsName
                    // The weight goes through clearPointZero and gets the unit suffix added.
                    weightTv?.text = "${data.goodsWeight.toString().clearPointZero()}吨"
                    countTv?.text = data.boxCount.toString().clearPointZero()
                    // Ticks only the row matching selectedPosition, which gives single-choice
                    // behaviour without listeners on the checkboxes.
                    checkBox?.isChecked = position == selectedPosition
                }

            }

        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            adapter.selectedPosition = position
            // A full rebind is needed so the previously ticked row is redrawn unticked.
            adapter.notifyDataSetChanged()
        }


        override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
            if (childView?.id == R.id.sh_apply_local_detail_btn) {

                // Passes the row's orderId under "id" and its orderNo under "orderNumber" to the
                // detail screen.
                val mIntent = Intent(activity, YiDanTransActivity::class.java)
                mIntent.putExtra("id", adapter.getItem(position).orderId)
                mIntent.putExtra("orderNumber",adapter.getItem(position).orderNo)
                activity?.startActivity(mIntent)
            }
        }

    }
}
