/*
 * Records a single video clip with CameraView and returns its file path to the caller as the
 * activity result. Pressing the CircleProgressBar starts recording into a fixed file and hides the
 * close, hint and camera-switch views; ending the press stops recording and stores the reported
 * length. When the camera delivers the finished clip, onVideoTaken returns the path with RESULT_OK
 * only if that stored length is at least 3; otherwise the controls come back for another try. The
 * camera is opened in onResume and closed in onStop, so it is held only while the screen is
 * visible.
 */
package com.tl.siwalu.video.ui

import android.content.Intent
import android.os.Environment
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Mode
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppApplication
import com.tl.siwalu.widget.CircleProgressBar

import java.io.File

/**
 * 视频录制
 * **/
class RecordVideoActivity: AppActivity() {

    /** 相机 */
    private val mCameraView by lazy { findViewById<CameraView>(R.id.record_video_camera_view) }
    /** 按钮 */
    private val operationButton by lazy { findViewById<CircleProgressBar>(R.id.record_video_operation_button) }
    /** 前置或者后置摄像头 */
    private var cameraFacing = Facing.BACK
    /** 视频时间 */
    private var videoLengthTime: Long = 0
    /** 视频保存的路径 */
    private val videoPath = (AppApplication.getApplication()!!.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path ?: "") + "/temp_video.mp4"

    /**
     * Result extra key under which the recorded file path is returned.
     */
    companion object {
        const val INTENT_VIDEO_PATH = "path"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_record_video
    }

    override fun initView() {
        // Caps a clip at 60000 ms (60 s) and sets the bit rate to 4194304, which is 4 × 1024 ×
        // 1024 bits per second.
        mCameraView?.setVideoMaxDuration(60000)
        mCameraView?.setVideoBitRate(4194304)
        // takeVideo only records while the camera is in video mode.
        mCameraView?.mode = Mode.VIDEO
        //跟随设备方向
        mCameraView?.useDeviceOrientation = true
        mCameraView?.addCameraListener(mCameraListener)
        operationButton?.setRecordVideoOperationListener(object : CircleProgressBar.OnRecordVideoOperationListener {

            override fun onStart() {
                // Every take writes to the same file, overwriting the previous clip.
                mCameraView?.takeVideo(File(videoPath))
                findViewById<AppCompatImageView>(R.id.record_video_close_button)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.record_video_operation_hint_view)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.record_video_facing_camera_button)?.visibility = View.GONE
            }

            override fun onEnd(actualRecordTime: Long) {
                mCameraView?.stopVideo()
                videoLengthTime = actualRecordTime
                // For a take that is too short, no result is sent, because onVideoTaken checks the
                // same stored length, and the hidden controls are shown again. The toast states
                // the minimum as 3 seconds.
                if (actualRecordTime < 3) {
                    toast("视频拍摄时间最少为3秒")
                    findViewById<AppCompatImageView>(R.id.record_video_close_button)?.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.record_video_operation_hint_view)?.visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.record_video_facing_camera_button)?.visibility = View.VISIBLE
                }
            }

            override fun onCancel() {
            }
        })
        setOnClickListener(R.id.record_video_close_button, R.id.record_video_facing_camera_button)
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        mCameraView?.open()
    }

    override fun onStop() {
        super.onStop()
        // Stops any recording still in progress when the screen is no longer visible. The camera
        // is closed here and reopened in onResume.
        mCameraView?.stopVideo()
        mCameraView?.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCameraView?.close()
    }

    /**
     * 摄像头监听
     * **/
    private val mCameraListener: CameraListener = object : CameraListener() {

        // Runs after stopVideo, once the file has been written, and relies on onEnd having already
        // stored videoLengthTime.
        override fun onVideoTaken(result: VideoResult) {
            super.onVideoTaken(result)
            if (videoLengthTime >= 3) {
                setResult(RESULT_OK, Intent().apply {
                    putExtra(INTENT_VIDEO_PATH, videoPath)
                })
                finish()
            }
        }

        override fun onVideoRecordingEnd() {
            super.onVideoRecordingEnd()
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.record_video_close_button -> {
                finish()
            }
            R.id.record_video_facing_camera_button -> {
                // Switches between the two facings and applies the new one to the camera at once.
                cameraFacing = when (cameraFacing) {
                    Facing.FRONT -> {
                        Facing.BACK
                    }
                    Facing.BACK -> {
                        Facing.FRONT
                    }
                }
                mCameraView?.facing = cameraFacing
            }
        }
    }
}
