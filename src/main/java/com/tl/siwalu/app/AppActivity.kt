/*
 * Base activity that wires the first TitleBar in the content view to its own click handling, sets
 * up an immersive status bar and shows one shared wait dialog while HTTP requests run. onHttpStart
 * and onHttpEnd map onto showDialog and hideDialog, which keep a counter so that overlapping
 * requests show a single dialog that closes when the last one ends. The title bar and the status
 * bar config are each looked up or built once and then cached. Subclasses can switch the immersive
 * bar off through isStatusBarEnabled.
 */
package com.tl.siwalu.app

import android.view.View
import androidx.annotation.StringRes
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.http.listener.OnHttpListener
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.action.TitleBarAction
import com.tl.siwalu.action.ToastAction
import com.tl.siwalu.ui.dialog.WaitDialog
import okhttp3.Call

/**
 * desc   : Activity 业务基类：标题栏、沉浸式状态栏、加载对话框和请求回调
 */
abstract class AppActivity : BaseActivity(), ToastAction, TitleBarAction, OnHttpListener<Any> {

    /** 标题栏对象 */
    private var titleBar: TitleBar? = null

    /** 状态栏沉浸 */
    private var immersionBar: ImmersionBar? = null

    /** 加载对话框 */
    private var dialog: BaseDialog? = null

    /** 对话框数量 */
    private var dialogCount = 0

    /**
     * 当前加载对话框是否在显示中
     */
    open fun isShowDialog(): Boolean {
        return dialog != null && dialog!!.isShowing
    }

    /**
     * 显示加载对话框
     */
    open fun showDialog() {
        // Once the activity is finishing or destroyed no count is taken; hideDialog returns early
        // in the same state, so the two stay balanced.
        if (isFinishing || isDestroyed) {
            return
        }
        // The count rises at once but the dialog appears only after 300 ms, so a request that ends
        // sooner drives the count back to zero and the delayed check shows nothing. Example: a
        // start at 0 ms gives count 1, an end at 100 ms gives 0, and at 300 ms the block returns.
        dialogCount++
        postDelayed({
            if (dialogCount <= 0 || isFinishing || isDestroyed) {
                return@postDelayed
            }
            // The dialog is built on first use and reused afterwards; setCancelable(false) keeps
            // the user from dismissing it while requests are running.
            if (dialog == null) {
                dialog = WaitDialog.Builder(this)
                    .setCancelable(false)
                    ?.create()
            }
            if (dialog?.isShowing == false) {
                dialog?.show()
            }
        }, 300)
    }

    /**
     * 隐藏加载对话框
     */
    open fun hideDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        // The count never drops below zero, so a hideDialog call without a matching showDialog
        // leaves it at zero.
        if (dialogCount > 0) {
            dialogCount--
        }
        // Only the call that brings the count to zero closes the dialog: with two requests
        // running, the first end leaves count 1 and the dialog stays up.
        if (dialogCount != 0 || dialog == null || !dialog!!.isShowing) {
            return
        }
        dialog?.dismiss()
    }

    override fun initLayout() {
        super.initLayout()
        // The bar gets this activity as its listener, so its left button runs onLeftClick, which
        // goes back, and it gets a default back-arrow icon.
        getTitleBar()?.let {
            it.setOnTitleBarListener(this)
            it.setLeftIcon(R.drawable.arrows_left_black_ic)
        }
        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            // getStatusBarConfig builds the ImmersionBar config on first use and caches it, so
            // init always applies the same object.
            getStatusBarConfig().init()
            // 设置标题栏沉浸
            getTitleBar()?.let { ImmersionBar.setTitleBar(this, it) }
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected open fun isStatusBarEnabled(): Boolean {
        return true
    }

    /**
     * 状态栏字体深色模式
     */
    open fun isStatusBarDarkFont(): Boolean {
        return true
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    open fun getStatusBarConfig(): ImmersionBar {
        if (immersionBar == null) {
            immersionBar = createStatusBarConfig()
        }
        return immersionBar!!
    }

    /**
     * 初始化沉浸式状态栏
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
     * 设置标题栏的标题
     */
    override fun setTitle(@StringRes id: Int) {
        // The resolved text goes through the CharSequence overload, so the window title and the
        // bar title are set together.
        setTitle(getString(id))
    }

    /**
     * 设置标题栏的标题
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        getTitleBar()?.setTitle(title)
    }

    override fun getTitleBar(): TitleBar? {
        if (titleBar == null) {
            // The content view is searched only while no bar has been found; a found bar is
            // cached, and a miss is searched again on the next call.
            titleBar = obtainTitleBar(getContentView())
        }
        return titleBar
    }

    override fun onLeftClick(view: View) {
        onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still open at destroy is dismissed and the reference is dropped, so the
        // destroyed activity no longer holds it.
        if (isShowDialog()) {
            dialog?.dismiss()
        }
        dialog = null
    }

    /**
     * [OnHttpListener]
     */
    override fun onHttpStart(call: Call?) {
        showDialog()
    }

    override fun onHttpSuccess(result: Any?) {}

    override fun onHttpFail(e: Exception?) {
        // The exception's message, which may be null, is shown as a toast.
        toast(e?.message)
    }

    override fun onHttpEnd(call: Call?) {
        hideDialog()
    }
}
