/*
 * Declares the views of a video capture screen: a title, a camera view, a player view, two icon
 * buttons, take and retake buttons, and a type list. Each view is looked up lazily on first
 * access, so nothing should read them before the layout from getLayoutId is set.
 */
package com.tl.siwalu.common_module.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.otaliastudios.cameraview.CameraView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import xyz.doikki.videoplayer.player.VideoView

class AppTakeVideoActivity : AppActivity() {

    // ------ 自定义控件start -------------
    private val titleTv by lazy { findViewById<AppCompatTextView>(R.id.app_selector_video_title_tv) }
    /**
     * The camera preview and recorder come from the otaliastudios CameraView library.
     */
    private val mCameraView by lazy { findViewById<CameraView>(R.id.app_select_video_camera_view) }
    /**
     * The playback view comes from the doikki video player library, not android.widget.VideoView.
     */
    private val videoView by lazy { findViewById<VideoView>(R.id.app_select_video_player_view) }
    private val lightImageView by lazy { findViewById<AppCompatImageView>(R.id.trans_order_select_pic_flash_btn) }
    private val deleteImageView by lazy { findViewById<AppCompatImageView>(R.id.trans_order_select_pic_del_btn) }
    private val takeBtn by lazy { findViewById<AppCompatImageView>(R.id.app_select_video_take_btn) }
    private val reTakeBtn by lazy { findViewById<View>(R.id.app_select_video_retake_btn) }
    private val leftRecyclerView by lazy { findViewById<RecyclerView>(R.id.app_select_video_type_recycler) }
    // ------ 自定义控件end -------------

    override fun getLayoutId(): Int = R.layout.activity_app_select_video

    override fun initView() {

    }

    override fun initData() {

    }
}
