/*
 * Shows the details of a transport order that is waiting to be accepted, and lets a driver accept
 * it with one of their vehicles. initData reads the order bean from the launching intent, fills
 * the text fields, starts a countdown that disables the confirm button at the deadline, and loads
 * the route nodes. Accepting goes from the vehicle picker to a confirm dialog, then to
 * receiveOrder, then to a one-second polling loop in queryReceiveResponse that ends in a success
 * or failure dialog. The whole route list lives in allPlaceList, and the adapter shows either its
 * two end nodes or all of them, depending on isShowAllPlace.
 */
package com.tl.siwalu.trans_order.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.toast.ToastUtils
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.app.toMoneyStr
import com.tl.siwalu.http.api.TransOrderApi
import com.tl.siwalu.http.api.TransOrderReceiveApi
import com.tl.siwalu.http.api.TransOrderReceiveResponseApi
import com.tl.siwalu.http.api.TransOrderWaitReceiveLineApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.mine.ui.CarListActivity
import com.tl.siwalu.trans_order.adapter.OrderDetailPlaceAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.Selector2MapDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.DateUtils
import java.util.Date
import okhttp3.Call

/**
 * describe：待接单订单详情
 */

class TransOrderWaitReceiveDetailActivity : AppActivity() {

    companion object {
        /**
         * Extra key under which the launcher must put a serializable TransOrderApi.Bean; initData
         * reads it back with this key.
         */
        const val INTENT_KEY_DATA = "data"
        const val INTENT_KEY_DATA_ID = "id"
    }

    /**
     * The views are looked up lazily on first access, so they resolve only after the layout has
     * been set; each is nullable and written through safe calls.
     */
    private val idTextView: AppCompatTextView? by lazy { findViewById(R.id.order_detail_content_id_text_view) }
    private val statusTextView: AppCompatTextView? by lazy { findViewById(R.id.order_detail_content_status_text_view) }
    private val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.order_detail_content_name_text_view) }
    private val noTextView: AppCompatTextView? by lazy { findViewById(R.id.order_detail_content_no_text_view) }
    private val typeTextView: AppCompatTextView? by lazy { findViewById(R.id.order_detail_content_type_text_view) }
    private val weightTextView: AppCompatTextView? by lazy { findViewById(R.id.order_detail_content_weight_text_view) }
    private val descTextView: AppCompatTextView? by lazy { findViewById(R.id.order_detail_content_desc_text_view) }
    private val priceTextView: AppCompatTextView? by lazy { findViewById(R.id.order_detail_content_amount_text_view) }

    private val operationView: AppCompatTextView? by lazy { findViewById(R.id.wait_init_order_detail_operation_view) }

    //更多节点
    private val showMorePlaceView: View? by lazy { findViewById(R.id.order_detail_place_more_view) }
    private val showMorePlaceTextView: AppCompatTextView? by lazy { findViewById(R.id.order_detail_place_more_text_view) }
    private val showMorePlaceImageView: AppCompatImageView? by lazy { findViewById(R.id.order_detail_place_more_image_view) }

    //待接单状态抢单时间
    private val countdownTimeTextView: AppCompatTextView? by lazy { findViewById(R.id.trans_order_receive_countdown_time_tv) }
    /**
     * Created only when the deadline is still in the future; it is kept so onDestroy can cancel
     * it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * False means the list shows only the start and end nodes; the more-places click handler flips
     * it after rebuilding the adapter.
     */
    private var isShowAllPlace = false
    private val placeAdapter: OrderDetailPlaceAdapter by lazy { OrderDetailPlaceAdapter(this) }
    /**
     * Holds every node returned by requestLine, in server order, while placeAdapter holds only the
     * subset on screen. Both refer to the same Bean objects, so setting _appDate on a node here
     * also changes what the adapter shows.
     */
    private val allPlaceList by lazy { arrayListOf<TransOrderWaitReceiveLineApi.Bean>() }

    /**
     * Set once in initData; the later requests take waitCellId from it, and the adapter dates take
     * startTime and endTime from it.
     */
    private var orderData: TransOrderApi.Bean? = null

    override fun getLayoutId(): Int = R.layout.activity_trans_order_wait_receive_detail

    override fun initView() {
        //节点数据
        initPlaceRecyclerView()
        // The layout must contain the more-places view, because the !! throws if the lazy lookup
        // returns null.
        setOnClickListener(R.id.wait_init_order_detail_confirm_button, showMorePlaceView!!.id)
    }

    override fun initData() {
        // The non-null cast throws if the intent has no extra under INTENT_KEY_DATA or holds
        // another type, so launching this screen requires that extra.
        orderData = intent?.getSerializableExtra(INTENT_KEY_DATA) as TransOrderApi.Bean

        showData2Ui()
        // The countdown and the node request both depend on orderData, so they run after it has
        // been assigned above.
        showCountDown(orderData?.carryEndTime)
        requestLine(orderData?.waitCellId)
    }

    private fun initPlaceRecyclerView() {
        placeAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val model = placeAdapter.getItem(position)
                // Without coordinates no route URI can be built, so tapping such a node only shows
                // a toast.
                if (model.lat == null || model.lng == null) {
                    toast("地址不可用")
                    return
                }
                Selector2MapDialog.Builder(this@TransOrderWaitReceiveDetailActivity)
                    .setOnListener(object : Selector2MapDialog.OnListener {
                        override fun onSelected(dialog: BaseDialog?, position: Int) {
                            // The position picked in the map dialog selects one of three map-app
                            // URI schemes. Each one passes the node's coordinates and its
                            // URI-encoded address as the destination.
                            when (position) {
                                0 -> {
                                    try {
                                        val tencentUri = Uri.parse(
                                            "qqmap://map/routeplan?type=drive&to=${Uri.encode(model.address)}&tocoord=${model.lat},${model.lng}&referer=地址"
                                        )
                                        val mapIntent = Intent()
                                        mapIntent.data = tencentUri
                                        startActivity(mapIntent)
                                    } catch (throwable: Exception) {
                                        ToastUtils.show("请安装腾讯地图")
                                    }
                                }
                                1 -> {
                                    try {
                                        val bdUri = Uri.parse(
                                            "baidumap://map/direction?destination=latlng:${model.lat},${model.lng}|name:${Uri.encode(model.address)}&mode=driving"
                                        )
                                        val bdIntent = Intent()
                                        bdIntent.data = bdUri
                                        startActivity(bdIntent)
                                    } catch (throwable: Exception) {
                                        ToastUtils.show("请安装百度地图")
                                    }
                                }
                                2 -> {
                                    try {
                                        //dlat：终点纬度，dlon：终点经度，dname：终点名
                                        val gdUri = Uri.parse(
                                            "amapuri://route/plan/?dlat=${model.lat}&dlon=${model.lng}&dname=${Uri.encode(model.address)}&dev=0&t=0"
                                        )
                                        // Unlike the other two choices, this intent sets
                                        // ACTION_VIEW and the default category explicitly.
                                        val gdIntent = Intent(Intent.ACTION_VIEW, gdUri)
                                        gdIntent.addCategory(Intent.CATEGORY_DEFAULT)
                                        startActivity(gdIntent)
                                    } catch (throwable: Exception) {
                                        ToastUtils.show("请先安装高德地图")
                                    }
                                }
                            }
                        }
                    }).show()
            }
        })

        findViewById<RecyclerView?>(R.id.order_detail_place_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this@TransOrderWaitReceiveDetailActivity)
            adapter = placeAdapter
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.wait_init_order_detail_confirm_button -> {
                // The vehicle id that the picker returns goes through a confirmation dialog before
                // receiveOrder is called. If the picker has no vehicles, onEmpty offers to open
                // the vehicle list instead.
                SelectorCarDialog.Builder(this)
                    .setListener(object : SelectorCarDialog.OnListener<String> {
                        override fun onSelected(dialog: BaseDialog?, data: String) {
                            MessageDialog.Builder(this@TransOrderWaitReceiveDetailActivity)
                                .setMessage("是否确认接单？")
                                .setListener(object : MessageDialog.OnListener {
                                    override fun onConfirm(dialog: BaseDialog?) {
                                        receiveOrder(data)
                                    }
                                })
                                .show()
                        }

                        override fun onEmpty() {
                            MessageDialog.Builder(this@TransOrderWaitReceiveDetailActivity)
                                .setMessage("还有添加车辆，是否前往添加？")
                                .setListener(object : MessageDialog.OnListener {
                                    override fun onConfirm(dialog: BaseDialog?) {
                                        startActivity(CarListActivity::class.java)
                                    }
                                })
                                .show()
                        }
                    })
                    .show()

            }
            // This branch matches when the clicked view's id equals the more-places view's id. It
            // is checked after the confirm button branch.
            showMorePlaceView?.id -> {
                // An empty node list means the request has not succeeded or returned nothing, so
                // there is nothing to toggle.
                if (allPlaceList.size < 1) {
                    toast("暂无更多节点")
                    return
                }

                placeAdapter.clearData()
                // This tests the state before the flip below, so true means the full list is
                // showing now and is collapsed here. With nodes A, B, C, D, collapsing shows A and
                // D, and expanding shows A, B, C, D in order.
                if (isShowAllPlace) {
                    //仅显示第一个节点和最后一个节点（起点和终点）
                    allPlaceList.get(0).apply {
                        _appDate = orderData?.startTime
                        placeAdapter.addItem(this)
                    }
                    // With a single node, the first and last are the same object, so this guard
                    // keeps it from being added twice.
                    if (allPlaceList.size > 1) allPlaceList.get(allPlaceList.size - 1).apply {
                        _appDate = orderData?.endTime
                        placeAdapter.addItem(this)
                    }

                } else {
                    //显示所有节点
                    allPlaceList.get(0).apply {
                        _appDate = orderData?.startTime
                        placeAdapter.addItem(this)
                    }

                    // Adds only the middle nodes, in their original order. They keep whatever
                    // _appDate they already have, because only the end nodes get the order's start
                    // and end times.
                    allPlaceList.forEachIndexed { index, data ->
                        if (index != 0 && index != allPlaceList.size - 1) {
                            placeAdapter.addItem(data)
                        }
                    }

                    if (allPlaceList.size > 1) allPlaceList.get(allPlaceList.size - 1).apply {
                        _appDate = orderData?.endTime
                        placeAdapter.addItem(this)
                    }
                }

                // The flip comes after the rebuild, so the label and arrow describe the list that
                // is now showing.
                isShowAllPlace = !isShowAllPlace
                showMorePlaceTextView?.text = if (isShowAllPlace) "收起途径地" else "展开途径地"
                showMorePlaceImageView?.setBackgroundResource(if (isShowAllPlace) R.drawable.arrows_top_blue_ic else R.drawable.arrows_bottom_blue_ic)
            }
        }
    }

    //接单
    private fun receiveOrder(vehicleId: String) {
        // Sends the accept request for this order with the chosen vehicle. Success only means the
        // request was accepted, so the final result comes from polling queryReceiveResponse one
        // second later.
        EasyHttp.get(this)
            .api(TransOrderReceiveApi().apply {
                this.vehicleId = vehicleId
                this.waitCellId = orderData?.waitCellId
            })
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(result: HttpData<Any>?) {
                    postDelayed(Runnable {
                        queryReceiveResponse()
                    }, 1000)
                }

                override fun onFail(e: Exception?) {
                    // The failure path hides the dialog itself and shows the server error message
                    // in an error tips dialog.
                    hideDialog()
                    TipsDialog.Builder(this@TransOrderWaitReceiveDetailActivity)
                        .setMessage(e?.message)
                        .setIcon(R.drawable.tips_error_ic)
                        .show()
                }

                // The empty override replaces the inherited end-of-call handling with nothing, so
                // the success path runs no end-of-call step before polling starts.
                override fun onEnd(call: Call?) {}
            })
    }

    //轮询查看抢单结果
    private fun queryReceiveResponse() {
        // Each poll schedules the next one only when the result is "0". Any other value, including
        // null data, ends the loop. For example, answers "0", "0", "1" mean about three seconds of
        // polling, then the success dialog, then the screen closes two seconds later.
        EasyHttp.get(this)
            .api(TransOrderReceiveResponseApi().apply {
                this.waitCellId = orderData?.waitCellId
            })
            .request(object : HttpCallback<HttpData<String>>(this) {
                // The empty override replaces the inherited start handling, so repeated polls run
                // no start-of-request step.
                override fun onStart(call: Call?) {}

                override fun onSucceed(result: HttpData<String>?) {
                    when (result?.data) {
                        "0" -> {
                            postDelayed(Runnable { queryReceiveResponse() }, 1000)
                        }
                        "1" -> {
                            TipsDialog.Builder(this@TransOrderWaitReceiveDetailActivity)
                                .setMessage("抢单成功")
                                .setIcon(R.drawable.tips_finish_ic)
                                .show()

                            postDelayed({
                                // RESULT_OK tells the caller that the order was accepted; the
                                // two-second delay leaves the success dialog visible before the
                                // screen closes.
                                setResult(RESULT_OK)
                                finish()
                            }, 2000)
                        }
                        "2" -> {
                            // A failure does not schedule another poll or close the screen, so the
                            // user can try again from the confirm button.
                            TipsDialog.Builder(this@TransOrderWaitReceiveDetailActivity)
                                .setMessage("抢单失败")
                                .setIcon(R.drawable.tips_error_ic)
                                .show()
                        }
                    }
                }
            })
    }

    /**
     * The parameter is the order's waitCellId, and it is sent as the route request's waitCellId.
     */
    private fun requestLine(orderId: String?) {
        EasyHttp.get(this)
            .api(TransOrderWaitReceiveLineApi().apply {
                waitCellId = orderId
            })
            .request(object :
                HttpCallback<HttpData<List<TransOrderWaitReceiveLineApi.Bean>>>(this) {
                // Clearing both the full list and the adapter at the start keeps a repeated
                // request from adding nodes twice.
                override fun onStart(call: Call?) {
                    super.onStart(call)
                    allPlaceList.clear()
                    placeAdapter.clearData()
                }

                override fun onSucceed(result: HttpData<List<TransOrderWaitReceiveLineApi.Bean>>?) {
                    result?.data?.let {
                        allPlaceList.addAll(it)

                        // Only the start and end nodes appear at first, stamped with the order's
                        // start and end times. With fewer than two nodes the adapter stays empty,
                        // and a single node appears only when the more-places toggle is used.
                        if (allPlaceList.size > 1) {
                            allPlaceList.get(0).apply {
                                _appDate = orderData?.startTime
                                placeAdapter.addItem(this)
                            }
                            allPlaceList.get(allPlaceList.size - 1).apply {
                                _appDate = orderData?.endTime
                                placeAdapter.addItem(this)
                            }
                        }
                    }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Ui() {
        idTextView?.text = orderData?.orderNo
        nameTextView?.text = orderData?.goodsName
        noTextView?.text = orderData?.goodsHsId
        typeTextView?.text = orderData?.boxTypeName
        val weight =
            if (orderData?.goodsWeight == null) "" else clearPointZero(orderData?.goodsWeight?.toDouble() ?: 0.0)

        if (weight.isNotEmpty())
            weightTextView?.text = weight + "吨"

        descTextView?.text = orderData?.remark
        // The price is converted to Long before toMoneyStr formats it, and a yuan sign is put in
        // front.
        priceTextView?.text = "¥${orderData?.transCellPrice?.toLong()?.toMoneyStr()}"
    }

    //订单倒计时 （抢单）
    private fun showCountDown(carryEndTime: String?) {
        // Without an end time, no timer is created and the confirm button stays enabled.
        if (!carryEndTime.isNullOrEmpty()) {
            val now = Date()
            val endTime = DateUtils.YMDHMS.parse(carryEndTime)
            // The result is treated as seconds, because it is multiplied by 1000 below. For
            // example, 90 gives a 90000 ms timer that updates the label every 1000 ms.
            val countDownTime = DateUtils.check2Second(now, endTime)
            // A deadline that has already passed gives zero or less, so no timer starts and the
            // button is not disabled here.
            if (countDownTime > 0) {
                countDownTimer = object : CountDownTimer(countDownTime * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        countdownTimeTextView?.text =
                            "倒计时：${DateUtils.parseCountDown2Str(millisUntilFinished)}"
                    }

                    override fun onFinish() {
                        // When the deadline is reached, the confirm button is disabled so the
                        // order can no longer be accepted from this screen.
                        this@TransOrderWaitReceiveDetailActivity.findViewById<AppCompatButton?>(R.id.wait_init_order_detail_confirm_button)?.apply {
                            isEnabled = false
                        }
                    }
                }

                countDownTimer?.start()
            }
        }
    }

    override fun onDestroy() {
        // Cancelling stops further ticks from writing to this destroyed activity's views; clearing
        // the field lets the timer be released.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
