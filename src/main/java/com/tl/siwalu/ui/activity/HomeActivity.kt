/*
 * Runs the app's main screen, where a three-entry bottom menu drives a three-page ViewPager. Menu
 * position and pager index are the same number, and the middle entry opens the video publishing
 * screen instead of a page. initData sets up the Baidu map SDK and builds the pager. It then
 * applies any fragment class the launching intent asked for, logs into IM, starts location and
 * starts a repeating heartbeat request. Every onResume asks the server for the latest version, and
 * onDestroy detaches the adapters and cancels the heartbeat timer.
 */
package com.tl.siwalu.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.home.ui.EmptyFragment
import com.tl.siwalu.home.ui.HomeFragment
import com.tl.siwalu.http.api.UpdateAppApi
import com.tl.siwalu.http.api.UpdateUserLocationApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.ActivityManager
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.ui.MineFragment
import com.tl.siwalu.other.DoubleClickHelper
import com.tl.siwalu.ui.adapter.NavigationAdapter
import com.tl.siwalu.ui.dialog.UpdateDialog
import com.tl.siwalu.video.ui.PublishVideoActivity

import okhttp3.Call

import java.util.Timer
import java.util.TimerTask

/**
 *    desc   : 首页界面
 */
class HomeActivity : AppActivity(), NavigationAdapter.OnNavigationListener {
    /** ViewPager 对象  */
    private val viewPager: ViewPager? by lazy { findViewById(R.id.vp_home_pager) }
    /** 菜单栏  */
    private val navigationView: RecyclerView? by lazy { findViewById(R.id.rv_home_navigation) }

    /** 首页的适配器  */
    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null

    /** 菜单栏话配置器  */
    private var navigationAdapter: NavigationAdapter? = null
    /** 更新对话框  */
    var updateDialog: UpdateDialog.Builder? = null

    /** 心跳定时器  */
    private var heartTimer: Timer? = null

    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    override fun initView() {
        // The menu items are added in the same order as the fragments in initData, so position 0
        // is home, 1 is the publish entry and 2 is the user's own page. The middle item has an
        // empty title and its third flag set, unlike the other two.
        navigationAdapter = NavigationAdapter(this)
        navigationAdapter?.apply {
            addItem(
                NavigationAdapter.MenuItem(
                    "主页",
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.home_home_selector),
                    false,
                    false
                )
            )
            addItem(
                NavigationAdapter.MenuItem(
                    "",
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.home_video_selector),
                    true,
                    false
                )
            )
            addItem(
                NavigationAdapter.MenuItem(
                    "我自己",
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.home_me_selector),
                    false,
                    false
                )
            )
            setOnNavigationListener(this@HomeActivity)
        }
        navigationView?.adapter = navigationAdapter
    }

    override fun initData() {
        // Privacy consent is given first, then the SDK is initialized, then coordinates are set to
        // BD09LL.
        SDKInitializer.setAgreePrivacy(application, true)
        SDKInitializer.initialize(application)
        SDKInitializer.setCoordType(CoordType.BD09LL)
        // EmptyFragment fills index 1 only to keep pager indices aligned with menu positions;
        // neither switchFragment nor onNavigationItemSelected ever selects it.
        pagerAdapter = FragmentPagerAdapter<AppFragment<*>>(this).apply {
            addFragment(HomeFragment.newInstance())
            addFragment(EmptyFragment.newInstance())
            addFragment(MineFragment.newInstance())
        }
        viewPager?.adapter = pagerAdapter
        // Running the launch intent through onNewIntent shows the fragment asked for in start() on
        // first launch. It must come after pagerAdapter is assigned, or the run block in
        // onNewIntent is skipped.
        onNewIntent(intent)
        loginByIM()//登陆IM
        startLocation()
        startHeartBeat()
    }

    private fun loginByIM(){
        // Login is skipped without a message when there is no user info or no IM login data; the
        // outcome is only written to the log under the IM_LOG tag.
        if(UserInfoManager.getUserInfo()!=null && UserInfoManager.getUserInfo()?.imLoginVO!=null) {
            TUILogin.login(
                applicationContext,
                UserInfoManager.getUserInfo()?.imLoginVO?.appId!!,
                UserInfoManager.getUserInfo()?.chatToken,
                UserInfoManager.getUserInfo()?.imLoginVO?.userSig!!,
                object : TUICallback(){
                    override fun onError(errorCode: Int, errorMessage: String?) {
                        Log.i("IM_LOG", "onError $errorCode    $errorMessage")
                    }

                    override fun onSuccess() {
                        Log.i("IM_LOG", "onSuccess")
                    }
                })
        }
    }
    private fun startHeartBeat() {
        // Any earlier timer is cancelled first, so calling this again never leaves two heartbeats
        // running.
        heartTimer?.let {
            it.cancel()
        }
        heartTimer = Timer()
        // The task runs on the Timer's own thread. It first fires 10 s after scheduling and then
        // every 60 s, posting UpdateUserLocationApi with empty start, fail and end callbacks.
        heartTimer?.schedule(object : TimerTask() {
            override fun run() {
                EasyHttp.post(this@HomeActivity)
                    .api(UpdateUserLocationApi())
                    .request(object : HttpCallback<HttpData<Any>>(this@HomeActivity) {
                        override fun onStart(call: Call?) {}
                        override fun onFail(e: java.lang.Exception?) {}
                        override fun onEnd(call: Call?) {}
                    })
            }
        }, 10000, 60000)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 跳转到指定的 Fragment
        pagerAdapter?.run {
            // The fragment class stored under INTENT_KEY_IN_FRAGMENT_CLASS is turned into a pager
            // index. switchFragment ignores -1 and any index other than 0 or 2.
            switchFragment(
                getFragmentIndex(
                    getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS) as Class<out AppFragment<*>?>?
                )
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the pager position lets onRestoreInstanceState reopen the same page after the
        // activity is recreated.
        viewPager?.run {
            // 保存当前窗口的位置
            outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, currentItem)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // 恢复指定的 Fragment
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    /**
     * 切换 Fragment
     */
    private fun switchFragment(fragmentIndex: Int) {
        // -1 means the requested fragment was not found, so the current page is kept.
        if (fragmentIndex == -1) {
            return
        }
        // Only pages 0 and 2 can be shown. Home gets a black menu background and the user page a
        // white one; for example, index 1 changes nothing.
        if (fragmentIndex == 0 || fragmentIndex == 2) {
            if (fragmentIndex == 0) {
                navigationView?.setBackgroundColor(Color.BLACK)
            } else {
                navigationView?.setBackgroundColor(Color.WHITE)
            }
            viewPager?.setCurrentItem(fragmentIndex)
            // A switch made in code does not pass through onNavigationItemSelected, so the menu
            // highlight is updated here by hand.
            navigationAdapter?.setSelectedPosition(fragmentIndex)
        }
    }

    /**
     * Returns true only when the tapped position became the current page (0 or 2). Position 1
     * opens PublishVideoActivity and returns false, so the pager stays where it was.
     */
    override fun onNavigationItemSelected(position: Int): Boolean {
        when (position) {
            0, 2 -> {
                if (position == 0) {
                    navigationView?.setBackgroundColor(Color.BLACK)
                } else {
                    navigationView?.setBackgroundColor(Color.WHITE)
                }
                viewPager?.setCurrentItem(position)
                return true
            }
            1 -> {
                startActivity(PublishVideoActivity::class.java)
            }
        }
        return false
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig() // 指定导航栏背景颜色
            .navigationBarColor(R.color.white)
    }

    override fun onBackPressed() {
        // The first press only shows the hint; the app leaves only when DoubleClickHelper reports
        // a second press.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            // 提示用户再按一次返回键退出应用
            toast(R.string.home_exit_hint)
            return
        }

        // 退出 app
        moveTaskToBack(false)

        // 延迟销毁所有的 Activity
        postDelayed({ ActivityManager.getInstance().finishAllActivities() }, 300)
    }

    override fun onDestroy() {
        // Clearing the adapters and the listener drops their references to this activity.
        // Cancelling the timer stops heartbeat posts after destroy.
        super.onDestroy()
        viewPager?.adapter = null
        navigationView?.adapter = null
        navigationAdapter?.setOnNavigationListener(null)
        heartTimer?.cancel()
        heartTimer = null
    }

    private fun startLocation() {
        // Location work is handed entirely to LocationManager; nothing here reads its result.
        LocationManager.initManager()

    }


    companion object {
        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"
        /** Unread IM messages shown on the IM menu entry; nothing in this build counts them yet. */
        var imUnreadCount: Int = 0
        @JvmOverloads
        fun start(
            context: Context,
            fragmentClass: Class<out AppFragment<*>> = HomeFragment::class.java
        ) {
            val intent = Intent(context, HomeActivity::class.java).apply {
                // The class goes in as a Serializable extra, which onNewIntent reads back and maps
                // to a pager index.
                putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)
                if (context !is Activity) {
                    // 如果当前的 Context 对象不是 Activity，就需要转换成新的任务栈
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // 检查更新
        checkAppVersion()
    }

    /**
     * 检查更新
     */
    private fun checkAppVersion() {
        EasyHttp.get(this)
            .api(UpdateAppApi())
            .request(object : HttpCallback<HttpData<UpdateAppApi.Bean>>(this@HomeActivity) {
                override fun onStart(call: Call) {}
                override fun onEnd(call: Call) {}
                override fun onSucceed(data: HttpData<UpdateAppApi.Bean>?) {
                    // Nothing happens when the response or its data is null.
                    data?.data?.let {
                        // An empty version string returns before the toInt comparison below is
                        // reached.
                        if (it.appVersion.isEmpty()) return

                        // 服务端版本号大于当前版本号时提示更新
                        if (108 < it.appVersion.toInt()) {
                            if (updateDialog != null && updateDialog?.isShowing == true) {
                                // 防止重复弹窗
                                return
                            }
                            // Example: a server appVersion of "109" gives 109, which is greater
                            // than 108, so a forced-update dialog is built with the server's
                            // download URL and change log. "108" or lower shows nothing.
                            updateDialog = UpdateDialog.Builder(this@HomeActivity)
                                .setDownloadUrl(it.url)
                                .setUpdateLog(it.versionDesc)
                                // 是否强制更新
                                .setForceUpdate(true)
                            updateDialog?.show()
                        }
                    }

                }
            })

    }
}
