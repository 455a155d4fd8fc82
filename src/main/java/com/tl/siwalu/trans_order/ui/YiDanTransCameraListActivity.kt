/*
 * Lists the cameras bound to one waybill, fetched by order id when the screen loads. Tapping a row
 * opens YiDanTransCameraDetailActivity with that row's item, and tapping a row's driver-info view
 * offers to call the driver after a confirmation dialog. The adapter holds the list data, and both
 * click handlers read their item from it by position.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.ts.TsOrderCameraOrderIdApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.trans_order.adapter.YiDanTransCameraListAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.utils.IntentUtils

/**
 * desc   : 已承/在途运单 -> (点击列表项) 摄像头列表
 */
class YiDanTransCameraListActivity : AppActivity(), BaseAdapter.OnChildClickListener, BaseAdapter.OnItemClickListener {

    private val adapter by lazy { YiDanTransCameraListAdapter(this) }

    /** 运单 id */
    private var orderId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_yd_trans_camera_list
    }

    override fun initView() {
        adapter.setOnItemClickListener(this)
        // Child clicks are registered only for the driver-info view, which is the only case
        // onChildClick handles.
        adapter.setOnChildClickListener(R.id.yd_trans_camera_user_info_view, this)
        findViewById<RecyclerView>(R.id.yd_trans_camera_list_recycler)?.run {
            layoutManager = LinearLayoutManager(this@YiDanTransCameraListActivity)
            setAdapter(this@YiDanTransCameraListActivity.adapter)
        }
    }

    override fun initData() {
        // The id must be set before the request, which copies it into the API object.
        orderId = getString(INTENT_KEY_ORDER_ID)
        requestBindCamera()
    }

    private fun requestBindCamera() {
        EasyHttp.get(this)
            .api(TsOrderCameraOrderIdApi().apply { this.orderId = this@YiDanTransCameraListActivity.orderId })
            .request(object : HttpCallbackProxy<HttpData<List<TsOrderCameraOrderIdApi.Bean>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<TsOrderCameraOrderIdApi.Bean>>?) {
                    // Replaces the whole list; a response without data passes null to the adapter.
                    adapter.data = result?.data?.toMutableList()
                }
            })
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.yd_trans_camera_user_info_view -> {
                // Nothing happens for an empty phone number; otherwise the call starts only after
                // the user confirms.
                if (adapter.getItem(position).driverPhone.isNotEmpty()) {
                    MessageDialog.Builder(this)
                        .setTitle(getString(R.string.call_phone))
                        .setMessage("${getString(R.string.call_phone_confirm)} ${adapter.getItem(position).driverPhone} ？")
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                // Any exception from starting the dialer is caught and shown to the user.
                                try {
                                    startActivity(IntentUtils.callTel(adapter.getItem(position).driverPhone))
                                } catch (e: Exception) {
                                    Toast.makeText(this@YiDanTransCameraListActivity, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
                                }
                            }
                        }).show()
                }
            }
        }
    }

    // 列表项 < 单击 >

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        startActivity(Intent(this, YiDanTransCameraDetailActivity::class.java).apply {
            // The whole item is passed under the data key for the detail screen.
            putExtra("data", adapter.getItem(position))
        })
    }

    companion object {

        const val INTENT_KEY_ORDER_ID = "orderId"

    }

}
