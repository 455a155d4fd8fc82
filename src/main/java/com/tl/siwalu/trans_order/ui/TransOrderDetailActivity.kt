/*
 * Shows one transport order cell and moves the user through its stages, collecting required photos
 * and fields and posting them back. initData fetches the detail by the id passed in the intent,
 * and showOrderDate2Ui reads orderData (which must be set first) to turn transCellStatus "1" to
 * "5" into which sections are visible, which photo lists can be edited and which countdown runs.
 * Five TransOrderDetailImagesAdapter lists hold fixed photo slots whose server paths come from
 * uploads or from the fetched order. checkSubmitButton works out again after each change whether
 * submit is allowed, and submit sends every filled slot plus the box, GPS and weight fields in one
 * request.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.ScanQrCodeActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.app.toMoneyStr
import com.tl.siwalu.http.api.TransOrderDetailApi
import com.tl.siwalu.http.api.TransOrderLineApi
import com.tl.siwalu.http.api.TransOrderSubmitImageApi
import com.tl.siwalu.http.api.TransOrderWaitReceiveLineApi
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.trans_order.adapter.OrderDetailPlaceAdapter
import com.tl.siwalu.trans_order.adapter.TransOrderDetailImagesAdapter
import com.tl.siwalu.trans_order.adapter.TransOrderDetailImagesAdapter.TransOrderDetailModel
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.Selector2MapDialog
import com.tl.siwalu.utils.DateUtils
import top.zibin.luban.Luban
import java.io.Serializable
import java.util.Date

/**
 * Acts as the item and child click listener on all five photo adapters and as the item listener on
 * the stop list, so onItemClick and onChildClick tell the lists apart by RecyclerView id.
 */
class TransOrderDetailActivity : AppActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener {

    companion object {
        /**
         * Intent extra key that initData reads the order cell id from; a missing extra passes null
         * to requestOrderDetail.
         */
        const val INTENT_KEY_ORDER_ID = "id"
    }

    /**
     * Each photo adapter is created on first use and gets its fixed slots in the matching init
     * method; the slot order set there is also the order within each list that submit sends images
     * in.
     */
    private val jieHuo3Adapter: TransOrderDetailImagesAdapter by lazy {
        TransOrderDetailImagesAdapter(this)
    }
    private val zhuangXiang6Adapter: TransOrderDetailImagesAdapter by lazy {
        TransOrderDetailImagesAdapter(this)
    }
    private val jiaoFu3Adapter: TransOrderDetailImagesAdapter by lazy {
        TransOrderDetailImagesAdapter(this)
    }
    private val songDa1Adapter: TransOrderDetailImagesAdapter by lazy {
        TransOrderDetailImagesAdapter(this)
    }
    private val weightAdapter: TransOrderDetailImagesAdapter by lazy {
        TransOrderDetailImagesAdapter(this)
    }
    /**
     * The view fields below are lazy, so each findViewById runs once on first access and the
     * result is cached; they must not be touched before the layout is inflated, or a null would be
     * cached for good.
     */
    private val responseView: View? by lazy {
        findViewById(R.id.trans_order_detail_response_view)
    }
    private val countDownTimeTextView: AppCompatTextView? by lazy {
        findViewById(R.id.trans_order_detail_countdown_timer_tv)
    }
    private val zhuangXiang6View: View? by lazy {
        findViewById(R.id.trans_order_detail_zxLiu_view)
    }

    private val boxIdView: View? by lazy {
        findViewById(R.id.trans_order_box_id_view)
    }

    private val boxIdEditText: AppCompatEditText? by lazy {
        findViewById(R.id.trans_order_box_id_et)
    }
    private val jiaoFuQian3View: View? by lazy {
        findViewById(R.id.trans_order_detail_jfqSan_view)
    }
    private val songDa1View: View? by lazy {
        findViewById(R.id.trans_order_detail_sdYi_view)
    }
    private val gpsView: View? by lazy {
        findViewById(R.id.trans_order_detail_gps_view)
    }
    /**
     * Visible across the module rather than private; its text is one of the three values
     * checkSubmitButton requires for statuses 2 and 3, and submit sends it as gpsNumber.
     */
    internal val gpsNoTextView: AppCompatEditText? by lazy {
        findViewById(R.id.trans_order_detail_gps_no_et)
    }
    private val weightView: View? by lazy {
        findViewById(R.id.trans_order_weight_view)
    }
    private val weightEditText: AppCompatEditText? by lazy {
        findViewById(R.id.trans_order_detail_weight_et)
    }
    private val videoView: View? by lazy {
        findViewById(R.id.trans_order_detail_video_view)
    }
    /**
     * Shows the size of orderData.videosAddParams, as set in showOrderDate2Ui.
     */
    internal val videoCountTextView: AppCompatTextView? by lazy {
        findViewById(R.id.trans_order_detail_video_count_tv)
    }
    private val idTextView: AppCompatTextView? by lazy {
        findViewById(R.id.order_detail_content_id_text_view)
    }

    private val statusTextView: AppCompatTextView? by lazy {
        findViewById(R.id.order_detail_content_status_text_view)
    }

    private val nameTextView: AppCompatTextView? by lazy {
        findViewById(R.id.order_detail_content_name_text_view)
    }

    private val noTextView: AppCompatTextView? by lazy {
        findViewById(R.id.order_detail_content_no_text_view)
    }

    private val typeTextView: AppCompatTextView? by lazy {
        findViewById(R.id.order_detail_content_type_text_view)
    }

    private val weightTextView: AppCompatTextView? by lazy {
        findViewById(R.id.order_detail_content_weight_text_view)
    }

    private val descTextView: AppCompatTextView? by lazy {
        findViewById(R.id.order_detail_content_desc_text_view)
    }

    private val priceTextView: AppCompatTextView? by lazy {
        findViewById(R.id.order_detail_content_amount_text_view)
    }

    private val operationView: AppCompatTextView? by lazy {
        findViewById(R.id.wait_init_order_detail_operation_view)
    }

    private val showMorePlaceView: View? by lazy {
        findViewById(R.id.order_detail_place_more_view)
    }

    private val showMorePlaceTextView: AppCompatTextView? by lazy {
        findViewById(R.id.order_detail_place_more_text_view)
    }

    private val showMorePlaceImageView: AppCompatImageView? by lazy {
        findViewById(R.id.order_detail_place_more_image_view)
    }

    private val fromUserNameTextView: AppCompatTextView? by lazy {
        findViewById(R.id.start_order_receive_user_name_text_view)
    }

    private val fromUserPhoneTextView: AppCompatTextView? by lazy {
        findViewById(R.id.start_order_receive_user_phone_text_view)
    }

    private val toUserNameTextView: AppCompatTextView? by lazy {
        findViewById(R.id.start_order_deliverer_user_name_text_view)
    }

    private val toUserPhoneTextView: AppCompatTextView? by lazy {
        findViewById(R.id.start_order_deliverer_user_phone_text_view)
    }

    private val submitButton: AppCompatButton? by lazy {
        findViewById(R.id.trans_order_detail_submit_button)
    }

    private val gpsScanView: View? by lazy {
        findViewById(R.id.trans_order_detail_gps_scan_view)
    }

    private val responseTitleTv: AppCompatTextView? by lazy {
        findViewById(R.id.trans_order_detail_response_title_tv)
    }
    private val responseTimeTv: AppCompatTextView? by lazy {
        findViewById(R.id.trans_order_detail_response_time_tv)
    }
    private val responseGoodsNameTv: AppCompatTextView? by lazy {
        findViewById(R.id.trans_order_detail_response_goods_no_tv)
    }
    private val responseUseTimeTv: AppCompatTextView? by lazy {
        findViewById(R.id.trans_order_detail_response_use_time_tv)
    }

    /**
     * Holds either the first and last stop or every stop of allPlaceList, and is rebuilt from
     * scratch on each toggle of the more-stops view.
     */
    internal val placeAdapter: OrderDetailPlaceAdapter by lazy {
        OrderDetailPlaceAdapter(this)
    }

    /**
     * Full stop list in route order; the toggle in onClick treats index 0 as the start and the
     * last index as the end.
     */
    internal val allPlaceList: MutableList<TransOrderWaitReceiveLineApi.Bean> by lazy {
        arrayListOf<TransOrderWaitReceiveLineApi.Bean>()
    }

    /**
     * True while every stop is listed; it flips after each rebuild and starts false, so the first
     * tap expands.
     */
    private var isShowAllPlace = false

    /**
     * Holds only the latest countdown; showOrderDate2Ui cancels it before maybe starting a new
     * one, and onDestroy cancels it for good.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_trans_order_detail
    }

    /**
     * Cancelling before super stops the timer's pending ticks, which would otherwise keep arriving
     * and writing to the countdown view after the activity is gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    /**
     * The photo lists must exist before any detail arrives, because showOrderDate2Ui matches
     * server images against the slots these init methods create.
     */
    override fun initView() {

        initJieHuoSanRecyclerView()

        initZhuangXiangLiuRecyclerView()

        initJiaoFuSanRecyclerView()

        initSongDaYiRecyclerView()

        initWeightRecyclerView()

        initPlaceRecyclerView()

        // Editing the box id or the weight runs the submit check again, so the button follows the
        // fields as they are typed.
        boxIdEditText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String) {
                checkSubmitButton()
            }
        })

        weightEditText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String) {
                checkSubmitButton()
            }
        })
        // Starts disabled; only checkSubmitButton enables it, once the current status's
        // requirements hold.
        submitButton?.run {
            isEnabled = false
        }



        // The non-null assertions require all six views to exist in the layout; otherwise initView
        // throws a NullPointerException.
        setOnClickListener(
            showMorePlaceView!!.id,
            fromUserPhoneTextView!!.id,
            toUserPhoneTextView!!.id,
            submitButton!!.id,
            gpsScanView!!.id,
            videoView!!.id
        )
    }

    /**
     * Null until the fetched detail is assigned; every reader uses safe calls, so before that no
     * status branch matches and text fields receive null.
     */
    internal var orderData: TransOrderDetailApi.Bean? = null

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // Opens the video list with the current videos, status and cell id; its result is
            // handled by RefreshOrderDetailCallback.
            videoView?.id -> {
                startActivityForResult(Intent(this, TransOrderVideoListActivity::class.java).apply {
                    putExtra("data", orderData?.videosAddParams as Serializable?)
                    putExtra("status", orderData?.transCellStatus)
                    putExtra("id", orderData?.orderCellId)
                }, RefreshOrderDetailCallback(this))
            }
            // Example with stops A, B, C, D: a collapsing tap lists A and D, an expanding tap
            // lists A, B, C, D. The _appDate values are written into the shared beans of
            // allPlaceList itself, not into copies.
            showMorePlaceView?.id -> {
                // With no stops there is no index 0 to read, so the tap only shows a toast.
                if (allPlaceList.size < 1) {
                    toast("暂无更多节点")
                    return
                }
                // The list is cleared and refilled in full on every tap, so items never pile up
                // across toggles.
                placeAdapter.clearData()
                if (isShowAllPlace) {
                    // The first and last stops get the order's planned start and end times written
                    // into them before they are shown. With a single stop, first and last are the
                    // same bean, so it is added once.
                    allPlaceList[0].apply {
                        _appDate = orderData?.startTime
                    }.run {
                        placeAdapter.addItem(this)
                    }
                    if (allPlaceList.size > 1) allPlaceList[allPlaceList.size - 1].apply {
                        _appDate = orderData?.endTime
                    }.run {
                        placeAdapter.addItem(this)
                    }
                } else {
                    allPlaceList[0].apply {
                        _appDate = orderData?.startTime
                    }.run {
                        placeAdapter.addItem(this)
                    }
                    // Adds only the middle stops. With one stop, index 0 is also the last index,
                    // so it is skipped here and by the size guard below and ends up listed once.
                    allPlaceList.forEachIndexed { index, it ->
                        if (index != 0 && index != allPlaceList.size - 1)
                            placeAdapter.addItem(it)
                    }
                    if (allPlaceList.size > 1) allPlaceList[allPlaceList.size - 1].apply {
                        _appDate = orderData?.endTime
                    }.run {
                        placeAdapter.addItem(this)
                    }
                }
                // The label and arrow describe the state just entered: after expanding they offer
                // collapsing, and the other way round.
                isShowAllPlace = !isShowAllPlace
                showMorePlaceTextView?.text = if (isShowAllPlace) "收起途径地" else "展开途径地"
                showMorePlaceImageView?.setBackgroundResource(if (isShowAllPlace) R.drawable.arrows_top_blue_ic else R.drawable.arrows_bottom_blue_ic)
            }
            // No dialog appears when the start contact phone is null; the end contact phone below
            // follows the same rule with its own listener.
            fromUserPhoneTextView?.id -> {
                orderData?.startContactPhone?.run {
                    MessageDialog.Builder(this@TransOrderDetailActivity)
                        .setMessage("确认拨打 $this ？")
                        .setListener(
                            DialPhoneListener(
                                this,
                                this@TransOrderDetailActivity
                            )
                        )
                        .show()
                }
            }
            toUserPhoneTextView?.id -> {
                orderData?.endContactPhone?.run {
                    MessageDialog.Builder(this@TransOrderDetailActivity)
                        .setMessage("确认拨打 $this ？")
                        .setListener(DialPhoneSecondListener(this, this@TransOrderDetailActivity))
                        .show()
                }
            }
            // The confirmation wording depends on transCellStatus "1", "2" or "3"; any other
            // status, null included, gets a generic prompt. What happens on confirm is left to
            // SubmitConfirmListener.
            submitButton?.id -> {
                MessageDialog.Builder(this)
                    .setMessage(
                        when (orderData?.transCellStatus) {
                            "1" -> "是否开始装箱？"
                            "2" -> "是否开始运输？"
                            "3" -> "是否完成运输？"
                            else -> "请确认"
                        }
                    )
                    .setListener(SubmitConfirmListener(this))
                    .show()
            }
            // Scans a code to get the GPS number; the scan result is handled by GpsNoScanCallback.
            gpsScanView?.id -> {
                startActivityForResult(
                    Intent(this, ScanQrCodeActivity::class.java),
                    GpsNoScanCallback(this)
                )
            }
        }
    }

    /**
     * Posts the stage data in one request: position, cell id, the three text fields and every
     * photo slot that holds both a server path and a folder path, added list by list in the order
     * below. Empty slots are skipped rather than sent blank. Filled slots in lists locked from
     * earlier stages are sent again as well.
     */
    fun submit() {
        EasyHttp.post(this)
            .api(TransOrderSubmitImageApi().apply {
                // Falls back to AppObject's default latitude and longitude when no location is
                // known; both are sent as strings.
                val location = LocationManager.currentLocationData
                lat = (location?.latitude ?: AppObject.DEFAULT_LAT).toString()
                lng = (location?.longitude ?: AppObject.DEFAULT_LNG).toString()
                orderCellId = orderData?.orderCellId
                boxNo = boxIdEditText?.text.toString()
                gpsNumber = gpsNoTextView?.text.toString()
                goodsWeightReal = weightEditText?.text.toString()
                // A fresh list on each call, filled only from the adapters. Server images reach it
                // only after showOrderDate2Ui has copied them into the slots.
                imagesAddParams = ArrayList()
                jieHuo3Adapter.data.orEmpty().forEach {
                    if (!it.serverPath.isNullOrEmpty() && !it.serverFolderPath.isNullOrEmpty()) {
                        imagesAddParams?.add(
                            TransOrderSubmitImageApi.Data(
                                it.fileName,
                                it.imageType2Server,
                                it.serverFolderPath,
                                it.serverPath
                            )
                        )
                    }
                }
                zhuangXiang6Adapter.data.orEmpty().forEach {
                    if (!it.serverPath.isNullOrEmpty() && !it.serverFolderPath.isNullOrEmpty()) {
                        imagesAddParams?.add(
                            TransOrderSubmitImageApi.Data(
                                it.fileName,
                                it.imageType2Server,
                                it.serverFolderPath,
                                it.serverPath
                            )
                        )
                    }
                }
                jiaoFu3Adapter.data.orEmpty().forEach {
                    if (!it.serverPath.isNullOrEmpty() && !it.serverFolderPath.isNullOrEmpty()) {
                        imagesAddParams?.add(
                            TransOrderSubmitImageApi.Data(
                                it.fileName,
                                it.imageType2Server,
                                it.serverFolderPath,
                                it.serverPath
                            )
                        )
                    }
                }
                songDa1Adapter.data.orEmpty().forEach {
                    if (!it.serverPath.isNullOrEmpty() && !it.serverFolderPath.isNullOrEmpty()) {
                        imagesAddParams?.add(
                            TransOrderSubmitImageApi.Data(
                                it.fileName,
                                it.imageType2Server,
                                it.serverFolderPath,
                                it.serverPath
                            )
                        )
                    }
                }

                weightAdapter.data.orEmpty().forEach {
                    if (!it.serverPath.isNullOrEmpty() && !it.serverFolderPath.isNullOrEmpty()) {
                        imagesAddParams?.add(
                            TransOrderSubmitImageApi.Data(
                                it.fileName,
                                it.imageType2Server,
                                it.serverFolderPath,
                                it.serverPath
                            )
                        )
                    }
                }
            })
            .request(SubmitResultCallback(this))
    }

    /**
     * Fetches the route for an order cell; LineRequestCallback, which receives this activity,
     * handles the response.
     */
    fun requestLine(orderId: String?) {
        EasyHttp.get(this)
            .api(TransOrderLineApi().apply {
                orderCellId = orderId
            })
            .request(LineRequestCallback(this))
    }

    /**
     * Only item clicks are wired here; a tap on a stop opens navigation in onItemClick.
     */
    private fun initPlaceRecyclerView() {
        placeAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView?>(R.id.order_detail_place_recycler_view)?.run {
            layoutManager = LinearLayoutManager(this@TransOrderDetailActivity)
            adapter = placeAdapter
        }
    }

    /**
     * Same wiring as the other photo lists: item taps pick or preview, and the delete icon's child
     * click clears a slot.
     */
    private fun initWeightRecyclerView() {
        weightAdapter.run {
            setOnItemClickListener(this@TransOrderDetailActivity)
            setOnChildClickListener(R.id.item_trans_order_detail_delete_iv, this@TransOrderDetailActivity)
            // A single placeholder slot, tagged WEIGHT_IMG. It stays in the list even after its
            // photo is deleted, because deleting only clears its paths.
            addItem(TransOrderDetailModel("", "", "", "", "WEIGHT_IMG"))
        }
        findViewById<RecyclerView?>(R.id.trans_order_detail_weight_recycler_view)?.run {
            layoutManager = WeightLayoutManager(this@TransOrderDetailActivity)
            adapter = weightAdapter
        }
    }

    /**
     * A single placeholder slot, tagged FINISH_IMG; onItemClick lets it be replaced in every
     * status except 4 and 5.
     */
    private fun initSongDaYiRecyclerView() {
        songDa1Adapter.run {
            setOnItemClickListener(this@TransOrderDetailActivity)
            setOnChildClickListener(R.id.item_trans_order_detail_delete_iv, this@TransOrderDetailActivity)
            addItem(TransOrderDetailModel("", "", "", "", "FINISH_IMG"))
        }
        findViewById<RecyclerView?>(R.id.trans_order_detail_sdYi_recycler_view)?.run {
            layoutManager = SongDaYiLayoutManager(this@TransOrderDetailActivity)
            adapter = songDa1Adapter
        }
    }

    /**
     * Three placeholder slots tagged FINISH_FASTER, FINISH_BODY and FINISH_END; only status 3 lets
     * them be replaced, and checkSubmitButton requires all three in status 3.
     */
    private fun initJiaoFuSanRecyclerView() {
        jiaoFu3Adapter.run {
            setOnItemClickListener(this@TransOrderDetailActivity)
            setOnChildClickListener(R.id.item_trans_order_detail_delete_iv, this@TransOrderDetailActivity)
            addItem(TransOrderDetailModel("", "", "", "车头照", "FINISH_FASTER"))
            addItem(TransOrderDetailModel("", "", "", "侧身照", "FINISH_BODY"))
            addItem(TransOrderDetailModel("", "", "", "接货人站在车尾合照", "FINISH_END"))
        }
        findViewById<RecyclerView?>(R.id.trans_order_detail_jfSan_recycler_view)?.run {
            layoutManager = JiaoFuSanLayoutManager(this@TransOrderDetailActivity)
            adapter = jiaoFu3Adapter
        }
    }

    /**
     * Three placeholder slots tagged BE_FASTER, BE_BODY and BE_END; checkSubmitButton requires all
     * three in every status, and only status 1 lets them be picked.
     */
    private fun initJieHuoSanRecyclerView() {
        jieHuo3Adapter.run {
            setOnItemClickListener(this@TransOrderDetailActivity)
            setOnChildClickListener(R.id.item_trans_order_detail_delete_iv, this@TransOrderDetailActivity)
            addItem(TransOrderDetailModel("", "", "", "车头照", "BE_FASTER"))
            addItem(TransOrderDetailModel("", "", "", "侧身照", "BE_BODY"))
            addItem(TransOrderDetailModel("", "", "", "车尾照", "BE_END"))
        }
        findViewById<RecyclerView?>(R.id.trans_order_detail_jhsan_recycler_view)?.run {
            layoutManager = JieHuoSanLayoutManager(this@TransOrderDetailActivity)
            adapter = jieHuo3Adapter
        }
    }

    /**
     * Six placeholder slots tagged BOX_EMP through BOX_DOWN; they are required from status 2 on,
     * and only status 2 lets them be picked.
     */
    private fun initZhuangXiangLiuRecyclerView() {
        zhuangXiang6Adapter.run {
            setOnItemClickListener(this@TransOrderDetailActivity)
            setOnChildClickListener(R.id.item_trans_order_detail_delete_iv, this@TransOrderDetailActivity)
            addItem(TransOrderDetailModel("", "", "", "空箱照片", "BOX_EMP"))
            addItem(TransOrderDetailModel("", "", "", "装箱至一半照片", "BOX_HALF"))
            addItem(TransOrderDetailModel("", "", "", "装箱后不关门照片", "BOX_OPEN"))
            addItem(TransOrderDetailModel("", "", "", "关上门带箱号门另一扇门打开的照片", "BOX_OPEN_HALF"))
            addItem(TransOrderDetailModel("", "", "", "两扇门都关上照片", "BOX_CLOSE"))
            addItem(TransOrderDetailModel("", "", "", "车底照片", "BOX_DOWN"))
        }
        findViewById<RecyclerView?>(R.id.trans_order_detail_zxLiu_recycler_view)?.run {
            layoutManager = ZhuangXiangLiuLayoutManager(this@TransOrderDetailActivity)
            adapter = zhuangXiang6Adapter
        }
    }

    /**
     * Requests the detail as soon as the screen is set up, using the id from the intent.
     */
    override fun initData() {
        requestOrderDetail(intent?.getStringExtra(INTENT_KEY_ORDER_ID))
    }

    /**
     * Gets the detail for one cell; the response goes to OrderDetailCallback, which is built with
     * this activity.
     */
    fun requestOrderDetail(id: String?) {
        EasyHttp.get(this)
            .api(TransOrderDetailApi().apply {
                orderCellId = id
            })
            .request(OrderDetailCallback(this))
    }

    /**
     * Renders orderData and applies its stage. The baseline below hides the GPS scan, countdown
     * and GPS views, shows the video view, cancels any timer and locks the box id and GPS inputs;
     * the status branch then opens what that stage needs. Server images are copied into matching
     * slots afterwards, and the submit check runs last because it depends on both the status and
     * those slots.
     */
    fun showOrderDate2Ui() {
        fromUserNameTextView?.text = orderData?.startContactPerson
        fromUserPhoneTextView?.text = orderData?.startContactPhone
        toUserNameTextView?.text = orderData?.endContactPerson
        toUserPhoneTextView?.text = orderData?.endContactPhone
        idTextView?.text = orderData?.transCellNo
        nameTextView?.text = orderData?.goodsName
        noTextView?.text = orderData?.goodsHsId
        boxIdEditText?.setText(orderData?.boxNo)
        gpsNoTextView?.setText(orderData?.gpsNumber)
        // The weight goes into the editable field without a unit and into the summary text with
        // the 吨 suffix; both pass through clearPointZero.
        weightEditText?.setText(orderData?.goodsWeight?.clearPointZero())
        typeTextView?.text = orderData?.boxTypeName
        weightTextView?.text =
            if (orderData?.goodsWeight.isNullOrEmpty()) "" else "${orderData?.goodsWeight?.clearPointZero()}吨"
        descTextView?.text = orderData?.orderCellDesc
        priceTextView?.text = "¥${orderData?.transCellPrice?.toMoneyStr()}"
        videoCountTextView?.text = orderData?.videosAddParams?.size.toString()

        gpsScanView?.run { visibility = View.GONE }
        countDownTimeTextView?.run { visibility = View.GONE }
        videoView?.run { visibility = View.VISIBLE }

        gpsView?.run {
            visibility = View.GONE
        }
        // Cancelling first means a repeated call cannot leave an earlier countdown running next to
        // a new one.
        countDownTimer?.run {
            cancel()
        }
        boxIdEditText?.run {
            isEnabled = false
        }
        gpsNoTextView?.run {
            isEnabled = false
        }
        var status = "已接单"
        // Status "1" counts down to startTime and hides the video entry; "2" and "3" count down to
        // endTime; "4" and "5" show no countdown. Any other value, null included, keeps the
        // baseline.
        when (orderData?.transCellStatus) {
            "1" -> {
                submitButton?.text = "开始装箱"
                countDownTimeTextView?.run { visibility = View.VISIBLE }
                videoView?.run { visibility = View.GONE }
                showCountDown(orderData?.startTime)
            }
            "2" -> {

                // Stage 2 shows the box photos, box id, GPS, weight and scan views, unlocks the
                // box id and GPS inputs, and stops deletion in the first photo list.
                submitButton?.text = "开始运输"

                zhuangXiang6View?.run {
                    visibility = View.VISIBLE
                }
                boxIdView?.run {
                    visibility = View.VISIBLE
                }
                gpsView?.run {
                    visibility = View.VISIBLE
                }
                weightView?.run {
                    visibility = View.VISIBLE
                }
                gpsScanView?.run { visibility = View.VISIBLE }

                jieHuo3Adapter.canDel = false

                boxIdEditText?.run {
                    isEnabled = true
                }
                gpsNoTextView?.run {
                    isEnabled = true
                }
                countDownTimeTextView?.run { visibility = View.VISIBLE }
                showCountDown(orderData?.endTime)
            }
            "3", "4", "5" -> {

                // Statuses 3, 4 and 5 share the stage-2 sections plus the two final photo sections
                // and lock deletion in the first three photo lists. The scan view stays hidden and
                // the box id and GPS inputs stay disabled, as set by the baseline.
                submitButton?.text = "结束运输"

                zhuangXiang6View?.run {
                    visibility = View.VISIBLE
                }
                boxIdView?.run {
                    visibility = View.VISIBLE
                }
                gpsView?.run {
                    visibility = View.VISIBLE
                }
                weightView?.run {
                    visibility = View.VISIBLE
                }
                jiaoFuQian3View?.run {
                    visibility = View.VISIBLE
                }
                songDa1View?.run {
                    visibility = View.VISIBLE
                }

                jieHuo3Adapter.canDel = false
                zhuangXiang6Adapter.canDel = false
                jiaoFu3Adapter.canDel = false

                countDownTimeTextView?.run { visibility = View.VISIBLE }

                if (orderData?.transCellStatus == "3")
                    showCountDown(orderData?.endTime)

                // Finished states lock the last two photo lists and the weight field, swap the
                // submit area for the response view and fill that view in.
                if (orderData?.transCellStatus == "4" || orderData?.transCellStatus == "5") {
                    songDa1Adapter.canDel = false
                    weightAdapter.canDel = false

                    weightEditText?.isEnabled = false

                    findViewById<View?>(R.id.trans_order_detail_submit_view)?.run {
                        visibility = View.GONE
                    }
                    findViewById<View?>(R.id.trans_order_detail_response_view)?.run {
                        visibility = View.VISIBLE
                    }
                    countDownTimeTextView?.run {
                        visibility = View.GONE
                    }

                    parseFinishOrderResponseView(orderData?.transCellStatus)
                }
            }
        }
        statusTextView?.text = status
        statusTextView?.run { setTextColor(Color.parseColor("#04A174")) }

        // For each image from the server, every slot in all five lists whose imageType2Server
        // equals its imageType takes its values. imgUrlNet becomes serverPath, which previews use;
        // imgUrl becomes serverFolderPath, which checkSubmitButton checks. A server image whose
        // type matches no slot is ignored.
        orderData?.imagesAddParams?.forEach { //给图片填充网络地址
            jieHuo3Adapter.data.orEmpty().forEach { item ->
                if (it.imageType == item.imageType2Server) {
                    item.serverPath = it.imgUrlNet
                    item.serverFolderPath = it.imgUrl
                    item.fileName = it.imageName
                }
            }
            // Each list is refreshed once per server image, so N server images cause N full
            // refreshes of every list.
            jieHuo3Adapter.notifyDataSetChanged()
            zhuangXiang6Adapter.data.orEmpty().forEach { item ->
                if (it.imageType == item.imageType2Server) {
                    item.serverPath = it.imgUrlNet
                    item.serverFolderPath = it.imgUrl
                    item.fileName = it.imageName
                }
            }
            zhuangXiang6Adapter.notifyDataSetChanged()
            jiaoFu3Adapter.data.orEmpty().forEach { item ->
                if (it.imageType == item.imageType2Server) {
                    item.serverPath = it.imgUrlNet
                    item.serverFolderPath = it.imgUrl
                    item.fileName = it.imageName
                }
            }
            jiaoFu3Adapter.notifyDataSetChanged()
            songDa1Adapter.data.orEmpty().forEach { item ->
                if (it.imageType == item.imageType2Server) {
                    item.serverPath = it.imgUrlNet
                    item.serverFolderPath = it.imgUrl
                    item.fileName = it.imageName
                }
            }
            songDa1Adapter.notifyDataSetChanged()
            weightAdapter.data.orEmpty().forEach { item ->
                if (it.imageType == item.imageType2Server) {
                    item.serverPath = it.imgUrlNet
                    item.serverFolderPath = it.imgUrl
                    item.fileName = it.imageName
                }
            }
            weightAdapter.notifyDataSetChanged()
        }

        // Run last so the button reflects the slots and fields just filled.
        checkSubmitButton()
    }

    /**
     * Fills the finished-order panel: real end time, goods name, the time elapsed between
     * startTimeReal and endTimeReal, and a title chosen by status.
     */
    private fun parseFinishOrderResponseView(status: String?) {
        responseTimeTv?.run {
            text = orderData?.endTimeReal
        }
        responseGoodsNameTv?.run {
            text = orderData?.goodsName
        }
        // Both real times are parsed with the YMDHMS format, and check2Second gives the span from
        // start to end, which the next line treats as seconds.
        val useTimeLong = DateUtils.YMDHMS.parse(orderData?.startTimeReal).run start@{
            DateUtils.YMDHMS.parse(orderData?.endTimeReal).run {
                DateUtils.check2Second(this@start, this)
            }
        }
        // Splits the span into days, hours, minutes and seconds by repeated subtraction. Example:
        // 93784 seconds gives 93784000 ms, so d = 1, h = 2, m = 3, s = 4, shown as 01天02时03分04秒.
        val useTime = useTimeLong * 1000
        val d = useTime / (1000 * 60 * 60 * 24)
        val h = (useTime - (d * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60)
        val m = (useTime - (d * (1000 * 60 * 60 * 24)) - (h * (1000 * 60 * 60))) / (1000 * 60)
        val s = (useTime - (d * (1000 * 60 * 60 * 24)) - (h * (1000 * 60 * 60)) - (m * (1000 * 60))) / 1000
        // The day part appears only when at least one whole day has passed; hours, minutes and
        // seconds are always padded to two digits.
        var day = if (d > 0) "${String.format("%02d", d)}天" else ""
        responseUseTimeTv?.text =
            "$day${String.format("%02d", h)}时${String.format("%02d", m)}分${
                String.format(
                    "%02d",
                    s
                )
            }秒"
        // Status 4 shows a fixed awaiting-confirmation title; status 5 shows the score after
        // clearPointZero. Any other status leaves the title as it was.
        when {
            status == "4" -> {
                responseTitleTv?.text = "已送达，待平台确认"
            }
            status == "5" -> {
                val score = orderData?.score?.clearPointZero()
                responseTitleTv?.text = "已送达，评分：$score"
            }
        }
    }

    /**
     * Starts a one-second countdown to the given YMDHMS time. A null or empty date, or a time that
     * is not in the future, starts nothing and leaves the countdown text unchanged.
     */
    private fun showCountDown(date: String?) {
        if (!date.isNullOrEmpty()) {
            val now = Date()
            DateUtils.YMDHMS.parse(date).run {
                DateUtils.check2Second(now, this).run {
                    if (this > 0) {
                        // The check2Second result is taken as seconds, hence the multiplication by
                        // 1000. Example: 90 seconds left gives a 90000 ms timer ticking every 1000
                        // ms, and each tick rewrites the text through parseCountDown2Str.
                        countDownTimer = object : CountDownTimer(this * 1000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                countDownTimeTextView?.text =
                                    "倒计时：${DateUtils.parseCountDown2Str(millisUntilFinished)}"
                            }

                            // Hides the countdown once it reaches zero; the stage itself does not
                            // change here.
                            override fun onFinish() {
                                countDownTimeTextView?.run { visibility = View.GONE }
                            }
                        }.apply {
                            start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets the user pick one image and compresses it, then hands the result to
     * SelectorImageCompressListener together with the slot, its position and its adapter, so it
     * can be written back into that exact slot.
     */
    private fun selectorImage(
        model: TransOrderDetailImagesAdapter.TransOrderDetailModel,
        position: Int,
        adapter: TransOrderDetailImagesAdapter
    ) {
        ImageSelectActivity.start(this, 1, object : ImageSelectActivity.OnPhotoSelectListener {
            override fun onSelected(data: MutableList<String>) {
                // showDialog is called before compression starts.
                showDialog()
                // Only the first selected path is used. Luban leaves files under 500 KB
                // uncompressed, and the filter keeps empty paths and .gif files (any letter case)
                // out of compression.
                Luban.with(this@TransOrderDetailActivity).load(data[0])
                    .ignoreBy(500).filter {
                        !TextUtils.isEmpty(it) && !it.lowercase().endsWith(".gif")
                    }.setCompressListener(
                        SelectorImageCompressListener(
                            this@TransOrderDetailActivity,
                            model,
                            adapter,
                            position
                        )
                    ).launch()
            }
        })
    }

    /**
     * A tap on a photo slot either picks a new image or previews the stored serverPath, depending
     * on whether that list belongs to the current stage; a tap on a stop opens navigation.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {
        when (recyclerView?.id) {
            // The first list can be picked only in status 1, the box list only in 2 and the third
            // list only in 3. Otherwise the tap previews serverPath, which is empty for an
            // unfilled slot.
            R.id.trans_order_detail_jhsan_recycler_view -> {
                if (orderData?.transCellStatus == "1")
                    selectorImage(
                        jieHuo3Adapter.getItem(position),
                        position,
                        jieHuo3Adapter
                    )
                else
                    ImagePreviewActivity.start(
                        this@TransOrderDetailActivity,
                        jieHuo3Adapter.getItem(position).serverPath
                    )
            }
            R.id.trans_order_detail_zxLiu_recycler_view -> {
                if (orderData?.transCellStatus == "2")
                    selectorImage(
                        zhuangXiang6Adapter.getItem(position),
                        position,
                        zhuangXiang6Adapter
                    )
                else
                    ImagePreviewActivity.start(
                        this@TransOrderDetailActivity,
                        zhuangXiang6Adapter.getItem(position).serverPath
                    )
            }
            R.id.trans_order_detail_jfSan_recycler_view -> {
                if (orderData?.transCellStatus == "3")
                    selectorImage(
                        jiaoFu3Adapter.getItem(position),
                        position,
                        jiaoFu3Adapter
                    )
                else
                    ImagePreviewActivity.start(
                        this@TransOrderDetailActivity,
                        jiaoFu3Adapter.getItem(position).serverPath
                    )
            }
            // The last two lists work the other way round: they can be picked in every status
            // except 4 and 5, null included, and only preview in 4 and 5.
            R.id.trans_order_detail_sdYi_recycler_view -> {
                if (orderData?.transCellStatus == "4"|| orderData?.transCellStatus == "5")
                    ImagePreviewActivity.start(
                        this@TransOrderDetailActivity,
                        songDa1Adapter.getItem(position).serverPath
                    )
                else
                    selectorImage(songDa1Adapter.getItem(position), position, songDa1Adapter)


            }
            R.id.trans_order_detail_weight_recycler_view -> {
                if (orderData?.transCellStatus == "4"|| orderData?.transCellStatus == "5")
                    ImagePreviewActivity.start(
                        this@TransOrderDetailActivity,
                        weightAdapter.getItem(position).serverPath
                    )
                else
                    selectorImage(weightAdapter.getItem(position), position, weightAdapter)
            }
            // A stop without both lat and lng cannot be navigated to. Otherwise the map chooser
            // dialog gets the stop through MapNavigationListener.
            R.id.order_detail_place_recycler_view -> {
                placeAdapter.getItem(position).run {
                    if (lat == null || lng == null) {
                        toast("地址不可用")
                        return@run
                    }
                    Selector2MapDialog.Builder(this@TransOrderDetailActivity)
                        .setOnListener(MapNavigationListener(this@run, this@TransOrderDetailActivity)).show()
                }
            }
        }
    }

    /**
     * The delete icon empties the slot instead of removing it, so the slot and its type stay and
     * can be filled again. The submit check then runs because a required slot may now be empty.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View, position: Int) {
        when (recyclerView?.id) {
            R.id.trans_order_detail_jhsan_recycler_view -> {
                jieHuo3Adapter.getItem(position).run {
                    // Blanking serverFolderPath makes checkSubmitButton treat the slot as missing,
                    // and blanking serverPath keeps submit from sending it.
                    serverPath = ""
                    fileName = ""
                    serverFolderPath = ""
                    jieHuo3Adapter.notifyItemChanged(position)
                }
            }
            R.id.trans_order_detail_zxLiu_recycler_view -> {
                zhuangXiang6Adapter.getItem(position).run {
                    serverPath = ""
                    fileName = ""
                    serverFolderPath = ""
                    zhuangXiang6Adapter.notifyItemChanged(position)
                }
            }
            R.id.trans_order_detail_jfSan_recycler_view -> {
                jiaoFu3Adapter.getItem(position).run {
                    serverPath = ""
                    fileName = ""
                    serverFolderPath = ""
                    jiaoFu3Adapter.notifyItemChanged(position)
                }
            }
            R.id.trans_order_detail_sdYi_recycler_view -> {
                songDa1Adapter.getItem(position).run {
                    serverPath = ""
                    fileName = ""
                    serverFolderPath = ""
                    songDa1Adapter.notifyItemChanged(position)
                }
            }
            R.id.trans_order_detail_weight_recycler_view -> {
                weightAdapter.getItem(position).run {
                    serverPath = ""
                    fileName = ""
                    serverFolderPath = ""
                    weightAdapter.notifyItemChanged(position)
                }
            }
        }
        checkSubmitButton()
    }

    /**
     * Enables submit only when the current status's requirements hold, and a slot counts as filled
     * only when its serverFolderPath is non-empty. Every status needs all first-list slots filled.
     * Statuses 2 and 3 also need all box and weight slots, status 3 also needs both final lists,
     * and 2 and 3 both need non-empty box id, GPS number and weight text. Statuses 1, 4, 5 and
     * null need only the first list. Example: status 2 with every slot filled but an empty GPS
     * field keeps the button disabled.
     */
    fun checkSubmitButton() {
        var enable = true
        jieHuo3Adapter.data.orEmpty().forEach {
            if (it.serverFolderPath.isNullOrEmpty()) {
                enable = false
            }
        }
        if (enable) {
            // The early returns stop at the first failing group; they give the same result as
            // falling through, only sooner.
            if (orderData?.transCellStatus == "2" || orderData?.transCellStatus == "3") {
                zhuangXiang6Adapter.data.orEmpty().forEach {
                    if (it.serverFolderPath.isNullOrEmpty()) enable = false
                }
                if (!enable) {
                    disableSubmit()
                    return
                }
                weightAdapter.data.orEmpty().forEach {
                    if (it.serverFolderPath.isNullOrEmpty())
                        enable = false
                }
                if (!enable) {
                    disableSubmit()
                    return
                }
                if (orderData?.transCellStatus == "3") {
                    songDa1Adapter.data.orEmpty().forEach {
                        if (it.serverFolderPath.isNullOrEmpty())
                            enable = false
                    }
                    jiaoFu3Adapter.data.orEmpty().forEach {
                        if (it.serverFolderPath.isNullOrEmpty())
                            enable = false
                    }

                }
                if (!enable) {
                    disableSubmit()
                    return
                }
                // Reached only when all required photo slots are filled. The fields are checked
                // after toString, so whitespace counts as content.
                enable = boxIdEditText?.text.toString().isNotEmpty() && gpsNoTextView?.text.toString().isNotEmpty() && weightEditText?.text.toString().isNotEmpty()
            }
        }
        if (enable)
            enableSubmit()
        else
            disableSubmit()
    }

    private fun enableSubmit() {
        submitButton?.run {
            isEnabled = true
        }
    }

    private fun disableSubmit() {
        submitButton?.run {
            isEnabled = false
        }
    }
}
