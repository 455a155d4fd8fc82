/*
 * Collects a camera number of up to seven characters, looks the camera up on the server, and shows
 * its live stream. It can then either bind the camera to an order or hand the camera back to the
 * caller. Each edit to the text field rebuilds a seven-cell grid adapter, with one character per
 * cell. The confirm button and the incoming intent both start queryCameraInfo, which fills
 * cameraInfo and swaps the query view for the info view. The complete button uses that cameraInfo,
 * so a query must succeed first for the result to carry camera data.
 */
package com.tl.siwalu.trans_order.ui

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FlashlightUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.view.ShapeTextView
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.Permissions
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.CameraDeviceQueryNoApi
import com.tl.siwalu.http.api.ts.TsOrderCellBindCameraApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.InputTextManager
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.trans_order.entity.BindCameraInfo
import com.tl.siwalu.ui.dialog.TipsDialog
import okhttp3.Call
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.LiveControlView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.VideoView

class InputCameraNumberActivity : AppActivity() {

    companion object {
        /** 返回的扫描数据 */
        const val INTENT_KEY_RESULT = "result"
        /**
         * Intent keys read in initData, one for a camera number to pre-fill and query and one for
         * the order id.
         */
        const val INTENT_KEY_CAMERA_NUMBER = "cameraNumber"
        const val INTENT_KEY_ORDER_ID = "id"
    }

    private var cameraNumber: String? = null
    /**
     * Last result of queryCameraInfo, replaced on every successful response (even by null). The
     * complete handler reads it to build the bind request and the returned extras.
     */
    internal var cameraInfo: CameraDeviceQueryNoApi.Bean? = null
    private val contentEdit: AppCompatEditText? by lazy { findViewById(R.id.input_trans_order_camera_content_et) }
    private val confirmBtn: AppCompatButton? by lazy { findViewById(R.id.input_trans_order_camera_submit_btn) }
    internal val cameraInfoView: View? by lazy { findViewById(R.id.input_trans_camera_info_view) }
    internal val queryCameraView: View? by lazy { findViewById(R.id.input_trans_camera_query_view) }
    /**
     * Chooses the complete button's path: a non-empty id binds the camera to that order on the
     * server, and a null or empty id just returns the camera to the caller.
     */
    private var orderId: String? = null
    internal val videoView: VideoView? by lazy { findViewById(R.id.scan_camera_response_video_view) }
    internal val cameraNumberTv: AppCompatTextView? by lazy { findViewById(R.id.scan_camera_response_number_tv) }
    private val openLightBtn: AppCompatImageView? by lazy { findViewById(R.id.input_trans_order_camera_open_light_btn) }
    private val contentAdapter: ContentAdapter by lazy { ContentAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_input_camera_number
    }

    override fun initView() {
        // Keeps the seven-cell grid in step with the field on every text change.
        contentEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                // Longer input is cut to seven characters. The setText call fires this watcher
                // again with the shorter text, and that second pass takes the else branch and
                // redraws the grid. Setting the selection keeps the cursor at the end after the
                // replacement.
                if ((text?.length ?: 0) > 7) {
                    contentEdit?.setText(text?.substring(0, 7))
                    contentEdit?.setSelection(contentEdit?.text.toString().length)
                } else {
                    // The grid is reset to seven blank cells before filling, so removed characters
                    // clear their cells. For example, "AB12" fills cells 0 to 3 and leaves cells 4
                    // to 6 empty. The length check above keeps the index within the seven cells.
                    initDefaultContentData()
                    if (!text.isNullOrEmpty()) {
                        text.toCharArray()
                            .forEachIndexed { index, char ->
                                contentAdapter.getItem(index).content = char.toString()
                            }
                        contentAdapter.notifyDataSetChanged()
                    }
                }

            }
        })
        initContentRecyclerView()
        // The player controller is set up for a live stream: no orientation switching and no
        // gesture seeking, plus views for preparing, completion, errors and live controls.
        val controller =
            StandardVideoController(this)
        controller.setEnableOrientation(false)
        val loadingView = PrepareView(this)
        loadingView.setClickStart()
        controller.addControlComponent(loadingView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        controller.addControlComponent(LiveControlView(this))
        val gestureControlView = GestureView(this)
        controller.addControlComponent(gestureControlView)
        controller.setCanChangePosition(false)
        videoView?.setVideoController(controller)
        // The screen starts in query mode, and the camera info view stays hidden until a query
        // succeeds.
        queryCameraView?.visibility = View.VISIBLE
        cameraInfoView?.visibility = View.GONE
        InputTextManager.with(this)
            .addView(contentEdit)
            .setMain(confirmBtn!!)
            .build()
        setOnClickListener(
            confirmBtn!!.id,
            R.id.scan_camera_response_complete_btn,
            R.id.input_trans_order_camera_reset,
            openLightBtn!!.id
        )
    }

    /**
     * 初始化内容数据
     */
    private fun initContentRecyclerView() {
        initDefaultContentData()
        val recyclerView = findViewById<RecyclerView>(R.id.input_camera_number_recycler_view)
        // Seven columns give one row that matches the seven-character limit.
        recyclerView?.layoutManager = object : GridLayoutManager(this, 7) {
            override fun canScrollVertically(): Boolean {
                return !super.canScrollVertically()
            }
        }
        recyclerView?.adapter = contentAdapter
    }

    override fun initData() {
        // When a camera number is passed in, it fills the field (which also fills the grid through
        // the watcher) and is queried right away, so the user does not have to press confirm.
        orderId = getString(INTENT_KEY_ORDER_ID)
        cameraNumber = getString(INTENT_KEY_CAMERA_NUMBER)
        if (!cameraNumber.isNullOrEmpty()) {
            contentEdit?.setText(cameraNumber ?: "")
            queryCameraInfo(cameraNumber ?: "")
        }

    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            confirmBtn?.id -> {
                // Sends whatever text is in the field, which is at most seven characters.
                val content = contentEdit?.text.toString()
                queryCameraInfo(content)
            }
            R.id.scan_camera_response_complete_btn -> {
                // Binding path: after the server accepts the bind, a success dialog is shown. Only
                // when that dialog is dismissed does the activity return id, number and Android
                // stream URL and then finish.
                if (orderId?.isNotEmpty() == true) {
                    EasyHttp.post(this)
                        .api(TsOrderCellBindCameraApi().apply {
                            cameraNo = cameraInfo?.cameraNo
                            orderCellId = orderId
                        })
                        .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                            override fun onHttpSuccess(result: HttpData<Any>) {
                                TipsDialog.Builder(this@InputCameraNumberActivity)
                                    .setIcon(R.drawable.tips_finish_ic)
                                    .setMessage(getString(R.string.bind_success))
                                    .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                        override fun onDismiss(dialog: BaseDialog?) {
                                            val intent = Intent().apply {
                                                putExtra("resultData", BindCameraInfo(cameraInfo?.cameraId,cameraInfo?.cameraNo,cameraInfo?.cameraUrlAndroid))
                                            }
                                            setResult(RESULT_OK, intent)
                                            finish()
                                        }
                                    })
                                    .show()
                            }
                        })
                }else{
                    // No-order path: returns at once, with the whole cameraInfo under
                    // INTENT_KEY_RESULT plus a BindCameraInfo that has only id and number. Null
                    // values become empty strings.
                    val intent = Intent().apply {
                        putExtra(INTENT_KEY_RESULT, cameraInfo)
                        val bean = BindCameraInfo()
                        bean.cameraId = cameraInfo?.cameraId.orEmpty()
                        bean.cameraNumber = cameraInfo?.cameraNo.orEmpty()
                        putExtra("resultData", bean)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }

            }
            R.id.input_trans_order_camera_reset -> {
                // Clearing the field also blanks the grid through the watcher. The views go back
                // to query mode and playback stops.
                contentEdit?.setText("")
                queryCameraView?.visibility = View.VISIBLE
                cameraInfoView?.visibility = View.GONE
                videoView?.takeIf { it.isPlaying }?.pause()
                videoView?.release()
            }
            openLightBtn?.id -> {
                openLight()
            }
        }
    }

    /**
     * 切换闪光灯
     */
    @Permissions(Manifest.permission.CAMERA)
    private fun openLight() {
        // Flips the current flashlight state, then reads the state back so the icon shows what the
        // flashlight actually is after the call.
        FlashlightUtils.setFlashlightStatus(!FlashlightUtils.isFlashlightOn())
        if (FlashlightUtils.isFlashlightOn()) {
            openLightBtn?.setImageResource(R.drawable.ic_scan_light_open)
        } else {
            openLightBtn?.setImageResource(R.drawable.ic_scan_light_close)
        }
    }

    /**
     * 查询设备信息
     */
    private fun queryCameraInfo(content: String) {
        // Sends the typed number as cameraNo and, on success, switches to the info view with the
        // camera's stream.
        EasyHttp.post(this)//传入的context不建议是ApplicationContext
            .api(CameraDeviceQueryNoApi().apply { cameraNo = content })
            .request(object : HttpCallbackProxy<HttpData<CameraDeviceQueryNoApi.Bean>>(this) {
                override fun onHttpStart(call: Call) {
                    // Before the request goes out, the keyboard is hidden, any playing stream is
                    // stopped and released, and the old number label is cleared. A failed query
                    // therefore leaves no stale stream or label behind.
                    super.onHttpStart(call)
                    hideKeyboard(contentEdit)
                    videoView?.takeIf { it.isPlaying }?.pause()
                    videoView?.release()
                    cameraNumberTv?.text = ""
                }

                override fun onHttpSuccess(result: HttpData<CameraDeviceQueryNoApi.Bean>?) {
                    cameraInfo = result?.data
                    // When the response has no data, the views stay as they are even though
                    // cameraInfo is now null.
                    cameraInfo?.also {
                        queryCameraView?.visibility = View.GONE
                        cameraInfoView?.visibility = View.VISIBLE
                        cameraNumberTv?.text = "${getString(R.string.bind)}：${cameraInfo?.cameraNo}"
                        // Only sets the stream address. Playback waits for the prepare view's
                        // start control, which was made clickable in initView.
                        videoView?.setUrl(it.cameraUrlAndroid)
                    }
                }

                override fun onHttpFail(e: Exception?) {
                    // Shows the exception's message, or a generic not-found text when the
                    // exception or its message is null.
                    TipsDialog.Builder(this@InputCameraNumberActivity)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(e?.message ?: getString(R.string.find_failed))
                        .show()
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the stream and turns off a lit flashlight so neither outlives the screen, then
        // tears down the flashlight helper.
        videoView?.pause()
        videoView?.release()
        if (FlashlightUtils.isFlashlightOn()) {
            FlashlightUtils.setFlashlightStatus(false)
        }
        FlashlightUtils.destroy()
    }


    /**
     * One cell per character position, showing ViewModel.content.
     */
    private inner class ContentAdapter : AppAdapter<ViewModel>(this@InputCameraNumberActivity) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_input_camera_number) {
            private val contentTv: ShapeTextView? = findViewById(R.id.input_camera_number_content_tv)

            override fun onBindView(position: Int) {
                val item = getItem(position)
                contentTv?.text = item.content
            }

        }

    }

    /**
     * Holds one cell's character, and the empty string means blank. It is mutable so the watcher
     * can update cells in place before notifying the adapter.
     */
    private data class ViewModel(var content: String = "")
    private fun initDefaultContentData() {
        /**
         * Always leaves exactly seven blank cells, one per allowed character, which the watcher's
         * index-based getItem calls depend on.
         */
        contentAdapter.clearData()
        contentAdapter.addItem(ViewModel())
        contentAdapter.addItem(ViewModel())
        contentAdapter.addItem(ViewModel())
        contentAdapter.addItem(ViewModel())
        contentAdapter.addItem(ViewModel())
        contentAdapter.addItem(ViewModel())
        contentAdapter.addItem(ViewModel())
    }
}
