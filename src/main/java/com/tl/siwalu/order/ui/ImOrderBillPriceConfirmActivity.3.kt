/*
 * An Android screen that shows a bill's price terms and lets the user switch them into an editable
 * state and back. Every widget is found lazily in the layout named by getLayoutId, and many are
 * internal so other code in the module can read or fill them. The title-bar handlers drive the
 * mode. onRightClick turns edit mode on: it shows the operation area and edit button and hides
 * confirm. onLeftClick either leaves, or, while editing, asks before undoing those changes.
 * isEditMode, type and orderDetail are the state both handlers read.
 */
package com.tl.siwalu.order.ui

import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.shape.view.ShapeTextView
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.sl.SlExchangeAllApi
import com.tl.siwalu.http.api.sl.SlOrderFindBillApi
import com.tl.siwalu.ui.dialog.MessageDialog

/**
 * The screen runs in two modes, tracked by isEditMode. The title bar's right and left buttons
 * switch between them, with the left button also closing the screen.
 */
class ImOrderBillPriceConfirmActivity : AppActivity() {
    /**
     * Each lazy lookup runs once, on first access, and the view it finds is cached for later
     * reads. The layout must therefore be set before any of these properties is touched.
     */
    private val statusLabelTv by lazy { findViewById<AppCompatTextView>(R.id.bill_trade_status_label) }
    private val statusTv by lazy { findViewById<AppCompatTextView>(R.id.bill_trade_status) }
    private val editBtn by lazy { findViewById<AppCompatButton>(R.id.edit_btn) }
    private val addBillBtn by lazy { findViewById<AppCompatButton>(R.id.add_bill_btn) }
    private val previewBtn by lazy { findViewById<ShapeTextView>(R.id.preview_btn) }
    private val confirmBtn by lazy { findViewById<AppCompatButton>(R.id.confirm_btn) }
    /**
     * The operation area is visible only in edit mode. onRightClick shows it and the confirm
     * branch of onLeftClick hides it again.
     */
    private val operationView by lazy { findViewById<View>(R.id.operation_view) }

    private val s_goodsNameTv by lazy { findViewById<AppCompatTextView>(R.id.s_goodsNameTv) }
    private val s_hsCodeTv by lazy { findViewById<AppCompatTextView>(R.id.s_hsCodeTv) }
    /**
     * Fields marked internal are visible to other files in the module, so they can be filled or
     * read outside this class. The private ones are used only here.
     */
    internal val s_weightEt by lazy { findViewById<AppCompatEditText>(R.id.s_weightEt) }
    internal val s_pureWeightEt by lazy { findViewById<AppCompatEditText>(R.id.s_pureWeightEt) }
    private val s_waterWeightTv by lazy { findViewById<AppCompatTextView>(R.id.s_waterWeightTv) }
    internal val s_currencyMoneyTv by lazy { findViewById<AppCompatTextView>(R.id.s_currencyMoneyTv) }
    private val s_cuTypeTv by lazy { findViewById<AppCompatTextView>(R.id.s_cuTypeTv) }
    private val s_agTypeTv by lazy { findViewById<AppCompatTextView>(R.id.s_agTypeTv) }
    private val s_auTypeTv by lazy { findViewById<AppCompatTextView>(R.id.s_auTypeTv) }
    internal val s_cuExchangeTv by lazy { findViewById<AppCompatTextView>(R.id.s_cuExchangeTv) }
    internal val s_agExchangeTv by lazy { findViewById<AppCompatTextView>(R.id.s_agExchangeTv) }
    internal val s_auExchangeTv by lazy { findViewById<AppCompatTextView>(R.id.s_auExchangeTv) }
    internal val s_cuDateTv by lazy { findViewById<AppCompatTextView>(R.id.s_cuDateTv) }
    internal val s_agDateTv by lazy { findViewById<AppCompatTextView>(R.id.s_agDateTv) }
    internal val s_auDateTv by lazy { findViewById<AppCompatTextView>(R.id.s_auDateTv) }
    internal val s_cuPriceTv by lazy { findViewById<AppCompatTextView>(R.id.s_cuPriceTv) }
    internal val s_agPriceTv by lazy { findViewById<AppCompatTextView>(R.id.s_agPriceTv) }
    internal val s_auPriceTv by lazy { findViewById<AppCompatTextView>(R.id.s_auPriceTv) }
    /**
     * Coefficient choices for the cu, ag and au rows, each held in its own RadioGroup next to a
     * matching coefficient text field.
     */
    private val s_cuCoefficientRg by lazy { findViewById<RadioGroup>(R.id.s_cuCoefficientRg) }
    private val s_agCoefficientRg by lazy { findViewById<RadioGroup>(R.id.s_agCoefficientRg) }
    private val s_auCoefficientRg by lazy { findViewById<RadioGroup>(R.id.s_auCoefficientRg) }
    private val s_sailingDateTv by lazy { findViewById<AppCompatTextView>(R.id.s_sailingDateTv) }
    internal val s_costTypeTv by lazy { findViewById<AppCompatTextView>(R.id.s_costTypeTv) }
    private val s_receiptSignDateTv by lazy { findViewById<AppCompatTextView>(R.id.s_receiptSignDateTv) }
    private val s_receiptSignAddressEt by lazy { findViewById<AppCompatEditText>(R.id.s_receiptSignAddressEt) }
    internal val s_loadPortTv by lazy { findViewById<AppCompatTextView>(R.id.s_loadPortTv) }
    internal val s_unloadPortTv by lazy { findViewById<AppCompatTextView>(R.id.s_unloadPortTv) }
    internal val s_cuContentsEt by lazy { findViewById<AppCompatEditText>(R.id.s_cuContentsEt) }
    internal val s_agContentsEt by lazy { findViewById<AppCompatEditText>(R.id.s_agContentsEt) }
    internal val s_auContentsEt by lazy { findViewById<AppCompatEditText>(R.id.s_auContentsEt) }
    private val s_billLoadingEt by lazy { findViewById<AppCompatEditText>(R.id.s_billLoadingEt) }
    internal val s_billNoEt by lazy { findViewById<AppCompatEditText>(R.id.s_billNoEt) }
    private val s_boatNameEt by lazy { findViewById<AppCompatEditText>(R.id.s_boatNameEt) }
    private val s_contractNoEt by lazy { findViewById<AppCompatEditText>(R.id.s_contractNoEt) }
    private val s_cuCoefficientEt by lazy { findViewById<AppCompatEditText>(R.id.s_cuCoefficientEt) }
    private val s_agCoefficientEt by lazy { findViewById<AppCompatEditText>(R.id.s_agCoefficientEt) }
    private val s_auCoefficientEt by lazy { findViewById<AppCompatEditText>(R.id.s_auCoefficientEt) }
    private val s_ourRefDealEt by lazy { findViewById<AppCompatEditText>(R.id.s_ourRefDealEt) }
    internal val s_priceDescEt by lazy { findViewById<AppCompatEditText>(R.id.s_priceDescEt) }
    private val s_priceScaleEt by lazy { findViewById<AppCompatEditText>(R.id.s_priceScaleEt) }
    private val s_tcPriceEt by lazy { findViewById<AppCompatEditText>(R.id.s_tcPriceEt) }
    private val s_cuPortEt by lazy { findViewById<AppCompatEditText>(R.id.s_cuPortEt) }
    private val s_agPortEt by lazy { findViewById<AppCompatEditText>(R.id.s_agPortEt) }
    private val s_auPortEt by lazy { findViewById<AppCompatEditText>(R.id.s_auPortEt) }
    private val s_payAmountTv by lazy { findViewById<AppCompatTextView>(R.id.s_payAmountTv) }
    private val s_payAmountBeforeTv by lazy { findViewById<AppCompatTextView>(R.id.s_payAmountBeforeTv) }
    internal val s_sendAmountEt by lazy { findViewById<AppCompatEditText>(R.id.s_sendAmountEt) }
    private val s_allAmountTv by lazy { findViewById<AppCompatTextView>(R.id.s_allAmountTv) }
    /**
     * Image views whose ids end in Label, one per selectable field, kept apart from the text
     * labels declared further down.
     */
    private val s_currencyMoneyLabel by lazy { findViewById<AppCompatImageView>(R.id.s_currencyMoneyLabel) }
    private val s_cuTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.s_cuTypeLabel) }
    private val s_cuDateLabel by lazy { findViewById<AppCompatImageView>(R.id.s_cuDateLabel) }
    private val s_cuExchangeLabel by lazy { findViewById<AppCompatImageView>(R.id.s_cuExchangeLabel) }
    private val s_agTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.s_agTypeLabel) }
    private val s_agDateLabel by lazy { findViewById<AppCompatImageView>(R.id.s_agDateLabel) }
    private val s_agExchangeLabel by lazy { findViewById<AppCompatImageView>(R.id.s_agExchangeLabel) }
    private val s_auTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.s_auTypeLabel) }
    private val s_auDateLabel by lazy { findViewById<AppCompatImageView>(R.id.s_auDateLabel) }
    private val s_auExchangeLabel by lazy { findViewById<AppCompatImageView>(R.id.s_auExchangeLabel) }
    private val s_cuCoefficientLabel by lazy { findViewById<AppCompatTextView>(R.id.s_cuCoefficientLabel) }
    private val s_agCoefficientLabel by lazy { findViewById<AppCompatTextView>(R.id.s_agCoefficientLabel) }
    private val s_auCoefficientLabel by lazy { findViewById<AppCompatTextView>(R.id.s_auCoefficientLabel) }
    internal val s_tcPriceLabel by lazy { findViewById<AppCompatTextView>(R.id.s_tcPriceLabel) }
    internal val s_cuPortLabel by lazy { findViewById<AppCompatTextView>(R.id.s_cuPortLabel) }
    internal val s_agPortLabel by lazy { findViewById<AppCompatTextView>(R.id.s_agPortLabel) }
    internal val s_auPortLabel by lazy { findViewById<AppCompatTextView>(R.id.s_auPortLabel) }
    private val s_sailingDateLabel by lazy { findViewById<AppCompatImageView>(R.id.s_sailingDateLabel) }
    private val s_costTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.s_costTypeLabel) }
    private val s_loadPortLabel by lazy { findViewById<AppCompatImageView>(R.id.s_loadPortLabel) }
    private val s_unloadPortLabel by lazy { findViewById<AppCompatImageView>(R.id.s_unloadPortLabel) }
    private val s_receiptSignDatelabel by lazy { findViewById<AppCompatImageView>(R.id.s_receiptSignDatelabel) }



    /**
     * AppActivity inflates this layout. Every lazy findViewById above depends on that having
     * happened first.
     */
    override fun getLayoutId(): Int = R.layout.activity_im_order_bill_price_confirm

    /**
     * Chooses the title wording. Only "0" picks the provisional strings; any other value, null
     * included, picks the final ones.
     */
    private var type: String?=null

    /**
     * Read by onLeftClick: a billTradeStatusTemp of "N" makes the back action leave at once. When
     * this is null the safe calls yield null, null == true is false, and the edit-mode check
     * decides instead.
     */
    internal var orderDetail: SlOrderFindBillApi.Bean? = null

    /**
     * Set only by onRightClick and cleared only in the confirm branch of onLeftClick. It tells the
     * back action whether to ask first.
     */
    private var isEditMode = false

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

}
