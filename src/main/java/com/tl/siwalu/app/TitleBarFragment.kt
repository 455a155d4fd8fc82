/*
 * Base fragment that finds the first TitleBar in its own view, routes that bar's clicks here and
 * can run its own immersive status bar. Immersion is off by default; a subclass that turns it on
 * gets a cached ImmersionBar config applied when the view is created and again on each resume. The
 * dark-font choice follows the host activity unless a subclass overrides it.
 */
package com.tl.siwalu.app

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.tl.siwalu.action.TitleBarAction

/**
 * desc   : 带标题栏的 Fragment 业务基类：可以自己处理沉浸式状态栏
 */
abstract class TitleBarFragment<A : AppActivity> : AppFragment<A>(), TitleBarAction {

    /** 标题栏对象 */
    private var titleBar: TitleBar? = null

    /** 状态栏沉浸 */
    private var immersionBar: ImmersionBar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = getTitleBar()
        // 设置标题栏点击监听
        titleBar?.setOnTitleBarListener(this)
        if (isStatusBarEnabled()) {
            // 初始化沉浸式状态栏
            getStatusBarConfig().init()
            if (titleBar != null) {
                // 设置标题栏沉浸
                ImmersionBar.setTitleBar(this, titleBar)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The cached config is applied again each time the fragment resumes, not only once at view
        // creation.
        if (isStatusBarEnabled()) {
            // 重新初始化状态栏
            getStatusBarConfig().init()
        }
    }

    /**
     * 是否在 Fragment 使用沉浸式
     */
    open fun isStatusBarEnabled(): Boolean {
        return false
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    protected fun getStatusBarConfig(): ImmersionBar {
        if (immersionBar == null) {
            immersionBar = createStatusBarConfig()
        }
        return immersionBar!!
    }

    /**
     * 初始化沉浸式
     */
    protected open fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this)
            // 默认状态栏字体颜色为黑色
            .statusBarDarkFont(isStatusBarDarkFont())
            // 指定导航栏背景颜色
            .navigationBarColor(android.R.color.white)
            // 状态栏字体和导航栏内容自动变色，必须指定状态栏颜色和导航栏颜色才可以自动变色
            .autoDarkModeEnable(true, 0.2f)
    }

    /**
     * 获取状态栏字体颜色
     */
    protected open fun isStatusBarDarkFont(): Boolean {
        // 返回真表示黑色字体
        return attachActivity?.isStatusBarDarkFont() ?: true
    }

    override fun getTitleBar(): TitleBar? {
        if (titleBar == null) {
            // While the fragment has no view yet, view is null and obtainTitleBar gives null;
            // nothing is cached then, so the search runs again on the next call.
            titleBar = obtainTitleBar(view as ViewGroup?)
        }
        return titleBar
    }
}
