/*
 * Shows the boxes of one order for goods checking, and each row offers either a start action or a
 * result preview. The order id arrives in initData, and requestList fetches that order's box list
 * from the server. onResume calls requestList, so the list is reloaded every time the screen comes
 * back to the foreground. The request callback clears the adapter, refills it on success, and then
 * switches the status layout between empty and complete. Row taps go through onChildClick, which
 * opens the checking screen or the preview screen for the tapped box.
 */
package com.tl.siwalu.order.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ts.TsOrderContainerOrderIdApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.widget.StatusLayout
import okhttp3.Call

/**
 *    desc   : 货品核查箱列表
 */

class VerifyGoodsBoxListActivity : AppActivity(), BaseAdapter.OnChildClickListener, StatusAction {

    companion object {
        /**
         * Extra key under which the caller passes the order id, read back in initData.
         */
        const val INTENT_KEY_ORDER_ID = "orderId"
    }

    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.verify_goods_box_list_status_layout) }
    private val countTv: AppCompatTextView? by lazy { findViewById(R.id.verify_goods_box_list_count_tv) }
    private val adapter by lazy { Adapter() }

    /**
     * Null until initData runs, and requestList copies it into the API request as it stands.
     */
    private var orderId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_verify_goods_box_list

    /**
     * The child click ids must be registered on the adapter here, or onChildClick never receives
     * taps on those row views.
     */
    override fun initView() {
        adapter.apply {
            setOnChildClickListener(R.id.verify_goods_box_list_preview_btn, this@VerifyGoodsBoxListActivity)
            setOnChildClickListener(R.id.verify_goods_box_list_start_btn,this@VerifyGoodsBoxListActivity)
            setOnChildClickListener(R.id.verify_goods_box_list_failed_tv,this@VerifyGoodsBoxListActivity)

        }

        findViewById<RecyclerView>(R.id.verify_goods_box_list_recycler)?.apply {
            layoutManager = LinearLayoutManager(this@VerifyGoodsBoxListActivity)
            adapter = this@VerifyGoodsBoxListActivity.adapter
        }
    }

    override fun initData() {
        orderId = getString(INTENT_KEY_ORDER_ID)
    }

    /**
     * Called from onResume and again when the start screen returns RESULT_OK, so each time the
     * full list is reloaded rather than single rows updated.
     */
    private fun requestList() {
        EasyHttp.get(this)
                .api(TsOrderContainerOrderIdApi().apply {
                    this.orderId = this@VerifyGoodsBoxListActivity.orderId
                })
                .request(object : HttpCallbackProxy<HttpData<List<TsOrderContainerOrderIdApi.Bean>>>(this) {
                    override fun onHttpStart(call: Call?) {
                        super.onHttpStart(call)
                        // Clearing at the start means a failed request leaves the list empty
                        // instead of showing boxes from the previous load.
                        adapter.clearData()
                    }

                    override fun onHttpEnd(call: Call?) {
                        super.onHttpEnd(call)
                        // Runs after both success and failure, so only the row count decides the
                        // state: zero rows, whether from an error or an empty result, shows the
                        // empty view.
                        if (adapter.count == 0) {
                            showEmpty()
                        } else {
                            showComplete()
                        }
                    }

                    override fun onHttpSuccess(result: HttpData<List<TsOrderContainerOrderIdApi.Bean>>?) {
                        result?.data?.let {
                            // For a result of 3 boxes the label reads the have_all text, then 3,
                            // then the box_unit text. A null data field leaves both the label and
                            // the list untouched.
                            countTv?.text = "${getString(R.string.have_all)}${it.size}${getString(R.string.box_unit)}"
                            adapter.setData(it.toMutableList())
                            adapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    /**
     * BaseAdapter.OnChildClickListener
     */

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.verify_goods_box_list_start_btn -> {
                // 货品核查
                val intent = Intent(this, VerifyGoodsStartActivity::class.java)
                // The whole row bean is passed on under the "data" key, so the next screen gets
                // every field of the box, not just an id.
                intent.putExtra("data", adapter.getItem(position))
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        // 请求刷新列表
                        if (resultCode == RESULT_OK) {
                            // Only a RESULT_OK return triggers a reload here, and other result
                            // codes leave the list as onResume loaded it.
                            requestList()
                        }
                    }
                })
            }
            // A lost box and a checked box both open the same preview screen, identified only by
            // containerId.
            R.id.verify_goods_box_list_failed_tv,
            R.id.verify_goods_box_list_preview_btn -> {
                // 货品核查结果 货品核查结果预览
                val intent = Intent(this, VerifyGoodsPreviewActivity::class.java)
                intent.putExtra("containerId", adapter.getItem(position).containerId)
                startActivity(intent)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        requestList()
    }

    /**
     * StatusAction
     */

    override fun getStatusLayout(): StatusLayout? = mStatusLayout

    /**
     * 适配器
     */

    inner class Adapter : AppAdapter<TsOrderContainerOrderIdApi.Bean>(this@VerifyGoodsBoxListActivity) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

        inner class ViewHolder : AppViewHolder(R.layout.item_verify_goods_box_list) {

            private val nameTv: AppCompatTextView? by lazy { itemView.findViewById(R.id.verify_goods_box_list_name_tv) }
            private val statusTv: AppCompatTextView? by lazy { itemView.findViewById(R.id.verify_goods_box_list_status_tv) }
            private val previewBtn: AppCompatTextView? by lazy { itemView.findViewById(R.id.verify_goods_box_list_preview_btn) }
            private val failedTv: AppCompatTextView? by lazy { itemView.findViewById(R.id.verify_goods_box_list_failed_tv) }
            private val startBtn: AppCompatTextView? by lazy { itemView.findViewById(R.id.verify_goods_box_list_start_btn) }
            private val lineView by lazy { itemView.findViewById<View?>(R.id.verify_goods_box_list_line_view) }

            override fun onBindView(position: Int) {
                val item = getItem(position)

                nameTv?.text = item.containerNo
                // View holders are reused, so every visibility is reset to the unchecked default
                // before the status flags are applied.
                statusTv?.visibility = View.GONE
                previewBtn?.visibility = View.GONE
                failedTv?.visibility = View.GONE
                startBtn?.visibility = View.VISIBLE

                // 已核查
                if (item.checkStatus == "Y") {
                    // A checked row swaps the start button for the status label and the preview
                    // button.
                    statusTv?.visibility = View.VISIBLE
                    previewBtn?.visibility = View.VISIBLE
                    startBtn?.visibility = View.GONE
                }

                // 丢失
                if (item.lossStatus == "Y") {
                    // Applied after the checked branch, so a box with both flags set shows the
                    // status label and the failed label together, with preview and no start
                    // button.
                    failedTv?.visibility = View.VISIBLE
                    previewBtn?.visibility = View.VISIBLE
                    startBtn?.visibility = View.GONE
                }

                // Hides the divider on the last row only: with 5 rows, position 4 gets no line.
                lineView?.visibility = if (position == count - 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }
}
