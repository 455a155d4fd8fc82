/*
 * Records short videos with a CameraView or picks one from the album, uploads each video, and
 * stores the resulting server path on the selected row of a left-hand list adapter. initData fills
 * the adapter from the intent and, for some modes, inserts an empty slot at position 0. Tapping a
 * row selects it, and refreshUi then shows either the live camera (when the row has no server
 * path) or a VideoView playing the stored clip. Recording starts and stops from one button, and
 * the camera listener's recording-end callback hands the file to compressAndUploadFile, whose
 * callback writes onto the selected row. The complete button returns every row that has a server
 * path as a Serializable list under the result key.
 */
package com.tl.siwalu.common_module.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.Permissions
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.common_module.adapter.AppSelectPictureLeftAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.entity.AppSelectPictureMode
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.http.api.sl.SlOrderVideoAddApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.ui.activity.VideoSelectActivity
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.DateUtils
import com.tl.siwalu.utils.FileUtils
import com.tl.siwalu.widget.NoFullVideoPlayControlView
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.VideoView
import java.io.File
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

/**
 * Implements the adapter's item click listener so row taps arrive in onItemClick; the adapter's
 * selectedPosition is the shared cursor that recording, upload, retake and delete all act on.
 */
class AppSelectVideoActivity : AppActivity(), BaseAdapter.OnItemClickListener {
    internal val titleTv: AppCompatTextView? by lazy { findViewById(R.id.app_selector_video_title_tv) }
    private val mCameraView: CameraView? by lazy { findViewById(R.id.app_select_video_camera_view) }
    private val videoView: VideoView? by lazy { findViewById(R.id.app_select_video_player_view) }
    private val lightImageView: AppCompatImageView? by lazy { findViewById(R.id.trans_order_select_pic_flash_btn) }
    private val deleteImageView: AppCompatImageView? by lazy { findViewById(R.id.trans_order_select_pic_del_btn) }
    private val takeBtn: AppCompatImageView? by lazy { findViewById(R.id.app_select_video_take_btn) }
    private val reTakeBtn: View? by lazy { findViewById(R.id.app_select_video_retake_btn) }
    internal val leftRecyclerView: RecyclerView? by lazy { findViewById(R.id.app_select_video_type_recycler) }
    /**
     * The file the current recording is written to; it is set when recording starts and read with
     * !! in onVideoRecordingEnd.
     */
    private var thisTakeVideoFile: File? = null
    /**
     * True from the start tap of the take button until the recording ends; while true, completing,
     * closing, album picking and switching rows are refused with a toast.
     */
    private var isStartTask = false
    internal val leftAdapter: AppSelectPictureLeftAdapter by lazy { AppSelectPictureLeftAdapter(this) }
    /**
     * Ticks once per second while recording to advance the elapsed time shown in the title; it is
     * cancelled when the camera reports that recording has ended.
     */
    private var takeVideoTimer: Timer? = null
    /**
     * Elapsed recording time in milliseconds, grown by 1000 per tick and reset to 0 when recording
     * ends; for example, after three ticks it is 3000.
     */
    var time: Long = 0
    private var type: AppSelectPictureMode = AppSelectPictureMode.STORE_HOUSE_IN_IMAGE
    /**
     * Read from the intent in initData, or an empty string when absent, and sent as objectId when
     * a video is registered in IM_ORDER_WU_LI_WANG_VIDEO mode.
     */
    private var expand: String? = null
    private var titleStr: String? = null
    /** Whether the camera was open when the screen stopped. */
    private var reopenCamera = false
    /**
     * Called when the camera reports that a recording has ended, whether stopped from the take
     * button or from onStop.
     */
    private val mCameraListener: CameraListener = object : CameraListener() {
        override fun onVideoRecordingEnd() {
            super.onVideoRecordingEnd()
            Log.i("AppSelectorVideo", "onVideoRecordingEnd: ${thisTakeVideoFile?.path}")
            // Stops the elapsed-time ticker and resets the counter so the next recording starts
            // from zero.
            takeVideoTimer?.cancel()
            time = 0
            isStartTask = false
            takeBtn?.setImageResource(R.drawable.ic_camera_video_start)
            // The upload result is attached to whichever row is selected when the upload finishes,
            // not when recording began.
            compressAndUploadFile(thisTakeVideoFile!!)
        }
    }

    @Permissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    @SingleClick
    override fun onClick(view: View) {
        // Dispatches on the clicked view's id; the take, retake, flash and delete ids are read
        // from the lazily found views, while the rest come straight from R.id.
        val viewId = view.id
        if (takeBtn != null && viewId == takeBtn!!.id) {
            // The take button toggles: the first tap starts recording and the next tap stops it.
            isStartTask = !isStartTask
            if (isStartTask) {
                // A fresh file is created for every recording, and the button icon switches to the
                // stop drawable.
                thisTakeVideoFile = FileUtils.createCameraFile(true)
                takeBtn?.setImageResource(R.drawable.ic_camera_video_end)
                mCameraView?.takeVideo(thisTakeVideoFile!!)
                takeVideoTimer = Timer()
                // The first tick comes after one second and then every second after that, so the
                // title shows elapsed time in whole seconds, rounded down.
                takeVideoTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                        time += 1000
                        val text = DateUtils.parseCountDown2Str(time)
                        runOnUiThread { titleTv?.text = text }
                    }
                }, 1000, 1000)
            } else {
                // Stopping does not upload directly; the upload starts in mCameraListener once the
                // camera reports that the recording has ended.
                mCameraView?.stopVideo()
                takeBtn?.setImageResource(R.drawable.ic_camera_video_start)
            }
        } else if (reTakeBtn != null && viewId == reTakeBtn!!.id) {
            // Clears the selected row's local and server paths, so refreshUi with an empty path
            // brings back the live camera for a new take.
            val model = leftAdapter.getItem(leftAdapter.selectedPosition)!!
            model.filePath = ""
            model.filePathNet = ""
            model.localFile = null
            leftAdapter.notifyDataSetChanged()
            refreshUi(
                "",
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.contentStr
            )
        } else if (viewId == R.id.trans_order_select_pic_complete_btn) {
            if (isStartTask) {
                toast(getString(R.string.must_end_cur_take))
                return
            }
            // In STORE_HOUSE_IN_IMAGE mode, when there are zero or one rows, a warning dialog is
            // shown and the screen stays open.
            if (type == AppSelectPictureMode.STORE_HOUSE_IN_IMAGE && (leftAdapter.count == 0 || leftAdapter.count == 1)) {
                TipsDialog.Builder(this).setIcon(R.drawable.tips_warning_ic)
                    .setMessage(getString(R.string.need_select_any) + getString(R.string.video))
                    .show()
                return
            }
            // Only rows that received a server path are returned, so rows that were cleared by
            // retake and never re-uploaded are left out. The extra key result matches
            // INTENT_KEY_RESULT.
            val resultList = arrayListOf<AppSelectPictureLeftAdapter.ViewModel>()
            for (tmpItem in leftAdapter.data) {
                val item = tmpItem as AppSelectPictureLeftAdapter.ViewModel
                if (!item.filePathNet.isNullOrEmpty()) {
                    resultList.add(item)
                }
            }
            val dataIntent = Intent()
            dataIntent.putExtra("result", resultList as Serializable)
            setResult(RESULT_OK, dataIntent)
            finish()
        } else if (viewId == R.id.app_select_video_close_btn) {
            if (isStartTask) {
                toast(getString(R.string.must_end_cur_take))
                return
            }
            finish()
        } else if (viewId == R.id.trans_order_select_pic_from_album_iv) {
            if (isStartTask) {
                toast(getString(R.string.must_end_cur_take))
                return
            }
            // Stops any camera recording before opening the video picker, which asks for one
            // video; the first selection is then uploaded in the same way as a camera recording.
            mCameraView?.stopVideo()
            VideoSelectActivity.start(this, 1, object : VideoSelectActivity.OnVideoSelectListener {
                override fun onSelected(data: MutableList<VideoSelectActivity.VideoBean>) {
                    compressAndUploadFile(File(data[0].videoPath))
                }
            })
        } else if (lightImageView != null && viewId == lightImageView!!.id) {
            // Flash toggles between OFF and TORCH; any mode other than OFF is treated as on and
            // switched to OFF.
            if (mCameraView?.flash == Flash.OFF) {
                mCameraView?.flash = Flash.TORCH
                lightImageView?.setImageResource(R.drawable.ic_camera_open_light)
            } else {
                mCameraView?.flash = Flash.OFF
                lightImageView?.setImageResource(R.drawable.ic_camera_close_light)
            }
        } else if (deleteImageView != null && viewId == deleteImageView!!.id) {
            // Removes the selected row and moves the selection up by one, then shows that row; for
            // example, deleting row 2 selects row 1.
            leftAdapter.removeItem(leftAdapter.selectedPosition)
            if (leftAdapter.selectedPosition > 0) {
                leftAdapter.selectedPosition--
            }
            leftAdapter.notifyDataSetChanged()
            val model = if (leftAdapter.count > 0) leftAdapter.getItem(leftAdapter.selectedPosition) else null
            refreshUi(model?.filePathNet, model?.contentStr)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_select_video
    }

    override fun initView() {
        // Caps recordings at 60000 ms, one minute, at 4194304 bits per second, which is 4 × 1024 ×
        // 1024. VIDEO mode is what allows takeVideo to record.
        mCameraView?.setVideoMaxDuration(60000)
        mCameraView?.setVideoBitRate(4194304)
        mCameraView?.mode = Mode.VIDEO
        mCameraView?.setUseDeviceOrientation(true)
        mCameraView?.addCameraListener(mCameraListener)
        initLeftTypeRecyclerView()
        initVideoView()
        // The take, retake, flash and delete views are dereferenced with !!, so the layout must
        // contain them.
        setOnClickListener(
            takeBtn!!.id,
            reTakeBtn!!.id,
            R.id.trans_order_select_pic_complete_btn,
            R.id.app_select_video_close_btn,
            R.id.trans_order_select_pic_from_album_iv,
            lightImageView!!.id,
            deleteImageView!!.id
        )
    }

    /**
     * Builds a player controller with prepare, completion, error and custom non-fullscreen control
     * components, and attaches it to the VideoView that refreshUi uses for playback.
     */
    private fun initVideoView() {
        val controller = StandardVideoController(this)
        controller.setAdaptCutout(false)
        val prepareView = PrepareView(this)
        prepareView.setClickStart()
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        controller.addControlComponent(NoFullVideoPlayControlView(this))
        controller.setCanChangePosition(true)
        videoView?.setVideoController(controller)
    }


    @Permissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Order matters here: the adapter is filled from the intent list before any mode-specific
     * empty slot is inserted at position 0, so that slot ends up first in the list.
     */
    override fun initData() {
        LocationManager.initManager()
        // Falls back to STORE_HOUSE_IN_IMAGE when no mode was passed.
        type = (getSerializable(INTENT_KEY_TYPE) as AppSelectPictureMode?)
            ?: AppSelectPictureMode.STORE_HOUSE_IN_IMAGE
        titleStr = getString(INTENT_KEY_TITLE) ?: ""
        expand = getString(INTENT_KEY_EXPAND) ?: ""
        val intentData = intent?.getSerializableExtra(INTENT_KEY_DATA)
        if (intentData != null) {
            // Each element must be an AppPictureItemEntity whose expand is a String, because
            // expand supplies the label, the icon and the row type; any other element type fails
            // the cast.
            for (tmpItem in intentData as MutableList<*>) {
                val entity = tmpItem as AppPictureItemEntity
                leftAdapter.addItem(
                    AppSelectPictureLeftAdapter.ViewModel().apply {
                        contentStr = formatLabelByType(entity.expand as String)
                        filePathNet = entity.filePathNet
                        defaultIcon = formatDefaultIconByType(entity.expand as String)
                        type = entity.expand as String
                        filePath = entity.filePath
                    }
                )
            }
        }
        // In these three modes an empty slot labelled for the mode is placed at the head of the
        // list, and then the selected row is shown through refreshUi.
        leftAdapter.selectedPosition = 0
        if (type == AppSelectPictureMode.STORE_HOUSE_IN_VIDEO) {
            leftAdapter.addItem(
                0,
                AppSelectPictureLeftAdapter.ViewModel(
                    formatLabelByType("STORE_HOUSE_IN_VIDEO"),
                    "",
                    formatDefaultIconByType("STORE_HOUSE_IN_VIDEO"),
                    "",
                    "",
                    null
                )
            )
            refreshUi(
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.filePathNet,
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.contentStr,
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.localFile
            )
        } else if (type == AppSelectPictureMode.VERIFY_GOODS_ERROR) {
            leftAdapter.addItem(
                0,
                AppSelectPictureLeftAdapter.ViewModel(
                    formatLabelByType("VERIFY_GOODS_ERROR"),
                    "",
                    formatDefaultIconByType("VERIFY_GOODS_ERROR"),
                    "",
                    "",
                    null
                )
            )
            refreshUi(
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.filePathNet,
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.contentStr,
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.localFile
            )
        } else if (type == AppSelectPictureMode.IM_ORDER_WU_LI_WANG_VIDEO) {
            leftAdapter.addItem(
                0,
                AppSelectPictureLeftAdapter.ViewModel(
                    formatLabelByType("IM_ORDER_WU_LI_WANG_VIDEO"),
                    "",
                    formatDefaultIconByType("IM_ORDER_WU_LI_WANG_VIDEO"),
                    "",
                    "",
                    null
                )
            )
            refreshUi(
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.filePathNet,
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.contentStr,
                leftAdapter.getItem(leftAdapter.selectedPosition)!!.localFile
            )
        } else {
            // Other modes show the selected row only when the intent supplied rows; with an empty
            // list, refreshUi is not called here.
            if (leftAdapter.data.isNotEmpty()) {
                refreshUi(
                    leftAdapter.getItem(leftAdapter.selectedPosition)!!.filePathNet,
                    leftAdapter.getItem(leftAdapter.selectedPosition)!!.contentStr,
                    leftAdapter.getItem(leftAdapter.selectedPosition)!!.localFile
                )
            }
        }
    }

    private fun initLeftTypeRecyclerView() {
        leftAdapter.setOnItemClickListener(this)
        leftRecyclerView?.layoutManager = LinearLayoutManager(this)
        leftRecyclerView?.adapter = leftAdapter
    }

    /**
     * Switching rows is blocked while recording, because the finished recording is stored on
     * whichever row is selected when its upload completes.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (recyclerView?.id == R.id.app_select_video_type_recycler) {
            if (isStartTask) {
                toast(getString(R.string.must_end_cur_take))
                return
            }
            val model = leftAdapter.getItem(position)!!
            leftAdapter.selectedPosition = position
            leftAdapter.notifyDataSetChanged()
            refreshUi(model.filePathNet, model.contentStr, model.localFile)
        }
    }

    /**
     * A null or empty serverPath means the row has no video, so the camera is shown and opened
     * with the timer text zeroed. Otherwise the camera controls are hidden and the clip plays,
     * using the local file when it still exists and falling back to the server URL. Any playback
     * already running is paused and released first, so the player can take a new URL.
     */
    private fun refreshUi(serverPath: String?, label: String?, localFile: File? = null) {
        if (videoView?.isPlaying == true) {
            videoView?.pause()
        }
        videoView?.release()
        if (serverPath.isNullOrEmpty()) {
            mCameraView?.visibility = View.VISIBLE
            takeBtn?.visibility = View.VISIBLE
            lightImageView?.visibility = View.VISIBLE
            reTakeBtn?.visibility = View.GONE
            videoView?.visibility = View.GONE
            deleteImageView?.visibility = View.GONE
            mCameraView?.open()
            titleTv?.visibility = View.VISIBLE
            titleTv?.text = "00:00:00"
        } else {
            mCameraView?.visibility = View.GONE
            takeBtn?.visibility = View.GONE
            lightImageView?.visibility = View.GONE
            reTakeBtn?.visibility = View.VISIBLE
            // On API 24 and later the Uri comes from FileProvider under the package name plus
            // .provider, and earlier versions use a plain file Uri. In both cases
            // FileUtils.uriToFileApiQ converts the Uri before it becomes the player URL.
            if (localFile?.exists() == true) {
                val documentsUri: Uri =
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            this,
                            this.packageName + ".provider",
                            localFile
                        )
                    } else {
                        Uri.fromFile(localFile)
                    }
                val uriToFileApiQ = FileUtils.uriToFileApiQ(documentsUri, this)
                videoView?.setUrl(uriToFileApiQ.toString())
            } else {
                videoView?.setUrl(serverPath)
            }
            videoView?.visibility = View.VISIBLE
            deleteImageView?.visibility = View.VISIBLE
            mCameraView?.stopVideo()
            titleTv?.visibility = View.GONE
        }
    }

    /**
     * Shows a loading dialog, uploads the file, and in the callback writes the paths and file onto
     * the row selected at that moment. In VERIFY_GOODS_ERROR mode, a finished upload into row 0
     * inserts a new empty row at 0 and selects it, so a free slot stays at the top. In
     * IM_ORDER_WU_LI_WANG_VIDEO mode, row 0 is instead registered with the server. On failure the
     * error message is shown as a toast, and the dialog is hidden in both cases.
     */
    internal fun compressAndUploadFile(file: File) {
        showDialog()
        File2ServerFactory.uploadFile2Server(this, file,
            object : IFile2ServerUploadResultListener {
                override fun uploadResult(
                    isComplete: Boolean,
                    filePath: String,
                    filePathNet: String,
                    errMsg: String
                ) {
                    post {
                        if (isComplete) {
                            val model =
                                leftAdapter.getItem(leftAdapter.selectedPosition)!!
                            model.filePathNet = filePathNet
                            model.filePath = filePath
                            model.localFile = file
                            model.type = formatTypeByType()
                            // 通知单项改变
                            leftAdapter.notifyItemChanged(leftAdapter.selectedPosition)
                            if (type == AppSelectPictureMode.VERIFY_GOODS_ERROR && leftAdapter.selectedPosition == 0) {
                                // 增加下一个
                                leftAdapter.addItem(
                                    0,
                                    AppSelectPictureLeftAdapter.ViewModel(
                                        type = formatTypeByType(),
                                        contentStr = formatLabelByType("VERIFY_GOODS_ERROR"),
                                        defaultIcon = formatDefaultIconByType("VERIFY_GOODS_ERROR")
                                    )
                                )
                                leftAdapter.selectedPosition = 0
                                // 因为新增了一项，而且需要选中新增项，所以Recycler滚动到第一个
                                leftRecyclerView?.scrollToPosition(0)
                            } else if (type == AppSelectPictureMode.IM_ORDER_WU_LI_WANG_VIDEO && leftAdapter.selectedPosition == 0) {
                                requestServiceUploadVideo(model)
                            }
                            // Shows whichever row is now selected: the new empty slot after a
                            // VERIFY_GOODS_ERROR insertion, and otherwise the video that was just
                            // uploaded.
                            refreshUi(
                                leftAdapter.getItem(leftAdapter.selectedPosition)!!.filePathNet,
                                leftAdapter.getItem(leftAdapter.selectedPosition)!!.contentStr,
                                leftAdapter.getItem(leftAdapter.selectedPosition)!!.localFile
                            )
                            leftAdapter.notifyDataSetChanged()
                        } else {
                            toast(errMsg)
                        }
                        hideDialog()
                    }
                }

                override fun uploadProgress(currentSize: Long, totalSize: Long) {
                }
            }, getHandler()
        )
    }

    /**
     * Registers the uploaded video using its stored path as url, expand as objectId and the text
     * after the last slash as videoName; for example, a/b/clip.mp4 gives clip.mp4. On success, the
     * returned sourceVideoId (or an empty string) is stored in the row's type, and a new empty row
     * is inserted and selected at position 0.
     */
    private fun requestServiceUploadVideo(model: AppSelectPictureLeftAdapter.ViewModel) {
        EasyHttp.post(this)
            .api(SlOrderVideoAddApi().apply {
                url = model.filePath
                objectId = expand
                videoName = model.filePath?.split("/")?.lastOrNull()
            })
            .request(object :
                HttpCallbackProxy<HttpData<SlOrderVideoAddApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<SlOrderVideoAddApi.Bean>?) {
                    model.type = result?.data?.sourceVideoId ?: ""
                    leftAdapter.addItem(
                        0,
                        AppSelectPictureLeftAdapter.ViewModel(
                            type = formatTypeByType(),
                            contentStr = formatLabelByType("IM_ORDER_WU_LI_WANG_VIDEO"),
                            defaultIcon = formatDefaultIconByType("IM_ORDER_WU_LI_WANG_VIDEO")
                        )
                    )
                    leftAdapter.selectedPosition = 0
                    // 因为新增了一项，而且需要选中新增项，所以Recycler滚动到第一个
                    leftRecyclerView?.scrollToPosition(0)
                    leftAdapter.notifyDataSetChanged()
                    refreshUi(
                        leftAdapter.getItem(leftAdapter.selectedPosition)!!.filePathNet,
                        leftAdapter.getItem(leftAdapter.selectedPosition)!!.contentStr,
                        leftAdapter.getItem(leftAdapter.selectedPosition)!!.localFile
                    )
                }
            })
    }

    override fun onStart() {
        super.onStart()
        if (reopenCamera) {
            mCameraView?.open()
        }
    }

    override fun onStop() {
        super.onStop()
        // Ends any running recording and releases the camera once the screen is no longer visible.
        mCameraView?.stopVideo()
        reopenCamera = mCameraView?.isOpened == true
        mCameraView?.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the camera and the player, and turns the flash off.
        mCameraView?.close()
        videoView?.release()
        mCameraView?.flash = Flash.OFF
    }

    /**
     * Maps VERIFY_GOODS_ERROR and SH_OUT to their own labels, and any other string, including the
     * other mode names, to a default prompt.
     */
    internal fun formatLabelByType(type: String): String {
        return if (type == "VERIFY_GOODS_ERROR") {
            "货损视频"
        } else if (type == "SH_OUT") {
            "出库视频"
        } else {
            "请拍摄视频"
        }
    }

    /**
     * Always returns null, whatever the type.
     */
    internal fun formatDefaultIconByType(type: String): Int? {
        return null
    }

    /**
     * Gives the row type string for new uploads: VERIFY_GOODS_ERROR in that mode, and an empty
     * string otherwise.
     */
    internal fun formatTypeByType(): String {
        return if (type == AppSelectPictureMode.VERIFY_GOODS_ERROR) {
            "VERIFY_GOODS_ERROR"
        } else {
            ""
        }
    }

    companion object {
        /**
         * Intent extra keys; INTENT_KEY_RESULT matches the result key written when the complete
         * button is pressed.
         */
        const val INTENT_KEY_RESULT: String = "result"
        const val INTENT_KEY_DATA: String = "data"
        const val INTENT_KEY_EXPAND: String = "expand"
        const val INTENT_KEY_TYPE: String = "type"
        const val INTENT_KEY_TITLE: String = "title"
    }
}
