/*
 * Drives a bill price confirmation screen for the order held in sellId. It keeps many nullable
 * view references resolved by layout id, and public selection state for ports, cost type and three
 * parallel rows named cu, ag and au. Every tap goes through one onClick dispatcher. Picker taps
 * pass the tapped TextView to a shared show helper, so one helper can serve several fields.
 * The edit button saves a draft or the final bill depending on type, and add-bill switches to
 * the final-invoice flow.
 */
package com.tl.siwalu.order.ui

import android.graphics.Color
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.shape.view.ShapeTextView
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.FastClickPermission
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.BsPageApi
import com.tl.siwalu.http.api.sl.SlExchangeAllApi
import com.tl.siwalu.http.api.sl.SlExchangePriceApi
import com.tl.siwalu.http.api.sl.SlOrderBillFinishEditApi
import com.tl.siwalu.http.api.sl.SlOrderBillTempEditApi
import com.tl.siwalu.http.api.sl.SlOrderFindBillApi
import com.tl.siwalu.http.api.sl.SlOrderFindPriceApi
import com.tl.siwalu.http.api.sl.SlOrderViewBillPdfApi
import com.tl.siwalu.http.api.ts.TsHarbourAllApi
import com.tl.siwalu.http.model.HttpCallback
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.dialog.AConfirmDialog
import com.tl.siwalu.ui.dialog.BaseDataSelectorDialog
import com.tl.siwalu.ui.dialog.BaseSearchDataDialog
import com.tl.siwalu.ui.dialog.ExchangePriceSelectDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.StringSelectDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.BigDecimalUtils
import com.tl.siwalu.utils.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale

// 开票价确认 准备发票
/**
 * Extends AppActivity and overrides its onClick. A view reacts to taps only if it is listed in
 * that method's when, because the when's else branch does nothing.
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
     * Chooses the flow: "0" is the provisional bill, "1" the final one (the "type" extra).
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

    /*
     * Holds lazily resolved references to every view on one screen: a status line, edit, add-bill,
     * preview and confirm buttons, an operation area, and many s_-prefixed inputs and labels. Most s_
     * fields repeat as cu, ag and au triples (type, exchange, date, price, coefficient mode,
     * coefficient, contents, port). Shared shipping, receipt and amount fields sit alongside them.
     * Each reference is looked up by id on first access and then cached, so every read must come after
     * the layout is set on the activity.
     */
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
    internal val s_weightEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_weight_tv) }
    internal val s_pureWeightEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_pure_weight_tv) }
    private val s_waterWeightTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_water_weight_tv) }
    /**
     * Shows the currency amount; its image label is s_currencyMoneyLabel, declared further down.
     */
    internal val s_currencyMoneyTv by lazy { findViewById<AppCompatTextView>(R.id.im_order_s_currency_money_tv) }
    private val s_cuTypeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_cu_type_tv) }
    private val s_agTypeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_ag_type_tv) }
    private val s_auTypeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_au_type_tv) }
    /**
     * Exchange, date and price views repeat as cu, ag and au triples, each member resolved from
     * its own id with the same widget type.
     */
    internal val s_cuExchangeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_cu_exchange_tv) }
    internal val s_agExchangeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_ag_exchange_tv) }
    internal val s_auExchangeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_au_exchange_tv) }
    internal val s_cuDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_cu_date_tv) }
    internal val s_agDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_ag_date_tv) }
    internal val s_auDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_au_date_tv) }
    internal val s_cuPriceTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_cu_price_tv) }
    internal val s_agPriceTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_ag_price_tv) }
    internal val s_auPriceTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_au_price_tv) }
    /**
     * One RadioGroup per triple for coefficient mode, kept apart from the editable coefficient
     * fields declared further down.
     */
    private val s_cuCoefficientRg by lazy { findViewById<RadioGroup>(R.id.create_im_order_s_cu_coefficient_mode_rg) }
    private val s_agCoefficientRg by lazy { findViewById<RadioGroup>(R.id.create_im_order_s_ag_coefficient_mode_rg) }
    private val s_auCoefficientRg by lazy { findViewById<RadioGroup>(R.id.create_im_order_s_au_coefficient_mode_rg) }
    private val s_sailingDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_sailing_date_tv) }
    internal val s_costTypeTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_cost_type_tv) }
    private val s_receiptSignDateTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_receipt_sign_date_tv) }
    private val s_receiptSignAddressEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_receipt_sign_address_et) }
    internal val s_loadPortTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_load_port_tv) }
    internal val s_unloadPortTv by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_unload_port_tv) }
    internal val s_cuContentsEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_cu_contents_et) }
    internal val s_agContentsEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_ag_contents_et) }
    internal val s_auContentsEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_au_contents_et) }
    private val s_billLoadingEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_bill_loading_et) }
    internal val s_billNoEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_bill_no_et) }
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
    internal val s_priceDescEt by lazy { findViewById<AppCompatEditText>(R.id.create_im_order_s_price_desc_et) }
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
    internal val s_sendAmountEt by lazy { findViewById<AppCompatEditText>(R.id.im_order_s_send_amount_et) }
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
    internal val s_tcPriceLabel by lazy { findViewById<AppCompatTextView>(R.id.create_im_order_s_tcPrice_label) }
    internal val s_cuPortLabel by lazy { findViewById<AppCompatTextView>(R.id.im_order_cu_port_label) }
    internal val s_agPortLabel by lazy { findViewById<AppCompatTextView>(R.id.im_order_ag_port_label) }
    internal val s_auPortLabel by lazy { findViewById<AppCompatTextView>(R.id.im_order_au_port_label) }

    /**
     * Labels for sailing date, cost type, load and unload ports and receipt sign date are image
     * views that pair with the text views and edit field declared earlier.
     */
    private val s_sailingDateLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_s_sailing_date_label) }
    private val s_costTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_cost_type_label) }
    private val s_loadPortLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_load_port_label) }
    private val s_unloadPortLabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_unload_port_label) }
    private val s_receiptSignDatelabel by lazy { findViewById<AppCompatImageView>(R.id.create_im_order_receipt_sign_date_label) }

    /*
     * An Android screen that shows a bill's price terms and lets the user switch them into an editable
     * state and back. Every widget is found lazily in the layout named by getLayoutId, and many are
     * internal so other code in the module can read or fill them. The title-bar handlers drive the
     * mode. onRightClick turns edit mode on: it shows the operation area and edit button and hides
     * confirm. onLeftClick either leaves, or, while editing, asks before undoing those changes.
     * isEditMode, type and orderDetail are the state both handlers read.
     */
    /**
     * AppActivity inflates this layout. Every lazy findViewById above depends on that having
     * happened first.
     */
    override fun getLayoutId(): Int = R.layout.activity_im_order_bill_price_confirm

    /**
     * Starts empty and is created on first use. Internal, so code outside this class can add
     * exchange entries to it.
     */
    internal val allExchangeList by lazy {
        mutableListOf<SlExchangeAllApi.Bean>()
    }

    /**
     * Enters edit mode. Clearing the right title removes the entry point while editing, and the
     * left side changes from a back arrow to a Cancel text.
     */
    override fun onRightClick(view: View) {
        setRightTitle("")
        setLeftTitle(getString(R.string.cancel))
        setLeftIcon(null)
        // Example: with type "0" the title reads the changed string followed by the provisional
        // price-terms string. Any other type gives the changed string followed by the final
        // price-terms string.
        setTitle(if (type=="0") ""+getString(R.string.changed)+getString(R.string.provisional_status_price_terms) else "" +getString(R.string.changed)+ getString(R.string.price_terms_final)) // 编辑模式标题

        // The flag is set first, so a later left click shows the discard dialog instead of closing
        // the screen.
        isEditMode = true
        showLabelsAndEnableViews()

        // Edit mode shows the operation area and edit button and hides the confirm button. The
        // confirm branch of onLeftClick reverses exactly these three changes.
        operationView?.visibility=(View.VISIBLE )
        editBtn?.visibility=(View.VISIBLE )
        confirmBtn?.visibility=(View.GONE)
    }

    /**
     * Three outcomes. A status of "N" closes the screen. Edit mode asks for confirmation before
     * leaving edit mode. Otherwise the screen closes.
     */
    override fun onLeftClick(view: View) {
        // This check comes before the edit-mode check, so a bill in status "N" closes even while
        // editing, with no dialog.
        if (orderDetail?.billTradeStatusTemp?.equals("N") == true) {
            super.finish()
        } else {
            // Only the edit-mode case needs confirmation; outside it the back action simply
            // finishes.
            if (isEditMode) {
                // 弹窗提示
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.cancel_change_confirm))
                    .setListener(object : MessageDialog.OnListener {
                        // Dismissing keeps the user in edit mode with every field as it was.
                        override fun onCancel(dialog: BaseDialog?) {
                            super.onCancel(dialog)
                        }

                        // Restores the read-only state. It brings back the normal title, the
                        // change-order action on the right and the back arrow on the left.
                        override fun onConfirm(dialog: BaseDialog?) {
                            setTitle(if(type=="0")getString(R.string.price_terms_provisional)else getString(R.string.price_terms_final))

                            setRightTitle(getString(R.string.change_order))

                            setLeftTitle("")
                            setLeftIcon(R.drawable.arrows_left_black_ic)
                            isEditMode = false
                            operationView?.visibility = View.GONE
                            editBtn?.visibility = View.GONE
                            confirmBtn?.visibility = View.VISIBLE

                            // hideLabel runs and then queryDetail. Nothing on this path submits
                            // the values typed while editing.
                            hideLabel()
                            queryDetail()
                        }

                    }).show()
            } else {
                // Not editing, so there is nothing to discard and the screen closes directly.
                super.finish()
            }
        }
    }

    /*
     * Shows the provisional or final price terms of a sale order's bill, depending on the "type"
     * extra. initData reads "type" and "sellId" and then requests the bill; the preview button reuses
     * both values to request a PDF. type "0" maps to bill type "T", and any other value maps to "F".
     * initView hides the sections this screen doesn't use. It also wires text watchers that keep the
     * water weight and the settlement amount in step with the fields they depend on.
     */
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
                }).request(PreviewBillCallback(this))
        }
        // 确认
        confirmBtn?.setOnClickListener {
            // Confirming always goes through a message dialog first, and ConfirmDialogListener
            // receives the user's answer.
            MessageDialog.Builder(this).setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.invoice_no_error_confirm))
                .setListener(ConfirmBillListener(this)).show()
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
            }).request(DetailQueryCallback(this))
    }

    /*
     * Fills an import order's bill price confirmation screen from a loaded order. showData2Ui reads
     * orderDetail, rebuilds the price, exchange, port and cost-type beans from it, writes every
     * display field, and then picks status text, visible controls and edit mode from the bill's trade
     * status letter. The bean fields and currencyMoneyCode keep the order's selections beside the
     * views. orderDetail and type must be set before showData2Ui runs: it returns at once on a null
     * order, and it reads type to decide whether the amount rows appear.
     */
    // Fills the screen from the loaded order detail: copies the price, exchange and port data
    // into the beans, sets each field, label and radio button, then shows the controls that
    // match the bill's trade status.
    internal fun showData2Ui() {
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

    /*
     * Runs the screen for confirming a bill price and preparing an invoice on an order, with three
     * matching groups of controls (cu, ag and au) plus ship date, cost type, receipt date and port
     * fields. Every tap goes through onClick, which does nothing unless isEditMode is true. It then
     * opens a picker, dialog or network lookup that writes the chosen value back into a text view and,
     * for cost type, into a field as well. The type string chooses the flow: most pickers open only
     * when it is "0", and the edit button builds the temp or the end parameters based on it.
     * Confirming the add-bill dialog switches type to "0" and turns editing on.
     */

    /**
     * Clears the form for a new end bill: shows the add-bill button and the send and total amount
     * rows, and empties the weights, each group's type, exchange, date, price and contents, the
     * cost type, the bill number and the price description. It also disables the coefficient
     * inputs. It acts only when type is "1"; for any other type it changes nothing.
     */
    private fun setEndBillData2Ui() {
        if (type == "1") {
            addBillBtn?.visibility = View.VISIBLE
            findViewById<View?>(R.id.im_order_s_send_amount_view)?.visibility = View.VISIBLE
            findViewById<View?>(R.id.im_order_s_all_amount_view)?.visibility = View.VISIBLE
            s_weightEt?.setText("")
            s_pureWeightEt?.setText("")
            sCuType = ""
            sCuExchange = null
            sCuPriceData = null
            s_cuTypeTv?.setText("")
            s_cuExchangeTv?.setText("")
            s_cuDateTv?.setText("")
            s_cuPriceTv?.setText("")
            sAgType = ""
            sAgExchange = null
            sAgPriceData = null
            s_agTypeTv?.setText("")
            s_agExchangeTv?.setText("")
            s_agDateTv?.setText("")
            s_agPriceTv?.setText("")
            sAuType = ""
            sAuExchange = null
            sAuPriceData = null
            s_auTypeTv?.setText("")
            s_auExchangeTv?.setText("")
            s_auDateTv?.setText("")
            s_auPriceTv?.setText("")
            s_cuContentsEt?.setText("")
            s_agContentsEt?.setText("")
            s_auContentsEt?.setText("")
            sCostType = null
            s_costTypeTv?.setText("")
            s_billNoEt?.setText("")
            s_priceDescEt?.setText("")
            // Only the first two children of each coefficient radio group are disabled, along with
            // the matching coefficient edit text, so no coefficient can be changed after the
            // reset.
            s_cuCoefficientRg?.getChildAt(0)?.isEnabled = false
            s_cuCoefficientRg?.getChildAt(1)?.isEnabled = false
            s_agCoefficientRg?.getChildAt(0)?.isEnabled = false
            s_agCoefficientRg?.getChildAt(1)?.isEnabled = false
            s_auCoefficientRg?.getChildAt(0)?.isEnabled = false
            s_auCoefficientRg?.getChildAt(1)?.isEnabled = false
            s_cuCoefficientEt?.isEnabled = false
            s_agCoefficientEt?.isEnabled = false
            s_auCoefficientEt?.isEnabled = false
        }
    }


    /**
     * Maps a price type code to its label: "A" gives the average_price string, "V" gives the
     * dian_price string, and null or any other code gives an empty string.
     */
    private fun formatPriceType(type: String?): String {
        var priceType = ""
        if (type == "A") {
            priceType = getString(R.string.average_price)
        } else if (type == "V") {
            priceType = getString(R.string.dian_price)
        }
        return priceType
    }

    @FastClickPermission
    override fun onClick(view: View) {
        // Guard for every branch below, including the edit and add-bill buttons.
        if (!isEditMode) {
            return
        }
        // The last two branches match on editBtn?.id and addBillBtn?.id. If a button view is null,
        // that key is null and can never equal the clicked id.
        when (view.id) {
            // The currency selector opens only when type is "0"; otherwise the tap is swallowed.
            R.id.im_order_s_currency_money_view -> {
                if (type == "0") {
                    BaseDataSelectorDialog.Builder(this)
                        .setAutoDismiss(true)
                        .setTitle(getString(R.string.currency_system))
                        .setType("CURRENCY")
                        .setListener(CurrencySelectListener(this))
                        .show()
                }

            }
            // The type, exchange and price taps are not limited by type; they run in any flow once
            // editing is on, and each helper gets the text view of its own group.
            R.id.create_im_order_s_cu_type_view -> {
                selectSpecialType(s_cuTypeTv)
            }
            R.id.create_im_order_s_ag_type_view -> {
                selectSpecialType(s_agTypeTv)
            }
            R.id.create_im_order_s_au_type_view -> {
                selectSpecialType(s_auTypeTv)
            }
            R.id.create_im_order_s_cu_exchange_view -> {
                showExchange(s_cuExchangeTv)
            }
            R.id.create_im_order_s_ag_exchange_view -> {
                showExchange(s_agExchangeTv)
            }
            R.id.create_im_order_s_au_exchange_view -> {
                showExchange(s_auExchangeTv)
            }
            // The date row and the price row of a group both open the same price dialog, which is
            // given that group's price view.
            R.id.create_im_order_s_cu_date_view, R.id.create_im_order_s_cu_price_view -> {
                showPriceSelectDialog(s_cuPriceTv)
            }
            R.id.create_im_order_s_ag_date_view, R.id.create_im_order_s_ag_price_view -> {
                showPriceSelectDialog(s_agPriceTv)
            }
            R.id.create_im_order_s_au_date_view, R.id.create_im_order_s_au_price_view -> {
                showPriceSelectDialog(s_auPriceTv)
            }
            R.id.create_im_order_s_sailing_date_view -> {
                // The ship date can only be picked in the "0" flow.
                if (type != "0") {
                    return
                }

                val selectedDate = Calendar.getInstance()

                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                // Indexed assignment on a Calendar calls set(year, month, day), so the range
                // starts at today's date as read from a Locale.CHINA calendar, and earlier days
                // cannot be chosen.
                startDate[Calendar.getInstance(Locale.CHINA)[Calendar.YEAR], Calendar.getInstance(
                    Locale.CHINA
                )[Calendar.MONTH]] = Calendar.getInstance(
                    Locale.CHINA
                )[Calendar.DAY_OF_MONTH]


                // Calendar months count from zero, so 11 is the twelfth month and the range ends
                // on the last day of that year.
                endDate.set(2099, 11, 31)
                // The boolean array shows only the year, month and day wheels. The chosen date is
                // written into the ship date view in DateUtils.YMD format, and the wheels open on
                // the current moment from selectedDate.
                val pvTime = TimePickerBuilder(
                    this
                ) { date: Date?, v: View? ->
                    s_sailingDateTv?.setText(DateUtils.YMD.format(date))
                }
                    .setType(
                        booleanArrayOf(
                            true,
                            true,
                            true,
                            false,
                            false,
                            false
                        )
                    )
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.confirm))
                    .setTitleText(getString(R.string.select_ship_date))
                    .setOutSideCancelable(true)
                    .isCyclic(false)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(Color.BLUE)
                    .setCancelColor(Color.GRAY)
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setLabel(
                        getString(R.string.common_year),
                        getString(R.string.common_month),
                        getString(R.string.common_day),
                        getString(R.string.common_hour),
                        getString(R.string.common_minute),
                        getString(R.string.common_second)
                    )
                    .isCenterLabel(true)
                    .isDialog(false)
                    .build()
                pvTime.show()
            }
            R.id.create_im_order_cost_type_view -> {
                if (type != "0") {
                    return
                }
                BaseDataSelectorDialog.Builder(this)
                    .setAutoDismiss(true)
                    .setType("COST_TYPE")
                    .setTitle(getString(R.string.charge_mode))
                    .setListener(CostTypeSelectListener(this))
                    .show()
            }
            R.id.create_im_order_receipt_sign_date_view -> {
                if (type != "0") {
                    return
                }
                val selectedDate = Calendar.getInstance()

                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                // Same range rule as the ship date: from today forward, with year, month and day
                // only; the result goes into the receipt sign date view.
                startDate[Calendar.getInstance(Locale.CHINA)[Calendar.YEAR], Calendar.getInstance(
                    Locale.CHINA
                )[Calendar.MONTH]] = Calendar.getInstance(
                    Locale.CHINA
                )[Calendar.DAY_OF_MONTH]


                endDate.set(2099, 11, 31)
                val pvTime = TimePickerBuilder(
                    this
                ) { date: Date?, v: View? ->
                    s_receiptSignDateTv?.setText(DateUtils.YMD.format(date))
                }
                    .setType(
                        booleanArrayOf(
                            true,
                            true,
                            true,
                            false,
                            false,
                            false
                        )
                    )
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.confirm))
                    .setTitleText(getString(R.string.invoice_create_time))
                    .setOutSideCancelable(true)
                    .isCyclic(false)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(Color.BLUE)
                    .setCancelColor(Color.GRAY)
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setLabel(
                        getString(R.string.common_year),
                        getString(R.string.common_month),
                        getString(R.string.common_day),
                        getString(R.string.common_hour),
                        getString(R.string.common_minute),
                        getString(R.string.common_second)
                    )
                    .isCenterLabel(true)
                    .isDialog(false)
                    .build()
                pvTime.show()
            }
            R.id.create_im_order_load_port_view -> {
                if (type != "0") {
                    return
                }
                // The load-port list is fetched again on every tap of this row, filtered by the
                // order's load country code.
                EasyHttp.get(this)
                    .api(TsHarbourAllApi().apply {
                        countryCode = orderDetail?.portLoadCountryCode
                    })
                    .request(
                        object : HttpCallback<HttpData<MutableList<TsHarbourAllApi.Bean?>?>?>(null) {
                            override fun onSucceed(data: HttpData<MutableList<TsHarbourAllApi.Bean?>?>?) {
                                // A reply without data shows no dialog, so the tap ends silently.
                                if (data?.getData() == null) {
                                    return
                                }
                                val searchDialog = BaseSearchDataDialog.Builder(activity)
                                    .setTitle(getString(R.string.select_load_harbour))
                                    .setData(data.getData())
                                    .setListener { dialog, str ->
                                        s_loadPortTv?.setText(str)
                                        sLoadPort = data.getData()?.firstOrNull { it?.harbourName == str }
                                    }.show() as BaseSearchDataDialog
                                // The show() result is cast back to BaseSearchDataDialog so its
                                // search field hint can be set; the hint is applied after the
                                // dialog is on screen.
                                searchDialog.mSearchView?.hint = getString(R.string.search_harbour)

                            }
                        })

            }
            R.id.create_im_order_unload_port_view -> {
                if (type != "0") {
                    return
                }
                EasyHttp.get(this)
                    .api(TsHarbourAllApi().apply {
                        // Same lookup as the load port, but keyed by the discharge country code
                        // and writing into the unload harbour view.
                        countryCode = orderDetail?.portDischargeCountryCode
                    })
                    .request(
                        object : HttpCallback<HttpData<MutableList<TsHarbourAllApi.Bean?>?>?>(null) {
                            override fun onSucceed(data: HttpData<MutableList<TsHarbourAllApi.Bean?>?>?) {
                                if (data?.getData() == null) {
                                    return
                                }
                                val searchDialog = BaseSearchDataDialog.Builder(activity)
                                    .setTitle(getString(R.string.select_unload_harbour))
                                    .setData(data.getData())
                                    .setListener { dialog, str ->
                                        s_unloadPortTv?.setText(str)
                                        sUnloadPort = data.getData()?.firstOrNull { it?.harbourName == str }
                                    }.show() as BaseSearchDataDialog
                                searchDialog.mSearchView?.hint = getString(R.string.search_harbour)

                            }

                        })
            }
            // Submit: the "0" flow builds the temp parameters, and any other type builds the end
            // parameters.
            editBtn?.id -> {
                if (type == "0") {
                    createTempApiParams()
                } else {
                    createEndApiParams()
                }

            }
            // Asks before switching into the add-final-invoice flow; cancel leaves type, editing
            // state and the form as they are.
            addBillBtn?.id -> {
                //添加终版开票
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.confirm))
                    .setMessage(getString(R.string.add_final_invoice_confirm))

                    .setListener(
                        object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                // type becomes "0" first, which unlocks the "0"-only pickers and
                                // routes the edit button to createTempApiParams. Editing and view
                                // enabling are then switched on before the reset call.
                                type = "0"
                                isEditMode = true
                                showLabelsAndEnableViews()
                                setEndBillData2Ui()
                                // The edit button is relabelled with the send-invoice-invite text,
                                // since in this flow it now submits through createTempApiParams.
                                editBtn?.text = getString(R.string.send_invoice_invite)

                            }

                            override fun onCancel(dialog: BaseDialog?) {

                            }

                        })
                    .show()
            }
            else -> {}
        }
    }

    /*
     * Switches a price-confirmation screen between a read-only state and an editable state, and opens
     * pickers for a pricing period and an exchange. The editable state depends on the String field
     * type: showLabelsAndEnableViews grants some labels and inputs only when type equals "0", while
     * hideLabel hides and disables everything with no condition. type is read at call time, so it must
     * be set before showLabelsAndEnableViews runs. The exchange picker opens at once from a cached
     * list or first fetches the list over HTTP.
     */

    /**
     * Every view is reached through a safe call, so a null view is skipped without error. Labels
     * and inputs with no condition become visible or enabled for any type.
     */
    private fun showLabelsAndEnableViews() {
        s_currencyMoneyLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_cuTypeLabel?.setVisibility(View.VISIBLE)
        s_cuDateLabel?.setVisibility(View.VISIBLE)
        s_cuExchangeLabel?.setVisibility(View.VISIBLE)
        s_agTypeLabel?.setVisibility(View.VISIBLE)
        s_agDateLabel?.setVisibility(View.VISIBLE)
        s_agExchangeLabel?.setVisibility(View.VISIBLE)
        s_auTypeLabel?.setVisibility(View.VISIBLE)
        s_auDateLabel?.setVisibility(View.VISIBLE)
        s_auExchangeLabel?.setVisibility(View.VISIBLE)
        s_sailingDateLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_costTypeLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_loadPortLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_unloadPortLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_receiptSignDatelabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_weightEt?.isEnabled = true
        s_pureWeightEt?.isEnabled = true
        s_receiptSignAddressEt?.isEnabled = true
        s_cuContentsEt?.isEnabled = true
        s_agContentsEt?.isEnabled = true
        s_auContentsEt?.isEnabled = true
        s_billLoadingEt?.isEnabled = this.type == "0"
        s_billNoEt?.isEnabled = true
        s_boatNameEt?.isEnabled = this.type == "0"
        s_contractNoEt?.isEnabled = this.type == "0"
        s_cuCoefficientEt?.isEnabled = this.type == "0"
        s_agCoefficientEt?.isEnabled = this.type == "0"
        s_auCoefficientEt?.isEnabled = this.type == "0"
        s_ourRefDealEt?.isEnabled = true
        s_priceDescEt?.isEnabled = true
        s_priceScaleEt?.isEnabled = true
        s_tcPriceEt?.isEnabled = this.type == "0"
        s_cuPortEt?.isEnabled = this.type == "0"
        s_agPortEt?.isEnabled = this.type == "0"
        s_auPortEt?.isEnabled = this.type == "0"
        s_sendAmountEt?.isEnabled = true
        // Only the first two children of each coefficient group are toggled; any further child
        // keeps its current enabled state.
        s_cuCoefficientRg?.getChildAt(0)?.isEnabled = this.type == "0"
        s_cuCoefficientRg?.getChildAt(1)?.isEnabled = this.type == "0"
        s_agCoefficientRg?.getChildAt(0)?.isEnabled = this.type == "0"
        s_agCoefficientRg?.getChildAt(1)?.isEnabled = this.type == "0"
        s_auCoefficientRg?.getChildAt(0)?.isEnabled = this.type == "0"
        s_auCoefficientRg?.getChildAt(1)?.isEnabled = this.type == "0"
    }




    /**
     * 8 is View.GONE, so each label leaves the layout. This undoes showLabelsAndEnableViews for
     * every view it touches, including those it enables only when type is "0".
     */
    private fun hideLabel() {
        s_currencyMoneyLabel?.setVisibility(8)
        s_cuTypeLabel?.setVisibility(8)
        s_cuDateLabel?.setVisibility(8)
        s_cuExchangeLabel?.setVisibility(8)
        s_agTypeLabel?.setVisibility(8)
        s_agDateLabel?.setVisibility(8)
        s_agExchangeLabel?.setVisibility(8)
        s_auTypeLabel?.setVisibility(8)
        s_auDateLabel?.setVisibility(8)
        s_auExchangeLabel?.setVisibility(8)
        s_sailingDateLabel?.setVisibility(8)
        s_costTypeLabel?.setVisibility(8)
        s_loadPortLabel?.setVisibility(8)
        s_unloadPortLabel?.setVisibility(8)
        s_receiptSignDatelabel?.setVisibility(8)
        s_weightEt?.isEnabled = false
        s_pureWeightEt?.isEnabled = false
        s_receiptSignAddressEt?.isEnabled = false
        s_cuContentsEt?.isEnabled = false
        s_agContentsEt?.isEnabled = false
        s_auContentsEt?.isEnabled = false
        s_billLoadingEt?.isEnabled = false
        s_billNoEt?.isEnabled = false
        s_boatNameEt?.isEnabled = false
        s_contractNoEt?.isEnabled = false
        s_cuCoefficientEt?.isEnabled = false
        s_agCoefficientEt?.isEnabled = false
        s_auCoefficientEt?.isEnabled = false
        s_ourRefDealEt?.isEnabled = false
        s_priceDescEt?.isEnabled = false
        s_priceScaleEt?.isEnabled = false
        s_tcPriceEt?.isEnabled = false
        s_cuPortEt?.isEnabled = false
        s_agPortEt?.isEnabled = false
        s_auPortEt?.isEnabled = false
        s_sendAmountEt?.isEnabled = false
        // Matches the two children enabled in showLabelsAndEnableViews; further children are left
        // as they are.
        s_cuCoefficientRg?.getChildAt(0)?.isEnabled = false
        s_cuCoefficientRg?.getChildAt(1)?.isEnabled = false
        s_agCoefficientRg?.getChildAt(0)?.isEnabled = false
        s_agCoefficientRg?.getChildAt(1)?.isEnabled = false
        s_auCoefficientRg?.getChildAt(0)?.isEnabled = false
        s_auCoefficientRg?.getChildAt(1)?.isEnabled = false
    }




    /**
     * Auto-dismiss closes the dialog after a pick. The entries are built in order from string
     * resources, average_price first and dian_price second. The choice goes to a listener that
     * also holds textView and this activity.
     */
    private fun selectSpecialType(textView: AppCompatTextView) {
        StringSelectDialog.Builder(this).setAutoDismiss(true).setTitle(getString(R.string.select_the_pricing_period)).setData(
            StringSelectDialog.BaseViewModel().apply {
                this._name = getString(R.string.average_price)
            },
            StringSelectDialog.BaseViewModel().apply {
                this._name = getString(R.string.dian_price)
            }
        ).setListener(SpecialTypeSelectListener(textView,this@ImOrderBillPriceConfirmActivity)).show()
    }

    /**
     * isNullOrEmpty treats an empty list like a missing one, so if allExchangeList is still empty
     * after a fetch, each call sends a new request.
     */
    private fun showExchange(textView: AppCompatTextView) {
        // Load the exchange list first when it hasn't been fetched yet
        if (this.allExchangeList.isNullOrEmpty()) {
            // The request is tied to this activity through EasyHttp.get(this), and textView is
            // handed to ShowExchangeListener along with it.
            EasyHttp.get(this).api(SlExchangeAllApi()).request(ExchangeListCallback(this, textView))
        } else {
            // A non-empty cached list means no network call is made and the dialog opens at once.
            showExchangeDialog(textView)
        }
    }

    /*
     * Collects and submits the price confirmation for an import order bill. Copper, silver and gold
     * each get an exchange and then a price rule, chosen in dialogs and kept in this activity's
     * fields, which field being picked by the id of the tapped text view. A price can be picked only
     * once that metal's exchange is set, because the exchange id feeds the price query. Two save paths
     * read the form views and those fields: a draft edit carrying the full bill, shipping and port
     * data, and a final edit carrying the pricing subset keyed by sellId. Both run checkParams first
     * and show a loading dialog while the EasyHttp post runs.
     */


    /**
     * 展示交易所选择
     */
    fun showExchangeDialog(textView: AppCompatTextView?) {
        // Copies each exchange into a new list with _name set from exchangeName, so the generic
        // string dialog has a label to show for every row.
        val dataList = ArrayList<SlExchangeAllApi.Bean>()
        allExchangeList.forEach {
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
                override fun onSelected(dialog: BaseDialog, data: SlExchangeAllApi.Bean) {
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
                pricingRule = if (s_cuTypeTv?.text.toString() == getString(R.string.average_price)) {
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
                val tempAgCE = sAgExchange
                if (tempAgCE == null) {
                    TipsDialog.Builder(this)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(getString(R.string.need_select_any) + getString(R.string.silver_exchange))
                        .show()
                    return
                }
                exchangeId = tempAgCE.exchangeId
                pricingRule = if (s_agTypeTv?.text.toString() == getString(R.string.average_price)) {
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
                val tempAuCE = sAuExchange
                if (tempAuCE == null) {
                    TipsDialog.Builder(this)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(getString(R.string.need_select_any) + getString(R.string.gold_exchange))
                        .show()
                    return
                }
                exchangeId = tempAuCE.exchangeId
                pricingRule = if (s_auTypeTv?.text.toString() == getString(R.string.average_price)) {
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
            .setListener(PriceSelectListener(textView, this))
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
        api.agContents = s_agContentsEt?.text.toString()
        api.agPriceId = sAgPriceData?.priceId
        api.auContents = s_auContentsEt?.text.toString()
        api.auPriceId = sAuPriceData?.priceId
        api.billLoading = s_billLoadingEt?.text.toString()
        api.billNo = s_billNoEt?.text.toString()
        api.boatName = s_boatNameEt?.text.toString()
        api.contractNo = s_contractNoEt?.text.toString()
        // Selections from dialogs are sent as their codes or ids; each one is null if it was never
        // chosen.
        api.costType = sCostType?.code
        api.cuContents = s_cuContentsEt?.text.toString()
        api.cuPriceId = sCuPriceData?.priceId
        api.dispatchFee = ""
        api.dryWeight = s_pureWeightEt?.text.toString()
        api.goodsWeight = s_weightEt?.text.toString()
        api.issueDate = s_receiptSignDateTv?.text.toString()
        api.issuePlace = s_receiptSignAddressEt?.text.toString()
        api.needAgPay = s_agCoefficientEt?.text.toString()
        // For each metal the coefficient type is "R" when that metal's discount radio button
        // exists and is checked, and "P" otherwise, including when the button is not found in the
        // layout.
        val tempAgS = findViewById<RadioButton?>(R.id.create_im_order_s_ag_discount_rb)
        api.needAgPayType = if(tempAgS != null && tempAgS.isChecked) "R" else "P"
        api.needAuPay = s_auCoefficientEt?.text.toString()
        val tempAuS = findViewById<RadioButton?>(R.id.create_im_order_s_au_discount_rb)
        api.needAuPayType = if(tempAuS != null && tempAuS.isChecked) "R" else "P"
        api.needCuPay = s_cuCoefficientEt?.text.toString()
        val tempCuS = findViewById<RadioButton?>(R.id.create_im_order_s_cu_discount_rb)
        api.needCuPayType = if(tempCuS != null && tempCuS.isChecked) "R" else "P"
        api.ourRefDeal = s_ourRefDealEt?.text.toString()
        api.portAg = s_agPortEt?.text.toString()
        api.portAu = s_auPortEt?.text.toString()
        api.portCu = s_cuPortEt?.text.toString()
        api.portDischarge = sUnloadPort?.harbourId
        api.portLoad = sLoadPort?.harbourId
        api.priceDesc = s_priceDescEt?.text.toString()
        api.priceScale = s_priceScaleEt?.text.toString()
        api.tcPrice = s_tcPriceEt?.text.toString()
        // The draft edit is tied to the loaded order by billId, while the final save below uses
        // sellId instead.
        api.billId = orderDetail?.billId
        api.currencyCode = currencyMoneyCode
        //出运日期
        api.exitusDate = s_sailingDateTv?.text.toString()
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
        api.agContents = s_agContentsEt?.text.toString()
        api.agPriceId = sAgPriceData?.priceId
        api.auContents = s_auContentsEt?.text.toString()
        api.auPriceId = sAuPriceData?.priceId
        api.billNo = s_billNoEt?.text.toString()
        api.cuContents = s_cuContentsEt?.text.toString()
        api.cuPriceId = sCuPriceData?.priceId
        // Here the dispatch fee is read from the send amount field, whereas the draft sends it as
        // an empty string.
        api.dispatchFee = s_sendAmountEt?.text.toString()
        api.dryWeight = s_pureWeightEt?.text.toString()
        api.goodsWeight = s_weightEt?.text.toString()
        api.priceDesc = s_priceDescEt?.text.toString()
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
                        .setListener { finish() }
                        .show()
                    // RESULT_OK lets the calling screen know the final prices were saved before
                    // this activity finishes.
                    setResult(RESULT_OK)
                }

            })
    }

    /*
     * Gathers a bill price form (weights, metal contents, document numbers, dates, ports and pricing
     * terms) and sends it as a price lookup request. Picker choices live in the nullable fields below,
     * while typed values are read straight from the views on every call, so nothing typed is cached.
     * checkParams walks the required inputs in a fixed order and stops at the first gap with a single
     * toast. queryAmount builds the request from the same views and fields without any checks of its
     * own, so an unchosen pick reaches the request as a null id unless checkParams has returned true
     * first.
     */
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
            }).request(object : com.hjq.http.listener.HttpCallback<Any?>(this) {})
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
            toast(getString(com.tl.siwalu.R.string.need_select_any) + getString(com.tl.siwalu.R.string.price_of_silver))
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
