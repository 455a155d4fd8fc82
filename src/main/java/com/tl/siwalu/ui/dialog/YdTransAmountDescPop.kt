/*
 * Shows a popup aligned to the bottom of its background that lists title and content pairs fetched
 * from the server. Construction sets the layout, wires the recycler view to the adapter and starts
 * the request at once, so each new popup loads its data again. The request callbacks drive the
 * status layout: loading when the call starts, then empty or complete when it ends, depending on
 * how many items the adapter holds.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ActivityLifecycle
import com.hjq.http.listener.OnHttpListener
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.TransOrderAmountDescApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.widget.StatusLayout

import okhttp3.Call

import razerdp.basepopup.BasePopupWindow

/**
 *    备注：金额说明弹窗
 */
class YdTransAmountDescPop(context: Context) : BasePopupWindow(context), StatusAction {

    /**
     * Handed to StatusAction through getStatusLayout, so showLoading, showEmpty and showComplete
     * act on this view.
     */
    private val mStatusLayout: StatusLayout by lazy { findViewById(R.id.pop_trans_amount_desc_status_layout) }

    private val adapter: DataAdapter by lazy { DataAdapter() }

    init {
        setContentView(R.layout.pop_yd_trans_amount_desc)

        setAlignBackground(true)
        setAlignBackgroundGravity(Gravity.BOTTOM)
        setTouchable(true)
        setOutSideTouchable(true)

        // 数据层
        val mRecyclerView: RecyclerView? =
            findViewById(R.id.pop_trans_amount_desc_recycler_view)
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mRecyclerView?.adapter = adapter

        // Runs after the adapter is attached, so the rows can be shown once they arrive.
        queryData()
    }

    private fun queryData() {
        EasyHttp.get(ActivityLifecycle(context))
            .api(TransOrderAmountDescApi())
            .request(object : OnHttpListener<HttpData<List<TransOrderAmountDescApi.Bean>>> {

                override fun onStart(call: Call?) {
                    showLoading()
                }

                override fun onSucceed(result: HttpData<List<TransOrderAmountDescApi.Bean>>?) {
                    // A null result leaves the adapter unchanged, and onEnd then picks the state
                    // from whatever the adapter already holds.
                    if (result == null) return
                    val getData = result.getData()
                    getData?.let { adapter.setData(it.toMutableList()) }
                }

                override fun onFail(e: java.lang.Exception?) {
                }

                override fun onEnd(call: Call?) {
                    // For example, a response with a null or empty data list leaves the count at 0
                    // and shows the empty view, while three beans show the list.
                    if (adapter.count == 0) {
                        showEmpty()
                    } else {
                        showComplete()
                    }
                }
            })
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    /**
     * 列表Adapter
     */
    private inner class DataAdapter : AppAdapter<TransOrderAmountDescApi.Bean>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_yd_trans_amount_desc) {
            val titleTextView: AppCompatTextView? by lazy { findViewById(R.id.item_yd_trans_amount_desc_title_tv) }
            val contentTextView: AppCompatTextView? by lazy { findViewById(R.id.item_yd_trans_amount_desc_content_tv) }

            override fun onBindView(position: Int) {
                val item: TransOrderAmountDescApi.Bean? = getItem(position)
                // A missing item is skipped, so a reused holder keeps the text it showed before.
                if (item == null) return
                titleTextView?.text = item.title
                contentTextView?.text = item.content
            }
        }
    }
}
