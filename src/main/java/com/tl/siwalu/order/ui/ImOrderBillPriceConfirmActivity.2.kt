/*
 * Holds lazily resolved references to every view on one screen: a status line, edit, add-bill,
 * preview and confirm buttons, an operation area, and many s_-prefixed inputs and labels. Most s_
 * fields repeat as cu, ag and au triples (type, exchange, date, price, coefficient mode,
 * coefficient, contents, port). Shared shipping, receipt and amount fields sit alongside them.
 * Each reference is looked up by id on first access and then cached, so every read must come after
 * the layout is set on the activity. Two fields hold plain state: a string type starting at "0"
 * and a list of strings that starts empty.
 */
package com.tl.siwalu.order.ui

import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.shape.view.ShapeTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity

/**
 * Extends AppActivity; the body only declares view lookups and two state fields, so any code
 * reading a view property relies on a layout containing these ids having been set first.
 */
class ImOrderBillPriceConfirmActivity : AppActivity() {
    /**
     * Kotlin lazy runs findViewById once and keeps the result; if the id is absent from the
     * current layout at first access, null is kept and returned on every later read, even if the
     * layout changes afterwards.
     */
    private val statusLabelTv by lazy { findViewById<AppCompatTextView>(R.id.im_order_bill_price_confirm_status_label) }
    private val statusTv by lazy { findViewById<AppCompatTextView>(R.id.im_order_bill_price_confirm_status_tv) }
    /**
     * The generic findViewById casts the found view to the requested class, so a different widget
     * class at this id throws ClassCastException the first time the property is read; this holds
     * for every typed lookup here.
     */
    private val editBtn by lazy { findViewById<AppCompatButton>(R.id.im_order_bill_price_confirm_edit_btn) }
    private val addBillBtn by lazy { findViewById<AppCompatButton>(R.id.im_order_bill_price_confirm_add_bill_btn) }
    /**
     * Unlike the neighbouring buttons, preview is a ShapeTextView from com.hjq.shape, so the
     * layout must declare that class, or a subclass, at this id.
     */
    private val previewBtn by lazy { findViewById<ShapeTextView>(R.id.im_order_bill_price_confirm_preview_btn) }
    private val confirmBtn by lazy { findViewById<AppCompatButton>(R.id.im_order_bill_price_confirm_confirm_btn) }
    /**
     * Typed as plain View, so any widget class at this id passes the cast, but only View members
     * are reachable through the property.
     */
    private val operationView by lazy { findViewById<View>(R.id.im_order_bill_price_confirm_operation_view) }
    private val s_goodsNameTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_goods_name_tv) }
    private val s_hsCodeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_hs_code_tv) }
    /**
     * The id ends in _tv, but the property is cast to AppCompatEditText, so the layout element
     * must be an edit text or subclass for the first read to succeed; the pure-weight field below
     * follows the same rule.
     */
    private val s_weightEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_weight_tv) }
    private val s_pureWeightEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_pure_weight_tv) }
    private val s_waterWeightTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_water_weight_tv) }
    /**
     * Shows the currency amount; its image label is s_currencyMoneyLabel, declared further down.
     */
    private val s_currencyMoneyTv by lazy { findViewById<AppCompatTextView>(R.id.im_order_s_currency_money_tv) }
    private val s_cuTypeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_cu_type_tv) }
    private val s_agTypeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_ag_type_tv) }
    private val s_auTypeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_au_type_tv) }
    /**
     * Exchange, date and price views repeat as cu, ag and au triples, each member resolved from
     * its own id with the same widget type.
     */
    private val s_cuExchangeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_cu_exchange_tv) }
    private val s_agExchangeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_ag_exchange_tv) }
    private val s_auExchangeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_au_exchange_tv) }
    private val s_cuDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_cu_date_tv) }
    private val s_agDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_ag_date_tv) }
    private val s_auDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_au_date_tv) }
    private val s_cuPriceTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_cu_price_tv) }
    private val s_agPriceTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_ag_price_tv) }
    private val s_auPriceTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_au_price_tv) }
    /**
     * One RadioGroup per triple for coefficient mode, kept apart from the editable coefficient
     * fields declared further down.
     */
    private val s_cuCoefficientRg by lazy { findViewById<RadioGroup>(R.id.create_im_order_s_cu_coefficient_mode_rg) }
    private val s_agCoefficientRg by lazy { findViewById<RadioGroup>(R.id.create_im_order_s_ag_coefficient_mode_rg) }
    private val s_auCoefficientRg by lazy { findViewById<RadioGroup>(R.id.create_im_order_s_au_coefficient_mode_rg) }
    private val s_sailingDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_sailing_date_tv) }
    private val s_costTypeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_cost_type_tv) }
    private val s_receiptSignDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_receipt_sign_date_tv) }
    private val s_receiptSignAddressEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_receipt_sign_address_et) }
    private val s_loadPortTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_load_port_tv) }
    private val s_unloadPortTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_unload_port_tv) }
    private val s_cuContentsEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_cu_contents_et) }
    private val s_agContentsEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_ag_contents_et) }
    private val s_auContentsEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_au_contents_et) }
    private val s_billLoadingEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_bill_loading_et) }
    private val s_billNoEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_bill_no_et) }
    private val s_boatNameEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_boat_name_et) }
    private val s_contractNoEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_contract_no_et) }
    /**
     * Editable coefficient values per triple; their captions are the s_*CoefficientLabel text
     * views, not image views.
     */
    private val s_cuCoefficientEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_cu_coefficient_et) }
    private val s_agCoefficientEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_ag_coefficient_et) }
    private val s_auCoefficientEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_au_coefficient_et) }
    private val s_ourRefDealEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_our_ref_deal_et) }
    private val s_priceDescEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_price_desc_et) }
    private val s_priceScaleEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_price_scale_et) }
    private val s_tcPriceEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_tcPrice_et) }
    /**
     * Port inputs use ids with the im_order_ prefix rather than the create_im_order_ prefix shared
     * by most s_ fields.
     */
    private val s_cuPortEt by lazy { findViewById<AppCompatEditText>(R.id.im_order_cu_port_et) }
    private val s_agPortEt by lazy { findViewById<AppCompatEditText>(R.id.im_order_ag_port_et) }
    private val s_auPortEt by lazy { findViewById<AppCompatEditText>(R.id.im_order_au_port_et) }
    /**
     * The pay and pay-before amounts are read-only text views, while the send amount below is
     * editable; the total in s_allAmountTv is again a text view.
     */
    private val s_payAmountTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_pay_amount_tv) }
    private val s_payAmountBeforeTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_pay_before_amount_tv) }
    private val s_sendAmountEt by lazy { findViewById<AppCompatEditText>(R.id.im_order_s_send_amount_et) }
    private val s_allAmountTv by lazy { findViewById<AppCompatTextView>(R.id.im_order_s_all_amount_tv) }
    private val s_currencyMoneyLabel by lazy { findViewById<AppCompatImageView>(R.id.im_order_s_currency_money_label) }

    /**
     * The type, date and exchange labels for every triple are image views, so code that treats
     * them as text views would fail the cast.
     */
    private val s_cuTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_cu_type_label) }
    private val s_cuDateLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_cu_date_label) }
    private val s_cuExchangeLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_cu_exchange_label) }
    private val s_agTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_ag_type_label) }
    private val s_agDateLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_ag_date_label) }
    private val s_agExchangeLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_ag_exchange_label) }
    private val s_auTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_au_type_label) }
    private val s_auDateLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_au_date_label) }
    private val s_auExchangeLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_au_exchange_label) }
    //公式因子
    private val s_cuCoefficientLabel by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_cu_coefficient_label) }
    /**
     * The coefficient, tcPrice and port labels are AppCompatTextView, unlike the image-view labels
     * above, so text can be set on them directly.
     */
    private val s_agCoefficientLabel by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_ag_coefficient_label) }
    private val s_auCoefficientLabel by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_au_coefficient_label) }
    private val s_tcPriceLabel by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_tcPrice_label) }
    private val s_cuPortLabel by lazy { findViewById<AppCompatTextView>(R.id.im_order_cu_port_label) }
    private val s_agPortLabel by lazy { findViewById<AppCompatTextView>(R.id.im_order_ag_port_label) }
    private val s_auPortLabel by lazy { findViewById<AppCompatTextView>(R.id.im_order_au_port_label) }

    /**
     * Labels for sailing date, cost type, load and unload ports and receipt sign date are image
     * views that pair with the text views and edit field declared earlier.
     */
    private val s_sailingDateLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_sailing_date_label) }
    private val s_costTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_cost_type_label) }
    private val s_loadPortLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_load_port_label) }
    private val s_unloadPortLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_unload_port_label) }
    private val s_receiptSignDatelabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_receipt_sign_date_label) }

    /**
     * Held as a String, so comparisons must use string values such as "0", not the number 0.
     */
    private var type = "0"
    /**
     * Created empty on first access under Kotlin's default synchronized lazy mode; as a val, the
     * list reference never changes, only its contents.
     */
    private val allExchangeList by lazy { ArrayList<String>() }
}
