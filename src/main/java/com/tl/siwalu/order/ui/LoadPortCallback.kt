/*
 * Receives the list of all harbours. It copies each harbourName into _name, then opens a
 * string-select dialog for choosing the loading port. The choice is passed to
 * LoadPortSelectListener.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.http.api.ts.TsHarbourAllApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.StringSelectDialog

internal class LoadPortCallback(private val activity: ImOrderBillPriceConfirmActivity) : HttpCallbackProxy<HttpData<List<TsHarbourAllApi.Bean>>>(activity){
    override fun onHttpSuccess(result: HttpData<List<TsHarbourAllApi.Bean>>?) {
        // With null data no dialog appears. An empty list still opens the dialog, just with
        // nothing to pick.
        result?.data?.let {
            // This loop changes the fetched beans in place and must run before setData, so that
            // every item already has _name when the dialog receives the list.
            for (item in it) {
                item._name = item.harbourName
            }
            StringSelectDialog.Builder(activity)
                .setAutoDismiss(true)
                .setTitle(activity.getString(R.string.select_loading_port))
                .setData(it)
                .setListener(LoadPortSelectListener(activity))
                .show()
        }
    }
}
