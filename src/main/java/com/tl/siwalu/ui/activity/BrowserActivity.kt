/*
 * Loads the url from the start intent into a BrowserView, together with a status layout, a
 * progress bar and pull-to-refresh. initData shows the loading state, then attaches the two inner
 * clients and loads the page. The view client drives the page states. onPageStarted shows the
 * progress bar. onPageFinished hides it, ends any refresh and shows the content. onReceivedError
 * shows an error screen whose retry reloads the page. The chrome client feeds the progress bar and
 * uses the page's title only when the intent carried an empty title. The back key steps through
 * web history before it leaves the screen.
 */
package com.tl.siwalu.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.widget.BrowserView
import com.tl.siwalu.widget.StatusLayout

/**
 * desc   : 带标题栏的浏览器界面：标题取传入的标题，没有传入时取网页的标题
 */
class BrowserActivity : AppActivity(), StatusAction, OnRefreshListener {

    companion object {

        private const val INTENT_KEY_IN_URL = "url"
        private const val INTENT_KEY_IN_TITLE = "title"
        private const val INTENT_KEY_CAN_REFRESH = "canRefresh"

        /**
         * Passing an empty title makes the page's own title appear once it arrives.
         */
        fun start(context: Context, url: String, canRefresh: Boolean) {
            start(context, url, "", canRefresh)
        }

        fun start(context: Context, url: String, title: String, canRefresh: Boolean = true) {
            // With an empty url, nothing is started.
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            intent.putExtra(INTENT_KEY_IN_TITLE, title)
            intent.putExtra(INTENT_KEY_CAN_REFRESH, canRefresh)
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val hintLayout: StatusLayout? by lazy { findViewById(R.id.browser_status_layout) }
    private val progressBar: ProgressBar? by lazy { findViewById(R.id.browser_progress_bar) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.browser_refresh_layout) }
    private val browserView: BrowserView? by lazy { findViewById(R.id.browser_web_view) }

    override fun getStatusLayout(): StatusLayout? {
        return hintLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_browser
    }

    override fun initView() {
        browserView?.setLifecycleOwner(this)
        // Refresh is enabled by default when the extra is missing.
        refreshLayout?.setEnableRefresh(getBoolean(INTENT_KEY_CAN_REFRESH, true))
        refreshLayout?.setOnRefreshListener(this)
    }

    override fun initData() {
        val title = getString(INTENT_KEY_IN_TITLE)
        if (!TextUtils.isEmpty(title)) {
            // A passed title is set right away. An empty one leaves the title to
            // AppBrowserChromeClient.
            setTitle(title)
        }
        showLoading()
        browserView?.let {
            it.setBrowserViewClient(AppBrowserViewClient())
            it.setBrowserChromeClient(AppBrowserChromeClient(it))
            // A missing url extra loads an empty string.
            it.loadUrl(getString(INTENT_KEY_IN_URL) ?: "")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        browserView?.let {
            // Back is consumed only while the page has history. Otherwise the default handling
            // runs and can close the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK && it.canGoBack()) {
                it.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onLeftClick(view: View) {
        finish()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        browserView?.reload()
    }

    private inner class AppBrowserViewClient : BrowserView.BrowserViewClient() {

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // The error screen replaces the page. Its retry reloads the same url, and the next
            // onPageFinished calls showComplete again.
            post {
                showError(object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        browserView?.reload()
                    }
                })
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            progressBar?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar?.visibility = View.GONE
            // Ends a pull-to-refresh started through onRefresh. On the first load, no refresh is
            // running.
            refreshLayout?.finishRefresh()
            showComplete()
        }
    }

    private inner class AppBrowserChromeClient(view: BrowserView) : BrowserView.BrowserChromeClient(view) {

        /**
         * The intent title is checked again on every title callback, so a title passed in is never
         * replaced by the page's own.
         */
        override fun onReceivedTitle(view: WebView, title: String?) {
            // 没有传入标题时使用网页的标题
            if (TextUtils.isEmpty(getString(INTENT_KEY_IN_TITLE)) && !TextUtils.isEmpty(title)) {
                setTitle(title)
            }
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            progressBar?.progress = newProgress
        }
    }
}
