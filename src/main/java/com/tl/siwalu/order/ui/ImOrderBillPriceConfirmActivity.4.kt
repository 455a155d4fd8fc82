/*
 * Shows the provisional or final price terms of a sale order's bill, depending on the "type"
 * extra. initData reads "type" and "sellId" and then requests the bill; the preview button reuses
 * both values to request a PDF. type "0" maps to bill type "T", and any other value maps to "F".
 * initView hides the sections this screen doesn't use. It also wires text watchers that keep the
 * water weight and the settlement amount in step with the fields they depend on.
 */
package com.tl.siwalu.order.ui

import android.view.View
import com.hjq.http.EasyHttp
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.sl.SlOrderFindBillApi
import com.tl.siwalu.http.api.sl.SlOrderViewBillPdfApi
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.utils.BigDecimalUtils

class ImOrderBillPriceConfirmActivity : AppActivity() {

    /**
     * Read from the "sellId" extra in initData and sent with both the bill query and the PDF
     * preview. It stays null when the extra is absent.
     */
    var sellId: String? = null
    /**
     * "0" means provisional. Any other value, including the empty default, is treated as final.
     */
    private var type = ""

    //------------========================------------------
    //    初 始 化 布 局
    //------------========================------------------

    override fun initView() {
        // Only the price-term details stay visible. The editing, amount, work-type, shipper and
        // consignee sections are hidden.
        operationView?.visibility = View.GONE
        addBillBtn?.visibility = View.GONE
        findViewById<View>(R.id.im_order_s_send_amount_view)?.visibility = View.GONE
        findViewById<View>(R.id.im_order_s_all_amount_view)?.visibility = View.GONE
        findViewById<View>(R.id.create_im_order_s_goods_label)?.visibility = View.GONE
        findViewById<View>(R.id.create_im_order_s_work_type_view)?.visibility = View.GONE
        findViewById<View>(R.id.im_order_s_shipper_view)?.visibility = View.GONE
        findViewById<View>(R.id.im_order_s_consignee_view)?.visibility = View.GONE
        hideLabel()
        // The coefficient unit label follows the chosen mode: discount shows "grs/dmt" and
        // percentage shows "%".
        s_agCoefficientRg?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.create_im_order_s_ag_discount_rb -> s_agCoefficientLabel?.setText("grs/dmt")
                R.id.create_im_order_s_ag_percentage_rb -> s_agCoefficientLabel?.setText("%")
            }
        }
        s_auCoefficientRg?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.create_im_order_s_au_discount_rb -> s_auCoefficientLabel?.setText("grs/dmt")
                R.id.create_im_order_s_au_percentage_rb -> s_auCoefficientLabel?.setText("%")
            }
        }
        // 水重
        s_weightEt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(string: String?) {
                // Water weight is weight minus pure weight, so 10 and 8.5 give 1.5. An empty field
                // counts as "0", and either value equal to "0" shows 0 instead of a difference.
                val weight = if (string.isNullOrEmpty()) "0" else string
                val pureWeight =
                    s_pureWeightEt?.text.toString().run { if (isEmpty()) "0" else s_pureWeightEt?.text.toString() }
                if (weight != "0" && pureWeight != "0") {
                    s_waterWeightTv?.text = (BigDecimalUtils.sub(weight, pureWeight))
                } else {
                    s_waterWeightTv?.text = ("0")
                }
            }
        })
        // This mirrors the weight watcher, so the difference is recomputed whichever of the two
        // fields changes.
        s_pureWeightEt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(string: String?) {
                val weight = s_weightEt?.text.toString().run { if (isEmpty()) "0" else s_weightEt?.text.toString() }
                val pureWeight = if (string.isNullOrEmpty()) "0" else string
                if (weight != "0" && pureWeight != "0") {
                    s_waterWeightTv?.text = (BigDecimalUtils.sub(weight, pureWeight))
                } else {
                    s_waterWeightTv?.text = ("0")
                }
            }
        })
        // 结算金额
        val endAmountTextWatcher = object : SimpleTextWatcher() {
            // Settlement is prepaid minus the amount already settled minus the send amount: 1000,
            // 300 and 50 give 650. An empty field counts as 0, and clearPointZero trims the
            // result's trailing zeros.
            override fun textChanger(string: String?) {
                val prePayAmount = s_payAmountTv?.text.toString()
                    .run { if (isEmpty()) "0" else s_payAmountTv?.text.toString() }
                val beforeSettleAmount = s_payAmountBeforeTv?.text.toString()
                    .run { if (isEmpty()) "0" else s_payAmountBeforeTv?.text.toString() }

                val sendAmount = s_sendAmountEt?.text.toString()
                    .run { if (isEmpty()) "0" else s_sendAmountEt?.text.toString() }
                s_allAmountTv?.let {
                    it.text = BigDecimalUtils.sub(
                        BigDecimalUtils.sub(prePayAmount, beforeSettleAmount), sendAmount
                    ).clearPointZero()
                }
            }
        }
        // One watcher instance is shared by all three inputs, so a change in any of them
        // recomputes the total.
        s_payAmountTv?.addTextChangedListener(endAmountTextWatcher)
        s_payAmountBeforeTv?.addTextChangedListener(endAmountTextWatcher)
        s_sendAmountEt?.addTextChangedListener(endAmountTextWatcher)
        // 预览
        previewBtn?.setOnClickListener {
            // The preview uses the same type-to-billType mapping and the same sellId as the detail
            // query, so it renders the bill that is shown.
            EasyHttp.post(this)
                .api(SlOrderViewBillPdfApi().apply {
                    this.billType = if (type == "0") "T" else "F"
                    this.sellId = this@ImOrderBillPriceConfirmActivity.sellId
                }).request(BillPdfListener(this))
        }
        // 确认
        confirmBtn?.setOnClickListener {
            // Confirming always goes through a message dialog first, and ConfirmDialogListener
            // receives the user's answer.
            MessageDialog.Builder(this).setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.invoice_no_error_confirm))
                .setListener(ConfirmDialogListener(this)).show()
        }
        // editBtn and addBillBtn are force-unwrapped here, so both views must exist in the layout
        // or a NullPointerException is thrown.
        setOnClickListener(
            R.id.im_order_s_currency_money_view,
            R.id.create_im_order_s_work_type_view,
            R.id.create_im_order_s_cu_type_view,
            R.id.create_im_order_s_ag_type_view,
            R.id.create_im_order_s_au_type_view,
            R.id.create_im_order_s_cu_exchange_view,
            R.id.create_im_order_s_ag_exchange_view,
            R.id.create_im_order_s_au_exchange_view,
            R.id.create_im_order_s_cu_date_view,
            R.id.create_im_order_s_ag_date_view,
            R.id.create_im_order_s_au_date_view,
            R.id.create_im_order_s_cu_price_view,
            R.id.create_im_order_s_ag_price_view,
            R.id.create_im_order_s_au_price_view,
            R.id.create_im_order_s_sailing_date_view,
            R.id.create_im_order_cost_type_view,
            R.id.create_im_order_receipt_sign_date_view,
            R.id.im_order_s_shipper_view,
            R.id.im_order_s_consignee_view,
            R.id.create_im_order_load_port_view,
            R.id.create_im_order_unload_port_view,
            editBtn!!.id,
            addBillBtn!!.id
        )
    }

    override fun initData() {
        // A missing "type" extra becomes "", which selects the final-price branch below.
        type = getString("type") ?: ""
        sellId = getString("sellId")
        if (type == "0") {
            title = getString(R.string.price_terms_provisional)
            statusLabelTv?.text = getString(R.string.provisional_status_price_terms)
        } else {
            title = getString(R.string.price_terms_final)
            statusLabelTv?.text = getString(R.string.price_terms_final_state)
        }
        // This must run after type and sellId are assigned, because the request is built from
        // both.
        queryDetail()
    }

    private fun queryDetail() {
        EasyHttp.post(this)
            .api(SlOrderFindBillApi().apply {
                // "0" sends "T" and every other type sends "F", the same mapping the preview uses.
                this.billType = if (type == "0") "T" else "F"
                this.sellId = this@ImOrderBillPriceConfirmActivity.sellId
            }).request(QueryDetailListener(this))
    }
}
