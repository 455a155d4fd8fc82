/*
 * Gathers a bill price form (weights, metal contents, document numbers, dates, ports and pricing
 * terms) and sends it as a price lookup request. Picker choices live in the nullable fields below,
 * while typed values are read straight from the views on every call, so nothing typed is cached.
 * checkParams walks the required inputs in a fixed order and stops at the first gap with a single
 * toast. queryAmount builds the request from the same views and fields without any checks of its
 * own, so an unchosen pick reaches the request as a null id unless checkParams has returned true
 * first.
 */
package com.tl.siwalu.order.ui

import android.widget.RadioButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.BsPageApi
import com.tl.siwalu.http.api.sl.SlExchangePriceApi
import com.tl.siwalu.http.api.sl.SlOrderFindPriceApi
import com.tl.siwalu.http.api.ts.TsHarbourAllApi

class ImOrderBillPriceConfirmActivity : AppActivity() {

    companion object

    /**
     * The cu, ag and au price picks, null until chosen; queryAmount sends only each one's priceId.
     */
    private var sCuPriceData: SlExchangePriceApi.Bean? = null
    private var sAgPriceData: SlExchangePriceApi.Bean? = null
    private var sAuPriceData: SlExchangePriceApi.Bean? = null
    /**
     * Cost type pick; only its code is sent, as costType.
     */
    private var sCostType: BsPageApi.Bean? = null
    /**
     * Loading port pick; its harbourId becomes portLoad.
     */
    private var sLoadPort: TsHarbourAllApi.Bean? = null
    /**
     * Unloading port pick; its harbourId becomes portDischarge.
     */
    private var sUnloadPort: TsHarbourAllApi.Bean? = null
    /**
     * Only tested for null in checkParams; queryAmount does not place it in the request.
     */
    private var currencyMoneyCode: String? = null
    /**
     * Compared with "1" in checkParams to decide whether the forwarding charge field is required;
     * when type is null, equals gives false, so the field is optional.
     */
    private var type: String? = null

    /**
     * Builds a SlOrderFindPriceApi inside apply, so each assignment sets a property of the new
     * request, then posts it with EasyHttp bound to this activity. The callback overrides nothing,
     * so the response goes only to HttpCallback's default handling and no field here is updated
     * from it.
     */
    private fun queryAmount() {
        EasyHttp.post(this)
            .api(SlOrderFindPriceApi().apply {
                this.cuPriceId = sCuPriceData?.priceId
                this.agPriceId = sAgPriceData?.priceId
                this.auPriceId = sAuPriceData?.priceId
                // Each text value is read with a safe call and then toString(). If the view were
                // null, toString() on null yields the four-letter string "null" rather than an
                // empty string, and that text would be sent.
                this.goodsWeight = s_weightEt?.text.toString()
                this.dryWeight = s_pureWeightEt?.text.toString()
                this.issueDate = s_receiptSignDateTv?.text.toString()
                this.issuePlace = s_receiptSignAddressEt?.text.toString()
                this.cuContents = s_cuContentsEt?.text.toString()
                this.agContents = s_agContentsEt?.text.toString()
                this.auContents = s_auContentsEt?.text.toString()
                this.billLoading = s_billLoadingEt?.text.toString()
                this.billNo = s_billNoEt?.text.toString()
                this.boatName = s_boatNameEt?.text.toString()
                this.contractNo = s_contractNoEt?.text.toString()

                // "R" when the discount option is checked, otherwise "P"
                this.needCuPay = s_cuCoefficientEt?.text.toString()
                // findViewById runs on every call to look up the radio button by id. A null result
                // is treated the same as unchecked, which gives "P".
                val cuCheckedButton = findViewById<RadioButton>(com.tl.siwalu.R.id.create_im_order_s_cu_discount_rb)
                this.needCuPayType = if (cuCheckedButton != null && cuCheckedButton.isChecked) {
                    "R"
                } else {
                    "P"
                }
                // Silver repeats the copper pattern with its own coefficient field and radio
                // button.
                this.needAgPay = s_agCoefficientEt?.text.toString()
                val agCheckedButton = findViewById<RadioButton>(com.tl.siwalu.R.id.create_im_order_s_ag_discount_rb)
                this.needAgPayType = if (agCheckedButton != null && agCheckedButton.isChecked) {
                    "R"
                } else {
                    "P"
                }
                // Gold follows the same pattern once more.
                this.needAuPay = s_auCoefficientEt?.text.toString()
                val auCheckedButton = findViewById<RadioButton>(com.tl.siwalu.R.id.create_im_order_s_au_discount_rb)
                this.needAuPayType = if (auCheckedButton != null && auCheckedButton.isChecked) {
                    "R"
                } else {
                    "P"
                }
                this.ourRefDeal = s_ourRefDealEt?.text.toString()
                this.priceDesc = s_priceDescEt?.text.toString()
                this.priceScale = s_priceScaleEt?.text.toString()
                this.tcPrice = s_tcPriceEt?.text.toString()
                // Ports and cost type come from picker selections, so they stay null until chosen.
                // They are ids and codes, not the text shown to the user.
                this.portLoad = sLoadPort?.harbourId
                this.portDischarge = sUnloadPort?.harbourId
                this.portCu = s_cuPortEt?.text.toString()
                this.portAg = s_agPortEt?.text.toString()
                this.portAu = s_auPortEt?.text.toString()
                // dispatchFee is always sent as an empty string, whatever s_sendAmountEt holds.
                this.dispatchFee = ""
                this.costType = sCostType?.code
            }).request(object : HttpCallback<Any?>(this) {})
    }

    /**
     * Returns true only when every required input is present. Checks run top to bottom, and the
     * first failure shows a toast built from a prefix string plus the field's label, then returns
     * false, so the user sees one message at a time. Example: with weight filled but dry weight
     * empty, the dry weight toast appears and nothing after it is checked.
     */
    private fun checkParams(): Boolean {
        // Text checks use isEmpty, so input made only of spaces passes.
        if (s_weightEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.weight))
            return false
        }
        if (s_pureWeightEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.dry_weight))
            return false
        }
        if (s_cuContentsEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.content_of_copper))
            return false
        }
        if (s_agContentsEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.silver_content))
            return false
        }
        if (s_auContentsEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.content_gold))
            return false
        }
        if (s_billLoadingEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.numerical_link))
            return false
        }
        if (s_billNoEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.invoice_number))
            return false
        }
        if (s_boatNameEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.ships_name))
            return false
        }
        if (s_contractNoEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.contract_number))
            return false
        }
        // The sign date is a TextView filled by a selection, which is why its prefix is the
        // "select" string rather than the "input" one.
        if (s_receiptSignDateTv?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_select_any) + getString(com.tl.siwalu.R.string.invoice_create_time))
            return false
        }
        if (s_receiptSignAddressEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.place_invoice_issuance))
            return false
        }
        if (s_agCoefficientEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.silver_valuation_coefficient))
            return false
        }
        if (s_cuPortEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.port_copper_price))
            return false
        }
        if (s_agPortEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.port_silver_price))
            return false
        }
        if (s_auPortEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.port_gold_price))
            return false
        }
        if (s_ourRefDealEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.cash_receipt_number))
            return false
        }
        if (s_priceDescEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.payment_clause))
            return false
        }
        if (s_priceScaleEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.percentage_advance_payment))
            return false
        }
        if (s_tcPriceEt?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.fac_fax_charge))
            return false
        }
        // The sailing date is required here, but queryAmount does not put it into the request.
        if (s_sailingDateTv?.text.toString().isEmpty()) {
            toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.ship_date))
            return false
        }
        // Selection checks come after all text checks, so a missing price pick is reported only
        // once every text field is filled.
        if (sCuPriceData == null) {
            toast(getString(com.tl.siwalu.R.string.need_select_any) + getString(com.tl.siwalu.R.string.price_of_copper))
            return false
        }
        if (sAgPriceData == null) {
            toast(getString(com.tl.siwalu.R.string.need_select_any) + getString(com.tl.siwalu.R.string.price_of_copper))
            return false
        }
        if (sAuPriceData == null) {
            toast(getString(com.tl.siwalu.R.string.need_select_any) + getString(com.tl.siwalu.R.string.price_of_gold))
            return false
        }
        if (sCostType == null) {
            toast(getString(com.tl.siwalu.R.string.need_select_any) + getString(com.tl.siwalu.R.string.charge_mode))
            return false
        }
        if (sLoadPort == null) {
            toast(getString(com.tl.siwalu.R.string.need_select_any) + getString(com.tl.siwalu.R.string.loading_port))
            return false
        }
        if (sUnloadPort == null) {
            toast(getString(com.tl.siwalu.R.string.need_select_any) + getString(com.tl.siwalu.R.string.uolaod_port))
            return false
        }
        if (currencyMoneyCode == null) {
            toast(getString(com.tl.siwalu.R.string.need_select_any) + getString(com.tl.siwalu.R.string.currency_system))
            return false
        }
        // This is the one conditional check: the forwarding charge is tested only when type equals
        // "1".
        if (type.equals("1")) {
            // the forwarding charge is only required for type "1"
            if (s_sendAmountEt?.text.toString().isEmpty()) {
                toast(getString(com.tl.siwalu.R.string.need_input_any) + getString(com.tl.siwalu.R.string.forwarding_charges))
                return false
            }
        }
        // Reached only when no earlier check returned false.
        return true
    }
}
