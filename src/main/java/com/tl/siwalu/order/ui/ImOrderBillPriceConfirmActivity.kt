/*
 * Drives a bill price confirmation screen for the order held in sellId. It keeps many nullable
 * view references resolved by layout id, and public selection state for ports, cost type and three
 * parallel rows named cu, ag and au. Every tap goes through one onClick dispatcher. Picker taps
 * pass the tapped TextView to a shared show helper, so one helper can serve several fields.
 * Confirm and edit pick one of two flows depending on whether type is null, and add-bill hands
 * sellId to RouterUtil.
 */
package com.tl.siwalu.order.ui

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.hjq.widget.view.ClearEditText
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.BsPageApi
import com.tl.siwalu.http.api.sl.SlExchangeAllApi
import com.tl.siwalu.http.api.sl.SlExchangePriceApi
import com.tl.siwalu.http.api.sl.SlOrderFindBillApi
import com.tl.siwalu.http.api.ts.TsHarbourAllApi

/**
 * Extends AppActivity and overrides its onClick. A view reacts to taps only if it is listed in
 * that method's when, because the when has no else branch and unmatched views do nothing.
 */
class ImOrderBillPriceConfirmActivity : AppActivity() {

    companion object {

        /**
         * Compile-time constants in the companion object, so other classes can use these key
         * strings without an instance; their values match the sellId and type field names.
         */
        const val INTENT_KEY_SELL_ID = "sellId"
        const val INTENT_KEY_TYPE = "type"
    }

    @JvmField
    var sellId: String? = null
    /**
     * Chooses the flow in onClick: null runs the ordinary confirm and edit paths, and any non-null
     * string runs the purchase paths instead.
     */
    private var type: String? = null

    @JvmField
    var sLoadPort: TsHarbourAllApi.Bean? = null // 装货港
    @JvmField
    var sUnloadPort: TsHarbourAllApi.Bean? = null // 卸货港
    @JvmField
    var sCostType: BsPageApi.Bean? = null // 费用类型（费用类型,停靠在哪里）
    /**
     * Each of the cu, ag and au rows has a type string, an exchange bean and a price bean below.
     * The three rows mirror each other, so a change to one row's handling usually needs the same
     * change in the other two.
     */
    @JvmField
    var sCuType: String? = null
    @JvmField
    var sAgType: String? = null
    @JvmField
    var sAuType: String? = null
    @JvmField
    var sCuExchange: SlExchangeAllApi.Bean? = null
    @JvmField
    var sAgExchange: SlExchangeAllApi.Bean? = null
    @JvmField
    var sAuExchange: SlExchangeAllApi.Bean? = null
    @JvmField
    var sCuPriceData: SlExchangePriceApi.Bean? = null
    @JvmField
    var sAgPriceData: SlExchangePriceApi.Bean? = null
    @JvmField
    var sAuPriceData: SlExchangePriceApi.Bean? = null
    @JvmField
    var orderDetail: SlOrderFindBillApi.Bean? = null
    /**
     * Starts false and is private, so only this class can change it.
     */
    private var isEditMode = false

    @JvmField
    var currencyMoneyCode: String? = null

    /**
     * Views are declared nullable and obtained through the bindView delegate by layout id, so
     * every use needs a safe call or a null check.
     */
    private val statusLabelTv: TextView? by bindView(R.id.tvOrderPriceStatusLabel)

    private val statusTv: TextView? by bindView(R.id.tvOrderPriceStatus)

    private val editBtn: TextView? by bindView(R.id.tvOrderPriceEdit)

    private val addBillBtn: TextView? by bindView(R.id.tvOrderPriceAddBill)

    private val previewBtn: TextView? by bindView(R.id.tvOrderPricePreview)

    private val confirmBtn: TextView? by bindView(R.id.tvOrderPriceConfirm)


    private val operationView: View? by bindView(R.id.rlOrderPriceSaleOperation)


    /**
     * The s_ fields cover one form section. Free-text inputs are ClearEditText. Some TextViews act
     * as pickers and are routed through onClick.
     */
    private val s_goodsNameTv: TextView? by bindView(R.id.tvOrderPriceSaleGoodsName)

    private val s_hsCodeTv: TextView? by bindView(R.id.tvOrderPriceSaleHsCode)

    private val s_weightEt: ClearEditText? by bindView(R.id.etOrderPriceSaleWeight)

    private val s_pureWeightEt: ClearEditText? by bindView(R.id.etOrderPriceSalePureWeight)

    private val s_waterWeightTv: TextView? by bindView(R.id.tvOrderPriceSaleWaterWeight)

    private val s_currencyMoneyTv: TextView? by bindView(R.id.tvOrderPriceSaleCurrencyMoney)

    private val s_cuTypeTv: TextView? by bindView(R.id.tvOrderPriceSaleCuType)

    private val s_agTypeTv: TextView? by bindView(R.id.tvOrderPriceSaleAgType)

    private val s_auTypeTv: TextView? by bindView(R.id.tvOrderPriceSaleAuType)

    private val s_cuExchangeTv: TextView? by bindView(R.id.tvOrderPriceSaleCuExchange)

    private val s_agExchangeTv: TextView? by bindView(R.id.tvOrderPriceSaleAgExchange)

    private val s_auExchangeTv: TextView? by bindView(R.id.tvOrderPriceSaleAuExchange)

    private val s_cuDateTv: TextView? by bindView(R.id.tvOrderPriceSaleCuDate)

    private val s_agDateTv: TextView? by bindView(R.id.tvOrderPriceSaleAgDate)

    private val s_auDateTv: TextView? by bindView(R.id.tvOrderPriceSaleAuDate)

    private val s_cuPriceTv: TextView? by bindView(R.id.tvOrderPriceSaleCuPrice)

    private val s_agPriceTv: TextView? by bindView(R.id.tvOrderPriceSaleAgPrice)

    private val s_auPriceTv: TextView? by bindView(R.id.tvOrderPriceSaleAuPrice)

    /**
     * Each row has a RadioGroup here and a matching coefficient ClearEditText further down; keep
     * the cu, ag and au entries in the same order when adding fields.
     */
    private val s_cuCoefficientRg: RadioGroup? by bindView(R.id.rgOrderPriceSaleCuCoefficient)

    private val s_agCoefficientRg: RadioGroup? by bindView(R.id.rgOrderPriceSaleAgCoefficient)

    private val s_auCoefficientRg: RadioGroup? by bindView(R.id.rgOrderPriceSaleAuCoefficient)

    private val s_sailingDateTv: TextView? by bindView(R.id.tvOrderPriceSaleSailingDate)

    private val s_costTypeTv: TextView? by bindView(R.id.tvOrderPriceSaleCostType)

    private val s_receiptSignDateTv: TextView? by bindView(R.id.tvOrderPriceSaleReceiptSignDate)

    private val s_receiptSignAddressEt: TextView? by bindView(R.id.tvOrderPriceSaleReceiptSignAddress)

    private val s_loadPortTv: TextView? by bindView(R.id.tvOrderPriceSaleLoadPort)

    private val s_unloadPortTv: TextView? by bindView(R.id.tvOrderPriceSaleUnloadPort)

    private val s_cuContentsEt: ClearEditText? by bindView(R.id.etOrderPriceSaleCuContents)

    private val s_agContentsEt: ClearEditText? by bindView(R.id.etOrderPriceSaleAgContents)

    private val s_auContentsEt: ClearEditText? by bindView(R.id.etOrderPriceSaleAuContents)

    private val s_billLoadingEt: ClearEditText? by bindView(R.id.etOrderPriceSaleBillLoading)

    private val s_billNoEt: ClearEditText? by bindView(R.id.etOrderPriceSaleBillNo)

    private val s_boatNameEt: ClearEditText? by bindView(R.id.etOrderPriceSaleBoatName)

    private val s_contractNoEt: ClearEditText? by bindView(R.id.etOrderPriceSaleSaleContractNo)

    private val s_cuCoefficientEt: ClearEditText? by bindView(R.id.etOrderPriceSaleCuCoefficient)

    private val s_agCoefficientEt: ClearEditText? by bindView(R.id.etOrderPriceSaleAgCoefficient)

    private val s_auCoefficientEt: ClearEditText? by bindView(R.id.etOrderPriceSaleAuCoefficient)

    private val s_ourRefDealEt: ClearEditText? by bindView(R.id.etOrderPriceSaleOurRefDeal)

    private val s_priceDescEt: ClearEditText? by bindView(R.id.etOrderPriceSalePriceDesc)

    private val s_priceScaleEt: ClearEditText? by bindView(R.id.etOrderPriceSalePriceScale)

    private val s_tcPriceEt: ClearEditText? by bindView(R.id.etOrderPriceSaleTcPrice)

    private val s_cuPortEt: ClearEditText? by bindView(R.id.etOrderPriceSaleCuPort)

    private val s_agPortEt: ClearEditText? by bindView(R.id.etOrderPriceSaleAgPort)

    private val s_auPortEt: ClearEditText? by bindView(R.id.etOrderPriceSaleAuPort)

    private val s_payAmountTv: TextView? by bindView(R.id.tvOrderPriceSalePayAmount)

    private val s_payAmountBeforeTv: TextView? by bindView(R.id.tvOrderPriceSalePayAmountBefore)

    private val s_sendAmountEt: ClearEditText? by bindView(R.id.etOrderPriceSaleSendAmount)

    private val s_allAmountTv: TextView? by bindView(R.id.tvOrderPriceSaleAllAmount)

    /**
     * Label TextViews for the value views above, one per field, bound separately so a label can be
     * handled apart from its value.
     */
    private val s_currencyMoneyLabel: TextView? by bindView(R.id.tvOrderPriceSaleCurrencyMoneyLabel)

    private val s_cuTypeLabel: TextView? by bindView(R.id.tvOrderPriceSaleCuTypeLabel)

    private val s_cuDateLabel: TextView? by bindView(R.id.tvOrderPriceSaleCuDateLabel)

    private val s_cuExchangeLabel: TextView? by bindView(R.id.tvOrderPriceSaleCuExchangeLabel)

    private val s_agTypeLabel: TextView? by bindView(R.id.tvOrderPriceSaleAgTypeLabel)

    private val s_agDateLabel: TextView? by bindView(R.id.tvOrderPriceSaleAgDateLabel)

    private val s_agExchangeLabel: TextView? by bindView(R.id.tvOrderPriceSaleAgExchangeLabel)

    private val s_auTypeLabel: TextView? by bindView(R.id.tvOrderPriceSaleAuTypeLabel)

    private val s_auDateLabel: TextView? by bindView(R.id.tvOrderPriceSaleAuDateLabel)

    private val s_auExchangeLabel: TextView? by bindView(R.id.tvOrderPriceSaleAuExchangeLabel)

    private val s_cuCoefficientLabel: TextView? by bindView(R.id.tvOrderPriceSaleCuCoefficientLabel)

    private val s_agCoefficientLabel: TextView? by bindView(R.id.tvOrderPriceSaleAgCoefficientLabel)

    private val s_auCoefficientLabel: TextView? by bindView(R.id.tvOrderPriceSaleAuCoefficientLabel)

    private val s_tcPriceLabel: TextView? by bindView(R.id.tvOrderPriceSaleTcPriceLabel)

    private val s_cuPortLabel: TextView? by bindView(R.id.tvOrderPriceSaleCuPortLabel)

    private val s_agPortLabel: TextView? by bindView(R.id.tvOrderPriceSaleAgPortLabel)

    private val s_auPortLabel: TextView? by bindView(R.id.tvOrderPriceSaleAuPortLabel)

    private val s_sailingDateLabel: TextView? by bindView(R.id.tvOrderPriceSaleSailingDateLabel)

    private val s_costTypeLabel: TextView? by bindView(R.id.tvOrderPriceSaleCostTypeLabel)

    private val s_loadPortLabel: TextView? by bindView(R.id.tvOrderPriceSaleLoadPortLabel)

    private val s_unloadPortLabel: TextView? by bindView(R.id.tvOrderPriceSaleUnloadPortLabel)

    private val s_receiptSignDatelabel: TextView? by bindView(R.id.tvOrderPriceSaleReceiptSignDateLabel)

    // 先预置，等请求出来，再设置
    private val allExchangeList: MutableList<SlExchangeAllApi.Bean> by lazy { mutableListOf() }

    /**
     * Compares the tapped view with each bound field. Branches that list several fields pass the
     * view itself on, so the helper knows which field to update.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view) {

            // Both dates share one picker. The cast is valid because both fields are declared as
            // TextView.
            s_sailingDateTv, s_receiptSignDateTv -> {
                showDatePackerDialog(view as TextView)
            }

            s_cuTypeTv, s_agTypeTv, s_auTypeTv -> {
                showCurrencyTypePop(view as TextView)
            }

            // All three exchange fields open the same popup and are told apart only by the view
            // passed in.
            s_cuExchangeTv, s_agExchangeTv, s_auExchangeTv -> {
                showChangeRatePop(view as TextView)
            }

            // The price dates of the three rows use their own picker, not the one for the sailing
            // and receipt-sign dates above.
            s_cuDateTv, s_agDateTv, s_auDateTv -> {
                showPriceDatePackerDialog(view as TextView)
            }

            // The integer tells showDockPop which port is meant: 1 here for the load port and 2
            // below for the unload port. Swapping the numbers would mix up the two ports.
            s_loadPortTv -> {
                showDockPop(view as TextView, 1)
            }

            s_unloadPortTv -> {
                showDockPop(view as TextView, 2)
            }

            // Cost type uses its own popup; the chosen value is kept in the sCostType field type.
            s_costTypeTv -> {
                showCostTypePop(view as TextView)
            }

            // Preview goes to onPreview no matter what type is.
            previewBtn -> {
                onPreview()
            }

            // Example: when type is null, a tap runs onConfirm; when type is any string, it runs
            // onConfirmPurchase.
            confirmBtn -> {
                // type 为null的话，表示是正常的确认；
                if (type == null) {
                    onConfirm()
                } else {
                    onConfirmPurchase()
                }
            }

            // Uses the same type test as confirm, so a screen in the purchase flow always edits
            // and confirms through the purchase methods together.
            editBtn -> {
                // type 为null的话，表示是正常的修改；
                if (type == null) {
                    onEdit()
                } else {
                    onEditPurchase()
                }
            }

            // Passes the current sellId to RouterUtil.goImOrderBillFeiNotice; this screen is not
            // finished here and stays on the back stack.
            addBillBtn -> {
                RouterUtil.goImOrderBillFeiNotice(sellId)
            }

        }
    }

}
