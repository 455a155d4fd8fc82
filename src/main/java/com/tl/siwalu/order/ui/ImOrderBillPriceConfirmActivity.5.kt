/*
 * Fills an import order's bill price confirmation screen from a loaded order. showData2Ui reads
 * orderDetail, rebuilds the price, exchange, port and cost-type beans from it, writes every
 * display field, and then picks status text, visible controls and edit mode from the bill's trade
 * status letter. The bean fields and currencyMoneyCode keep the order's selections beside the
 * views. orderDetail and type must be set before showData2Ui runs: it returns at once on a null
 * order, and it reads type to decide whether the amount rows appear.
 */
package com.tl.siwalu.order.ui

import android.graphics.Color
import android.view.View
import android.widget.RadioButton
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.BsPageApi
import com.tl.siwalu.http.api.sl.SlExchangeAllApi
import com.tl.siwalu.http.api.sl.SlExchangePriceApi
import com.tl.siwalu.http.api.sl.SlOrderFindBillApi
import com.tl.siwalu.http.api.ts.TsHarbourAllApi
import com.tl.siwalu.manager.UserInfoManager

class ImOrderBillPriceConfirmActivity : AppActivity() {

    /**
     * showData2Ui only ever sets this to true, and only in the "N" status branch, so an order in
     * any other status keeps whatever value was held before.
     */
    private var isEditMode = false
    /**
     * When this is null, showData2Ui returns without touching any view or bean.
     */
    private var orderDetail: SlOrderFindBillApi.Bean? = null

    /**
     * These three price beans are rebuilt on every showData2Ui call, and only their price and
     * priceId are copied from the order.
     */
    private var sCuPriceData: SlExchangePriceApi.Bean? = null
    private var sAgPriceData: SlExchangePriceApi.Bean? = null
    private var sAuPriceData: SlExchangePriceApi.Bean? = null
    /**
     * The port beans take a code and a display string, and a null value on the order becomes an
     * empty string rather than a null argument.
     */
    private var sLoadPort: TsHarbourAllApi.Bean? = null
    private var sUnloadPort: TsHarbourAllApi.Bean? = null
    /**
     * The order's costType is passed as both constructor arguments, so both fields hold the same
     * value.
     */
    private var sCostType: BsPageApi.Bean? = null
    /**
     * The exchange beans carry only exchangeId, and no other field is filled from the order.
     */
    private var sCuExchange: SlExchangeAllApi.Bean? = null
    private var sAgExchange: SlExchangeAllApi.Bean? = null
    private var sAuExchange: SlExchangeAllApi.Bean? = null

    /**
     * This holds the raw currencyCode, which may be null or empty. The visible currency labels use
     * a string-resource fallback instead.
     */
    private var currencyMoneyCode: String? = null
    /**
     * Only the exact value "1" reveals the send-amount and all-amount rows in the S, B and F
     * statuses. Null or any other value leaves them as the layout has them.
     */
    private var type: String? = null

    // Fills the screen from the loaded order detail: copies the price, exchange and port data
    // into the beans, sets each field, label and radio button, then shows the controls that
    // match the bill's trade status.
    private fun showData2Ui() {
        val order = orderDetail ?: return

        currencyMoneyCode = order.currencyCode
        sCuPriceData = SlExchangePriceApi.Bean().apply {
            price = order.cuPrice
            priceId = order.cuPriceId
        }
        sAgPriceData = SlExchangePriceApi.Bean().apply {
            price = order.agPrice
            priceId = order.agPriceId
        }
        sAuPriceData = SlExchangePriceApi.Bean().apply {
            price = order.auPrice
            priceId = order.auPriceId
        }
        sLoadPort = TsHarbourAllApi.Bean(order.portLoad ?: "", order.portLoadStr ?: "")
        sUnloadPort = TsHarbourAllApi.Bean(order.portDischarge ?: "", order.portDischargeStr ?: "")
        sCostType = BsPageApi.Bean(order.costType, order.costType)
        sCuExchange = SlExchangeAllApi.Bean().apply { exchangeId = order.cuExchangeId }
        sAgExchange = SlExchangeAllApi.Bean().apply { exchangeId = order.agExchangeId }
        sAuExchange = SlExchangeAllApi.Bean().apply { exchangeId = order.auExchangeId }

        s_goodsNameTv?.text = order.goodsName
        s_hsCodeTv?.text = order.goodsHsId
        // Numeric values go through clearPointZero, and a null value becomes an empty string, so
        // setText in this method never receives null.
        s_weightEt?.setText(order.goodsWeight?.clearPointZero() ?: "")
        s_pureWeightEt?.setText(order.dryWeight?.clearPointZero() ?: "")
        s_currencyMoneyTv?.text = order.currencyName
        s_cuTypeTv?.text = formatPriceType(order.cuPriceType)
        s_cuExchangeTv?.text = order.cuExchangeName
        s_cuDateTv?.text = order.cuPriceDate
        s_cuPriceTv?.text = order.cuPrice?.clearPointZero() ?: ""
        s_agTypeTv?.text = formatPriceType(order.agPriceType)
        s_agExchangeTv?.text = order.agExchangeName
        s_agDateTv?.text = order.agPriceDate
        s_agPriceTv?.text = order.agPrice?.clearPointZero() ?: ""
        s_auTypeTv?.text = formatPriceType(order.auPriceType)
        s_auExchangeTv?.text = order.auExchangeName
        s_auDateTv?.text = order.auPriceDate
        s_auPriceTv?.text = order.auPrice?.clearPointZero() ?: ""
        s_priceScaleEt?.setText(order.priceScale?.clearPointZero() ?: "")
        s_cuContentsEt?.setText(order.cuContents?.clearPointZero() ?: "")
        s_agContentsEt?.setText(order.agContents?.clearPointZero() ?: "")
        s_auContentsEt?.setText(order.auContents?.clearPointZero() ?: "")

        // Only an exact "R" checks the discount radio button, and null or any other value checks
        // the percentage one. Unlike Ag and Au, the Cu branch leaves its coefficient label
        // unchanged.
        if (order.needCuPayType == "R") {
            findViewById<RadioButton>(R.id.create_im_order_s_cu_discount_rb)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.create_im_order_s_cu_percentage_rb)?.isChecked = true
        }
        if (order.needAgPayType == "R") {
            findViewById<RadioButton>(R.id.create_im_order_s_ag_discount_rb)?.isChecked = true
            // The coefficient unit label follows the radio choice: "R" shows grs/dmt, and any
            // other value shows %.
            s_agCoefficientLabel?.text = "grs/dmt"
        } else {
            findViewById<RadioButton>(R.id.create_im_order_s_ag_percentage_rb)?.isChecked = true
            s_agCoefficientLabel?.text = "%"
        }
        if (order.needAuPayType == "R") {
            findViewById<RadioButton>(R.id.create_im_order_s_au_discount_rb)?.isChecked = true
            s_auCoefficientLabel?.text = "grs/dmt"
        } else {
            findViewById<RadioButton>(R.id.create_im_order_s_au_percentage_rb)?.isChecked = true
            s_auCoefficientLabel?.text = "%"
        }

        s_cuCoefficientEt?.setText(order.needCuPay?.clearPointZero() ?: "")
        s_agCoefficientEt?.setText(order.needAgPay?.clearPointZero() ?: "")
        s_auCoefficientEt?.setText(order.needAuPay?.clearPointZero() ?: "")
        s_tcPriceEt?.setText(order.tcPrice?.clearPointZero() ?: "")
        s_cuPortEt?.setText(order.portCu?.clearPointZero() ?: "")
        s_agPortEt?.setText(order.portAg?.clearPointZero() ?: "")
        s_auPortEt?.setText(order.portAu?.clearPointZero() ?: "")
        s_boatNameEt?.setText(order.boatName ?: "")
        s_billLoadingEt?.setText(order.billLoading ?: "")
        s_sailingDateTv?.text = order.exitusDate ?: ""
        s_contractNoEt?.setText(order.contractNo ?: "")
        s_costTypeTv?.text = order.costTypeStr ?: ""
        s_loadPortTv?.text = order.portLoadStr ?: ""
        s_unloadPortTv?.text = order.portDischargeStr ?: ""
        s_billNoEt?.setText(order.billNo ?: "")
        s_receiptSignAddressEt?.setText(order.issuePlace ?: "")
        s_receiptSignDateTv?.text = order.issueDate ?: ""
        s_ourRefDealEt?.setText(order.ourRefDeal ?: "")
        s_priceDescEt?.setText(order.priceDesc ?: "")
        s_payAmountTv?.text = order.goodsPrice?.clearPointZero() ?: ""
        s_payAmountBeforeTv?.text = order.payPrice?.clearPointZero() ?: ""

        // A null or empty currencyCode shows the currency_value string, while a code such as "USD"
        // is shown as is. The same label goes on the TC price field and all three port fields.
        val currencyLabel = if (order.currencyCode.isNullOrEmpty()) getString(R.string.currency_value) else order.currencyCode
        s_tcPriceLabel?.text = currencyLabel
        s_cuPortLabel?.text = currencyLabel
        s_agPortLabel?.text = currencyLabel
        s_auPortLabel?.text = currencyLabel
        s_sendAmountEt?.setText(order.dispatchFee?.clearPointZero() ?: "")

        // The confirm button is hidden first, so only the S and B branches can reveal it. A status
        // that matches no branch leaves it hidden.
        confirmBtn?.visibility = View.GONE

        // There is no else branch, so a null or unknown status leaves statusTv, the buttons and
        // isEditMode as they were, apart from the hidden confirm button.
        when (order.billTradeStatusTemp) {
            "N" -> {
                statusTv?.text = getString(R.string.wait_upload)
                statusTv?.setTextColor(Color.parseColor("#1677FF"))
                // In the waiting-upload status, the end-bill data is filled and the views are
                // enabled before edit mode is switched on.
                setEndBillData2Ui()
                showLabelsAndEnableViews()
                setRightTitle("")
                isEditMode = true
            }
            "S" -> {
                statusTv?.text = getString(R.string.confirmed_by_seller)
                statusTv?.setTextColor(Color.parseColor("#FA6400"))
                if (type == "1") {
                    findViewById<View>(R.id.im_order_s_send_amount_view)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.im_order_s_all_amount_view)?.visibility = View.VISIBLE
                }
                // In the seller-confirmed status, the buttons are offered only when the current
                // user is not the buyer company for this order. For example, if isBuyerCompany
                // returns false, the operation view and confirm button show and the edit button is
                // hidden.
                if (!UserInfoManager.isBuyerCompany(orderDetail?.buyerCompanyId)) {
                    operationView?.visibility = View.VISIBLE
                    confirmBtn?.visibility = View.VISIBLE
                    editBtn?.visibility = View.GONE
                }
            }
            "B" -> {
                statusTv?.text = getString(R.string.confirmed_by_buyer)
                statusTv?.setTextColor(Color.parseColor("#FA6400"))
                if (type == "1") {
                    findViewById<View>(R.id.im_order_s_send_amount_view)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.im_order_s_all_amount_view)?.visibility = View.VISIBLE
                }
                // This mirrors the S branch: in the buyer-confirmed status, only the buyer
                // company's user gets the confirm button.
                if (UserInfoManager.isBuyerCompany(orderDetail?.buyerCompanyId)) {
                    operationView?.visibility = View.VISIBLE
                    confirmBtn?.visibility = View.VISIBLE
                    editBtn?.visibility = View.GONE
                }
            }
            "F" -> {
                statusTv?.text = getString(R.string.all_confirmed)
                statusTv?.setTextColor(Color.parseColor("#1677FF"))
                if (type == "1") {
                    findViewById<View>(R.id.im_order_s_send_amount_view)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.im_order_s_all_amount_view)?.visibility = View.VISIBLE
                }
                // When all parties have confirmed, the operation view is shown but both edit and
                // confirm are hidden, so no further action is offered.
                setRightTitle("")
                operationView?.visibility = View.VISIBLE
                editBtn?.visibility = View.GONE
                confirmBtn?.visibility = View.GONE
            }
        }
    }

}
