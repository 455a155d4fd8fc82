/*
 * Shows a paged, pull-to-refresh list of transport orders: either filtered by a status taken from
 * the fragment arguments or, when that value is "-1", the orders waiting to be taken near the
 * current location. initData stores the argument and starts a refresh. The refresh and load-more
 * listeners then pick one of two request methods. Each method appends a page to the adapter,
 * advances its page number and then updates the footer, the load-more switch and the empty state.
 * Taking an order runs a chain: pick a vehicle, confirm, send the receive request, then poll for
 * the outcome every second until it is settled.
 */
package com.tl.siwalu.trans_order.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.TransOrderApi
import com.tl.siwalu.http.api.TransOrderReceiveApi
import com.tl.siwalu.http.api.TransOrderReceiveResponseApi
import com.tl.siwalu.http.api.TransOrderWaitReceiveApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.mine.ui.CarListActivity
import com.tl.siwalu.trans_order.adapter.TransOrderListAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call
import java.io.Serializable

/**
 * Supplies the StatusAction layout through getStatusLayout and handles row taps itself in
 * onItemClick.
 */
class TransOrderListFragment:AppFragment<TransOrderActivity>(),StatusAction,BaseAdapter.OnItemClickListener{
    /**
     * Holds the argument read in initData. "-1" selects the wait-receive list, and any other value
     * is sent as the status filter. It is null until initData runs.
     */
    private var type:String?=null
    private val refreshLayout:SmartRefreshLayout?by lazy { findViewById(R.id.trans_order_refresh_layout) }
    private val mStatusLayout:StatusLayout?by lazy { findViewById(R.id.trans_order_status_layout) }
    private val recyclerView:WrapRecyclerView?by lazy { findViewById(R.id.trans_order_recycler_view) }
    /**
     * Inflated with no parent, so it has no layout params until initView sets them. This single
     * instance is added and removed as the end-of-list marker.
     */
    private val footerView: View by lazy { LayoutInflater.from(attachActivity!!).inflate(R.layout.view_no_more_data_footer_view,null) }
    private val adapter:TransOrderListAdapter by lazy { TransOrderListAdapter(attachActivity!!) }
    companion object{
        const val INTENT_KEY_ID = "id"
        /**
         * The id ends up in type, so callers pass either a status value or "-1".
         */
        fun newInstance(id: String): TransOrderListFragment {
            val fragment = TransOrderListFragment()
            val bundle = Bundle()
            bundle.putString(INTENT_KEY_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.framgnet_trans_order

    override fun initView() {
        refreshLayout?.setEnableLoadMore(true)
        // A refresh resets paging and clears the rows before requesting. It also turns load-more
        // back on, because reaching the last page of an earlier load switched it off.
        refreshLayout?.setOnRefreshListener {
            adapter.pageNumber=AppObject.REQUEST_PAGE_START
            adapter.clearData()
            refreshLayout?.setEnableLoadMore(true)
            if (type=="-1"){
                requestDataByWaitReceive()
            }else{
                requestDataByType()
            }
        }
        // Load-more leaves the page number alone; it relies on onSucceed having already advanced
        // it after the previous page.
        refreshLayout?.setOnLoadMoreListener {
            if (type=="-1"){
                requestDataByWaitReceive()
            }else{
                requestDataByType()
            }
        }
        // The row's model is captured when the button is tapped and used again after both dialogs
        // close.
        adapter.setOnChildClickListener(R.id.item_trans_order_receive_btn, object : BaseAdapter.OnChildClickListener {
            override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
                val model=adapter.getItem(position)
                SelectorCarDialog.Builder(context!!)
                    .setListener(object : SelectorCarDialog.OnListener<String> {
                        override fun onSelected(dialog: BaseDialog?, data: String) {
                            MessageDialog.Builder(context!!)
                                .setMessage("是否确认接单？")
                                .setListener(object : MessageDialog.OnListener {
                                    override fun onConfirm(dialog: BaseDialog) {
                                        // data is the vehicle id returned by the selector dialog.
                                        receiveOrder(model.waitCellId,data,position)
                                    }
                                }).show()
                        }

                        override fun onEmpty() {
                            MessageDialog.Builder(context!!)
                                .setMessage("还有添加车辆，是否前往添加？")
                                .setListener(object : MessageDialog.OnListener {
                                    override fun onConfirm(dialog: BaseDialog) {
                                        startActivity(CarListActivity::class.java)
                                    }
                                }).show()
                        }

                    }).show()
            }
        })
        adapter.setOnItemClickListener(this)
        recyclerView?.layoutManager=LinearLayoutManager(context)
        recyclerView?.adapter=adapter
        // setMargins takes pixels, so the footer gets 20 px above and below.
        footerView.layoutParams= LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT).also { it.setMargins(0,20,0,20) }
    }

    override fun initData() {
        // Read before autoRefresh so that the refresh listener already knows which request to
        // make.
        type=getBundle()?.getString(INTENT_KEY_ID)
        refreshLayout?.autoRefresh()
    }


    /**
     * 根据运单类型获取列表
     */
    private fun requestDataByType(){
        EasyHttp.get(this)
            .api(TransOrderApi().also {
                it.transCellStatus = type
                it.page=adapter.pageNumber
            })
            .request(object :HttpCallback<HttpData<List<TransOrderApi.Bean>>>(this){
                override fun onStart(call: Call?) {

                }

                override fun onSucceed(result: HttpData<List<TransOrderApi.Bean>>?) {
                    val it=result?.data
                    if (it!=null){
                        // A page counts as last whenever its size differs from the page size. With
                        // a page size of 10, a response of exactly 10 items is not marked last, so
                        // the next load asks for another page. If that page comes back empty, its
                        // size of 0 marks the list as ended and nothing is added.
                        adapter.setLastPage(it.size != AppObject.REQUEST_SIZE)
                        adapter.addData(it.toMutableList())
                        if (!adapter.isLastPage()) {
                            // The page number only moves after a full page. A load after the last
                            // page would repeat that page, but load-more is already off by then.
                            adapter.setPageNumber(adapter.pageNumber + 1)
                        }
                    }
                }

                override fun onEnd(call: Call?) {
                    super.onEnd(call)
                    // The footer is taken off first and only put back below when the end is
                    // reached and rows exist, so it never appears twice.
                    val footerCount: Int = recyclerView!!.footerViewsCount
                    if (footerCount > 0) {
                        recyclerView?.removeFooterView(footerView)
                    }
                    if (adapter.isLastPage()) {
                        // This branch runs only on the last page, so this always disables
                        // load-more.
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage())
                        if (adapter.getCount() > 0) {
                            recyclerView?.addFooterView(footerView)
                        }
                    }

                    // Runs after every request, failed or not, so an empty first page shows the
                    // empty state.
                    if (adapter.getCount() > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    // Both finish calls are made because the same callback serves refresh and
                    // load-more.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

            })
    }

    /**
     * 获取待接单列表
     */
    private fun requestDataByWaitReceive(){
        // Set before every wait-list request; nothing in this class sets it back to false.
        adapter.isWaitReceive = true
        EasyHttp.post(this)
            .api(TransOrderWaitReceiveApi().also {
                val location = LocationManager.currentLocationData
                // Without a known location the default coordinates are sent. "%s" turns the number
                // into text.
                it.lat=String.format("%s",location?.latitude ?: AppObject.DEFAULT_LAT)
                it.lng=String.format("%s",location?.longitude ?: AppObject.DEFAULT_LNG)
                it.page=adapter.pageNumber
            })
            .request(object :HttpCallback<HttpData<List<TransOrderApi.Bean>>>(this){
                override fun onStart(call: Call?) {

                }

                override fun onSucceed(result: HttpData<List<TransOrderApi.Bean>>?) {
                    result?.data?.let {
                        adapter.setLastPage(it.size != AppObject.REQUEST_SIZE)
                        adapter.addData(it.toMutableList())
                        if (!adapter.isLastPage()) {
                            adapter.setPageNumber(adapter.pageNumber + 1)
                        }
                    }
                }

                override fun onEnd(call: Call?) {
                    super.onEnd(call)
                    // Unlike the status path, this path removes the footer only while more pages
                    // remain and adds it only when none is present.
                    if (!adapter.isLastPage()) {
                        val footerCount: Int = recyclerView!!.footerViewsCount
                        if (footerCount > 0) {
                            recyclerView?.removeFooterView(footerView)
                        }
                    } else {
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage())
                        if (adapter.getCount() > 0) {
                            val footerCount: Int = recyclerView!!.footerViewsCount
                            if (footerCount == 0) {
                                recyclerView?.addFooterView(footerView)
                            }
                        }
                    }

                    if (adapter.getCount() > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

            })
    }


    override fun getStatusLayout(): StatusLayout? = mStatusLayout


    override fun onDestroy() {
        super.onDestroy()
        // Stops the adapter's countdown once the fragment is destroyed.
        adapter.cancelCountDown()
    }

    /**
     * Called after the user confirms. On success it waits a second and then starts polling for the
     * outcome.
     */
    internal fun receiveOrder(waitCellId:String?,vehicleId:String?,position:Int){
        EasyHttp.get(this)
            .api(TransOrderReceiveApi().also {
                it.vehicleId=vehicleId
                it.waitCellId=waitCellId
            })
            .request(object : HttpCallback<HttpData<Any>>(this){
                override fun onSucceed(result: HttpData<Any>?) {
                    postDelayed({ queryReceiveResponse(waitCellId,position) },1000)
                }

                override fun onFail(e: Exception?) {
                    // Calls hideDialog before showing the exception's message in an error tips
                    // dialog.
                    hideDialog()
                    TipsDialog.Builder(context!!).setMessage(e?.message).setIcon(R.drawable.tips_error_ic).show()
                }

                override fun onEnd(call: Call?) {

                }

            })
    }

    /**
     * Each poll is a fresh request. position is only passed along from poll to poll and is never
     * used to find the row.
     */
    internal fun queryReceiveResponse(waitCellId:String?,position:Int){
        EasyHttp.get(this)
            .api(TransOrderReceiveResponseApi().also {
                it.waitCellId=waitCellId
            })
            .request(object :HttpCallback<HttpData<String>>(this){
                override fun onStart(call: Call?) {

                }

                override fun onSucceed(result: HttpData<String>?) {
                    // "0" means still pending and re-polls after a second. "1" shows a success tip
                    // and later removes the row, and "2" shows a failure tip. Any other value,
                    // including null, ends polling without a message.
                    when(result?.data){
                        "0"-> postDelayed({ queryReceiveResponse(waitCellId,position) },1000)
                        "1"->{
                            TipsDialog.Builder(context!!).setMessage("抢单成功").setIcon(R.drawable.tips_finish_ic).show()
                            postDelayed({
                                // The delay lets the success tip show before the row goes. The
                                // row is found by its waitCellId at that time.
                                val index = (0 until adapter.getCount()).firstOrNull { adapter.getItem(it).waitCellId == waitCellId }
                                if (index != null) {
                                    adapter.removeItem(index)
                                }
                            },2000)

                        }
                        "2"->{
                            TipsDialog.Builder(context!!).setMessage("抢单失败").setIcon(R.drawable.tips_error_ic).show()
                        }

                    }
                }

            })
    }


    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val model=adapter.getItem(position)
        // Wait-list rows open a detail screen that receives the whole bean as a Serializable.
        // Other rows open the order detail with only orderCellId under "id".
        if (type=="-1"){
            startActivityForResult(Intent(attachActivity!!, TransOrderWaitReceiveDetailActivity::class.java).also { intent ->
                intent.putExtra("data",model as Serializable)
            },object :BaseActivity.OnActivityCallback{
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode==Activity.RESULT_OK){
                        // Removal goes by model rather than position, because rows may have
                        // shifted while the detail screen was open.
                        adapter.removeItem(model)
                    }
                }

            })
        }else{
            startActivity(Intent(attachActivity!!,TransOrderDetailActivity::class.java).also {
                it.putExtra("id",model.orderCellId)
            })
        }
    }
}
