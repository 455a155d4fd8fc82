/*
 * Shows a withdrawal form that either fixes the amount from a wallet goods item passed in the
 * intent or lets the user type a custom amount, then posts a withdrawal order against the user's
 * bank card. initData reads the goods item, fills the labels and the available balance, and calls
 * queryBankCard, which stores the card in bankCardInfo and shows it on the card row. onClick reads
 * bankCardInfo and withdrawData. With no card it opens UserBankActivity and queries again when
 * that returns RESULT_OK; otherwise it checks the amount against the wallet money and posts the
 * order. The amount field's watcher runs the same comparison to show or hide the tip.
 */
package com.tl.siwalu.account.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.us.UsBankInfoApi
import com.tl.siwalu.http.api.us.UsWalletGoodsPageApi
import com.tl.siwalu.http.api.us.UsWalletOrderApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.ui.UserBankActivity
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.BigDecimalUtils

class WithdrawDepositDetailActivity : AppActivity() {
    /**
     * Views are looked up lazily and typed nullable, so they are used through safe calls, except
     * the card row, whose id is read with !! in initView.
     */
    private val bankCardInfoTextView by lazy { findViewById<AppCompatTextView?>(R.id.withdraw_deposit_detail_bank_card_info_tv) }
    private val amountLabelTextView by lazy { findViewById<AppCompatTextView?>(R.id.withdraw_deposit_detail_amount_label_tv) }
    private val amountEditText by lazy { findViewById<AppCompatEditText?>(R.id.withdraw_deposit_detail_amount_et) }
    private val moneyTextView by lazy { findViewById<AppCompatTextView?>(R.id.withdraw_deposit_detail_money_tv) }
    private val tipTextView by lazy { findViewById<AppCompatTextView?>(R.id.withdraw_deposit_detail_tip_tv) }
    /**
     * Set to the response data by queryBankCard. It stays null until a request returns data, and
     * while it is null the confirm button asks for a card first.
     */
    private var bankCardInfo: UsBankInfoApi.Bean? = null
    /**
     * Goods item from the intent extra. When it is non-null the amount is fixed, and its
     * usWalletGoodsId is sent with the order.
     */
    private var withdrawData: UsWalletGoodsPageApi.Bean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_deposit_detail
    }

    override fun initView() {
        // The over-balance tip starts hidden and is changed only by the watcher below.
        tipTextView?.visibility = View.GONE
        amountEditText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                // Empty text only changes the font size; the tip keeps whatever visibility it last
                // had.
                if (text.isNullOrEmpty()) {
                    amountEditText?.textSize = SmartUtil.dp2px(10f).toFloat()
                } else {
                    amountEditText?.textSize = SmartUtil.dp2px(18f).toFloat()
                    try {
                        tipTextView?.let {
                            // The typed amount is multiplied by 100 before it is compared with the
                            // wallet money. For example, 12.5 becomes 1250, which shows the tip
                            // when money is below 1250. A missing wallet counts as 0.0, so any
                            // positive amount shows the tip.
                            it.visibility =
                                if (text.toDouble() * 100 > (UserInfoManager.userInfo?.wallet?.money?.toDouble()
                                        ?: 0.0)
                                ) View.VISIBLE else View.GONE
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        })
        // The card row is registered by its own id, and onClick matches it through a when branch
        // on that same id.
        setOnClickListener(
            bankCardInfoTextView!!.id,
            R.id.withdraw_deposit_detail_confirm_button
        )
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.withdraw_deposit_detail_confirm_button -> {
                // Without a card the order has no usBankId to send, so a dialog offers to open
                // UserBankActivity first.
                if (bankCardInfo == null) {
                    MessageDialog.Builder(this)
                        .setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.need_add_any) + getString(R.string.bank_card))
                        .setConfirm(getString(R.string.add))
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                this@WithdrawDepositDetailActivity.startActivityForResult(
                                    UserBankActivity::class.java,
                                    object : BaseActivity.OnActivityCallback {
                                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                                            if (resultCode == RESULT_OK) {
                                                // Reloads bankCardInfo so that a later confirm tap
                                                // can reach the order branch.
                                                queryBankCard()
                                            }
                                        }
                                    })
                            }
                        })
                        .show()
                    return
                } else {
                    // Holds the prefilled price text when withdrawData was passed, otherwise what
                    // the user typed.
                    val amount = amountEditText?.text.toString()
                    if (amount.isEmpty()) {
                        TipsDialog.Builder(this).setIcon(R.drawable.tips_warning_ic)
                            .setMessage(getString(R.string.need_input_any) + getString(R.string.cash_withdrawal_amount))
                            .show()
                        return
                    }
                    // Uses the same times-100 check as the watcher. For example, 12.5 against
                    // money 1000 gives 1250 > 1000, which stops with an input-error tip.
                    if (amount.toDoubleOrNull() == null || amount.toDouble() * 100 > (UserInfoManager.userInfo?.wallet?.money?.toDouble()
                            ?: 0.0)
                    ) {
                        TipsDialog.Builder(this).setIcon(R.drawable.tips_warning_ic)
                            .setMessage(getString(R.string.cash_withdrawal_amount_input_error))
                            .show()
                        return
                    }
                    // The order carries only the bank id, type "M" and the goods id. When
                    // withdrawData is null, goodsId is sent as null.
                    EasyHttp.post(this)
                        .api(UsWalletOrderApi().apply {
                            usBankId = bankCardInfo?.usBankId
                            type = "M"
                            goodsId = withdrawData?.usWalletGoodsId
                        })
                        .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                            override fun onHttpSuccess(result: HttpData<Any>?) {
                                TipsDialog.Builder(this@WithdrawDepositDetailActivity)
                                    .setIcon(R.drawable.tips_finish_ic)
                                    .setMessage(getString(R.string.apply_upload_success))
                                    .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                        override fun onDismiss(dialog: BaseDialog?) {
                                            // RESULT_OK is set only once the success dialog is
                                            // dismissed, and the screen closes at that moment.
                                            setResult(RESULT_OK)
                                            finish()
                                        }
                                    })
                                    .show()
                            }

                            // On failure the screen stays open and shows the exception message,
                            // falling back to apply_failed when there is none.
                            override fun onHttpFail(e: Exception?) {
                                TipsDialog.Builder(this@WithdrawDepositDetailActivity)
                                    .setIcon(R.drawable.tips_warning_ic)
                                    .setMessage(e?.message ?: getString(R.string.apply_failed))
                                    .show()
                            }
                        })
                }
            }

            bankCardInfoTextView?.id -> {
                // The card row opens UserBankActivity only while bankCardInfo is null; once a card
                // is loaded, tapping the row does nothing.
                if (bankCardInfo == null) {
                    startActivityForResult(
                        UserBankActivity::class.java,
                        object : BaseActivity.OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                if (resultCode == RESULT_OK) {
                                    queryBankCard()
                                }
                            }
                        })
                }
            }
        }
    }

    override fun initData() {
        // The extra is cast to a nullable Bean, so a missing extra yields null and selects
        // custom-amount mode.
        withdrawData =
            getSerializable(WithdrawDepositDetailActivity.Companion.INTENT_KEY_DATA) as UsWalletGoodsPageApi.Bean?
        if (withdrawData != null) {
            amountLabelTextView?.text = getString(R.string.cash_withdrawal_amount)
            // A goods item fixes the amount, so the field is disabled and prefilled from its
            // price.
            amountEditText?.isEnabled = false
            amountEditText?.setText(BigDecimalUtils.div(withdrawData?.price))
        } else {
            amountLabelTextView?.text =
                getString(R.string.custom) + getString(R.string.cash_withdrawal_amount)
            amountEditText?.isEnabled = true
        }
        // The balance line joins the labels with a full-width colon, then the wallet money passed
        // through BigDecimalUtils.div.
        moneyTextView?.let {
            it.text = getString(R.string.available) + getString(R.string.cash_withdrawal_amount) +
                    ("：" + BigDecimalUtils.div(UserInfoManager.userInfo?.wallet?.money))
        }
        // Called on every open, after the fields are set, so the card row reflects the server's
        // current card.
        queryBankCard()
    }

    private fun queryBankCard() {
        EasyHttp.post(this)
            .api(UsBankInfoApi())
            .request(object : HttpCallbackProxy<HttpData<UsBankInfoApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<UsBankInfoApi.Bean>?) {
                    // The data is stored only when it has a usBankId; the row text below is chosen
                    // by whether usBankId is present.
                    bankCardInfo = result?.data?.takeIf { it.usBankId != null }
                    if (bankCardInfo?.usBankId != null) {
                        var lastCardNumber = bankCardInfo?.cardNo ?: ""
                        // Only numbers longer than four characters are cut to their last four. For
                        // example, "6222001234" shows as "1234", while "1234" or "123" is shown
                        // whole.
                        if ((bankCardInfo?.cardNo?.length ?: 0) > 4) {
                            lastCardNumber = bankCardInfo?.cardNo?.substring(
                                (bankCardInfo?.cardNo?.length
                                    ?: 0) - 4,
                                (bankCardInfo?.cardNo?.length ?: 0)
                            ) ?: ""
                        }
                        bankCardInfoTextView?.let {
                            // Shows the bank name followed by the masked tail, for example
                            // name(****1234).
                            it.text = bankCardInfo?.bankName + "(****" + lastCardNumber + ')'
                        }
                    } else {
                        bankCardInfoTextView?.let {
                            it.text = getString(R.string.no_bank_card) + ", " +
                                    getString(R.string.click_add)
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * Key under which callers put the goods Bean; initData reads it back.
         */
        const val INTENT_KEY_DATA = "data"
    }
}
