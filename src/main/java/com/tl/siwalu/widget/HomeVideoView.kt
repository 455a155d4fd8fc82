/*
 * Acts as a playback control overlay for a VideoView. It inflates its layout, shows or hides
 * itself, the thumbnail and the play button as play states arrive, and mirrors position and
 * buffering on a seek bar. After attach supplies the ControlWrapper, the player pushes updates
 * through onPlayStateChanged and setProgress, and the tap, drag and seek handlers call back into
 * that wrapper. While a drag is under way, mIsDragging makes setProgress skip updates, and the
 * seek is sent only when the drag ends.
 */
package com.tl.siwalu.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView

import com.tl.siwalu.R

import kotlin.math.abs

import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

class HomeVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0,
    defStyleRes: Int=0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), IControlComponent,
    SeekBar.OnSeekBarChangeListener {
    /**
     * 触摸事件处理：按下与抬起的位移小于最小滑动距离时视为点击
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
           MotionEvent.ACTION_DOWN->{
               mStartX=event.x.toInt()
               mStartY=event.y.toInt()
               // Consuming DOWN is what makes this view receive the MOVE and UP that follow; every
               // other action returns false.
               return true
           }
            MotionEvent.ACTION_MOVE->{}
            MotionEvent.ACTION_UP->{
                val endX = event.x.toInt();
                val endY = event.y.toInt();
                // A tap needs both axes under the slop: with a slop of 8, a move of (5, 3) clicks
                // and (9, 0) does not.
                if (abs(endX - mStartX) < mScaledTouchSlop && abs(endY - mStartY) < mScaledTouchSlop) {
                    performClick();
                }
            }
        }
        return false
    }
    /**
     * This is null until attach runs. The ?. calls do nothing before then, and the seek callbacks
     * that use !! need attach to have happened.
     */
    private var mControlWrapper: ControlWrapper?=null

    /**
     * Each lookup resolves on first use, so it must come after the inflate in init, which runs
     * before any of these views is touched.
     */
    private val thumb by lazy {
        findViewById<AppCompatImageView>(R.id.item_home_video_place_iv)
    }

    private val mPlayBtn by lazy {
        findViewById<AppCompatImageView>(R.id.home_video_play_or_pause_btn)
    }

    private val parentView by lazy {
        findViewById<View>(R.id.item_home_video_root_view)
    }

    private val mVideoProgress by lazy {
        findViewById<AppCompatSeekBar>(R.id.home_video_seek_bar)
    }

    /**
     * This is true between onStartTrackingTouch and onStopTrackingTouch, so player progress
     * updates don't overwrite the user's drag.
     */
    private var mIsDragging = false
    private val usedTimeTextView by lazy {
        findViewById<AppCompatTextView>(R.id.home_video_play_time_text_view)
    }

    private val allTimeTextView by lazy {
        findViewById<AppCompatTextView>(R.id.home_video_all_time_text_view)
    }
    private var mScaledTouchSlop = 0
    private var mStartX: Int=0
    private var mStartY: Int=0

    init {
        LayoutInflater.from(context).inflate(R.layout.item_home_video,this,true)
        // A tap on the root pauses if the player is playing; otherwise it toggles play, which
        // starts a paused or idle player.
        parentView?.setOnClickListener {
            if (mControlWrapper?.isPlaying == true){
                mControlWrapper?.pause()
            }else{
                mControlWrapper?.togglePlay()
            }
        }
        // This surrounding strip widens the seek bar's touch area, forwarding touches that fall
        // near the bar to it.
        findViewById<View>(R.id.item_home_video_seek_parent_view)?.setOnTouchListener(object :
            OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    val seekRect = Rect()
                    mVideoProgress!!.getHitRect(seekRect)
                    // Only touches within 500 px above or below the seek bar's hit rect are
                    // forwarded; others return false.
                    if (event.y >= seekRect.top - 500 && event.y <= (seekRect.bottom + 500)) {
                        // Y is pinned to the bar's vertical middle, and x is made relative to the
                        // bar and clamped to its width. With a left edge of 40 and a width of 600,
                        // a touch at x 700 becomes 660 and is clamped to 600.
                        val y = seekRect.top + seekRect.height() / 2.0f
                        var x = (event.x - seekRect.left)
                        if (x < 0) {
                            x = 0f
                        } else if (x > seekRect.width()) {
                            x = seekRect.width().toFloat()
                        }
                        val me = MotionEvent.obtain(
                            event.downTime, event.eventTime, event.action, x,
                            y, event.metaState
                        )
                        return mVideoProgress?.onTouchEvent(me) ?: false
                    }
                }
                return false
            }

        })
        mVideoProgress?.progress = 0
        mVideoProgress?.setOnSeekBarChangeListener(this)
        //获取滑动的最小距离
        mScaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop;

    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_ERROR,
            VideoView.STATE_PREPARING,
            VideoView.STATE_PREPARED,
            VideoView.STATE_START_ABORT -> {
                // The overlay stays hidden while the player is preparing, has failed or has
                // aborted starting.
                visibility=View.GONE
            }
            VideoView.STATE_IDLE,
            VideoView.STATE_PLAYBACK_COMPLETED -> {
                // At idle or completion, both bars are reset and the thumbnail is shown again over
                // the video.
                visibility=View.GONE
                mVideoProgress?.progress=0
                mVideoProgress?.secondaryProgress = 0
                thumb!!.visibility = View.VISIBLE
            }
            VideoView.STATE_PLAYING -> {
                // Progress updates are started only once playback is actually running.
                visibility=View.VISIBLE
                thumb!!.visibility = View.GONE
                mPlayBtn!!.visibility=View.GONE
                mControlWrapper?.startProgress()
            }
            VideoView.STATE_PAUSED ->{
                thumb!!.visibility = View.GONE
                mPlayBtn!!.visibility=View.VISIBLE
            }
            VideoView.STATE_BUFFERING -> {
                // Progress callbacks pause during buffering and resume when STATE_BUFFERED
                // arrives.
                mControlWrapper?.stopProgress()
            }
            VideoView.STATE_BUFFERED ->{
                mControlWrapper?.startProgress()
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun setProgress(duration: Int, position: Int) {
        if (mIsDragging) {
            return;
        }
        mVideoProgress?.let {
            // A position is scaled to the bar's max. With position 30000, duration 120000 and max
            // 1000, it gives 0.25 × 1000 = 250. A duration of 0 or less disables the bar instead.
            if (duration > 0) {
                mVideoProgress?.isEnabled = true;
                val pos = 1.0 * position / duration
                val progress: Int = (pos * mVideoProgress!!.max).toInt()
                mVideoProgress?.progress = progress
            } else {
                mVideoProgress?.isEnabled = false
            }
            // A missing wrapper counts as 100%. A value of 95 or more fills the buffer bar, and
            // below that percent × 10 is used, which matches the bar's scale only when max is
            // 1000.
            val percent = mControlWrapper?.bufferedPercentage?:100
            if (percent >= 95) { //解决缓冲进度不能100%问题
                mVideoProgress?.secondaryProgress = mVideoProgress!!.max
            } else {
                mVideoProgress?.secondaryProgress = percent * 10
            }
        }
        // Both time labels are refreshed even when the duration is not positive.
        allTimeTextView?.text = PlayerUtils.stringForTime(duration)
        usedTimeTextView?.text = PlayerUtils.stringForTime(position)
    }

    override fun onLockStateChanged(isLocked: Boolean) {

    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // This only previews the time during a user drag; the seek is sent in onStopTrackingTouch.
        // Because duration is a Long, the product doesn't overflow. With progress 500, max 1000
        // and duration 200000, the label shows 100000.
        if (!fromUser) return
        val duration: Long = mControlWrapper!!.duration
        val newPosition = progress * duration / mVideoProgress!!.max
        usedTimeTextView?.text = PlayerUtils.stringForTime(newPosition.toInt())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Progress updates and auto fade-out are halted so the bar and controls stay as the user
        // drags.
        mIsDragging=true;
        mControlWrapper?.stopProgress();
        mControlWrapper?.stopFadeOut();
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val duration: Long = mControlWrapper!!.duration
        // The final thumb position is mapped back onto the duration and seeked. Then the flag is
        // cleared so setProgress resumes, and fade-out restarts.
        val newPosition = seekBar!!.progress * duration / mVideoProgress!!.max
        mControlWrapper!!.seekTo(newPosition)
        mIsDragging = false
        mControlWrapper!!.startFadeOut()
    }
}
