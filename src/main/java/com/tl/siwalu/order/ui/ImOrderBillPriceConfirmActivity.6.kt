/*
 * Runs the screen for confirming a bill price and preparing an invoice on an order, with three
 * matching groups of controls (cu, ag and au) plus ship date, cost type, receipt date and port
 * fields. Every tap goes through onClick, which does nothing unless isEditMode is true. It then
 * opens a picker, dialog or network lookup that writes the chosen value back into a text view and,
 * for cost type, into a field as well. The type string chooses the flow: most pickers open only
 * when it is "0", and the edit button builds the temp or the end parameters based on it.
 * Confirming the add-bill dialog switches type to "0" and turns editing on.
 */
package com.tl.siwalu.order.ui

import android.graphics.Color
import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.tl.siwalu.R
import com.tl.siwalu.aop.FastClickPermission
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.BsPageApi
import com.tl.siwalu.http.api.sl.SlExchangeAllApi
import com.tl.siwalu.http.api.sl.SlExchangePriceApi
import com.tl.siwalu.http.api.sl.SlOrderFindBillApi
import com.tl.siwalu.http.api.ts.TsHarbourAllApi
import com.tl.siwalu.http.model.HttpCallback
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.BaseDataSelectorDialog
import com.tl.siwalu.ui.dialog.BaseSearchDataDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.utils.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale

// 开票价确认 准备发票
class ImOrderBillPriceConfirmActivity : AppActivity() {

    /**
     * Flow selector compared against "0" and "1". "0" unlocks the currency, date, cost-type and
     * port pickers and makes the edit button call createTempApiParams; any other value makes it
     * call createEndApiParams. The add-bill confirm sets it to "0".
     */
    private var type: String? = null


    /**
     * Master switch for input: while false, onClick returns before any branch, so no picker,
     * dialog or button on this screen responds.
     */
    private var isEditMode = false

    /**
     * Option chosen in the COST_TYPE selector; it stays null until one is picked and is set back
     * to null by setEndBillData2Ui.
     */
    private var sCostType: BsPageApi.Bean? = null
    /**
     * Type strings for the cu, ag and au groups; the reset routine sets them to the empty string
     * rather than to null.
     */
    private var sCuType: String? = null
    private var sAgType: String? = null
    private var sAuType: String? = null

    /**
     * Exchange choice per group; each is cleared to null together with its text views when the
     * end-bill reset runs.
     */
    private var sCuExchange: SlExchangeAllApi.Bean? = null
    private var sAgExchange: SlExchangeAllApi.Bean? = null
    private var sAuExchange: SlExchangeAllApi.Bean? = null

    /**
     * Price data per group, cleared to null in the same step as the exchange above so the reset
     * leaves no price from before.
     */
    private var sCuPriceData: SlExchangePriceApi.Bean? = null
    private var sAgPriceData: SlExchangePriceApi.Bean? = null
    private var sAuPriceData: SlExchangePriceApi.Bean? = null

    /**
     * Order bill details; its load and discharge country codes filter the harbour lists, and while
     * it is null the requests carry a null country code.
     */
    private var orderDetail: SlOrderFindBillApi.Bean? = null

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
                        .setListener { dialog, option ->
                            if (s_currencyMoneyTv?.visibility == View.VISIBLE) {
                                // The picked name goes into whichever currency text views are
                                // visible. If both are visible both get it; if neither is, the
                                // choice is dropped.
                                s_currencyMoneyTv?.setText(option?.getName())
                            }
                            if (s_currencyContentsTv?.visibility == View.VISIBLE) {
                                s_currencyContentsTv?.setText(option?.getName())
                            }

                        }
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
                    .setListener { dialog, option ->
                        s_costTypeTv?.setText(option?.getName())
                        // The whole option is stored as well as shown, so sCostType and the text
                        // view always hold the same choice.
                        sCostType = option
                    }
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
                        setCountryCode(orderDetail?.getPortLoadCountryCode())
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
                                        s_loadHarbourTv?.setText(str)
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
                        setCountryCode(orderDetail?.getPortDischargeCountryCode())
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
                                        s_unloadHarbourTv?.setText(str)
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
                                setEditStatus(true)
                                setViewEnable(true)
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

}
