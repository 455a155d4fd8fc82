/*
 * Application entry point that keeps itself in a companion field for global access and starts the
 * third-party libraries in one place at creation. initSdk sets up the utilities, activity
 * tracking, MMKV storage, toasts, the default pull-to-refresh header, file logging and the
 * EasyHttp client with this app's server, handler and log strategy.
 */
package com.tl.siwalu.app

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.hjq.http.EasyConfig
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.tl.siwalu.http.model.AppHttpLogStrategy
import com.tl.siwalu.http.model.RequestHandler
import com.tl.siwalu.http.model.RequestServer
import com.tl.siwalu.manager.ActivityManager
import com.tl.siwalu.other.AppConfig
import com.tl.siwalu.other.ToastStyle
import com.velmelio.log.Logs
import com.velmelio.utils.FileOperationUtil
import okhttp3.OkHttpClient

/**
 * desc   : 应用入口
 */
class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The instance is stored before initSdk runs, so getApplication already returns it while
        // the libraries initialise.
        application = this
        initSdk(this)
    }

    companion object {

        private var application: Application? = null

        fun getApplication(): Application? = application

        /**
         * 初始化一些第三方框架
         */
        fun initSdk(application: Application) {
            Utils.init(application)
            // Activity 栈管理初始化
            ActivityManager.getInstance().init(application)
            // MMKV 初始化
            MMKV.initialize(application)
            // 吐司工具类
            ToastUtils.init(application, ToastStyle())
            // 设置全局的 Header 构建器（列表的下拉刷新）
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> MaterialHeader(context) }
            // 日志
            FileOperationUtil.initialize(application)
            // FileOperationUtil.initialize runs on the line before, ahead of reading its log
            // folder here; logging is switched by AppConfig.isLogEnable.
            Logs.initLogs(FileOperationUtil.logFolder, AppConfig.isLogEnable)
            // 网络请求框架初始化
            EasyConfig.with(OkHttpClient.Builder().build())
                .setServer(RequestServer())
                .setHandler(RequestHandler())
                .setLogStrategy(AppHttpLogStrategy())
                .into()
        }
    }
}
