/*
 * Collects and submits the price confirmation for an import order bill. Copper, silver and gold
 * each get an exchange and then a price rule, chosen in dialogs and kept in this activity's
 * fields, which field being picked by the id of the tapped text view. A price can be picked only
 * once that metal's exchange is set, because the exchange id feeds the price query. Two save paths
 * read the form views and those fields: a draft edit carrying the full bill, shipping and port
 * data, and a final edit carrying the pricing subset keyed by sellId. Both run checkParams first
 * and show a loading dialog while the EasyHttp post runs.
 */
package com.tl.siwalu.order.ui

import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.BsPageApi
import com.tl.siwalu.http.api.sl.SlExchangeAllApi
import com.tl.siwalu.http.api.sl.SlExchangePriceApi
import com.tl.siwalu.http.api.sl.SlOrderBillFinishEditApi
import com.tl.siwalu.http.api.sl.SlOrderBillTempEditApi
import com.tl.siwalu.http.api.sl.SlOrderFindBillApi
import com.tl.siwalu.http.api.ts.TsHarbourAllApi
import com.tl.siwalu.http.model.HttpCallback
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.AConfirmDialog
import com.tl.siwalu.ui.dialog.ExchangePriceSelectDialog
import com.tl.siwalu.ui.dialog.StringSelectDialog
import com.tl.siwalu.ui.dialog.TipsDialog

class ImOrderBillPriceConfirmActivity : AppActivity() {

    /**
     * 订单详情对象
     */
    private var orderDetail: SlOrderFindBillApi.Bean? = null

    /**
     * 订单编码
     */
    private var sellId: String? = null
    /**
     * 币种编码
     */
    var currencyMoneyCode: String? = null

    /**
     * 选择的铜交易所
     */
    private var sCuExchange: SlExchangeAllApi.Bean? = null

    /**
     * 选择的铜规则
     */
    private var sCuPriceData: SlExchangePriceApi.Bean? = null

    /**
     * 选择的银交易所
     */
    private var sAgExchange: SlExchangeAllApi.Bean? = null

    /**
     * 选择的银规则
     */
    private var sAgPriceData: SlExchangePriceApi.Bean? = null

    /**
     * 选择的金交易所
     */
    private var sAuExchange: SlExchangeAllApi.Bean? = null

    /**
     * 选择的金规则
     */
    private var sAuPriceData: SlExchangePriceApi.Bean? = null

    /**
     * 贸易条款
     */
    private var sCostType: BsPageApi.Bean? = null

    /**
     * 起运港
     */
    private var sLoadPort: TsHarbourAllApi.Bean? = null

    /**
     * 目的港
     */
    private var sUnloadPort: TsHarbourAllApi.Bean? = null


    /**
     * 展示交易所选择
     */
    fun showExchangeDialog(textView: AppCompatTextView?) {
        // Copies each exchange into a new list with _name set from exchangeName, so the generic
        // string dialog has a label to show for every row.
        val dataList = ArrayList<SlExchangeAllApi.Bean>()
        getAllExchangeList().forEach {
            it._name = it.exchangeName
            dataList.add(it)
        }
        StringSelectDialog.Builder(this)
            .setAutoDismiss(true)
            .setTitle(this.getString(R.string.select_exchange))
            .setData(dataList)
            .setListener(object : StringSelectDialog.OnListener<SlExchangeAllApi.Bean> {
                // The chosen exchange's name is written into the tapped view, and the view's id
                // decides which metal's exchange field is replaced; an id outside the three
                // exchange views updates the text but stores nothing.
                override fun onSelected(dialog: BaseDialog?, data: SlExchangeAllApi.Bean) {
                    textView?.text = data.exchangeName
                    when (textView?.id) {
                        R.id.create_im_order_s_cu_exchange_tv -> sCuExchange = data
                        R.id.create_im_order_s_ag_exchange_tv -> sAgExchange = data
                        R.id.create_im_order_s_au_exchange_tv -> sAuExchange = data
                    }
                }
            })
            .show()
    }

    /**
     * 展示交易所选项
     */
    private fun showPriceSelectDialog(textView: AppCompatTextView?) {
        // These start empty and are filled by the matching branch below; any other view id falls
        // through, so the dialog opens with an empty title and null mineral, exchange id and rule.
        var title = ""
        var exchangeId: String? = null
        var mineral: String? = null
        var pricingRule: String? = null
        //判断需要选择哪种矿产
        when (textView?.id) {
            // Copper branch: it needs sCuExchange already chosen through showExchangeDialog,
            // otherwise a warning naming the copper exchange is shown and no price dialog opens.
            R.id.create_im_order_s_cu_price_tv -> {
                val tempCuCE = sCuExchange
                if (tempCuCE == null) {
                    TipsDialog.Builder(this)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(getString(R.string.need_select_any) + getString(R.string.copper_exchange))
                        .show()
                    return
                }
                exchangeId = tempCuCE.exchangeId
                // The rule comes from the displayed text of the copper type view: "A" when it
                // equals the average price string, "V" for any other text, including empty.
                pricingRule = if (getS_cuTypeTv()?.text.toString() == getString(R.string.average_price)) {
                    "A"
                } else{
                    "V"
                }
                // The mineral code, exchange id and rule are passed together to
                // ExchangePriceSelectDialog, which uses them to load the price options to choose
                // from.
                mineral = "cu"
                title = getString(R.string.price_of_copper)
            }
            // Silver branch, same steps as copper: requires sAgExchange, reads the silver type
            // view for "A" or "V", and sends mineral "ag".
            R.id.create_im_order_s_ag_price_tv -> {
                val tempCuCE = sAgExchange
                if (tempCuCE == null) {
                    TipsDialog.Builder(this)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(getString(R.string.need_select_any) + getString(R.string.silver_exchange))
                        .show()
                    return
                }
                exchangeId = tempCuCE.exchangeId
                pricingRule = if (getS_agTypeTv()?.text.toString() == getString(R.string.average_price)) {
                    "A"
                } else{
                    "V"
                }
                mineral = "ag"
                title = getString(R.string.price_of_silver)
            }
            // Gold branch, same steps as copper: requires sAuExchange, reads the gold type view
            // for "A" or "V", and sends mineral "au".
            R.id.create_im_order_s_au_price_tv -> {
                val tempCuCE = sAuExchange
                if (tempCuCE == null) {
                    TipsDialog.Builder(this)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(getString(R.string.need_select_any) + getString(R.string.gold_exchange))
                        .show()
                    return
                }
                exchangeId = tempCuCE.exchangeId
                pricingRule = if (getS_auTypeTv()?.text.toString() == getString(R.string.average_price)) {
                    "A"
                } else{
                    "V"
                }
                mineral = "au"
                title = getString(R.string.price_of_gold)
            }
        }

        //开始请求并展示
        ExchangePriceSelectDialog.Builder(this)
            .setTitle(title)
            .setParams(mineral, exchangeId, pricingRule)
            .setListener(object : ExchangePriceSelectDialog.OnListener {
                // The selected price's name goes into the tapped view, and the whole bean is kept
                // so its priceId can be sent later by both save paths.
                override fun onSelected(dialog: BaseDialog?, data: SlExchangePriceApi.Bean) {
                    textView?.text = data.priceName
                    // The same view id that chose the query parameters also picks the field to
                    // fill, so each metal's price stays paired with its own exchange.
                    when (textView?.id) {
                        R.id.create_im_order_s_cu_price_tv -> sCuPriceData = data
                        R.id.create_im_order_s_ag_price_tv -> sAgPriceData = data
                        R.id.create_im_order_s_au_price_tv -> sAuPriceData = data
                    }
                }
            })
            .show()
    }

    /**
     *  保存为草稿
     */
    private fun createTempApiParams(){
        // Nothing is built or sent unless checkParams returns true.
        if(!checkParams()) return
        // The draft request covers the full bill: contents, weights, shipping, signing and port
        // data, the price and trade-term selections, billId and currency code.
        val api = SlOrderBillTempEditApi()
        api.agContents = getS_agContentsEt()?.text.toString()
        api.agPriceId = sAgPriceData?.priceId
        api.auContents = getS_auContentsEt()?.text.toString()
        api.auPriceId = sAuPriceData?.priceId
        api.billLoading = getS_billLoadingEt()?.text.toString()
        api.billNo = getS_billNoEt()?.text.toString()
        api.boatName = getS_boatNameEt()?.text.toString()
        api.contractNo = getS_contractNoEt()?.text.toString()
        // Selections from dialogs are sent as their codes or ids; each one is null if it was never
        // chosen.
        api.costType = sCostType?.code
        api.cuContents = getS_cuContentsEt()?.text.toString()
        api.cuPriceId = sCuPriceData?.priceId
        api.dispatchFee = ""
        api.dryWeight = getS_pureWeightEt()?.text.toString()
        api.goodsWeight = getS_weightEt()?.text.toString()
        api.issueDate = getS_receiptSignDateTv()?.text.toString()
        api.issuePlace = getS_receiptSignAddressEt()?.text.toString()
        api.needAgPay = getS_agCoefficientEt()?.text.toString()
        // For each metal the coefficient type is "R" when that metal's discount radio button
        // exists and is checked, and "P" otherwise, including when the button is not found in the
        // layout.
        val tempAgS = findViewById<RadioButton?>(R.id.create_im_order_s_ag_discount_rb)
        api.needAgPayType = if(tempAgS != null && tempAgS.isChecked) "R" else "P"
        api.needAuPay = getS_auCoefficientEt()?.text.toString()
        val tempAuS = findViewById<RadioButton?>(R.id.create_im_order_s_au_discount_rb)
        api.needAuPayType = if(tempAuS != null && tempAuS.isChecked) "R" else "P"
        api.needCuPay = getS_cuCoefficientEt()?.text.toString()
        val tempCuS = findViewById<RadioButton?>(R.id.create_im_order_s_cu_discount_rb)
        api.needCuPayType = if(tempCuS != null && tempCuS.isChecked) "R" else "P"
        api.ourRefDeal = getS_ourRefDealEt()?.text.toString()
        api.portAg = getS_agPortEt()?.text.toString()
        api.portAu = getS_auPortEt()?.text.toString()
        api.portCu = getS_cuPortEt()?.text.toString()
        api.portDischarge = sUnloadPort?.harbourId
        api.portLoad = sLoadPort?.harbourId
        api.priceDesc = getS_priceDescEt()?.text.toString()
        api.priceScale = getS_priceScaleEt()?.text.toString()
        api.tcPrice = getS_tcPriceEt()?.text.toString()
        // The draft edit is tied to the loaded order by billId, while the final save below uses
        // sellId instead.
        api.billId = orderDetail?.billId
        api.currencyCode = currencyMoneyCode
        //出运日期
        api.exitusDate = getS_sailingDateTv()?.text.toString()
        //发送对象
        EasyHttp.post(this)
            .api(api)
            .request(object : HttpCallback<HttpData<String?>>(this) {

                // The loading dialog is shown when the request starts and hidden in onEnd, so it
                // is cleared whatever the outcome.
                override fun onStart(api: IRequestApi) {
                    showDialog()
                }

                override fun onEnd(api: IRequestApi) {
                    hideDialog()
                }

                override fun onSucceed(result: HttpData<String?>?) {
                }

            })
    }

    /**
     *  保存最终数据
     */
    private fun createEndApiParams(){
        // Same checkParams gate as the draft save.
        if(!checkParams()) return
        // The final request carries the pricing subset only: metal contents, price ids, dispatch
        // fee, weights and price description, plus billNo and sellId.
        val api = SlOrderBillFinishEditApi()
        api.agContents = getS_agContentsEt()?.text.toString()
        api.agPriceId = sAgPriceData?.priceId
        api.auContents = getS_auContentsEt()?.text.toString()
        api.auPriceId = sAuPriceData?.priceId
        api.billNo = getS_billNoEt()?.text.toString()
        api.cuContents = getS_cuContentsEt()?.text.toString()
        api.cuPriceId = sCuPriceData?.priceId
        // Here the dispatch fee is read from the send amount field, whereas the draft sends it as
        // an empty string.
        api.dispatchFee = getS_sendAmountEt()?.text.toString()
        api.dryWeight = getS_pureWeightEt()?.text.toString()
        api.goodsWeight = getS_weightEt()?.text.toString()
        api.priceDesc = getS_priceDescEt()?.text.toString()
        api.sellId = sellId
        //发送对象
        EasyHttp.post(this)
            .api(api)
            .request(object : HttpCallback<HttpData<String?>>(this) {

                override fun onStart(api: IRequestApi) {
                    showDialog()
                }

                override fun onEnd(api: IRequestApi) {
                    hideDialog()
                }

                // A false isRequestSucceed shows the server message as a toast and keeps the
                // activity open so the user can change the form and submit again.
                override fun onSucceed(result: HttpData<String?>?) {
                    hideDialog()
                    // Force-unwrapping isRequestSucceed assumes that a success callback always
                    // receives a non-null result.
                    if(!result?.isRequestSucceed!!){
                        toast(result.message)
                        return
                    }
                    //保存成功
                    AConfirmDialog.Builder(this@ImOrderBillPriceConfirmActivity)
                        .setMessage(result.message)
                        .setCancel("")
                        .setConfirm(R.string.ok_str)
                        .setListener { }
                        .show()
                    // RESULT_OK lets the calling screen know the final prices were saved before
                    // this activity finishes.
                    setResult(RESULT_OK)
                    finish()
                }

            })
    }
}
