/*
 * Appends the boxes chosen on another screen to the box-list adapter. Results other than OK leave
 * the list unchanged.
 */
package com.tl.siwalu.storehouse.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.storehouse.ShReleaseAddInApi

internal class BoxResultCallback(private val activity: StoreHouseApplyInActivity) : BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // 判断请求是否成功
        if (Activity.RESULT_OK == resultCode) { // 获取返回的箱子列表
            // A null Intent returns early. The "result" extra is cast unchecked to a list of
            // BoxVehicleList.
            val boxes = data?.let { (it.getSerializableExtra("result")) as List<ShReleaseAddInApi.BoxVehicleList>}?: return
            activity.boxAdapter.addData(boxes.toMutableList())
        }
    }

}
