/*
 * Base fragment that hands the wait dialog to its host AppActivity, so the fragment's requests
 * share the activity's request counter. With no attached activity the dialog calls do nothing and
 * isShowDialog reports false. HTTP start and end show and hide the dialog, and failures appear as
 * a toast.
 */
package com.tl.siwalu.app

import com.hjq.http.listener.OnHttpListener
import com.tl.base.BaseFragment
import com.tl.siwalu.action.ToastAction
import okhttp3.Call

/**
 * desc   : Fragment 业务基类：加载对话框交给所依附的 Activity
 */
abstract class AppFragment<A : AppActivity> : BaseFragment<A>(), ToastAction, OnHttpListener<Any> {

    /**
     * 当前加载对话框是否在显示中
     */
    open fun isShowDialog(): Boolean {
        return attachActivity?.isShowDialog() ?: false
    }

    /**
     * 显示加载对话框
     */
    open fun showDialog() {
        attachActivity?.showDialog()
    }

    /**
     * 隐藏加载对话框
     */
    open fun hideDialog() {
        attachActivity?.hideDialog()
    }

    /**
     * [OnHttpListener]
     */
    override fun onHttpStart(call: Call?) {
        showDialog()
    }

    override fun onHttpSuccess(result: Any?) {}

    override fun onHttpFail(e: Exception?) {
        toast(e?.message)
    }

    override fun onHttpEnd(call: Call?) {
        hideDialog()
    }
}
