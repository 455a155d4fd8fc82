/*
 * Plays one camera's video stream from the URL handed in by start() and shows the camera number
 * above the player. initView builds the player controls, initData fills in the number and the
 * source, and onDestroy pauses and releases the player.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.LiveControlView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.VideoView

/**
 * desc   : 摄像头列表->列表->调度中心绑定的摄像头->(单击列表项) 视频播放
 */
class TsCameraDetailActivity : AppActivity() {

    private var cameraNo: String? = null
    private var cameraUrl: String? = null

    private val cameraNoTv by lazy { findViewById<AppCompatTextView>(R.id.ts_camera_detail_number_tv) }
    private val videoView by lazy { findViewById<VideoView>(R.id.ts_camera_detail_video_view) }

    override fun getLayoutId(): Int {
        return R.layout.activity_ts_camera_detail
    }

    override fun initView() {
        val controller = StandardVideoController(this)
        // Orientation following and seeking (setCanChangePosition below) are both disabled, as a
        // live feed has no timeline to move along.
        controller.setEnableOrientation(false)
        val prepareView = PrepareView(this)
        // Playback starts only when the user taps the prepare view; setUrl in initData does not
        // start it by itself.
        prepareView.setClickStart()
        controller.addControlComponent(prepareView) //准备播放界面
        controller.addControlComponent(CompleteView(this)) //自动完成播放界面
        controller.addControlComponent(ErrorView(this)) //错误界面
        controller.addControlComponent(LiveControlView(this))
        val gestureView = GestureView(this)
        controller.addControlComponent(gestureView)
        controller.setCanChangePosition(false)
        videoView?.setVideoController(controller)
    }

    override fun initData() {
        // Read under the same keys start() writes; a missing number shows as an empty suffix after
        // the label.
        cameraNo = getString(INTENT_KEY_CAMERA_NO)
        cameraUrl = getString(INTENT_KEY_CAMERA_URL)
        cameraNoTv?.text = "${getString(R.string.number)}：${cameraNo ?: ""}"
        videoView?.setUrl(cameraUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pausing and releasing here frees the player and its stream when the screen goes away.
        videoView?.pause()
        videoView?.release()
    }

    companion object {

        private const val INTENT_KEY_CAMERA_NO = "cameraNo"
        private const val INTENT_KEY_CAMERA_URL = "cameraUrl"

        /**
         * The keys are private, so this is the only way to build the launching Intent.
         */
        fun start(context: Context, cameraNo: String, cameraUrl: String) {
            val intent = Intent(context, TsCameraDetailActivity::class.java).apply {
                putExtra(INTENT_KEY_CAMERA_NO, cameraNo)
                putExtra(INTENT_KEY_CAMERA_URL, cameraUrl)
            }
            context.startActivity(intent)
        }

    }

}
