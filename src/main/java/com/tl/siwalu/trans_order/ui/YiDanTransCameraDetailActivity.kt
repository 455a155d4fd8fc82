/*
 * Shows one camera's detail for a transport order: its live stream and online status, the order's
 * photos in three grids, the route's stops and the camera's recorded history. The caller passes a
 * camera bean in the intent. initData fills the header from that bean, then starts two independent
 * requests: one for the order detail and one for the camera's history videos. The route request
 * starts only at the end of the order-detail request, so the order's start and end times are
 * already in orderData when the stops arrive. allPlaceList holds every stop, while placeAdapter
 * shows either the first and last one or all of them, switched by the expand control.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ts.TsOrderCameraOrderIdApi
import com.tl.siwalu.http.api.ts.TsOrderCellInfoApi
import com.tl.siwalu.http.api.ts.TsOrderCellNodesApi
import com.tl.siwalu.http.api.ts.TsOrderCheckCameraHisVideoApi
import com.tl.siwalu.http.api.ts.TsWaitCellNodesApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.order.adapter.MonitorCameraDetailHistoryAdapter
import com.tl.siwalu.trans_order.adapter.OrderDetailPlaceAdapter
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.video.ui.AppVideoPlayActivity
import com.tl.siwalu.widget.StatusLayout
import java.io.Serializable
import okhttp3.Call
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.LiveControlView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Acts as its own click listener for the three photo grids, and supplies the history section's
 * status layout through StatusAction.
 */
class YiDanTransCameraDetailActivity : AppActivity(), BaseAdapter.OnItemClickListener, StatusAction {

    companion object {
        /**
         * Extra key under which the starting screen puts a serializable
         * TsOrderCameraOrderIdApi.Bean; initData casts the extra to that type, so any other
         * non-null value stored here throws.
         */
        const val INTENT_KEY_DATA = "data"
    }

    /**
     * Returned by getStatusLayout, so showEmpty and showComplete from StatusAction cover only the
     * history-video section, not the whole screen.
     */
    private val cameraVideoHistoryStatusLayout by lazy { findViewById<StatusLayout>(R.id.ts_camera_detail_videos_history_status_layout) }
    private val cameraNumberTv by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_camera_no_tv) }
    private val carNoTv by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_car_no_tv) }
    private val driverNameTv by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_driver_name_tv) }
    /**
     * The live player; its controller is attached in initView, its URL is set in initData and it
     * is released in onDestroy.
     */
    private val videoView by lazy { findViewById<VideoView>(R.id.ts_camera_detail_camera_video_view) }
    private val videoStatusIv by lazy { findViewById<AppCompatImageView>(R.id.ts_camera_detail_camera_status_view) }
    private val videoStatusTv by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_camera_status_tv) }
    private val showMorePlaceView by lazy { findViewById<View>(R.id.ts_camera_detail_line_more_view) }
    private val carAddressTv by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_address_tv) }
    private val carLastTimeTv by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_time_tv) }
    private val showMorePlaceTextView by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_line_more_tv) }
    private val showMorePlaceImageView by lazy { findViewById<AppCompatImageView>(R.id.ts_camera_detail_line_more_iv) }
    /**
     * Shows how many route videos the order has; it is filled from the order detail and left empty
     * when the server sends no video list.
     */
    val videoCountTv by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_videos_count_tv) }

    /**
     * The three grids share ImageAdapter: jieHuo3Adapter gets the front, body and tail photos,
     * zhuangXiang6Adapter the six box photos and weightAdapter the weighing photos; items are only
     * ever appended, once per order-detail response.
     */
    val jieHuo3Adapter by lazy { ImageAdapter() }
    val zhuangXiang6Adapter by lazy { ImageAdapter() }
    val weightAdapter by lazy { ImageAdapter() }

    val placeAdapter by lazy { OrderDetailPlaceAdapter(this, true) }

    /**
     * Every route stop from the last route response, in server order, cleared at the start of each
     * route request. placeAdapter holds the same bean objects, so fields written with apply on one
     * are seen in the other.
     */
    val allPlaceList: ArrayList<TsWaitCellNodesApi.Bean> by lazy { ArrayList() }

    val historyAdapter by lazy { MonitorCameraDetailHistoryAdapter(this) }

    /**
     * The bean from the intent, kept so the driver-detail click can read its orderCellId.
     */
    private var cameraData: TsOrderCameraOrderIdApi.Bean? = null

    /**
     * Set from the order-detail response and null until it arrives or if it fails; the route rows
     * read its start and end times, and the video and map clicks read its ids and video list.
     */
    var orderData: TsOrderCellInfoApi.Bean? = null

    /**
     * False while placeAdapter shows only the first and last stop, true while it shows every stop;
     * flipped at the end of each toggle click.
     */
    private var isShowAllLine = false

    override fun getLayoutId(): Int {
        return R.layout.activity_yd_trans_camera_detail
    }

    override fun initView() {
        //创建控制器
        val controller = StandardVideoController(this)
        // Orientation following is off; together with the live control bar and
        // setCanChangePosition(false) below, this sets the player up for a stream that cannot be
        // seeked.
        controller.setEnableOrientation(false)
        val prepareView = PrepareView(this)
        // Lets a tap on the prepare view start playback; nothing in this class calls start on the
        // player itself.
        prepareView.setClickStart()
        controller.addControlComponent(prepareView) //准备播放界面
        controller.addControlComponent(CompleteView(this)) //自动完成播放界面
        controller.addControlComponent(ErrorView(this)) //错误界面
        controller.addControlComponent(LiveControlView(this)) //直播控制条
        val gestureControlView = GestureView(this)
        controller.addControlComponent(gestureControlView) //滑动控制视图
        controller.setCanChangePosition(false) //设置是否可以拖动进度条
        videoView?.setVideoController(controller)

        // Each grid and list gets its layout manager and adapter here, before the network
        // responses started from initData fill the adapters.
        initJieHuo3RecyclerView()

        initZhuangHuo6RecyclerView()

        initWeightRecyclerView()

        initLineRecyclerView()

        initCameraHistoryRecyclerView()
        // showMorePlaceView is dereferenced with !!, so the layout must contain that view or
        // initView throws; its id is matched again in onClick.
        setOnClickListener(
            showMorePlaceView!!.id,
            R.id.ts_camera_detail_driver_detail_view,
            R.id.ts_camera_detail_videos_view,
            R.id.ts_camera_detail_map_view
        )
    }

    /**
     * Tapping a history row opens the video player with that row's file.
     */
    private fun initCameraHistoryRecyclerView() {
        historyAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val model = historyAdapter.getItem(position)
                AppVideoPlayActivity.start(this@YiDanTransCameraDetailActivity, model.file)
            }
        })

        findViewById<RecyclerView>(R.id.ts_camera_detail_videos_history_recycler_view)?.apply {
            layoutManager = object : LinearLayoutManager(this@YiDanTransCameraDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = historyAdapter
        }
    }

    /**
     * Three photos per row; clicks go to this activity's onItemClick, which tells the grids apart
     * by RecyclerView id.
     */
    private fun initJieHuo3RecyclerView() {
        jieHuo3Adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.ts_camera_detail_jhs_recycler_view)?.apply {
            layoutManager = object : GridLayoutManager(this@YiDanTransCameraDetailActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = jieHuo3Adapter
        }
    }

    private fun initZhuangHuo6RecyclerView() {
        zhuangXiang6Adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.ts_camera_detail_zhl_recycler_view)?.apply {
            layoutManager = object : GridLayoutManager(this@YiDanTransCameraDetailActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = zhuangXiang6Adapter
        }
    }

    private fun initWeightRecyclerView() {
        weightAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.ts_camera_detail_weight_recycler_view)?.apply {
            layoutManager = object : GridLayoutManager(this@YiDanTransCameraDetailActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = weightAdapter
        }
    }

    /**
     * The route list has no click handler; its rows come only from requestLine and from the toggle
     * in onClick.
     */
    private fun initLineRecyclerView() {
        findViewById<RecyclerView>(R.id.ts_camera_detail_line_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this@YiDanTransCameraDetailActivity)
            adapter = placeAdapter
        }
    }

    /**
     * Everything depends on the intent extra: when it is absent, no header text is set and no
     * request is sent.
     */
    override fun initData() {
        var data = getSerializable(INTENT_KEY_DATA) as TsOrderCameraOrderIdApi.Bean?
        cameraData = data

        data?.let {
            carNoTv?.text = it.licensePlate
            cameraNumberTv?.text = getString(R.string.camera_no) + it.cameraNo
            driverNameTv?.text = it.driverName
            videoView?.setUrl(it.cameraUrlAndroid)
            // The icon, the status text and the text colour all show online only for "1".
            videoStatusIv?.setImageResource(if (it.isOnLine == "1") R.drawable.ic_camera_online else R.drawable.ic_camera_offline)
            videoStatusTv?.text = getString(if (it.isOnLine == "1") R.string.online else R.string.offline)
            videoStatusTv?.setTextColor(Color.parseColor(if (it.isOnLine == "1") "#1b68fa" else "#a2a2a2"))
            // A missing address or address time is shown as "-".
            carAddressTv?.text = it.address ?: "-"
            carLastTimeTv?.text = it.addressTime ?: "-"
            // These two requests run in parallel; only the route request waits, because it is
            // chained after the order detail.
            requestOrderDetail(it.orderCellId)
            requestCameraHistory(it.cameraId)
        }
    }

    /**
     * Loads the order detail by order cell id with a GET, sorts its photos into the three grids by
     * imageType and fills the video count.
     */
    private fun requestOrderDetail(id: String) {
        EasyHttp.get(this)
            .api(TsOrderCellInfoApi().apply {
                orderCellId = id
            })
            .request(object : HttpCallbackProxy<HttpData<TsOrderCellInfoApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<TsOrderCellInfoApi.Bean>?) {
                    // Assigned even when null, so a failed or empty response leaves orderData null
                    // and later clicks fall back to null or empty ids.
                    this@YiDanTransCameraDetailActivity.orderData = result?.data
                    result?.data?.apply {
                        // Each image goes to a grid by its type: a "BE_BODY" image is appended to
                        // jieHuo3Adapter with the side-view label, and a "BOX_OPEN" one to
                        // zhuangXiang6Adapter. Types not listed are dropped, and weighing images
                        // get a null label, which hides the caption in ImageAdapter.
                        imagesAddParams.forEach {
                            when (it.imageType) {
                                "BE_FASTER" -> {
                                    //车头图
                                    jieHuo3Adapter.addItem(
                                        ImageViewModel(
                                            it.imgUrlNet,
                                            getString(R.string.car_title_picture)
                                        )
                                    )
                                }
                                "BE_BODY" -> {
                                    // 车身图
                                    jieHuo3Adapter.addItem(
                                        ImageViewModel(
                                            it.imgUrlNet,
                                            getString(R.string.car_sideways_picture)
                                        )
                                    )
                                }
                                "BE_END" -> {
                                    //车尾图
                                    jieHuo3Adapter.addItem(
                                        ImageViewModel(
                                            it.imgUrlNet,
                                            getString(R.string.car_tail_picture)
                                        )
                                    )
                                }
                                "BOX_EMP" -> {
                                    // 空车厢
                                    zhuangXiang6Adapter.addItem(
                                        ImageViewModel(
                                            it.imgUrlNet,
                                            getString(R.string.empty_box_picture)
                                        )
                                    )
                                }
                                "BOX_DOWN" -> {
                                    // 车底
                                    zhuangXiang6Adapter.addItem(
                                        ImageViewModel(
                                            it.imgUrlNet,
                                            getString(R.string.car_bottom_picture)
                                        )
                                    )
                                }
                                "BOX_CLOSE" -> {
                                    //全闭合
                                    zhuangXiang6Adapter.addItem(
                                        ImageViewModel(
                                            it.imgUrlNet,
                                            getString(R.string.box_all_close_picture)
                                        )
                                    )
                                }
                                "BOX_HALF" -> {
                                    //半合图
                                    zhuangXiang6Adapter.addItem(
                                        ImageViewModel(
                                            it.imgUrlNet,
                                            getString(R.string.box_yb_picture)
                                        )
                                    )
                                }
                                "BOX_OPEN" -> {
                                    // 敞开图
                                    zhuangXiang6Adapter.addItem(
                                        ImageViewModel(
                                            it.imgUrlNet,
                                            getString(R.string.box_no_close_picture)
                                        )
                                    )
                                }
                                "BOX_OPEN_HALF" -> {
                                    // 敞开半合
                                    zhuangXiang6Adapter.addItem(
                                        ImageViewModel(
                                            it.imgUrlNet,
                                            getString(R.string.box_no_close_yb_picture)
                                        )
                                    )
                                }

                                "WEIGHT_IMG" -> {
                                    // 称重类型
                                    weightAdapter.addItem(ImageViewModel(it.imgUrlNet, null))
                                }
                            }
                        }
                        // A section whose grid received no photo is hidden; nothing here shows it
                        // again, so it stays hidden for the life of the screen.
                        if (jieHuo3Adapter.count == 0) {
                            findViewById<View>(R.id.ts_camera_detail_jhs_view)?.visibility = View.GONE
                        }
                        if (zhuangXiang6Adapter.count == 0) {
                            findViewById<View>(R.id.ts_camera_detail_zhl_view)?.visibility = View.GONE
                        }
                        if (weightAdapter.count == 0) {
                            findViewById<View>(R.id.ts_camera_detail_weight_view)?.visibility = View.GONE
                        }

                        // Shows the list size as text, so three videos give "3"; a null list gives
                        // empty text rather than "0".
                        videoCountTv?.text = this.videosAddParams?.size?.toString() ?: ""

                    }
                }

                // Runs after success and after failure alike, so the route is always requested; by
                // this point orderData is already set if the response succeeded.
                override fun onHttpEnd(call: Call?) {
                    requestLine(id)
                    super.onHttpEnd(call)
                }
            })
    }

    /**
     * 路线
     */
    private fun requestLine(orderId: String) {
        // Loads the route stops for the order cell with a GET, then rebuilds allPlaceList and the
        // collapsed view of placeAdapter.
        EasyHttp.get(this)
            .api(TsOrderCellNodesApi().apply {
                orderCellId = orderId
            })
            .request(object :
                HttpCallbackProxy<HttpData<List<TsWaitCellNodesApi.Bean>>>(this) {
                override fun onHttpStart(call: Call?) {
                    super.onHttpStart(call)
                    // Clearing both lists at the start keeps a repeated request from appending
                    // duplicate stops.
                    allPlaceList.clear()
                    placeAdapter.clearData()
                }

                override fun onHttpSuccess(result: HttpData<List<TsWaitCellNodesApi.Bean>>?) {

                    result?.data?.apply {
                        allPlaceList.addAll(this)
                        // With two or more stops, the collapsed view shows the first stop with the
                        // order's start time and the last with its end time, so four stops give
                        // rows for stops 0 and 3. With one stop, nothing is shown until the user
                        // expands.
                        if (allPlaceList.size > 1) {
                            placeAdapter.addItem(allPlaceList[0].apply {
                                // apply writes the contact person and date onto the bean inside
                                // allPlaceList itself, so the toggle later reuses these values.
                                _appUserName = contactPerson
                                _appDate = orderData?.startTime
                            })
                            placeAdapter.addItem(allPlaceList[allPlaceList.size - 1].apply {
                                _appUserName = contactPerson
                                _appDate = orderData?.endTime
                            })
                        }
                    }
                }
            })
    }

    /**
     * The SingleClick annotation marks this handler for the app's repeated-click filtering.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // showMorePlaceView's id is read at run time and matched before the fixed ids below.
            showMorePlaceView?.id -> {
                // With no stops, the toggle shows a toast and keeps its current state.
                if (allPlaceList.size < 1) {
                    toast(getString(R.string.no_more_point))
                    return
                }
                // Both branches rebuild the rows from allPlaceList, so the adapter never keeps
                // rows from the previous state.
                placeAdapter.clearData()
                // Collapsing brings back only the first and last stop with their start and end
                // dates; their contact names were already set on the same beans by requestLine or
                // an earlier expand.
                if (isShowAllLine) {
                    placeAdapter.addItem(
                        allPlaceList[0].apply {
                            _appDate = orderData?.startTime
                        })
                    if (allPlaceList.size > 1) placeAdapter.addItem(allPlaceList[allPlaceList.size - 1].apply {
                        _appDate = orderData?.endTime
                    })
                    showMorePlaceTextView?.text = getString(R.string.show_line)
                    showMorePlaceImageView?.setBackgroundResource(R.drawable.arrows_bottom_blue_ic)
                } else {
                    placeAdapter.addItem(allPlaceList[0].apply {
                        _appUserName = contactPerson
                        _appDate = orderData?.startTime
                    })

                    // Expanding adds the stops between first and last in order, so five stops add
                    // indexes 1, 2 and 3 for rows 0 to 4; the middle stops keep whatever fields
                    // the server sent.
                    allPlaceList.forEachIndexed { index, bean ->
                        if (index != 0 && index != allPlaceList.size - 1) {
                            placeAdapter.addItem(bean)
                        }
                    }
                    if (allPlaceList.size > 1) placeAdapter.addItem(allPlaceList[allPlaceList.size - 1].apply {
                        _appUserName = contactPerson
                        _appDate = orderData?.endTime
                    })
                    showMorePlaceTextView?.text = getString(R.string.hide_line)
                    showMorePlaceImageView?.setBackgroundResource(R.drawable.arrows_top_blue_ic)
                }
                // Flipped only after the rows are rebuilt, so the label and arrow match what the
                // list now shows.
                isShowAllLine = !isShowAllLine
            }
            // Opens driver detail for the order cell from the intent bean, with an empty id if
            // that bean was missing.
            R.id.ts_camera_detail_driver_detail_view -> {
                DriverInfoActivity.start(
                    this@YiDanTransCameraDetailActivity,
                    cameraData?.orderCellId.orEmpty()
                )
            }
            R.id.ts_camera_detail_videos_view -> {
                val intent =
                    Intent(this@YiDanTransCameraDetailActivity, TransOrderVideoListActivity::class.java)
                // The video list is passed only when the order detail arrived with one. The list
                // screen also gets a title, the constant status "4" and the order cell id, which
                // is null if the detail never loaded.
                if (orderData?.videosAddParams != null) {
                    intent.putExtra("data", orderData?.videosAddParams as Serializable)
                }
                intent.putExtra("title", getString(R.string.line_video))
                intent.putExtra("status", "4")
                intent.putExtra("id", orderData?.orderCellId)
                startActivity(intent)
            }

            // Opens the route map for the order cell with type "1", sending an empty id when the
            // order detail is not loaded.
            R.id.ts_camera_detail_map_view -> {
                val intent = Intent(this, TransOrderLine2MapActivity::class.java)
                intent.putExtra(
                    "order_id",
                    orderData?.orderCellId.orEmpty()
                )
                intent.putExtra("type", "1")
                startActivity(intent)
            }
        }
    }

    /**
     * Inner, so each adapter is built on this activity's context; each cell shows one photo and an
     * optional caption from ImageViewModel.
     */
    inner class ImageAdapter : AppAdapter<ImageViewModel>(this@YiDanTransCameraDetailActivity) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_ts_camera_detail_img) {

            private val iv by lazy { findViewById<AppCompatImageView>(R.id.ts_camera_detail_img_iv) }
            private val tv by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_img_tv) }

            override fun onBindView(position: Int) {
                val item = getItem(position)
                // Images are center-cropped, then given corners rounded by 5 pixels.
                GlideApp.with(context)
                    .load(item.imgUrl)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(5)))
                    .into(iv!!)
                tv?.text = item.label ?: ""
                // The caption row disappears for unlabeled items, such as weighing photos, instead
                // of leaving a blank line.
                tv?.visibility = if (item.label.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }

    }

    /**
     * The three photo grids share this listener. The tapped grid's id picks its adapter, all of
     * that grid's URLs are collected in order, and the preview opens at the tapped index: tapping
     * the second of three box photos opens a list of three at position 1. Clicks from any other
     * RecyclerView are ignored.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {
        when (recyclerView?.id) {
            R.id.ts_camera_detail_jhs_recycler_view -> {
                val item = jieHuo3Adapter.getItem(position)
                val imageList = ArrayList<String>()
                jieHuo3Adapter.data.forEach { imageList.add(it.imgUrl) }
                ImagePreviewActivity.start(this, imageList, position)
            }
            R.id.ts_camera_detail_zhl_recycler_view -> {
                val item = zhuangXiang6Adapter.getItem(position)
                val imageList = ArrayList<String>()
                zhuangXiang6Adapter.data.forEach { imageList.add(it.imgUrl) }
                ImagePreviewActivity.start(this, imageList, position)
            }
            R.id.ts_camera_detail_weight_recycler_view -> {
                val item = weightAdapter.getItem(position)
                val imageList = ArrayList<String>()
                weightAdapter.data.forEach { imageList.add(it.imgUrl) }
                ImagePreviewActivity.start(this, imageList, position)
            }
        }

    }

    /**
     * 车头 车身 车尾 model
     */
    data class ImageViewModel(var imgUrl: String, var label: String?)

    /**
     * Loads the camera's recorded videos with a POST, then switches the history section between
     * its list and an empty state.
     */
    private fun requestCameraHistory(cameraId: String) {
        EasyHttp.post(this)
            .api(TsOrderCheckCameraHisVideoApi().apply {
                checkCameraId = cameraId
            })
            .request(object :
                HttpCallbackProxy<HttpData<TsOrderCheckCameraHisVideoApi.Bean>>(this@YiDanTransCameraDetailActivity) {
                override fun onHttpSuccess(result: HttpData<TsOrderCheckCameraHisVideoApi.Bean>?) {
                    result?.data?.apply {
                        // toMutableList hands the adapter a new list, so the adapter's later
                        // changes do not touch the response's own list.
                        historyAdapter.setData(this.items?.toMutableList())
                    }
                }

                // Failure handling is left empty; onHttpEnd below still runs, so a failed request
                // ends in the empty state when the list has no items.
                override fun onHttpFail(e: java.lang.Exception?) {

                }

                // After success or failure, an empty adapter shows the status layout with no icon,
                // a no-history hint and a white background; otherwise the list itself is shown.
                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    if (historyAdapter.count == 0) {
                        showEmpty()
                        statusLayout?.apply {
                            setIcon(null)
                            setHint(getString(R.string.no_video_history_info))
                            setRootBackgroundColor(Color.WHITE)
                        }
                    } else {
                        showComplete()
                    }
                }
            })
    }

    /**
     * StatusAction calls this to find the layout it switches, which ties the empty and complete
     * states to the history section alone.
     */
    override fun getStatusLayout(): StatusLayout? {
        return cameraVideoHistoryStatusLayout
    }

    /**
     * Releases the player after the base cleanup, so the stream stops and its resources are freed
     * when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
    }

}
