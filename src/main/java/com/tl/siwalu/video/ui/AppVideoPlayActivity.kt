/*
 * Plays one video from a URL passed in the launch intent. initView builds a
 * StandardVideoController with prepare, complete, error, on-demand control bar and gesture
 * components and attaches it to the video view. initData then reads the URL and either starts
 * playback or shows an error dialog that closes the page. onDestroy pauses and releases the
 * player.
 */
package com.tl.siwalu.video.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * 功能：视频播放页面
 */
class AppVideoPlayActivity : AppActivity() {

    /**
     * Looked up on first use and then cached, so the first access must come after the layout is
     * inflated; a null result stays cached and every ?. call below is then skipped.
     */
    private val videoPlayer: BaseVideoView<IjkPlayer>? by lazy { findViewById(R.id.app_video_play_video_view) }

    companion object {
        private const val INTENT_KEY_URL = "url"

        /**
         * The URL travels under INTENT_KEY_URL, the same key initData reads back.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, AppVideoPlayActivity::class.java)
            intent.putExtra(INTENT_KEY_URL, url)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_video_play
    }

    override fun initView() {
        val controller = StandardVideoController(this)
        controller.setEnableOrientation(false) // 可以设置控制器属性

        val prepareView = PrepareView(this) // 准备播放界面
        prepareView.setClickStart() // 点击开始播放

        controller.addControlComponent(prepareView) // 把准备播放组件添加到控制器中
        controller.addControlComponent(CompleteView(this)) // 添加自动完成播放组件
        controller.addControlComponent(ErrorView(this)) // 添加错误提示组件
        val titleView = VodControlView(this) // 点播控制条
        controller.addControlComponent(titleView) // 添加点播控制条组件
        val gestureControlView = GestureView(this) // 手势控制组件
        controller.addControlComponent(gestureControlView) // 添加手势组件
        controller.setCanChangePosition(true) // 允许点击拖动改变播放进度

        videoPlayer?.setVideoController(controller) // 设置控制器

        setOnClickListener(R.id.app_video_play_back_view)
    }

    override fun initData() {
        // A missing value becomes an empty string, so the null and empty cases share the error
        // branch below.
        val url = getString(INTENT_KEY_URL) ?: ""

        if (url.isEmpty()) {
            MessageDialog.Builder(this)
                .setTitle(getString(R.string.error))
                .setMessage(getString(R.string.video_play_failed))
                .setListener(object : MessageDialog.OnListener {
                    // Confirming closes the page, since there is nothing to play.
                    override fun onConfirm(dialog: BaseDialog?) {
                        finish()
                    }
                })
                .show()
        } else {
            videoPlayer?.setUrl(url)
            videoPlayer?.start()
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.app_video_play_back_view -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releasing the player when the page goes away frees the playback resources the player
        // holds.
        videoPlayer?.pause()
        videoPlayer?.release()
    }

    override fun isStatusBarDarkFont(): Boolean {
        // Inverts the base setting, so this page's status bar text uses the opposite shade to the
        // base default.
        return !super.isStatusBarDarkFont()
    }
}
