/*
 * Lets the user record or pick one video, uploads it while drawing a progress bar, previews it,
 * and then posts a title and the uploaded name to attach it to an order. Control starts in
 * initData, which opens a selector dialog that leads either to a recording activity or to a
 * gallery picker, and both paths end in uploadVideo. The upload listener updates the progress line
 * and, on success, stores videoPathByServer and shows the player. onClick refuses every click
 * while isUploadFile is set, and submitting needs both a title and a stored name. The lifecycle
 * methods pause or release the player, and onDestroy also cancels pending upload requests.
 */
package com.tl.siwalu.trans_order.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.liys.view.LineProView
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.TransOrderVideoUploadApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.picture.utils.File2ServerFactory
import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.ui.activity.VideoSelectActivity
import com.tl.siwalu.ui.dialog.SelectorVideoDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.FileUtils
import com.tl.siwalu.video.ui.RecordVideoActivity
import java.io.File
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * @ClassName: TransOrderPublishVideoActivity
 * @package: com.tl.siwalu.trans_order.ui
 */
class TransOrderPublishVideoActivity:AppActivity(){

    companion object{
        /**
         * Intent extra key for the order id that initData reads and the submit request sends as
         * orderCellId.
         */
        const val INTENT_KEY_ORDER_CELL_ID = "id"
    }

    private val placeImageView by lazy { findViewById<AppCompatImageView>(R.id.trans_order_publish_video_place_iv) }

    private val delImageView by lazy { findViewById<AppCompatImageView>(R.id.trans_order_publish_video_close_iv) }

    private val titleEditText by lazy { findViewById<AppCompatEditText>(R.id.trans_order_publish_video_title_et) }

    private val submitBtn by lazy { findViewById<AppCompatButton>(R.id.trans_order_publish_video_submit_btn) }

    private val videoPlayer by lazy { findViewById<BaseVideoView<IjkPlayer>>(R.id.trans_order_publish_video_view) }

    private val progressView by lazy { findViewById<View>(R.id.trans_order_publish_progress_view) }

    private val progressLineView by lazy { findViewById<LineProView>(R.id.trans_order_publish_progress_line_view) }

    /**
     * Set when an upload starts and cleared in the result callback; while true, onClick shows a
     * toast and ignores the click.
     */
    private var isUploadFile:Boolean = false

    private var orderCellId : String? = null

    /**
     * Name reported by a successful upload; a non-empty value is required to submit, and the
     * delete button resets it to null.
     */
    private var videoPathByServer:String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_trans_order_publish_video
    }

    override fun initView() {
        // Starts with only the placeholder visible; the player and the delete icon appear only
        // after an upload succeeds.
        delImageView?.visibility = View.GONE
        videoPlayer?.visibility = View.GONE
        initVideoPlayer()
        // onClick tells these views apart by id; the !! means the layout must contain all three.
        setOnClickListener(placeImageView!!.id,submitBtn!!.id,delImageView!!.id);
    }

    private fun initVideoPlayer(){
        val controller = StandardVideoController(this)
        //根据屏幕方向自动进入/退出全屏
        controller.setEnableOrientation(false);
        val prepareView = PrepareView(this)
        prepareView.setClickStart()
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        val vodControlView = VodControlView(this)
        controller.addControlComponent(vodControlView)

        val gestureControlView = GestureView(this)
        controller.addControlComponent(gestureControlView)

        // Lets the gesture and control components move the playback position.
        controller.setCanChangePosition(true)

        videoPlayer?.setVideoController(controller)//设置控制器，如需定制可继承BaseVideoController
    }

    override fun initData() {
        // initData also runs again on each placeholder click, so the id is re-read from the same
        // Intent and the selector dialog reopens.
        orderCellId = intent?.getStringExtra(INTENT_KEY_ORDER_CELL_ID)
        SelectorVideoDialog.Builder(this)
            .setOnListener(object : SelectorVideoDialog.OnListener{
                override fun onSelected(dialog: BaseDialog?, position: Int) {
                    // Position 0 opens the recorder; position 1 opens the picker; any other
                    // position does nothing.
                    if(position == 0){//拍摄
                        startActivityForResult(Intent(this@TransOrderPublishVideoActivity,
                            RecordVideoActivity::class.java),object :BaseActivity.OnActivityCallback{
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                // The recorder returns its file path in the "path" extra; a
                                // cancelled result, a missing extra or an empty path leads to no
                                // upload.
                                if(resultCode == Activity.RESULT_OK && data != null){
                                    val path = data.getStringExtra("path")
                                    if(!path.isNullOrEmpty()){
                                        uploadVideo(path)
                                    }
                                }
                            }

                        })
                    }else if(position == 1){

                        VideoSelectActivity.start(this@TransOrderPublishVideoActivity,1,object : VideoSelectActivity.OnVideoSelectListener{
                            override fun onCancel() {
                                super.onCancel()
                            }

                            override fun onSelected(data: MutableList<VideoSelectActivity.VideoBean>) {
                                // Reads only the first selected item, so the list is expected to
                                // hold at least one entry.
                                val path = data[0].videoPath
                                if(!path.isNullOrEmpty()){
                                    uploadVideo(path)
                                }
                            }

                        })
                    }
                }

                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }
            })
            .show()

    }

    fun uploadVideo(path:String){

        // The progress view and the disabled submit button are both reset in uploadResult, whether
        // the upload succeeds or fails.
        progressView?.visibility = View.VISIBLE

        submitBtn?.isEnabled = false

        isUploadFile = true

        val file = File(path)
        File2ServerFactory.uploadFile2Server(this,file,object : IFile2ServerUploadResultListener{
            override fun uploadProgress(currentSize: Long, totalSize: Long) {
                // Progress and result updates both run inside post blocks, so view changes happen
                // there and not directly in the listener callback.
                post{
                    // Converts the byte counts to a percentage; for example, 512 of 2048 bytes
                    // gives 0.25 × 100 = 25.0.
                    progressLineView?.progress = (currentSize.toDouble() / totalSize) * 100
                }
            }

            override fun uploadResult(result: Boolean, pictureName: String, picturePath: String, errMsg: String) {
                post{
                    isUploadFile = false
                    if(result){
                        // Only the name is kept for submitting; the preview below plays the local
                        // file.
                        videoPathByServer = pictureName

                        videoPlayer?.visibility = View.VISIBLE

                        delImageView?.visibility = View.VISIBLE
                        placeImageView?.visibility = View.GONE

                        // On API 24 and later a FileProvider content URI is built with the
                        // authority packageName + ".provider"; older versions use a plain file
                        // URI. FileUtils then turns the URI into the string the player gets.
                        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(this@TransOrderPublishVideoActivity, packageName + ".provider", file)
                        } else {
                            Uri.fromFile(file)
                        }
                        videoPlayer?.setUrl(FileUtils.uriToFileApiQ(uri,this@TransOrderPublishVideoActivity).toString())

                        videoPlayer?.start()

                    }else{
                        toast(errMsg)
                    }
                    // Runs after both branches, so the UI is usable again after a failure too.
                    progressView?.visibility = View.GONE
                    submitBtn?.isEnabled = true
                }
            }

        })

    }

    @SingleClick
    override fun onClick(view: View) {
        // Checked first, so the placeholder, submit and delete actions are all blocked during an
        // upload.
        if(isUploadFile){
            toast("正在上传视频，请稍后！")
            return
        }
        if(placeImageView != null && view.id == placeImageView.id){
            initData()
            return
        }
        if(submitBtn != null && view.id == submitBtn.id){
            val title = titleEditText?.text.toString()
            if(title.isEmpty()){
                toast("请输入标题")
                return
            }
            if(videoPathByServer.isNullOrEmpty()){
                toast("请选择视频")
                return
            }
            //orderCellId 订单id
            //videoName 视频标题
            //videoUrl 视频地址
            EasyHttp.post(this)
                .api(TransOrderVideoUploadApi().apply {
                    // The label is needed because inside apply a bare orderCellId resolves to the
                    // API object's own property.
                    orderCellId = this@TransOrderPublishVideoActivity.orderCellId
                    videoName = title
                    videoUrl = videoPathByServer
                })
                .request(object :HttpCallback<HttpData<Any>>(this){
                    override fun onSucceed(result: HttpData<Any>?) {
                        TipsDialog.Builder(this@TransOrderPublishVideoActivity)
                            .setIcon(R.drawable.tips_finish_ic)
                            .setMessage("发布成功")
                            .show()

                        // The 2000 ms delay keeps the success dialog on screen before RESULT_OK is
                        // returned to the caller and the screen closes.
                        postDelayed({
                            setResult(Activity.RESULT_OK)
                            finish()
                        },2000)

                    }
                })
            return
        }

        if(delImageView != null && view.id == delImageView.id){
            // Clearing the name makes submit fail its video check until another upload succeeds;
            // the player is released and the placeholder shown again.
            videoPathByServer = null
            videoPlayer?.release()
            delImageView?.visibility = View.GONE
            videoPlayer?.visibility = View.GONE
            placeImageView?.visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // A player that is still preparing is released; in any other state it is only paused.
        if(videoPlayer != null && videoPlayer.currentPlayState == BaseVideoView.STATE_PREPARING){
            videoPlayer?.release()
        }else{
            videoPlayer?.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer?.release()
        // Cancels EasyHttp requests tagged with the factory's class name.
        EasyHttp.cancel(File2ServerFactory::class.java.name)
    }
}
