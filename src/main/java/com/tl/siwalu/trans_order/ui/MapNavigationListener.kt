/*
 * Starts turn-by-turn navigation to one place in the map app picked in the selector dialog. Each
 * position builds a URI in that app's scheme from the place's address and coordinates and starts
 * it.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.net.Uri
import com.hjq.toast.ToastUtils
import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.TransOrderWaitReceiveLineApi
import com.tl.siwalu.ui.dialog.Selector2MapDialog

internal class MapNavigationListener(private val model: TransOrderWaitReceiveLineApi.Bean, private val activity: TransOrderDetailActivity): Selector2MapDialog.OnListener {
    override fun onSelected(dialog: BaseDialog?, position: Int) {
        // Positions 0, 1 and 2 each map to one scheme; any other position does nothing.
        if(position == 0){
            try{
                // "&" and "#" in the address become %26 and %23 so they don't end the parameter or
                // start a fragment. A null address is written into the URI as the text "null".
                val uri: Uri = (Uri.parse("qqmap://map/routeplan?type=drive&to=${model.address?.replace("&", "%26")?.replace("#", "%23")}&tocoord=${model.lat},${model.lng}&referer=地址"))
                val intent = Intent()
                intent.data = uri
                activity.startActivity(intent)
            }catch (e: Exception){
                ToastUtils.show("请安装腾讯地图")
            }
        }else if(position == 1){
            try{
                val uri = Uri.parse("baidumap://map/direction?destination=latlng:${model.lat},${model.lng}|name:${model.address?.replace("&", "%26")?.replace("#", "%23")}&mode=driving")
                val intent = Intent()
                intent.data = uri
                activity.startActivity(intent)
            }catch (e: Exception){
                ToastUtils.show("请安装百度地图")
            }
        }else if(position == 2){
            try{
                // Unlike the other two branches, this intent sets ACTION_VIEW and the default
                // category together with the URI.
                val uri = Uri.parse("amapuri://route/plan/?dlat=${model.lat}&dlon=${model.lng}&dname=${model.address?.replace("&", "%26")?.replace("#", "%23")}&dev=0&t=0")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                activity.startActivity(intent)
            }catch (e: Exception){
                ToastUtils.show("请先安装高德地图")
            }
        }
    }
}
