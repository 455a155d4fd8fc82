/*
 * Hosts a full-screen WebView page that is opened by `start` with a URL and a refresh flag, and
 * bridges the page's JavaScript to native features. `start` packs both values into the intent.
 * `initView` and `initData` then wire pull-to-refresh, attach the view and chrome clients,
 * register `JsInterface` under the name "android" and load the URL. The view client drives the
 * progress bar and the status layout: loading is shown in `initData`, an error view with a retry
 * button appears on failure, and the status is cleared once the page finishes. `JsInterface`
 * methods either answer the page with JSON strings from GsonUtils or start native screens for
 * download and share, photo or video editing, chat and calling. For photo and video, the result is
 * pushed back by calling `customTakePhotoCallback` in the page.
 */
package com.tl.siwalu.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.GsonUtils.fromJson
import com.blankj.utilcode.util.GsonUtils.toJson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.CheckNet
import com.tl.siwalu.aop.Permissions
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.common_module.ui.AppPictureEditActivity
import com.tl.siwalu.common_module.ui.AppVideoEditActivity
import com.tl.siwalu.entity.HtmlCallPhoneDataEntity
import com.tl.siwalu.entity.HtmlChatInfoEntity
import com.tl.siwalu.entity.HtmlDownloadEntity
import com.tl.siwalu.entity.HtmlLanguageEntity
import com.tl.siwalu.entity.HtmlMethodDirectionEntity
import com.tl.siwalu.entity.HtmlTakePictureDataEntity
import com.tl.siwalu.entity.LocationEntity
import com.tl.siwalu.im.ui.IMChatActivity
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.ui.dialog.ProgressDialog
import com.tl.siwalu.utils.IntentUtils
import com.tl.siwalu.widget.BrowserView
import com.tl.siwalu.widget.StatusLayout
import com.tl.siwalu.common_module.entity.AppPictureEditDataModel
import com.tl.siwalu.common_module.ui.HtmlTakePictureEntity
import com.tl.siwalu.other.AppConfig
import java.io.File
import java.io.Serializable
import java.util.Locale

/**
 * Implements `StatusAction` so that `showLoading`, `showError` and `showComplete` act on the
 * layout returned by `getStatusLayout`, and implements `OnRefreshListener` so that pull-to-refresh
 * reloads the current page.
 */
class NoTitleBarBrowserActivity : AppActivity(), StatusAction, OnRefreshListener {

    companion object {

        private const val TAG = "NoTitleBarBrowser"
        /**
         * These keys are the only link between `start` and the reads in `initView` and `initData`,
         * so any other launcher must put extras under the same names.
         */
        const val INTENT_KEY_IN_URL = "url"
        const val INTENT_KEY_CAN_REFRESH = "canRefresh"

        @CheckNet
        @com.tl.siwalu.aop.Log
        fun start(context: Context, url: String, canRefresh: Boolean = true) {
            // An empty URL starts nothing, so launches made through here never reach the `!!` in
            // `initData` with a missing or empty url.
            if (TextUtils.isEmpty(url)) {
                return
            }

            val intent = Intent(context, NoTitleBarBrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            intent.putExtra(INTENT_KEY_CAN_REFRESH, canRefresh)
            // A context that is not an Activity, such as the application context, has no task to
            // start into, so Android requires `FLAG_ACTIVITY_NEW_TASK`; without it `startActivity`
            // throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }


    /**
     * Resolved lazily on first use, which happens in `initView` or later, after the base class has
     * set the content view from `getLayoutId`. They are nullable because `findViewById` returns
     * null when the id is absent from the layout.
     */
    private val hintLayout: StatusLayout? by lazy { findViewById(R.id.hl_browser_hint) }
    private val progressBar: ProgressBar? by lazy { findViewById(R.id.pb_browser_progress) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.sl_browser_refresh) }
    internal val browserView: BrowserView? by lazy { findViewById(R.id.wv_browser_view) }

    override fun getStatusLayout(): StatusLayout? {
        return hintLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_no_title_bar_browser
    }

    override fun initView() {
        browserView?.setLifecycleOwner(this)
        // `start` defaults `canRefresh` to true, so only callers that pass false lose
        // pull-to-refresh.
        refreshLayout?.setEnableRefresh(getBoolean(INTENT_KEY_CAN_REFRESH))
        refreshLayout?.setOnRefreshListener(this)
    }

    override fun initData() {
        // The loading view stays up until `onPageFinished` calls `showComplete` or
        // `onReceivedError` swaps in the error view.
        showLoading()
        browserView?.let { webView ->
            webView.setBrowserViewClient(AppBrowserViewClient())
            webView.setBrowserChromeClient(AppBrowserChromeClient(webView))
            // Registered before `loadUrl`, so the page's scripts can reach `window.android` from
            // the first load. Each `@JavascriptInterface` method below becomes callable as
            // `android.name(...)`.
            webView.addJavascriptInterface(JsInterface(this), "android")
            webView.loadUrl(getString(INTENT_KEY_IN_URL)!!)
            Log.i(TAG, "jump2Web: ${getString(INTENT_KEY_IN_URL)!!}")
        }
    }

    override fun onLeftClick(view: View) {
        finish()
    }


    /**
     * The back key first walks the WebView history. Only when there is no earlier page does it
     * fall through to the default handling, which closes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        browserView?.let { webView ->
            if (keyCode.toInt() == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    @CheckNet
    private fun reload() {
        browserView?.reload()
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The file counts as inside
     * only if its path begins with the directory path plus a separator: for example,
     * Downloads/a.pdf passes, while Downloads/../a.pdf resolves beside Downloads and fails. Any
     * I/O error while resolving also returns false.
     */
    private fun isInsideDirectory(dir: File, file: File): Boolean {
        return try {
            val basePath = dir.canonicalPath
            file.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }

    private inner class AppBrowserViewClient : BrowserView.BrowserViewClient() {

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // Switches the status layout to the error view; its retry button calls `reload`, which
            // loads the same page again.
            post {
                showError(object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        reload()
                    }
                })
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            progressBar?.visibility = View.VISIBLE
        }

        /**
         * Ends the progress bar and any running pull-to-refresh animation together, then clears
         * the loading status shown since `initData`.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar?.visibility = View.GONE
            refreshLayout?.finishRefresh()
            showComplete()
        }
    }

    private inner class AppBrowserChromeClient(view: BrowserView) : BrowserView.BrowserChromeClient(view) {

        /**
         * Left empty, so the page title is not applied anywhere.
         */
        override fun onReceivedTitle(view: WebView, title: String?) {
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
            // Pages without a favicon leave the current right icon unchanged.
            icon ?: return
            setRightIcon(BitmapDrawable(resources, icon))
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            progressBar?.progress = newProgress
        }
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread, which is why
     * `downloadFile` wraps its UI work in `post`. Values returned to JavaScript arrive as strings,
     * which here are JSON produced by `toJson`.
     */
    inner class JsInterface(activity: AppActivity) {
        @JavascriptInterface
        fun getLanguage(): String {
            // `Locale.CHINA` is zh_CN, so a Simplified Chinese device gets the language "zh-CHS".
            // Every other locale, including zh_TW, gets the bare language code, such as "en" or
            // "zh".
            return if (Locale.getDefault() == Locale.CHINA) {
                toJson(HtmlLanguageEntity(
                    Locale.getDefault().language + "-CHS"
                ))
            } else {
                toJson(HtmlLanguageEntity(Locale.getDefault().language.toString()))

            }
        }

        @JavascriptInterface
        @Permissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        /**
         * Expects JSON with `name`, `type` and `fileUrl`, and saves the file to the public
         * Downloads directory. The progress dialog's cancel button cancels requests tagged
         * "download", the same tag set on the request below. On success the file is offered
         * through a share chooser; failure logs the error and dismisses the dialog, and
         * `onDownloadEnd` also dismisses it.
         */
        fun downloadFile(content: String) {
            post {
                val dailog = ProgressDialog.Builder(this@NoTitleBarBrowserActivity)
                    .setConfirm(null)
                    .setTitle(getString(R.string.downloading))
                    .setListener(object : ProgressDialog.OnListener {
                        override fun onCancel(dialog: BaseDialog) {
                            EasyHttp.cancel("download")
                        }

                    }
                    )
                dailog.show()
                val fileInfo = fromJson(content, HtmlDownloadEntity::class.java)

                // The name is built from two page-supplied fields: name "report" with type "pdf"
                // gives "report.pdf".
                val fileName: String = fileInfo.name + "." + fileInfo.type

                val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val targetFile = File(downloadDir, fileName)
                // A name that climbs out of Downloads, such as "../x", stops here with a toast,
                // and no request is made.
                if (!isInsideDirectory(downloadDir, targetFile)) {
                    dailog.dismiss()
                    toast(getString(R.string.file_info_query_failed))
                    return@post
                }

                EasyHttp.download(this@NoTitleBarBrowserActivity).file(
                    targetFile
                ).url(fileInfo.fileUrl).method(HttpMethod.GET).tag("download").listener(object :
                    OnDownloadListener {

                    override fun onDownloadProgressChange(file: File?, progress: Int) {
                        Log.i(TAG, "onDownloadSuccess: $progress")
                        // Moves the dialog's progress bar to the percentage reported by EasyHttp.
                        dailog.setProgress(progress)
                    }

                    override fun onDownloadSuccess(file: File?) {
                        // A null file on success is reported with the same toast used for a
                        // rejected path.
                        if (file != null) {
                            val share = Intent(Intent.ACTION_SEND)

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                val uri = FileProvider.getUriForFile(
                                    this@NoTitleBarBrowserActivity,
                                    AppConfig.packageName + ".provider",
                                    file
                                )
                                share.putExtra(Intent.EXTRA_STREAM, uri)

                                // 给目标应用一个临时查看文件的权限
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            } else {
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                            }

                            // 关联文件的类型
                            share.setType(
                                MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(file.extension.lowercase(Locale.ROOT)) ?: "*/*"
                            )
                            // 启动分享 Intent
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val intent = Intent.createChooser(share, getString(R.string.share_file))
                            startActivity(intent)
                        } else {
                            toast(getString(R.string.file_info_query_failed))
                        }
                    }

                    override fun onDownloadFail(file: File?, e: Exception?) {
                        Log.i(TAG, "onDownloadFail: ${e?.message}")
                        dailog.dismiss()
                    }

                    override fun onDownloadEnd(file: File?) {
                        super.onDownloadEnd(file)
                        dailog.dismiss()

                    }
                }).start()
            }
        }

        @JavascriptInterface
        fun closeApp() {
            // Closes this page, even though the method name mentions the app.
            finish()
        }

        @JavascriptInterface
        fun getLocation(): String {
            // Before `LocationManager` has any location, both latitude and longitude are sent as
            // the string "0".
            return toJson(
                LocationEntity(
                    LocationManager.currentLocationData?.latitude?.toString()
                        ?: "0", LocationManager.currentLocationData?.longitude?.toString()
                        ?: "0"
                )
            )
        }


        @JavascriptInterface
        fun setDirection(direction: String?) {
            // A null or empty argument, unparsable JSON, or a direction other than "vertical" or
            // "landscape" leaves the orientation unchanged.
            if (direction != null && direction.isNotEmpty()) {
                val entity = fromJson(direction, HtmlMethodDirectionEntity::class.java)
                if (entity != null) {
                    when (entity.direction) {
                        "vertical" -> {
                            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            }
                        }
                        "landscape" -> {
                            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            }
                        }
                    }
                }
            }
        }

        /**
         * A type of "IMG" opens the picture editor and "VIDEO" opens the video editor; any other
         * type is ignored. The page's own entity is sent as the "data" extra. Back comes a list of
         * `AppPictureEditDataModel` under the same key, which is converted to
         * `HtmlTakePictureEntity` items with each null field replaced by "" and returned to the
         * page.
         */
        @JavascriptInterface
        fun customTakePhoto(content: String) {
            if (content.isNotEmpty()) {
                val entity = fromJson(content, HtmlTakePictureDataEntity::class.java)
                if (entity != null) {
                    if (entity.type == "IMG") {
                        val intent = Intent(this@NoTitleBarBrowserActivity, AppPictureEditActivity::class.java)
                        intent.putExtra("data", entity as Serializable)
                        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                // A cancelled editor or a missing result sends nothing back, so
                                // the page's callback is never called.
                                if (resultCode == RESULT_OK && data != null) {
                                    val resultData = data.getSerializableExtra("data")
                                    if (resultData != null) {
                                        // Cleared first so that the edited list replaces, rather
                                        // than extends, the items the page originally sent.
                                        entity.takePhotoList.clear()
                                        for (i in resultData as List<AppPictureEditDataModel>) {
                                            entity.takePhotoList.add(
                                                HtmlTakePictureEntity(
                                                    i.code ?: "",
                                                    i.fullUrl ?: "",
                                                    i.name ?: "",
                                                    i.previewUrl ?: "",
                                                    i.url ?: "",
                                                    i.dateTime ?: "",
                                                    i.address ?: "",
                                                    i.lat ?: "",
                                                    i.lng ?: "",
                                                    i.isCamera ?: ""
                                                )
                                            )
                                        }
                                        Log.i(TAG, "onActivityResult: ${toJson(entity)}")
                                        // `toJson` produces a JSON object literal, which is valid
                                        // as a JavaScript argument. The page must define a global
                                        // `customTakePhotoCallback`; the value it returns is
                                        // ignored.
                                        val jmethod = "javascript:customTakePhotoCallback(${toJson(entity)})"
                                        browserView?.evaluateJavascript(jmethod, { value -> })
                                    }
                                }
                            }


                        })
                    } else if (entity.type == "VIDEO") {
                        // This branch mirrors the IMG branch, but opens the video editor. Its
                        // results go to the same page callback and the same `takePhotoList`.
                        val intent = Intent(this@NoTitleBarBrowserActivity, AppVideoEditActivity::class.java)
                        intent.putExtra("data", entity as Serializable)
                        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                if (resultCode == RESULT_OK && data != null) {
                                    val resultData = data.getSerializableExtra("data")
                                    if (resultData != null) {
                                        entity.takePhotoList.clear()
                                        for (i in resultData as List<AppPictureEditDataModel>) {
                                            entity.takePhotoList.add(
                                                HtmlTakePictureEntity(
                                                    i.code ?: "",
                                                    i.fullUrl ?: "",
                                                    i.name ?: "",
                                                    i.previewUrl ?: "",
                                                    i.url ?: "",
                                                    i.dateTime ?: "",
                                                    i.address ?: "",
                                                    i.lat ?: "",
                                                    i.lng ?: "",
                                                    i.isCamera ?: ""
                                                )
                                            )
                                        }
                                        Log.i(TAG, "onActivityResult: ${toJson(entity)}")

                                        val jmethod = "javascript:customTakePhotoCallback(${toJson(entity)})"
                                        browserView?.evaluateJavascript(jmethod, { value -> })
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }

        @JavascriptInterface
        fun openChat(content: String) {
            // Unparsable content opens nothing. Otherwise the page's `chatToken`, `nickName` and
            // `avatarUrl` become the chat id, name and face URL, with null fields replaced by "".
            val entity = fromJson(content, HtmlChatInfoEntity::class.java)
            if (entity != null) {
                val bundle = Bundle()
                bundle.putInt("chatType", 1)
                bundle.putString("chatId", entity.chatToken ?: "")
                bundle.putString("chatName", entity.nickName ?: "")
                bundle.putString("faceUrl", entity.avatarUrl ?: "")
                bundle.putBoolean("isTopChat", false)
                IMChatActivity.start(this@NoTitleBarBrowserActivity, bundle, "")
                // This page is finished right after the chat starts, so leaving the chat does not
                // return to it.
                finish()
            }
        }

        @JavascriptInterface
        fun callPerson(content: String) {
            val entity = fromJson(content, HtmlCallPhoneDataEntity::class.java)
            // A missing `phoneNumber` is passed to `IntentUtils.callTel` as "".
            startActivity(IntentUtils.callTel(entity.phoneNumber?:""))
        }

    }

}
