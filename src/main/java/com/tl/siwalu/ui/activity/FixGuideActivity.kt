/*
 * Shows a two-page image guide in a ViewPager2 with a circle indicator, and leaves it either by
 * the skip button or automatically when a 15-second countdown ends. The countdown restarts on
 * every resume and on every page-scroll callback, and is cancelled on stop and destroy. When it
 * ends, it clicks the skip button, which sends a logged-in user home with the authorization header
 * set, or otherwise opens login, then finishes. The enter button opens the detail screen for the
 * page on show.
 */
package com.tl.siwalu.ui.activity

import android.os.CountDownTimer
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2

import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyConfig
import com.hjq.shape.view.ShapeTextView
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.home.ui.HomeFragment
import com.tl.siwalu.login.ui.LoginActivity
import com.tl.siwalu.manager.UserInfoManager

import me.relex.circleindicator.CircleIndicator3

class FixGuideActivity : AppActivity() {

    private val viewPager: ViewPager2? by lazy { findViewById(R.id.fix_guide_view_pager) }
    private val indicatorView: CircleIndicator3? by lazy { findViewById(R.id.fix_guide_indicator) }
    private val completeView: View? by lazy { findViewById(R.id.fix_guide_enter_btn) }
    private val jumpBtn: ShapeTextView? by lazy { findViewById(R.id.fix_guide_jump_btn) }

    private val adapter: Adapter by lazy { Adapter() }
    override fun getLayoutId(): Int = R.layout.activity_fix_guide

    override fun initView() {
        // Both buttons route to onClick, which tells them apart by view id.
        setOnClickListener(completeView!!.id, jumpBtn!!.id)
    }

    override fun initData() {
        adapter.addItem(R.mipmap.ic_splash_first)
        adapter.addItem(R.mipmap.ic_splash_second)
        viewPager?.adapter = adapter
        indicatorView?.setViewPager(viewPager)
        // Registered after the adapter is set, so scrolling the pages restarts the countdown and
        // delays the auto-skip while the user is swiping.
        viewPager?.registerOnPageChangeCallback(mCallback)
    }

    override fun onResume() {
        super.onResume()
        startCountDown()
    }

    private var countDownTimer: CountDownTimer? = null

    /**
     * Cancels any earlier timer first, so frequent calls from onPageScrolled and onResume leave
     * only one timer ticking at a time.
     */
    private fun startCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
        val totalTime = 15 * DateUtils.SECOND_IN_MILLIS
        val countDownInterval = DateUtils.SECOND_IN_MILLIS
        countDownTimer = object : CountDownTimer(totalTime, countDownInterval) {

            override fun onTick(millisUntilFinished: Long) {
                if (isFinishing) {
                    return
                }
                // Splits the remaining milliseconds into days, hours, minutes and seconds, though
                // only seconds are shown; 14,300 ms gives d, h and m of 0 and s of 14, so the
                // label reads the jump text plus " 14S".
                val d = millisUntilFinished / DateUtils.DAY_IN_MILLIS
                val h = (millisUntilFinished - d * DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS
                val m =
                    (millisUntilFinished - d * DateUtils.DAY_IN_MILLIS - h * DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS
                val s =
                    (millisUntilFinished - d * DateUtils.DAY_IN_MILLIS - h * DateUtils.HOUR_IN_MILLIS - m * DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS
                jumpBtn?.text = getString(R.string.jump) + " " + String.format("%02d", s) + "S"
            }

            override fun onFinish() {
                // Goes through onClick just like a tap, so the end of the countdown navigates away
                // and finishes.
                jumpBtn?.performClick()
            }
        }
        countDownTimer?.start()
    }

    override fun onStop() {
        super.onStop()
        // Stopping drops the timer, and onResume starts a fresh 15 seconds, so leaving and coming
        // back resets the countdown.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager?.unregisterOnPageChangeCallback(mCallback)
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .navigationBarColor("#051121")
    }

    override fun isStatusBarDarkFont(): Boolean {
        //与父类相反的状态栏字体模式
        return !super.isStatusBarDarkFont()
    }

    @SingleClick
    override fun onClick(view: View) {
        if (jumpBtn?.id == view.id) {
            // Leaving the guide ends the first run, so later starts skip the agreement and guide.
            UserInfoManager.setFirstEnterApp(false)
            if (UserInfoManager.getUserInfo() != null) {
                // Adds the header to the shared EasyConfig before opening home, so requests made
                // after it carry the stored authorization.
                EasyConfig.getInstance().addHeader("Authorization", UserInfoManager.getAuthorization())
                HomeActivity.start(getContext(), HomeFragment::class.java)
            } else {
                startActivity(LoginActivity::class.java)
            }
            finish()
        } else if (completeView?.id == view.id) {
            // Passes the current page index, or 0 when the pager is null.
            FixGuideDetailActivity.start(this, viewPager?.currentItem ?: 0)
        }
    }

    private val mCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            startCountDown()
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }


    /**
     * Items are drawable resource ids, one per page, which each holder shows through
     * setImageResource.
     */
    inner class Adapter : AppAdapter<Int>(this@FixGuideActivity) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_fix_guide) {

            private val imageView: AppCompatImageView? by lazy {
                findViewById<AppCompatImageView?>(R.id.fix_guide_image_view)
            }

            override fun onBindView(position: Int) {
                imageView?.setImageResource(getItem(position))
            }
        }
    }
}
