/*
 * Turns a menu code into navigation. jump2Any checks the code against AppMenu constant names and
 * two literal strings, then opens a native activity or a fixed browser page for each one it knows.
 * Any code that matches nothing falls back to jump2Web, but only when a url is present. jump2Web
 * adds the auth token, app version and client type as a query string. If permission names are
 * given, it first requests the matching runtime permissions. jumpUrlExtendParams builds an
 * "&key=value" suffix in the form that jump2Web accepts as appendParams.
 */
package com.tl.siwalu.utils

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.tl.siwalu.R
import com.tl.siwalu.account.ui.CompanyDetailActivity
import com.tl.siwalu.address.ui.CompanyAddressListActivity
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.entity.AppMenu
import com.tl.siwalu.goods.ui.GoodsManagerActivity
import com.tl.siwalu.im.ui.IMCenterActivity
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.ui.CustomerServiceActivity
import com.tl.siwalu.mine.ui.HelpAndFeedbackActivity
import com.tl.siwalu.order.ui.MonitorOrderActivity
import com.tl.siwalu.order.ui.MyOrderActivity
import com.tl.siwalu.other.AppConfig
import com.tl.siwalu.storehouse.ui.StoreHouseApprovalListActivity
import com.tl.siwalu.storehouse.ui.StoreHouseElectronicBooksActivity
import com.tl.siwalu.storehouse.ui.StoreHouseInOrOutActivity
import com.tl.siwalu.storehouse.ui.StoreHouseManagerActivity
import com.tl.siwalu.storehouse.ui.StoreHouseTaskListActivity
import com.tl.siwalu.storehouse.ui.car.StoreHouseCarListActivity
import com.tl.siwalu.trade_order.ui.TheTradeOrderActivity
import com.tl.siwalu.trans_order.entity.YiJianTransStatus
import com.tl.siwalu.trans_order.ui.TransOrderActivity
import com.tl.siwalu.trans_order.ui.YiDanTransActivity
import com.tl.siwalu.trans_order.ui.YiJianTransListActivity
import com.tl.siwalu.ui.activity.NoTitleBarBrowserActivity
import com.tl.siwalu.video.ui.VideoTaskActivity
import org.json.JSONObject

object AppCommonMenuJumpManager {

    /**
     * Branches are tested top to bottom and the first match wins. Several codes share a
     * destination: MESSAGE and IM; CAMERA_ORDER and CHECK_ORDER; STOREHOUSE_MANAGER, SH_STORE and
     * SH_CHANNEL. url and needPermissions are read only in the fallback branch, so code "SH_IN"
     * opens StoreHouseInOrOutActivity in "in" mode whatever url is passed.
     */
    fun jump2Any(code: String, url: String?, activity: AppActivity, needPermissions: List<String>?) {
        when {
            // Matching on .name means the code must equal the enum constant's identifier exactly,
            // including case.
            code == AppMenu.COMPANY.name -> {
                activity.startActivity(CompanyDetailActivity::class.java)
            }

            code == AppMenu.STOREHOUSE_MANAGER.name -> {
                activity.startActivity(StoreHouseManagerActivity::class.java)
            }

            code == AppMenu.GOODS.name -> {
                val intent = Intent(activity, GoodsManagerActivity::class.java)
                // Both extras are set explicitly, so the goods screen receives a blank goodsID and
                // bindGoods=false rather than absent extras.
                intent.putExtra("goodsID", "")
                intent.putExtra("bindGoods", false)
                activity.startActivity(intent)
            }

            code == AppMenu.MESSAGE.name || code == AppMenu.IM.name -> {
                activity.startActivity(IMCenterActivity::class.java)
            }

            code == AppMenu.CAMERA_ORDER.name -> {
                activity.startActivity(MonitorOrderActivity::class.java)
            }

            code == AppMenu.ELECTRONIC_BOOKS.name -> {
                activity.startActivity(StoreHouseElectronicBooksActivity::class.java)
            }

            code == AppMenu.RISK_CONTROL.name -> {
                // Fixed browser pages like this one get no token, version or clientType
                // parameters, unlike pages opened through jump2Web.
                NoTitleBarBrowserActivity.start(
                    activity,
                    "https://app-pages.example/#/risk",
                    false
                )
            }

            code == AppMenu.EXPAND_ORDER.name || code == AppMenu.SL_ORDER_OUT.name -> {
                // Outbound trade-order codes pass "OUT" and inbound ones pass "IN", both with 0 as
                // the last argument.
                TheTradeOrderActivity.start(activity, "OUT", 0)
            }

            code == AppMenu.IMPORT_ORDER.name || code == AppMenu.SL_ORDER_IN.name -> {
                TheTradeOrderActivity.start(activity, "IN", 0)
            }

            code == AppMenu.YI_DAN_TRANS.name -> {
                // This code opens the transfer list with status ALL, while TS_ORDER_LIST starts
                // the same activity without any arguments.
                YiJianTransListActivity.start(activity, YiJianTransStatus.ALL)
            }

            code == AppMenu.MY_ORDER.name -> {
                MyOrderActivity.start(activity, 0)
            }

            code == AppMenu.ADDRESS.name -> {
                activity.startActivity(CompanyAddressListActivity::class.java)
            }

            code == AppMenu.FEEDBACK.name -> {
                activity.startActivity(HelpAndFeedbackActivity::class.java)
            }

            code == AppMenu.SH_IN.name -> {
                // The storehouse screens take lowercase "in"/"out", while TheTradeOrderActivity
                // above takes uppercase "IN"/"OUT".
                StoreHouseInOrOutActivity.start(activity, "in")
            }

            code == AppMenu.SH_OUT.name -> {
                StoreHouseInOrOutActivity.start(activity, "out")
            }

            code == AppMenu.SH_IN_TASK.name -> {
                StoreHouseTaskListActivity.start(activity, "in")
            }

            code == AppMenu.SH_OUT_TASK.name -> {
                StoreHouseTaskListActivity.start(activity, "out")
            }


            code == AppMenu.SH_IN_APPLY.name -> {
                StoreHouseApprovalListActivity.start(activity, "in")
            }

            code == AppMenu.SH_OUT_APPLY.name -> {
                StoreHouseApprovalListActivity.start(activity, "out")
            }

            code == AppMenu.TS.name -> {
                activity.startActivity(YiDanTransActivity::class.java)
            }

            code == AppMenu.TS_ORDER_LIST.name -> {
                activity.startActivity(YiJianTransListActivity::class.java)
            }

            code == AppMenu.VIDEO.name -> {
                activity.startActivity(VideoTaskActivity::class.java)
            }

            code == AppMenu.TS_ORDER.name -> {
                activity.startActivity(TransOrderActivity::class.java)
            }

            code == AppMenu.FINANCING.name -> {
                NoTitleBarBrowserActivity.start(activity,
                    "https://app-pages.example/#/storage", false)
            }

            code == AppMenu.INSURANCE.name -> {
                NoTitleBarBrowserActivity.start(activity,
                    "https://app-pages.example/#/insurance", false)
            }


            code == AppMenu.SH_VEHICLE.name -> {
                activity.startActivity(StoreHouseCarListActivity::class.java)
            }

            code == AppMenu.SH_STORE.name -> {
                activity.startActivity(StoreHouseManagerActivity::class.java)
            }

            code == AppMenu.SH_CHANNEL.name -> {
                activity.startActivity(StoreHouseManagerActivity::class.java)
            }

            code == AppMenu.CHECK_ORDER.name -> {
                activity.startActivity(MonitorOrderActivity::class.java)
            }

            // Unlike the other branches, these two codes are matched as literal strings, not as
            // AppMenu names.
            code == "CUSTOMER_SERVICE" || code == "SERVICE"  -> {
                activity.startActivity(CustomerServiceActivity::class.java)
            }

            else -> {
                // A null url and an empty url are treated alike: a fixed toast is shown and
                // nothing opens.
                if (url.isNullOrEmpty()) {
                    ToastUtils.show("功能正在研发中")
                } else {
                    // This cast needs the runtime object to be a FragmentActivity; otherwise it
                    // throws ClassCastException.
                    jump2Web(activity as FragmentActivity, url, needPermissions)
                }
            }
        }
    }

    /**
     * The suffix always begins with "?". Values are appended unencoded. For example, url "/p" with
     * token "abc" and version "1.2" opens "/p?token=abc&version=1.2&clientType=android", followed
     * by appendParams if given.
     */
    fun jump2Web(
        activity: FragmentActivity,
        url: String,
        needPermissions: List<String>?,
        appendParams: String? = null
    ) {
        val params = StringBuilder()
        params.append("?token=")
            .append(UserInfoManager.getAuthorization())
            .append("&version=")
            .append(AppConfig.versionName)
            .append("&clientType=android")
        // appendParams is added verbatim, so it must begin with "&" to form further parameters, as
        // jumpUrlExtendParams output does.
        appendParams?.let {
            params.append(it)
        }
        if (needPermissions.isNullOrEmpty()) {
            NoTitleBarBrowserActivity.start(activity, url + params, false)
        } else {
            // Only "location" and "camera" are recognized. Location adds fine and coarse location;
            // camera adds camera and audio recording. Other names add nothing, and a repeated name
            // adds its permissions again. If no name is recognized, the empty list is still handed
            // to XXPermissions.
            val permissionList = ArrayList<String>()
            for (permission in needPermissions) {
                if (permission == "location") {
                    val locationPms = mutableListOf(
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION
                    )
                    locationPms.forEach { permissionList.add(it) }
                } else if (permission == "camera") {
                    val cameraPms = mutableListOf(
                        Permission.CAMERA,
                        Permission.RECORD_AUDIO
                    )
                    cameraPms.forEach { permissionList.add(it) }
                }
            }

            // The page opens only from onGranted. After a denial, only a toast is shown.
            XXPermissions.with(activity)
                .permission(permissionList)
                .request(object : OnPermissionCallback {
                    // allGranted is not checked. When "location" was among the requested names,
                    // LocationManager is initialized before the page is started.
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        if (needPermissions.contains("location")) {
                            LocationManager.initManager()
                        }
                        NoTitleBarBrowserActivity.start(activity, url + params, false)
                    }

                    // doNotAskAgain is not read, so a one-time denial and a permanent denial show
                    // the same message.
                    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                        ToastUtils.show(activity.resources.getString(R.string.common_permission_fail_1))
                    }
                })
        }
    }

    /**
     * Returns "" when im_token_target is null or empty and extendParam is null or has no keys. For
     * example, target "u1" with {"a":1,"b":"x"} gives "&im_token_target=u1&a=1&b=x". optString
     * turns 1 into "1", key order follows the JSONObject iterator, and nothing is URL-encoded.
     */
    fun jumpUrlExtendParams(
        im_token_target: String?,
        extendParam: JSONObject?
    ): String {
        val params = StringBuilder("")
        if (!im_token_target.isNullOrEmpty()) {
            params.append("&im_token_target=")
                .append(im_token_target)
        }
        extendParam?.keys()?.forEach { key ->
            val value = extendParam.optString(key)
            // optString returns a non-null String, so this block runs for every key. An empty
            // value yields "&key=".
            value?.let {
                params.append("&")
                    .append(key)
                    .append("=")
                    .append(value)
            }
        }
        return params.toString()
    }

}
