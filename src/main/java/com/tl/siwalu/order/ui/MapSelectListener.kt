/*
 * Opens driving directions to the order's address in an external map app chosen by list position
 * in Selector2MapDialog. Each branch builds a URI for one app scheme from the activity's data lat,
 * lng and address, then starts an activity with it. If starting fails, for example because no
 * installed app handles the scheme, a toast is shown instead.
 */
package com.tl.siwalu.order.ui

import android.content.Intent
import android.net.Uri
import com.hjq.toast.ToastUtils
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.ui.dialog.Selector2MapDialog

class MapSelectListener(private val activity: MonitorOrderDetailActivity) :
    Selector2MapDialog.OnListener {

    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }

    override fun onSelected(dialog: BaseDialog?, position: Int) {
        // Only positions 0, 1 and 2 are handled, and any other index does nothing.
        when (position) {
            0 -> {
                try {
                    // String concatenation turns a null data, lat or lng into the text null. For
                    // example, lat 30.5 and lng 114.3 give tocoord=30.5,114.3, but missing data
                    // gives tocoord=null,null.
                    val uri = Uri.parse(
                        "qqmap://map/routeplan?type=drive&to=" + activity.data?.address
                            .toString().replace("&", "%26").replace("#", "%23") + "&tocoord=" + activity.data?.lat + "," + activity.data?.lng + "&referer=地址")
                    val intent = Intent()
                    intent.data = uri
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.show(activity.getString(R.string.need_map_by_tx))
                }
            }
            1 -> {
                try {
                    val uri = Uri.parse(
                        "baidumap://map/direction?destination=latlng:" + activity.data?.lat + "," + activity.data?.lng
                                + "|name:" + activity.data?.address.toString().replace("&", "%26").replace("#", "%23") + "&mode=driving"
                    )
                    val intent = Intent()
                    intent.data = uri
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.show(activity.getString(R.string.need_map_by_bd))
                }
            }
            2 -> {
                try {
                    val uri = Uri.parse(
                        "amapuri://route/plan/?dlat=" + activity.data?.lat + "&dlon=" + activity.data?.lng + "&dname=" + activity.data?.address.toString().replace("&", "%26").replace("#", "%23") + "&dev=0&t=0"
                    )
                    // Unlike the other two branches, this one sets ACTION_VIEW and the default
                    // category explicitly.
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.show(activity.getString(R.string.need_map_by_gd))
                }
            }
        }
    }
}
