/*
 * Lets the user fill each entry of an incoming list with a video, either recorded with the camera
 * or picked from the album, then uploads it and returns the filled entries. initData turns the
 * incoming HtmlTakePictureDataEntity into AppPictureEditDataModel rows in LeftAdapter. Selecting a
 * row runs refreshUi, which shows the live camera for an empty row and the player for a filled
 * one. A recording starts and stops on the take button, and the camera listener's end callback
 * passes the file to compressAndUploadFile. On success the upload callback writes the URLs, time
 * and location into the selected row and calls refreshUi again. While isStartTask is true,
 * switching rows, completing, closing and picking from the album are refused with a toast.
 */
package com.tl.siwalu.common_module.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.Permissions
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.common_module.entity.AppPictureEditDataModel
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.entity.HtmlTakePictureDataEntity
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.ui.activity.VideoSelectActivity
import com.tl.siwalu.utils.DateUtils
import com.tl.siwalu.utils.FileUtils
import com.tl.siwalu.widget.NoFullVideoPlayControlView
import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.VideoView

class AppVideoEditActivity : AppActivity(), BaseAdapter.OnItemClickListener {

    companion object {
        /**
         * Used both to read the incoming HtmlTakePictureDataEntity and to return the result list
         * of AppPictureEditDataModel rows.
         */
        const val INTENT_KEY_DATA = "data"
    }

    private val titleTv : AppCompatTextView? by lazy { findViewById(R.id.app_selector_video_title_tv) }
    private val mCameraView: CameraView? by lazy { findViewById(R.id.app_select_video_camera_view) }
    private val videoView: VideoView? by lazy { findViewById(R.id.app_select_video_player_view) }
    private val lightImageView: AppCompatImageView? by lazy { findViewById(R.id.trans_order_select_pic_flash_btn) }
    private val deleteImageView: AppCompatImageView? by lazy { findViewById(R.id.trans_order_select_pic_del_btn) }
    private val takeBtn: AppCompatImageView? by lazy { findViewById(R.id.app_select_video_take_btn) }
    private val reTakeBtn: View? by lazy { findViewById(R.id.app_select_video_retake_btn) }

    private val leftRecyclerView: RecyclerView? by lazy { findViewById(R.id.app_select_video_type_recycler) }
    private val leftAdapter by lazy { LeftAdapter() }

    /**
     * The row that refreshUi displays. It is set from the first row in initData, on row clicks and
     * after an upload, and is kept in step with leftAdapter.selectedPosition.
     */
    private var _curLeftEntity: AppPictureEditDataModel? = null
    /**
     * Target of the current recording. A new file is created on each start and read when the
     * recording ends, to be uploaded.
     */
    private var thisTakeVideoFile: File? = null

    private var _data: HtmlTakePictureDataEntity? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_app_video_edit
    }

    /**
     * True from the first press of the take button until the recording ends. All the other actions
     * check it before they run.
     */
    private var isStartTask = false
    private var takeVideoTimer: Timer? = null
    /**
     * Elapsed recording time in milliseconds. The timer adds 1000 on each tick, and the value is
     * reset to 0 when the recording ends.
     */
    var time: Long = 0

    override fun initView() {
        //设置视频最大的录制时长（单位毫秒）
        mCameraView?.videoMaxDuration = 60 * 1000
        //设置录像的比特率（更高的比特率=更高的视频质量=更大的文件大小）
        mCameraView?.videoBitRate = 1024*1024*4
        //设置 SessionType
        mCameraView?.setMode(Mode.VIDEO)
        // 让视频的预览、捕捉和处理输出与设备当前的自然方向自动匹配
        mCameraView?.setUseDeviceOrientation(true)
        // The listener's onVideoRecordingEnd is the only route by which a camera recording reaches
        // the list.
        mCameraView?.addCameraListener(mCameraListener)
        initLeftTypeRecyclerView()
        initVideoView()
        // The `!!` requires these views to be present in the layout. Every id listed here is
        // dispatched in onClick.
        setOnClickListener(takeBtn!!.id,reTakeBtn!!.id,R.id.trans_order_select_pic_complete_btn,R.id.app_select_video_close_btn,R.id.trans_order_select_pic_from_album_iv,lightImageView!!.id,deleteImageView!!.id)
    }

    private fun initVideoView(){
        // The player controls are built once. refreshUi later only releases the player and sets a
        // new URL on it.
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

    @SingleClick
    @Permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
    override fun onClick(view: View) {
        when (view.id) {
            takeBtn?.id -> {
                // The first press starts a recording and the second stops it. Stopping does not
                // upload directly: the upload runs from the camera listener once the recording has
                // ended.
                isStartTask = !isStartTask
                if (isStartTask){
                    thisTakeVideoFile = FileUtils.createCameraFile(fromCamera = true)
                    takeBtn?.setImageResource(R.drawable.ic_camera_video_end)
                    mCameraView?.takeVideo(thisTakeVideoFile!!)
                    // A new Timer is made for each recording, with its first tick after 1 s and
                    // then one every 1 s. For example, after three ticks time is 3000 and the
                    // title shows DateUtils' formatting of 3000.
                    takeVideoTimer = Timer()
                    takeVideoTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            post {
                                time += 1000
                                titleTv?.text = DateUtils.parseCountDown2Str(time)
                            }
                        }
                    }, 1000, 1000)
                }else{
                    // stopVideo ends the recording, which leads to the listener's
                    // onVideoRecordingEnd and from there to the upload.
                    mCameraView?.stopVideo()
                    takeBtn?.setImageResource(R.drawable.ic_camera_video_start)
                }
            }
            reTakeBtn?.id -> {
                // Clears the selected row's video and its metadata. refreshUi then sees an empty
                // fullUrl and switches back to camera mode.
                val entity = leftAdapter.getItem(leftAdapter.selectedPosition)
                entity.url = ""
                entity.fullUrl = ""
                entity.previewUrl = ""
                entity.localFile = null
                entity.dateTime = ""
                entity.address = ""
                entity.lat = ""
                entity.lng = ""
                leftAdapter.notifyItemChanged(leftAdapter.selectedPosition)
                refreshUi()
            }
            R.id.trans_order_select_pic_complete_btn -> {
                if (isStartTask){
                    toast(getString(R.string.must_end_cur_take))
                    return
                }
                // Only rows with a non-empty url, meaning uploaded ones, are returned. Empty rows
                // are dropped, so the result can be shorter than the input list, or empty.
                val resultList = arrayListOf<AppPictureEditDataModel>()
                leftAdapter.data.forEach {
                     if (!it.url.isNullOrEmpty()){
                         resultList.add(it)
                     }
                }

                val intent = Intent()
                intent.putExtra(INTENT_KEY_DATA, resultList)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.app_select_video_close_btn -> {
                if (isStartTask){
                    toast(getString(R.string.must_end_cur_take))
                    return
                }
                finish()
            }
            R.id.trans_order_select_pic_from_album_iv -> {
                if (isStartTask){
                    toast(getString(R.string.must_end_cur_take))
                    return
                }
                // Asks for exactly one video. Its path goes through the same upload path as a
                // recording and fills the selected row.
                mCameraView?.stopVideo()
                VideoSelectActivity.start(this, 1, object : VideoSelectActivity.OnVideoSelectListener {
                    override fun onSelected(data: MutableList<VideoSelectActivity.VideoBean>) {
                        compressAndUploadFile(File(data[0].videoPath))
                    }
                })
            }
            lightImageView?.id -> {
                // Only OFF and TORCH are used. Any mode other than OFF leads to the branch that
                // turns the flash OFF.
                if (mCameraView?.flash == Flash.OFF){
                    mCameraView?.flash = Flash.TORCH
                    lightImageView?.setImageResource(R.drawable.ic_camera_open_light)
                }else{
                    mCameraView?.flash = Flash.OFF
                    lightImageView?.setImageResource(R.drawable.ic_camera_close_light)
                }
            }
            deleteImageView?.id -> {
                // Delete reuses the retake branch, so both clear the row in the same way.
                reTakeBtn?.performClick()
            }
        }
    }

    @Permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
    override fun initData() {
        // 初始化定位
        LocationManager.initManager()
        // 初始化左边分类列表
        _data = getSerializable(INTENT_KEY_DATA) as HtmlTakePictureDataEntity?
        _data?.let {
            // Each incoming entry is copied field by field into a new row. The first row becomes
            // current and is shown at once, which matches selectedPosition's default of 0. A null
            // or empty list leaves _curLeftEntity null, and refreshUi then does nothing.
            val takePhotoList = it.takePhotoList
            takePhotoList?.forEachIndexed { index, takePictureEntity ->
                val appPictureEditDataModel = AppPictureEditDataModel()
                appPictureEditDataModel.fullUrl = takePictureEntity.fullUrl
                appPictureEditDataModel.name = takePictureEntity.name
                appPictureEditDataModel.url = takePictureEntity.url
                appPictureEditDataModel.previewUrl = takePictureEntity.previewUrl
                appPictureEditDataModel.code = takePictureEntity.code
                appPictureEditDataModel.dateTime = takePictureEntity.dateTime
                appPictureEditDataModel.address = takePictureEntity.address
                appPictureEditDataModel.lat = takePictureEntity.lat
                appPictureEditDataModel.lng = takePictureEntity.lng
                appPictureEditDataModel.isCamera = takePictureEntity.isCamera
                leftAdapter.addItem(appPictureEditDataModel)
                if (index == 0){
                    _curLeftEntity = appPictureEditDataModel
                    refreshUi()
                }
            }
        }
        // In read-only mode the operation area and the title are hidden, but refreshUi still shows
        // the camera or the player for the current row.
        findViewById<View>(R.id.app_select_video_operation_view)?.let {
            it.visibility = if (_data?.readOnly == true) View.INVISIBLE else View.VISIBLE
        }
        titleTv?.visibility = if (_data?.readOnly == true) View.INVISIBLE else View.VISIBLE
    }

    private fun initLeftTypeRecyclerView(){
        leftAdapter.setOnItemClickListener(this)
        leftRecyclerView?.layoutManager = LinearLayoutManager(this)
        leftRecyclerView?.adapter = leftAdapter
    }


    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Only clicks that come from the row list are handled.
        if (recyclerView?.id != R.id.app_select_video_type_recycler)return
        if (isStartTask){
            toast(getString(R.string.must_end_cur_take))
            return
        }
        // Setting selectedPosition rebinds every row, which moves the highlight and the size
        // change to the clicked row.
        _curLeftEntity = leftAdapter.getItem(position)
        leftAdapter.selectedPosition = position
        refreshUi()
    }


    private fun refreshUi(){
        // The player is released before the view changes, so the previous video never keeps
        // playing under the new row.
        videoView?.let {
            if (it.isPlaying){
                it.pause()
            }
            it.release()
        }
        _curLeftEntity?.let {
            // An empty fullUrl means the row has no video yet. The camera is opened and the title
            // is reset to 00:00:00 for a new recording.
            if (it.fullUrl.isNullOrEmpty()){
                mCameraView?.visibility = View.VISIBLE
                takeBtn?.visibility = View.VISIBLE
                lightImageView?.visibility = View.VISIBLE
                reTakeBtn?.visibility = View.GONE
                videoView?.visibility = View.GONE
                deleteImageView?.visibility = View.GONE
                mCameraView?.open()
                titleTv?.visibility = View.VISIBLE
                titleTv?.text = "00:00:00"
            }else{
                mCameraView?.visibility = View.GONE
                takeBtn?.visibility = View.GONE
                lightImageView?.visibility = View.GONE
                reTakeBtn?.visibility = View.VISIBLE
                // The local file is played if it still exists. If it is missing, or the row has no
                // local file, the remote fullUrl is played.
                it.localFile?.let { file ->
                    if (file.exists()){
                        // From Android N on, a content Uri is built through FileProvider with the
                        // authority "$packageName.provider". FileUtils.uriToFileApiQ then turns it
                        // into the string handed to the player.
                        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(this, "$packageName.provider", file)
                        } else {
                            Uri.fromFile(file)
                        }
                        videoView?.setUrl(FileUtils.uriToFileApiQ(uri, this).toString())
                    }else{
                        videoView?.setUrl(it.fullUrl)
                    }
                }?:let { _ ->
                    videoView?.setUrl(it.fullUrl)
                }
                videoView?.visibility = View.VISIBLE
                deleteImageView?.visibility = View.VISIBLE
                // Ends any recording still running before playback is shown.
                mCameraView?.stopVideo()
                titleTv?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the dialog and uploads the file. The result is handled inside post, so the row and the
     * views change on the UI thread, and the dialog is hidden whether the upload succeeds or
     * fails.
     */
    fun compressAndUploadFile(file: File) {
        showDialog()
        File2ServerFactory.uploadFile2Server(this,file,object:IFile2ServerUploadResultListener{
            override fun uploadResult(isComplete: Boolean, filePath: String, filePathNet: String, errMsg: String) {
                post {
                    if (isComplete){
                        // The row at selectedPosition gets filePathNet as fullUrl and filePath as
                        // url, plus the file, the current time and the current location. isCamera
                        // is set to "0" for both recorded and album videos.
                        leftAdapter.getItem(leftAdapter.selectedPosition).let {
                            it.fullUrl = filePathNet
                            it.url = filePath
                            it.localFile = file
                            it.dateTime = DateUtils.YMDHMS.format(Date())
                            // If LocationManager has no current data, the address, lat and lng all
                            // become null.
                            it.address = LocationManager.getCurrentLocationData()?.addrStr
                            it.lat = LocationManager.getCurrentLocationData()?.latitude?.toString()
                            it.lng = LocationManager.getCurrentLocationData()?.longitude?.toString()
                            it.isCamera = "0"
                            leftAdapter.notifyItemChanged(leftAdapter.selectedPosition)
                            _curLeftEntity = it
                            refreshUi()
                        }
                    }else{
                        toast(errMsg)
                    }
                    hideDialog()
                }
            }

            // Progress is not shown.
            override fun uploadProgress(currentSize: Long, totalSize: Long) {

            }
        },handler)
    }

    private val mCameraListener: CameraListener = object : CameraListener() {
        // Stops the elapsed-time timer and resets the count to 0 for the next recording, then
        // uploads the file that was just recorded.
        override fun onVideoRecordingEnd() {
            super.onVideoRecordingEnd()
            Log.i("AppSelectorVideo", "onVideoRecordingEnd: ${thisTakeVideoFile?.path}")
            takeVideoTimer?.cancel()
            time = 0
            isStartTask = false
            takeBtn?.setImageResource(R.drawable.ic_camera_video_start)

            compressAndUploadFile(thisTakeVideoFile!!)


        }
    }

    /**
     * Leaving the screen stops a recording in progress, which also ends in the listener and
     * therefore in the upload.
     */
    override fun onStop() {
        super.onStop()
        mCameraView?.stopVideo()
        mCameraView?.close()
    }

    override fun onRestart() {
        super.onRestart()
        if (mCameraView?.visibility == View.VISIBLE) mCameraView?.open()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The camera and the player are both released here, and the torch is turned off.
        mCameraView?.close()
        videoView?.release()
        mCameraView?.flash = Flash.OFF
    }

    /**
     * Row list of the video entries. The row at selectedPosition is drawn larger and marked as
     * selected.
     */
    inner class LeftAdapter : AppAdapter<AppPictureEditDataModel>(context!!) {

        /**
         * The setter calls notifyDataSetChanged so that every row rebinds with its new size and
         * selected state.
         */
        var selectedPosition  : Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_trans_order_select_pic_left) {

            private val rootView: View? by lazy { findViewById(R.id.trans_order_select_pic_left_view) }
            private val imageView: AppCompatImageView? by lazy { findViewById(R.id.trans_order_select_pic_left_iv) }
            private val textView: AppCompatTextView? by lazy { findViewById(R.id.trans_order_select_pic_left_tv) }

            override fun onBindView(position: Int) {
                val entity = getItem(position)
                // The selected row is 81x54 dp with no left margin. Other rows are 72x48 dp with a
                // 4 dp left margin. Both use a 12 dp bottom margin and are centred.
                rootView?.isSelected = position == selectedPosition
                if (position == selectedPosition){
                    val clp = RelativeLayout.LayoutParams(
                        context.resources.getDimension(R.dimen.dp_81).toInt(),
                        context.resources.getDimension(R.dimen.dp_54).toInt()
                    )
                    clp.setMargins(0, 0, 0, context.resources.getDimension(R.dimen.dp_12).toInt())
                    clp.addRule(RelativeLayout.CENTER_IN_PARENT)
                    rootView?.layoutParams = clp
                }else{
                    val clp = RelativeLayout.LayoutParams(
                        context.resources.getDimension(R.dimen.dp_72).toInt(),
                        context.resources.getDimension(R.dimen.dp_48).toInt()
                    )
                    clp.setMargins(context.resources.getDimension(R.dimen.dp_4).toInt(), 0, 0, context.resources.getDimension(R.dimen.dp_12).toInt())
                    clp.addRule(RelativeLayout.CENTER_IN_PARENT)
                    rootView?.layoutParams = clp
                }

                // The thumbnail comes from the local file if it exists, otherwise from previewUrl.
                // It is center-cropped with rounded corners of 10.
                entity.localFile?.let {
                    if (it.exists()){
                        GlideApp.with(context).load(it).transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
                            .into(imageView!!)
                    }else{
                        GlideApp.with(context).load(entity.previewUrl).transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
                            .into(imageView!!)
                    }
                }?:let {
                    GlideApp.with(context).load(entity.previewUrl).transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
                        .into(imageView!!)
                }
                // The row label is the entry's name copied from the incoming data.
                textView?.text = entity.name
            }

        }
    }


}
