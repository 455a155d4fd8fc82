/*
 * Holds app-wide configuration as read-only getters. The debug flag comes from BuildConfig, and
 * every other value is a constant returned on each access.
 */
package com.tl.siwalu.other

import com.tl.siwalu.BuildConfig

/**
 *    desc   : App 配置类
 */
object AppConfig {

    /** 是否为调试模式  */
    val isDebug: Boolean
        get() = BuildConfig.DEBUG

    val buildType: String
        get() = "release"

    /** 是否打印日志  */
    val isLogEnable: Boolean
        get() = true

    /** 应用包名  */
    val packageName: String
        get() = "com.tl.siwalu"

    /** 应用版本名  */
    val versionName: String
        get() = "1.0.8"

    /** 应用版本号  */
    val versionCode: Int
        get() = 108

    val buglyId: String
        get() = "请自行替换 Bugly 上面的 AppID"

    val hostUrl : String
        get() = "https://uat.app.example/"

    @get:JvmName("getIMKey")
    val imKey: Int
        get() = 0

}
