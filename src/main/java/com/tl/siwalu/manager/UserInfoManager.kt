package com.tl.siwalu.manager

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.tl.siwalu.app.jsonToList
import com.tl.siwalu.http.api.GetUserInfoApi
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 用户信息管理者
 */
object UserInfoManager {

    /**
     * Settings-level data lives in the "user_info" MMKV file, separate from the per-user history
     * file.
     */
    private val userInfoMMKV: MMKV by lazy {
        MMKV.mmkvWithID("user_info")
    }

    /**
     * The file name is taken on each access from the user stored then, so a user who logs in after
     * another gets their own file. With no user stored, the id part is "null".
     */
    private val userVideoSearchMMKV: MMKV get() {
        val userInfo = getUserInfo()
        return MMKV.mmkvWithID("${userInfo?.userId}_history")
    }

    private val mGson by lazy {
        Gson()
    }

    internal var userInfo: GetUserInfoApi.UserInfoEntity? = null

    /**
     * Nothing in this build switches the mode, so it stays "work", the mode whose video menu the
     * screens use.
     */
    var appMode: String = "work"

    private val observers = CopyOnWriteArrayList<UserInfoObserver>()

    /**
     * Passing null stores an empty string, which getUserInfo treats as logged out; only a non-null
     * user notifies observers.
     */
    fun setUserInfo(userInfo: GetUserInfoApi.UserInfoEntity?) {
        this.userInfo = userInfo
        if (userInfo == null) {
            userInfoMMKV.encode("info", "")
        } else {
            userInfoMMKV.encode("info", mGson.toJson(this.userInfo))
            notifyChangeUserInfo()
        }
    }

    fun getUserInfo(): GetUserInfoApi.UserInfoEntity? {

        if (userInfoMMKV.decodeString("info").isNullOrEmpty()) {
            return null
        }

        userInfo = mGson.fromJson(userInfoMMKV.decodeString("info"), GetUserInfoApi.UserInfoEntity::class.java)

        return userInfo
    }

    /**
     * Whether the signed-in user belongs to the given company (an order's buyer company).
     */
    fun isBuyerCompany(companyId: String?): Boolean {
        return companyId != null && companyId == getUserInfo()?.companyId
    }

    fun saveAuthorization(authorization: String?) {
        userInfoMMKV.encode("authorization", authorization ?: "")
    }

    fun getAuthorization(): String {
        return userInfoMMKV.decodeString("authorization") ?: ""
    }

    fun addObserver(observer: UserInfoObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    fun removeObserver(observer: UserInfoObserver) {
        observers.remove(observer)
    }

    /**
     * Rewrites the stored user unchanged so observers are notified again; if nothing is stored,
     * the stored info becomes an empty string and no one is notified.
     */
    fun resetUserInfo() {
        setUserInfo(
            mGson.fromJson(
                userInfoMMKV.decodeString("info"),
                GetUserInfoApi.UserInfoEntity::class.java
            )
        )
    }

    fun clear() {
        setUserInfo(null)
        saveAuthorization("")
    }

    private fun notifyChangeUserInfo() {
        for (o in observers) {
            o.notifyChangeUserInfo()
        }
    }

    interface UserInfoObserver {
        fun notifyChangeUserInfo()
    }

    private var isFirstEnterApp: Boolean = true

    fun setFirstEnterApp(value: Boolean) {
        isFirstEnterApp = value
        userInfoMMKV.encode("is_first_enter_app", value)
    }

    fun isFirstEnterApp(): Boolean {
        // Defaults to true until a value has been written.
        return userInfoMMKV.decodeBool("is_first_enter_app", true)
    }

    /**
     * Returns true when the entry already exists. New entries go to the front and duplicates keep
     * their place: ["a","b"] plus "c" gives ["c","a","b"], while plus "b" stays unchanged.
     */
    fun addVideoSearchHistory(history: String): Boolean {

        val list = ArrayList<String>()

        list.addAll(getVideoSearchHistory())

        var isHave = false

        list.forEach {
            if (it == history) {
                isHave = true
            }
        }

        if (!isHave) {
            list.add(0, history)
        }
        userVideoSearchMMKV.encode("history", mGson.toJson(list))
        return isHave
    }

    fun getVideoSearchHistory(): List<String> {

        val content = userVideoSearchMMKV.decodeString("history") ?: ""
        return if (content.isEmpty()) {
            ArrayList()
        } else {
            jsonToList(mGson, content)
        }
    }

    fun removeVideoSearchHistory(position: Int) {
        val list = getVideoSearchHistory().toMutableList()
        // Positions at or past the end are ignored and the list is written back unchanged.
        if (list.size > position) {
            list.removeAt(position)
        }
        userVideoSearchMMKV.encode("history", mGson.toJson(list))
    }

    fun clearVideoSearchHistory() {
        userVideoSearchMMKV.encode("history", "")
    }

    /**
     * Trade-order search history, kept like the video one under its own key in the same per-user
     * file: new entries go to the front and an entry already present keeps its place.
     */
    fun addTradeOrderSearchHistory(history: String) {
        val list = getTradeOrderSearchHistory().toMutableList()
        if (!list.contains(history)) {
            list.add(0, history)
        }
        userVideoSearchMMKV.encode("trade_order_history", mGson.toJson(list))
    }

    fun getTradeOrderSearchHistory(): List<String> {
        val content = userVideoSearchMMKV.decodeString("trade_order_history") ?: ""
        return if (content.isEmpty()) ArrayList() else jsonToList(mGson, content)
    }

    fun removeTradeOrderSearchHistory(position: Int) {
        val list = getTradeOrderSearchHistory().toMutableList()
        if (list.size > position) {
            list.removeAt(position)
        }
        userVideoSearchMMKV.encode("trade_order_history", mGson.toJson(list))
    }

    fun clearTradeOrderSearchHistory() {
        userVideoSearchMMKV.encode("trade_order_history", "")
    }


}
