/*
 * Shows one payment record of an order and lets the user submit payment vouchers for it. initView
 * prepares the two read-only info lists and the two tab titles. initData then reads the sell and
 * pay ids, fetches the record, and only on success fills the header, the lists and a pager holding
 * an online page and an offline page. The tab strip and the pager keep each other in step through
 * onTabSelected and onPageSelected. Submitting reads the file names held by the offline page and
 * posts them with the fetched record's sellPayId, then closes the screen with RESULT_OK once the
 * success dialog is dismissed.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseDialog
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.sl.SlOrderPayInfoApi
import com.tl.siwalu.http.api.sl.SlOrderPayUploadPayApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.adapter.TabAdapter
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.BigDecimalUtils
import com.tl.siwalu.widget.AutoFitViewPager

class MyOrderPayDetailActivity : AppActivity(), TabAdapter.OnTabListener,
                                 ViewPager.OnPageChangeListener {

    /**
     * Filled from the launch extras in initData and used only for the info request; the upload
     * takes its id from orderData instead.
     */
    private var sellId: String? = null
    private var sellPayId: String? = null

    private val iconImageView: AppCompatImageView? by lazy {
        findViewById<AppCompatImageView>(R.id.my_order_detail_icon_iv)
    }

    private val amountTextView: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.my_order_detail_amount_tv)
    }

    private val statusTextView: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.my_order_detail_status_tv)
    }

    private val operationView: View? by lazy {
        findViewById<View>(R.id.my_order_pay_detail_submit_view)
    }

    private val tabView: RecyclerView? by lazy {
        findViewById<RecyclerView>(R.id.my_order_pay_detail_tab_recycler)
    }

    private val viewPager: AutoFitViewPager? by lazy {
        findViewById<AutoFitViewPager>(R.id.my_order_pay_detail_view_pager)
    }

    /**
     * Built early so initView can add the tab titles, but attached to tabView only after the info
     * request succeeds.
     */
    private val tabAdapter: TabAdapter by lazy {
        TabAdapter(this)
    }

    /**
     * Gets the online page first and the offline page second, so page index 1 is the offline page
     * that is selected on load and the only page onClick acts on.
     */
    private val pagerAdapter: FragmentPagerAdapter<AppFragment<*>> by lazy {
        FragmentPagerAdapter(this)
    }

    /**
     * Both info adapters pass showLine = false, so their rows never show a separator line.
     */
    private val orderInfoAdapter: Adapter by lazy {
        Adapter(false)
    }
    private val bankInfoAdapter: Adapter by lazy {
        Adapter(false)
    }

    /**
     * Stays null until the info response arrives, and also stays null if that response carries no
     * data; onClick reads its sellPayId for the upload.
     */
    var orderData: SlOrderPayInfoApi.Bean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_my_order_pay_detail
    }

    override fun initView() {
        initOrderInfoRecyclerView()
        initBankInfoRecyclerView()

        tabAdapter.tabMode = 4
        // Titles are added in the same order as the pager pages, so a tab position and a page
        // index always refer to the same page.
        tabAdapter.addItem(getString(R.string.online_pay))
        tabAdapter.addItem(getString(R.string.offline_pay))
        tabAdapter.onTabListener = this

        // Only the submit button is registered here, and onClick ignores every other id.
        setOnClickListener(R.id.my_order_pay_detail_submit_button)
    }

    private fun initBankInfoRecyclerView() {

        findViewById<RecyclerView>(R.id.my_order_pay_detail_bank_recycler)?.apply {
            // Returns the opposite of LinearLayoutManager's answer, which is true in the default
            // vertical orientation, so this list never scrolls vertically on its own.
            layoutManager = object : LinearLayoutManager(this@MyOrderPayDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = bankInfoAdapter
        }
    }

    private fun initOrderInfoRecyclerView() {
        findViewById<RecyclerView>(R.id.my_order_pay_detail_order_recycler)?.apply {
            // Same non-scrolling vertical layout as the bank list.
            layoutManager = object : LinearLayoutManager(this@MyOrderPayDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = orderInfoAdapter
        }
    }

    override fun initData() {
        sellId = getString(INTENT_KEY_SELL_ID)
        sellPayId = getString(INTENT_KEY_SELL_PAY_ID)
        EasyHttp.get(this)
            .api(SlOrderPayInfoApi().apply {
                sellId = this@MyOrderPayDetailActivity.sellId
                sellPayId = this@MyOrderPayDetailActivity.sellPayId
            })
            .request(object : HttpCallbackProxy<HttpData<SlOrderPayInfoApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<SlOrderPayInfoApi.Bean>?) {
                    // If the result or its data is null, nothing below runs: the lists stay empty,
                    // no pages are added and the tab strip stays detached.
                    orderData = result?.data
                    orderData?.let {
                        // The status picks the icon, label, title and amount. W shows
                        // goodsPriceBefore, while B and F show the result of BigDecimalUtils.sub
                        // on goodsPriceSum and goodsPriceBefore. Any other value leaves the header
                        // unchanged, but the lists and pages are still filled.
                        when (it.sellPayStatus) {
                            "W" -> {
                                // 预付金额
                                iconImageView?.setImageResource(R.drawable.ic_my_order_start_blue)
                                statusTextView?.text = getString(R.string.advance_payment_amount)
                                setTitle(getString(R.string.advance_payment_voucher))

                                amountTextView?.text =
                                    BigDecimalUtils.div(it.goodsPriceBefore)
                            }
                            "B" -> { // 尾款金额
                                iconImageView?.setImageResource(R.drawable.ic_my_order_end_blue)
                                statusTextView?.text = getString(R.string.final_payment_amount)
                                setTitle(getString(R.string.final_payment_coucher))
                                val endAmount = BigDecimalUtils.sub(it.goodsPriceSum, it.goodsPriceBefore)
                                // Unlike the W and F branches, this branch passes the divisor
                                // "100.0" to div explicitly.
                                amountTextView?.text = BigDecimalUtils.div(endAmount, "100.0")
                            }
                            "F" -> { // 尾款金额，隐藏提交操作和支付方式
                                iconImageView?.setImageResource(R.drawable.ic_my_order_end_blue)
                                statusTextView?.text = getString(R.string.final_payment_amount)
                                setTitle(getString(R.string.final_payment_coucher))
                                // F hides the submit area and the tab strip, which leaves the
                                // record view-only; the pager is still filled and set to the
                                // offline page.
                                operationView?.visibility = View.GONE
                                tabView?.visibility = View.GONE
                                val endAmount = BigDecimalUtils.sub(it.goodsPriceSum, it.goodsPriceBefore)
                                amountTextView?.text = BigDecimalUtils.div(endAmount)
                            }
                        }

                        orderInfoAdapter.addItem(
                            ViewModel(
                                getString(R.string.commodity_name),
                                rightStr = it.goodsName
                            )
                        )
                        orderInfoAdapter.addItem(
                            ViewModel(
                                getString(R.string.hs_code),
                                rightStr = it.goodsHsId
                            )
                        )
                        // Number and unit are joined with no space, so buyNumber 12 and legalUnit
                        // kg give 12kg.
                        orderInfoAdapter.addItem(
                            ViewModel(
                                getString(R.string.count),
                                rightStr = it.buyNumber.toString() + it.legalUnit
                            )
                        )
                        orderInfoAdapter.addItem(
                            ViewModel(
                                getString(R.string.confirm_order_number),
                                rightStr = it.orderNo
                            )
                        )
                        orderInfoAdapter.addItem(
                            ViewModel(
                                getString(R.string.buyer_company),
                                rightStr = it.buyerCompanyName
                            )
                        )
                        orderInfoAdapter.addItem(
                            ViewModel(
                                getString(R.string.seller_company),
                                rightStr = it.sellerCompanyName
                            )
                        )
                        // 线下收款账号
                        bankInfoAdapter.addItem(
                            ViewModel(
                                getString(R.string.account_name),
                                rightStr = it.cardName
                            )
                        )
                        bankInfoAdapter.addItem(
                            ViewModel(
                                getString(R.string.created_bank),
                                rightStr = it.bankName
                            )
                        )

                        bankInfoAdapter.addItem(
                            ViewModel(
                                getString(R.string.account_number),
                                rightStr = it.cardNo
                            )
                        )

                        // The offline page receives the whole Bean, while the online page gets
                        // nothing from this response.
                        pagerAdapter.addFragment(
                            MyOrderOnlinePayFragment.newInstance(),
                            getString(R.string.online_pay)
                        )
                        pagerAdapter.addFragment(
                            MyOrderOfflinePayFragment.newInstance(it),
                            getString(R.string.offline_pay)
                        )
                        // The pager has no adapter until the record has loaded and both pages
                        // exist.
                        viewPager?.adapter = pagerAdapter

                        viewPager?.addOnPageChangeListener(this@MyOrderPayDetailActivity)

                        tabView?.adapter = tabAdapter

                        // Index 1 is the offline page, so the screen opens on it with the second
                        // tab highlighted. Setting currentItem also fires onPageSelected, which
                        // writes the same position back to the tab adapter.
                        tabAdapter.selectedPosition = 1
                        viewPager?.currentItem = 1
                    }
                }
            })


    }

    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        // Moving the pager fires onPageSelected, which sets the same position on the tab adapter,
        // so the tab strip and the pager stay in step.
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Keeps the highlighted tab on the page the user reached by swiping.
        tabAdapter?.selectedPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    @SingleClick
    override fun onClick(view: View) {
        if (view.id == R.id.my_order_pay_detail_submit_button) {
            pagerAdapter.getShowFragment()?.let {
                when (it) {
                    is MyOrderOfflinePayFragment -> {
                        val api = SlOrderPayUploadPayApi()
                        // Rows are read in order. Row 0 must carry the advance voucher's file
                        // name, and row 1, if present, must carry the final voucher's file name. A
                        // missing name shows a warning and returns before any request is sent. An
                        // empty list skips both checks.
                        if (!it.getData().isEmpty()) {
                            if (it.getData()[0].file.fileName.isNullOrEmpty()) {
                                TipsDialog.Builder(this)
                                    .setIcon(R.drawable.tips_warning_ic)
                                    .setMessage(getString(R.string.need_upload_advance_payment_voucher))
                                    .show()
                                return
                            }
                            api.payVoucherBefore = it.getData()[0].file.fileName
                            if (it.getData().size > 1) {
                                if (it.getData()[1].file.fileName.isNullOrEmpty()) {
                                    TipsDialog.Builder(this)
                                        .setIcon(R.drawable.tips_warning_ic)
                                        .setMessage(getString(R.string.need_upload_final_payment_voucher))
                                        .show()
                                    return
                                }
                                api.payVoucherEnd = it.getData()[1].file.fileName
                            }
                        }

                        EasyHttp.post(this)
                            .api(api.apply {
                                // The id comes from the loaded record, not from the launch extras.
                                sellPayId = this@MyOrderPayDetailActivity.orderData?.sellPayId
                            })
                            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                                override fun onHttpSuccess(result: HttpData<Any>?) {
                                    TipsDialog.Builder(this@MyOrderPayDetailActivity)
                                        .setIcon(R.drawable.tips_finish_ic)
                                        .setMessage(getString(R.string.upload_succss))
                                        .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                            // The result is set and the activity finished only on
                                            // dismiss, so the user sees the success tip before the
                                            // screen closes and the caller gets RESULT_OK.
                                            override fun onDismiss(dialog: BaseDialog?) {
                                                setResult(Activity.RESULT_OK)
                                                finish()
                                            }
                                        }).show()
                                }
                            })
                    }

                }
            }
        }
    }

    override fun onDestroy() {
        // After super.onDestroy, this clears the pager adapter, the page listener and the tab
        // listener, which drops their references back to this activity.
        super.onDestroy()
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter?.onTabListener = null
    }

    /**
     * Intent extra keys under which a caller must put the sell id and the pay id.
     */
    companion object {
        const val INTENT_KEY_SELL_ID = "sellId"
        const val INTENT_KEY_SELL_PAY_ID = "sellPayId"
    }

    /**
     * One label/value row. Every row built in this activity leaves showMoreIcon false, so the more
     * icon stays hidden.
     */
    private data class ViewModel(
        var leftStr: String? = null,
        var rightStr: String? = null,
        var showMoreIcon: Boolean = false
    )

    /**
     * showLine controls the separator: when true, every row but the last shows it. With three
     * rows, positions 0 and 1 show the line and position 2 hides it.
     */
    private inner class Adapter(val showLine: Boolean = true) :
        AppAdapter<ViewModel>(this@MyOrderPayDetailActivity) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        /**
         * Each holder finds its views lazily, once, and reuses them on every bind.
         */
        inner class ViewHolder : AppViewHolder(R.layout.item_company_detail_info) {
            private val leftTv: AppCompatTextView? by lazy {
                findViewById<AppCompatTextView>(R.id.company_detail_info_left_tv)
            }
            private val rightTv: AppCompatTextView? by lazy {
                findViewById<AppCompatTextView>(R.id.company_detail_info_right_tv)

            }

            private val moreIcon: AppCompatImageView? by lazy {
                findViewById<AppCompatImageView>(R.id.company_detail_more_iv)
            }

            private val lineView: View? by lazy {
                findViewById<View>(R.id.company_detail_line_view)
            }

            override fun onBindView(position: Int) {
                val item = getItem(position)
                leftTv?.setText(item.leftStr)
                rightTv?.setText(item.rightStr)

                // Visibility is set both ways on every bind because recycled holders keep the
                // state of the last row they showed.
                moreIcon?.visibility = if (item.showMoreIcon) View.VISIBLE else View.GONE

                if (showLine) {
                    lineView?.visibility =
                        if (position == getCount() - 1) View.GONE else View.VISIBLE
                } else {
                    lineView?.visibility = View.GONE
                }

            }
        }

    }
}
