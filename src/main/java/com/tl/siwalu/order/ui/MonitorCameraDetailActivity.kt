/*
 * Shows one monitored camera of an inspection order: the order's company and base facts, a live
 * video player for the camera, and a list of its recorded history videos. initData reads the
 * order, camera and operation flag from the launching intent, fills the header and base-info list,
 * then fires two independent requests keyed by the camera: one that resolves the stream address
 * for the player and one that loads the history list. The confirm and cancel buttons each ask for
 * confirmation and then post a start or delete request, closing the screen with RESULT_OK once the
 * success tip is dismissed. The status layout only wraps the history area, switching between its
 * list and an empty hint.
 */
package com.tl.siwalu.order.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.CameraDeviceQueryNoApi
import com.tl.siwalu.http.api.ts.TsOrderCheckCameraDeleteApi
import com.tl.siwalu.http.api.ts.TsOrderCheckCameraHisVideoApi
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi
import com.tl.siwalu.http.api.ts.TsOrderCheckStartApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.order.adapter.MonitorCameraDetailHistoryAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.video.ui.AppVideoPlayActivity
import com.tl.siwalu.widget.StatusLayout
import okhttp3.Call
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.LiveControlView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.VideoView

class MonitorCameraDetailActivity : AppActivity(), StatusAction {
    /**
     * Backs getStatusLayout, so showEmpty and showComplete from StatusAction act only on the
     * history section, not the whole screen.
     */
    private val mStatusLayout: StatusLayout? by lazy {
        findViewById(R.id.monitor_camera_detail_video_history_status)
    }

    private val companyNameTv: AppCompatTextView? by lazy {
        findViewById(R.id.monitor_camera_detail_company_name_tv)
    }
    private val companyAddressTv: AppCompatTextView? by lazy {
        findViewById(R.id.monitor_camera_detail_company_address_tv)
    }
    private val cameraNoTv: AppCompatTextView? by lazy {
        findViewById(R.id.monitor_camera_detail_camera_no_tv)
    }
    /**
     * Public so other code holding this activity can reach the player; it is released in
     * onDestroy.
     */
    val videoView: VideoView? by lazy {
        findViewById(R.id.monitor_camera_detail_camera_video_view)
    }
    private val videoParentView: CardView? by lazy {
        findViewById(R.id.monitor_camera_detail_camera_view)
    }
    private val operationView: View? by lazy {
        findViewById(R.id.monitor_camera_detail_operation_view)
    }
    private val startBtn: AppCompatButton? by lazy {
        findViewById(R.id.monitor_camera_detail_confirm_btn)
    }

    private val baseInfoAdapter: BaseInfoAdapter by lazy {
        BaseInfoAdapter()
    }
    /**
     * Rows are TsOrderCheckCameraHisVideoApi.Item.
     */
    val historyAdapter: MonitorCameraDetailHistoryAdapter by lazy {
        MonitorCameraDetailHistoryAdapter(this)
    }

    /**
     * Both stay null when the intent lacks the matching extra; every use goes through a safe call,
     * so the screen then shows empty fields and sends no camera requests.
     */
    var orderData: TsOrderCheckInfoApi.Bean? = null
    var cameraData: TsOrderCheckInfoApi.Camera? = null
    /**
     * Nullable so the visibility check compares against true, treating null the same as false.
     */
    private var showOperation: Boolean? = false
    override fun getLayoutId(): Int {
        return R.layout.activity_monitor_camera_detail
    }

    override fun initView() {
        initVideoView()
        initBaseInfoRecycler()
        initHistoryRecycler()

        // The confirm button must exist in the layout, because its id is force-unwrapped here to
        // register the click listener.
        setOnClickListener(R.id.monitor_camera_detail_cancel_btn,startBtn?.id!!)
    }

    @SingleClick
    override fun onClick(view: View) {
        when(view.id){
            R.id.monitor_camera_detail_cancel_btn->{
                // Asks before ending: only after the user confirms is the camera removed from the
                // check through TsOrderCheckCameraDeleteApi.
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.end_monitoring))
                    .setMessage(getString(R.string.end_monitoring_confirm))
                    .setListener(object : MessageDialog.OnListener{
                        override fun onConfirm(dialog: BaseDialog?) {
                            EasyHttp.post(this@MonitorCameraDetailActivity)
                                .api(TsOrderCheckCameraDeleteApi().apply {
                                    // Sent as null if no camera extra was supplied.
                                    this.checkCameraId = cameraData?.checkCameraId
                                })
                                .request(object : HttpCallbackProxy<HttpData<Any>>(this@MonitorCameraDetailActivity){
                                    override fun onHttpSuccess(result:  HttpData<Any>?) {
                                        TipsDialog.Builder(this@MonitorCameraDetailActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage(getString(R.string.end_success))
                                            .addOnDismissListener(object : BaseDialog.OnDismissListener{
                                                override fun onDismiss(dialog: BaseDialog?) {
                                                    // RESULT_OK is set before finish so the launching
                                                    // screen receives it; this happens only after the
                                                    // success tip is dismissed, not when the request
                                                    // returns.
                                                    setResult(RESULT_OK)
                                                    finish()
                                                }
                                            })
                                            .show()
                                    }
                                })
                        }
                    })
                    .show()

            }
            // Matched against the button's runtime id, since the button is looked up lazily
            // instead of by a constant in this branch.
            startBtn?.id->{
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.start_monitoring))
                    .setMessage(getString(R.string.start_monitoring_confirm))
                    .setListener(object : MessageDialog.OnListener{
                        override fun onConfirm(dialog: BaseDialog?) {
                            EasyHttp.post(this@MonitorCameraDetailActivity)
                                .api(TsOrderCheckStartApi().apply {
                                    // Starts monitoring for the whole order, keyed by
                                    // orderCheckId, not for this single camera.
                                    this.orderCheckId = orderData?.orderCheckId
                                })
                                .request(object : HttpCallbackProxy<HttpData<Any>>(this@MonitorCameraDetailActivity){
                                    override fun onHttpSuccess(result:  HttpData<Any>?) {
                                        TipsDialog.Builder(this@MonitorCameraDetailActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage(getString(R.string.commit_success))
                                            .addOnDismissListener(object : BaseDialog.OnDismissListener{
                                                override fun onDismiss(dialog: BaseDialog?) {
                                                    setResult(RESULT_OK)
                                                    finish()
                                                }
                                            })
                                            .show()
                                    }
                                })
                        }
                    })
                    .show()
            }
        }
    }

    private fun initVideoView() {
        // Builds a controller with prepare, complete, error, live-control and gesture components;
        // the URL is set later in queryCameraInfo, and playback starts from the prepare view's
        // click.
        val controller: StandardVideoController = StandardVideoController(this)
        // Turns off automatic rotation driven by the device orientation sensor.
        controller.setEnableOrientation(false)

        val prepareView = PrepareView(this)
        prepareView.setClickStart() //点击此界面开始播放

        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this)) //播放完成界面

        controller.addControlComponent(ErrorView(this)) //错误界面

        controller.addControlComponent(LiveControlView(this)) //直播控制界面
        val gestureControlView = GestureView(this)
        controller.addControlComponent(gestureControlView) //滑动控制视图

        controller.setCanChangePosition(false) //禁止拖动来改变播放位置
        videoView?.setVideoController(controller) //设置控制器
    }

    private fun initHistoryRecycler() {
        historyAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(
                recyclerView: RecyclerView?,
                itemView: View?,
                position: Int
            ) {
               var model=historyAdapter.getItem(position)
                // Opens the recorded file in a separate player screen, leaving the live player
                // here untouched.
                AppVideoPlayActivity.start(this@MonitorCameraDetailActivity,model.file)
            }

        })
        findViewById<RecyclerView>(R.id.monitor_camera_detail_video_history_recycler)
            ?.also {
                it.layoutManager =  object : LinearLayoutManager(this) {
                    override fun canScrollVertically(): Boolean {
                        // 禁止滑动，返回false
                        return !super.canScrollVertically()
                    }
                }

            }
            ?.adapter=historyAdapter
    }

    private fun initBaseInfoRecycler() {
        findViewById<RecyclerView>(R.id.monitor_camera_detail_base_info_recycler)
            ?.also {
                it.layoutManager =  object : LinearLayoutManager(this) {
                    override fun canScrollVertically(): Boolean {
                        // 禁止滑动，返回false
                        return !super.canScrollVertically()
                    }
                }

            }
            ?.adapter=baseInfoAdapter
    }

    override fun initData() {
        // The intent extras are the keys declared in the companion object; callers must put them
        // as Serializable for these casts to succeed.
        orderData = getSerializable(INTENT_KEY_ORDER_DATA) as TsOrderCheckInfoApi.Bean?
        cameraData = getSerializable(INTENT_KEY_CAMERA_DATA) as TsOrderCheckInfoApi.Camera?
        showOperation = getBoolean(INTENT_KEY_SHOW_OPERATION)
        // The confirm and cancel buttons are shown only when the launcher passed true for
        // INTENT_KEY_SHOW_OPERATION.
        operationView?.visibility = if (showOperation == true) View.VISIBLE else View.GONE
        orderData?.let {
            // Rendered as the label, a full-width colon, then the name, e.g. "label：Acme".
            companyNameTv?.text = "${getString(R.string.monitoring_company)}：${it.checkCompanyName}"
            companyAddressTv?.text = it.address
            // Five rows are added in this fixed order, with null fields shown as an empty string;
            // the divider logic in the adapter relies on the last row here being the end time.
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.monitoring_user),it.checkName?:""))
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.contact_information),it.checkPhone?:""))
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.monitoring_goods),it.goodsName?:""))
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.start_time),it.startTime?:""))
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.end_time),it.endTime?:""))
            // With checkStatus "I" the confirm button is hidden while the cancel button stays, so
            // only ending remains possible.
            if (it.checkStatus == "I"){
                startBtn?.visibility=View.GONE
            }

        }
        cameraData?.let {
            cameraNoTv?.text = "${getString(R.string.camera_no)}：${it.cameraNo}"
            // The stream lookup uses the camera number, while the history lookup below uses
            // checkCameraId; the two requests run independently and may finish in either order.
            queryCameraInfo(it.cameraNo)
            requestCameraHistory(it.checkCameraId)
        }
    }

    private fun queryCameraInfo(cameraNo:String?){
        EasyHttp.post(this)
            .api(CameraDeviceQueryNoApi().apply {
                this.cameraNo = cameraNo
            })
            .request(object : HttpCallbackProxy<HttpData<CameraDeviceQueryNoApi.Bean>>(this@MonitorCameraDetailActivity){
                override fun onHttpSuccess(result: HttpData<CameraDeviceQueryNoApi.Bean>?) {
                    result?.data?.let {
                        // Only sets the source; nothing is played until the user taps the prepare
                        // view.
                        videoView?.setUrl(it.cameraUrlAndroid)
                    }
                }

                // Passes the failure to super so it is reported; the player stays without a URL.
                override fun onHttpFail(e: Exception?) {
                    super.onHttpFail(e)
                }

            })
    }
    private fun requestCameraHistory(cameraId:String?){
        EasyHttp.post(this)
            .api(TsOrderCheckCameraHisVideoApi().apply {
                this.checkCameraId = cameraId
            })
            .request(object : HttpCallbackProxy<HttpData<TsOrderCheckCameraHisVideoApi.Bean>>(this@MonitorCameraDetailActivity){
                override fun onHttpSuccess(result: HttpData<TsOrderCheckCameraHisVideoApi.Bean>?) {
                    result?.data?.let {
                        // Replaces any previous rows; a null items list is passed straight to
                        // setData.
                        historyAdapter.setData(it.items?.toMutableList())
                    }
                }

                // Left empty without calling super; the empty hint in onHttpEnd then covers the
                // failed case.
                override fun onHttpFail(e: Exception?) {

                }

                // Runs after either success or failure, so an unfilled adapter always ends with
                // the empty hint, e.g. a response with zero items gives count 0 and shows it.
                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    if (historyAdapter.count==0){
                        showEmpty()
                        // The icon is cleared and the background set white after showEmpty, so
                        // these calls style the empty view that has just been shown.
                        getStatusLayout()?.setIcon(null)
                        getStatusLayout()?.setHint(getString(R.string.no_video_history_info))
                        getStatusLayout()?.setRootBackgroundColor(Color.WHITE)
                    }else{
                        showComplete()
                    }
                }
            })
    }


    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super so the player's native resources are freed when the screen goes away.
        videoView?.release()
    }
    /**
     * One label and value pair, shown as a left and right column in the base-info list.
     */
    private data class BaseInfoViewModel(var left:String, var right:String)
    /**
     * Inner so it can pass the enclosing activity as context to AppAdapter.
     */
    private inner class BaseInfoAdapter : AppAdapter<BaseInfoViewModel>(this@MonitorCameraDetailActivity) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppAdapter<BaseInfoViewModel>.AppViewHolder(R.layout.item_monitor_camera_detail_base_info) {
            private val leftTv: AppCompatTextView? by lazy {
                findViewById(R.id.monitor_camera_detail_base_info_left_tv)
            }
            private val rightTv: AppCompatTextView? by lazy {
                findViewById(R.id.monitor_camera_detail_base_info_right_tv)
            }

            private val line: View? by lazy {
                findViewById(R.id.monitor_camera_detail_base_info_line)
            }

            override fun onBindView(position: Int) {
                val model = getItem(position)

                // Hides the divider under the final row only; with the five rows from initData,
                // count is 5 and position 4 loses its line.
                line?.visibility=if (position==count-1) View.GONE else View.VISIBLE

                leftTv?.text=model.left
                rightTv?.text=model.right
            }
        }
    }


    companion object {
        /**
         * These keys are used by initData to read the intent extras, so a launching screen must
         * use the same names.
         */
        const val INTENT_KEY_ORDER_DATA="orderData"
        const val INTENT_KEY_CAMERA_DATA="cameraData"
        const val INTENT_KEY_SHOW_OPERATION="showOperation"

    }
}
