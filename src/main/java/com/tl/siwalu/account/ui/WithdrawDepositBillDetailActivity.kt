/*
 * Shows the detail page for one wallet record. It takes a list entry passed in the intent extras,
 * shows that entry's logo, then requests the full record and fills the header, a list of label and
 * value rows and, for most records, a progress strip and a voucher image. Data moves from the
 * intent Bean into initData, then to UsWalletRecordsDetailApi, and the success callback writes the
 * views and appends ViewModel rows to the inner Adapter. The list stays empty until the request
 * succeeds. voucherPath is the only state that onClick shares with the callback.
 */
package com.tl.siwalu.account.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.us.UsWalletRecordsDetailApi
import com.tl.siwalu.http.api.us.UsWalletRecordsPageApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.utils.BigDecimalUtils
import com.tl.siwalu.utils.DateUtils

/**
 * Every view field is looked up lazily, so the first access has to come after the layout returned
 * by getLayoutId has been set.
 */
class WithdrawDepositBillDetailActivity: AppActivity() {

    private val iconIv by lazy { findViewById<AppCompatImageView>(R.id.withdraw_bill_detail_icon_iv) }
    private val typeTv by lazy { findViewById<AppCompatTextView>(R.id.withdraw_bill_detail_type_tv) }
    private val amountTv by lazy { findViewById<AppCompatTextView>(R.id.withdraw_bill_detail_amount_tv) }
    private val statusTv by lazy { findViewById<AppCompatTextView>(R.id.withdraw_bill_detail_status_tv) }
    private val voucherImageView by lazy { findViewById<AppCompatImageView>(R.id.withdraw_detail_voucher_image_view) }

    /**
     * These progress strip views are only written in the branch that is not TRANS_ORDER. In the
     * TRANS_ORDER branch their whole container is hidden instead.
     */
    private val progressStartDateTv by lazy { findViewById<AppCompatTextView>(R.id.withdraw_deposit_bill_start_time_tv) }
    private val progressLineView by lazy { findViewById<View>(R.id.withdraw_deposit_bill_progress_line) }
    private val progressEndIcon by lazy { findViewById<AppCompatImageView>(R.id.withdraw_deposit_bill_end_icon) }
    private val progressEndStatusTv by lazy { findViewById<AppCompatTextView>(R.id.withdraw_deposit_bill_end_status_tv) }
    private val progressEndDateTv by lazy { findViewById<AppCompatTextView>(R.id.withdraw_deposit_bill_end_date_tv) }

    /**
     * The same Adapter instance is attached to the RecyclerView in initView and filled later in
     * the request callback.
     */
    private val adapter by lazy { Adapter() }

    /**
     * Set in initData from the intent extra. If the extra is missing it stays null, and the
     * request is then sent with a null usWalletRecordsId.
     */
    private var listOrderInfo: UsWalletRecordsPageApi.Bean? = null

    /**
     * Stays null unless a response in the branch that is not TRANS_ORDER carries a non-empty
     * voucher. While it is null, tapping the voucher image does nothing.
     */
    private var voucherPath: String? = null

    companion object {
        /**
         * Callers must put a serializable UsWalletRecordsPageApi.Bean under this key before they
         * start the activity.
         */
        const val INTENT_KEY_DATA = "data"
    }

    /**
     * Only the voucher image is handled here, and only after voucherPath has been set. The ?: ""
     * fallback is never reached because of the null check just before it.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            voucherImageView?.id -> {
                if (voucherPath != null) {
                    ImagePreviewActivity.start(this, voucherPath?:"")
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_deposit_bill_detail
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.withdraw_bill_detail_recycler_view)?.apply {
            // For this vertical manager the parent's answer is true, so the override reports false
            // and the list does not scroll by itself.
            layoutManager = object : LinearLayoutManager(this@WithdrawDepositBillDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    // 返回 false 禁止垂直滚动
                    return !super.canScrollVertically()
                }
            }
            adapter = this@WithdrawDepositBillDetailActivity.adapter
        }
        // Registers the voucher image so that its taps reach onClick.
        setOnClickListener(voucherImageView.id)
    }

    override fun initData() {
        // The cast is to a nullable type, so a missing extra gives null and every later read uses
        // safe calls. An extra of any other type throws ClassCastException.
        listOrderInfo = getSerializable(INTENT_KEY_DATA) as UsWalletRecordsPageApi.Bean?

        if (!listOrderInfo?.changeStatusLogo.isNullOrEmpty()) {
            // The logo comes from the list entry, so it shows at once, before the detail request
            // returns.
            GlideApp.with(this).load(listOrderInfo?.changeStatusLogo).into(iconIv)
        }

        // The detail request is keyed only by the record id that the list entry carries.
        EasyHttp.get(this).api(UsWalletRecordsDetailApi().apply {
            usWalletRecordsId = listOrderInfo?.usWalletRecordsId
        }).request(object : HttpCallbackProxy<HttpData<UsWalletRecordsDetailApi.Bean>>(this) {
            override fun onHttpSuccess(result: HttpData<UsWalletRecordsDetailApi.Bean>?) {
                result?.data?.apply {
                    // A changeRuleCode of "TRANS_ORDER" selects the order bonus layout. Any other
                    // code, including null, falls through to the withdrawal layout below.
                    if (listOrderInfo?.changeRuleCode == "TRANS_ORDER") {
                        typeTv?.text = changeFrom
                        amountTv?.text = BigDecimalUtils.div(changeNum)
                        statusTv?.text = getString(R.string.order_bonus)

                        adapter.addItem(ViewModel(getString(R.string.form_of_receipt), getString(R.string.balance)))
                        adapter.addItem(ViewModel(getString(R.string.arrival_time), updateTime))
                        adapter.addItem(ViewModel(getString(R.string.payee), nickname))
                        // rightStyle is true only for this row, so the order id is the only value
                        // drawn in the highlight colour with its line view showing.
                        adapter.addItem(ViewModel(getString(R.string.corresponding) + getString(R.string.transport_order_id), changeId, true))
                        adapter.addItem(ViewModel(getString(R.string.dispose_user), opeUsername))

                        // voucherPath is not set in this branch, so the image is shown but tapping
                        // it opens no preview.
                        if (!voucher.isNullOrEmpty()) {
                            GlideApp.with(this@WithdrawDepositBillDetailActivity).load(voucher).into(voucherImageView)
                        }
                        // Records of this type have no approval steps, so the whole progress
                        // container is hidden.
                        findViewById<View>(R.id.withdraw_deposit_bill_progress_view)?.visibility = View.GONE
                    } else {
                        this.let { detail ->
                            typeTv?.text = detail.name
                            amountTv?.text = BigDecimalUtils.div(detail.changeNum)
                            // The start date comes from the record's createTime and the end date
                            // from the wallet order's createTime. Both go through formatDate, so a
                            // missing value shows as "".
                            progressStartDateTv?.text = formatDate(detail.createTime)
                            progressEndDateTv?.text = formatDate(detail.walletOrder?.createTime)

                            // Only the codes "0" to "3" are mapped. For a null status or any other
                            // code, the status text, the amount colour, the end status text, the
                            // line colour and the end icon all keep their layout defaults. Only
                            // "2" also changes the progress line colour and swaps the end icon.
                            detail.walletOrder?.status?.apply {
                                when (this) {
                                    "0" -> {
                                        statusTv?.text = getString(R.string.approving)
                                        amountTv?.setTextColor(Color.parseColor("#FCA81F"))
                                        progressEndStatusTv?.text = getString(R.string.approving)
                                    }
                                    "1" -> {
                                        statusTv?.text = getString(R.string.withdraw_deposit_success)
                                        amountTv?.setTextColor(Color.parseColor("#04A174"))
                                        progressEndStatusTv?.text = getString(R.string.approve_success)
                                    }
                                    "2" -> {
                                        statusTv?.text = getString(R.string.withdraw_deposit_failed)
                                        amountTv?.setTextColor(Color.parseColor("#EA3149"))
                                        progressEndStatusTv?.text = getString(R.string.approve_failed_by_serve)
                                        progressLineView?.setBackgroundColor(Color.parseColor("#959595"))
                                        progressEndIcon?.setImageResource(R.drawable.ic_circle_close_red)
                                    }
                                    "3" -> {
                                        statusTv?.text = getString(R.string.canceled)
                                        progressEndStatusTv?.text = getString(R.string.canceled)
                                    }
                                }
                            }

                            // The eight rows are always added in this fixed order. A missing order
                            // number or processing time shows as "", and a missing remark shows as
                            // "-". Null bank fields become "" when the row is bound.
                            adapter.addItem(ViewModel(getString(R.string.mode_of_arrival), detail.usBank?.bankName))
                            adapter.addItem(ViewModel(getString(R.string.account_to_be_credited), detail.usBank?.cardNo))
                            adapter.addItem(ViewModel(getString(R.string.payee), detail.usBank?.cardName))
                            adapter.addItem(ViewModel(getString(R.string.goods_desc), detail.name))
                            adapter.addItem(ViewModel(getString(R.string.apply_time), detail.createTime))
                            adapter.addItem(ViewModel(getString(R.string.order_no), detail.walletOrder?.orderNo?:""))
                            adapter.addItem(ViewModel(getString(R.string.processing_time), detail.walletOrder?.operateTime?:""))
                            adapter.addItem(ViewModel(getString(R.string.vouchers_and_remarks), detail.walletOrder?.remark?:"-"))

                            // The image is loaded and its path stored together, and this is what
                            // enables the preview in onClick.
                            if (!detail.voucher.isNullOrEmpty()) {
                                GlideApp.with(this@WithdrawDepositBillDetailActivity).load(detail.voucher).into(voucherImageView)
                                this@WithdrawDepositBillDetailActivity.voucherPath = detail.voucher
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Null or empty input returns "" without parsing. Any other string must match
     * DateUtils.YMDHMS. It is parsed with that format and printed again with DateUtils.MDHM.
     */
    private fun formatDate(date: String?): String {
        return if (date.isNullOrEmpty()) "" else DateUtils.MDHM.format(DateUtils.YMDHMS.parse(date))
    }

    /**
     * One list row: left is the label, right is the value, and rightStyle selects the highlighted
     * look for the value.
     */
    data class ViewModel(var left: String? = "", var right: String? = "", var rightStyle: Boolean = false )

    /**
     * Rows are appended with addItem from the request callback, and every position uses the same
     * ViewHolder.
     */
    inner class Adapter: AppAdapter<ViewModel>(this@WithdrawDepositBillDetailActivity) {
        inner class ViewHolder : AppAdapter<ViewModel>.AppViewHolder(R.layout.item_withdraw_detail_list) {

            private val leftTv by lazy { findViewById<AppCompatTextView>(R.id.withdraw_detail_list_left_tv) }
            private val rightTv by lazy { findViewById<AppCompatTextView>(R.id.withdraw_detail_list_right_tv) }
            private val rightLineView by lazy { findViewById<View>(R.id.withdraw_detail_list_right_line_view) }

            /**
             * Null left or right values are shown as "". When rightStyle is true the value text
             * colour is set and the line view is shown. Otherwise only the line view is hidden.
             */
            override fun onBindView(position: Int) {
                val item = getItem(position)
                leftTv?.text = item.left?:""
                rightTv?.text = item.right?:""
                if (item.rightStyle) {
                    rightTv?.setTextColor(Color.parseColor("#1B68FA"))
                    rightLineView?.visibility = View.VISIBLE
                } else {
                    rightLineView?.visibility = View.GONE
                }
            }
        }

        /**
         * viewType is ignored because every row inflates item_withdraw_detail_list.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

    }

}
