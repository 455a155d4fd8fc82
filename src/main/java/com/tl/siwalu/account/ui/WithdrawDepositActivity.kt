/*
 * Shows the user's wallet figures and lets them pick a withdrawal amount from a server list, then
 * submits a withdrawal order to their bank card. On start it fills the wallet text from cached
 * user info, fetches the bank card into bankCardInfo and loads the "M" goods list into a
 * three-column grid. Tapping a cell stores the selection in the adapter and relabels the confirm
 * button with that item's price. Confirming needs, in order, a selected item and a known bank
 * card, and prompts for whichever is absent. A successful order shows a dialog whose confirmation
 * closes the screen.
 */
package com.tl.siwalu.account.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.account.adapter.WithdrawDepositAdapter
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.us.UsBankInfoApi
import com.tl.siwalu.http.api.us.UsWalletGoodsPageApi
import com.tl.siwalu.http.api.us.UsWalletOrderApi
import com.tl.siwalu.http.api.GetUserInfoApi as UserInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.ui.UserBankActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.BigDecimalUtils

class WithdrawDepositActivity : AppActivity() {
    /**
     * Views are looked up lazily and held as nullable, so the safe-call updates below skip any
     * view the layout lacks instead of failing.
     */
    private val moneyTv: AppCompatTextView? by lazy { findViewById(R.id.withdraw_deposit_money_text_view) }
    private val recentMoney: AppCompatTextView? by lazy { findViewById(R.id.withdraw_deposit_recent_money_text_view) }
    private val totalMoneyTv: AppCompatTextView? by lazy { findViewById(R.id.withdraw_deposit_total_money_text_view) }
    private val totalWithdrawMoney: AppCompatTextView? by lazy { findViewById(R.id.withdraw_deposit_total_withdraw_money_text_view) }

    private val confirmButton: AppCompatButton? by lazy { findViewById(R.id.withdraw_deposit_confirm_button) }
    /**
     * The adapter holds both the goods list and selectedPosition, which onClick reads later to
     * decide whether and what to order.
     */
    private val adapter: WithdrawDepositAdapter by lazy { WithdrawDepositAdapter(this) }

    /**
     * Stays null until queryBankCard succeeds, and a null here makes the confirm flow send the
     * user to add a card instead of ordering.
     */
    private var bankCardInfo: UsBankInfoApi.Bean? = null

    override fun getLayoutId(): Int = R.layout.activity_withdraw_deposit

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                // Setting the selection and then refreshing the whole list redraws the previously
                // selected cell as well as the new one.
                adapter.selectedPosition = position
                adapter.notifyDataSetChanged()

                confirmButton?.let {
                    // The label is the confirm text, a space, the item's price passed through
                    // BigDecimalUtils.div, and then 元.
                    it.text =
                        "${getString(R.string.confirm_withdraw_deposit)} ${BigDecimalUtils.div(adapter.getItem(position).price)}元"
                }
            }
        })
        val recyclerView: RecyclerView? = findViewById(R.id.withdraw_deposit_recycler_view)
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = adapter

        // Registers both buttons with the shared click handler so that onClick can dispatch on
        // their ids.
        setOnClickListener(confirmButton!!.id, R.id.withdraw_deposit_bill_button)
    }


    override fun initData() {
        // Reads only the cached user info, so the wallet figures show without waiting for a
        // network call.
        showData2Ui()

        // The bank card and goods requests run concurrently, and a confirm tap before the card
        // reply arrives is treated as having no card.
        queryBankCard()

        EasyHttp.get(this)
            .api(
                UsWalletGoodsPageApi().apply {
                    // Uses the same type code that the order request sends, so the goods listed
                    // match the kind of order placed.
                    type = "M"
                }
            )
            .request(object : HttpCallbackProxy<HttpData<List<UsWalletGoodsPageApi.Bean>>>(this){
                override fun onHttpSuccess(result: HttpData<List<UsWalletGoodsPageApi.Bean>>?) {
                    // Replaces the whole list with the server's, and passes null to the adapter
                    // when the response has no data.
                    adapter.setData(result?.data?.toMutableList())
                }
            })
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            confirmButton?.id -> {
                // A position of -1 means no cell has been tapped yet.
                if (adapter.selectedPosition == -1) {
                    TipsDialog.Builder(this)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage("${getString(R.string.need_select_any)}${getString(R.string.cash_withdrawal_amount)}")
                        .show()

                    return
                }

                if (bankCardInfo == null) {
                    MessageDialog.Builder(this)
                        .setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.need_add_any) + getString(R.string.bank_card))
                        .setConfirm(getString(R.string.add))
                        .setListener(object : MessageDialog.OnListener{
                            override fun onConfirm(dialog: BaseDialog?) {
                                startActivityForResult(UserBankActivity::class.java, object : OnActivityCallback{
                                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                                        // Only a RESULT_OK return re-queries the card, so backing
                                        // out of the bank screen leaves bankCardInfo null and the
                                        // next confirm prompts again.
                                        if(resultCode == RESULT_OK){
                                            queryBankCard()
                                        }
                                    }

                                })
                            }
                        })
                        .show()

                    return
                }

                // Both checks passed, so the user is asked once more before any order is sent.
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.withdraw_deposit))
                    .setMessage("${getString(R.string.confirm_withdraw_deposit)}？")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            EasyHttp.post(this@WithdrawDepositActivity)
                                .api(UsWalletOrderApi().apply {
                                    usBankId = bankCardInfo?.usBankId
                                    type = "M"
                                    // Takes the goods id from the cell selected at the moment the
                                    // dialog is confirmed.
                                    goodsId = adapter.getItem(adapter.selectedPosition)?.usWalletGoodsId
                                })
                                .request(object : HttpCallbackProxy<HttpData<Any>>(this@WithdrawDepositActivity){
                                    override fun onHttpSuccess(result: HttpData<Any>?) {
                                        MessageDialog.Builder(this@WithdrawDepositActivity)
                                            .setTitle(getString(R.string.withdraw_deposit_apply))
                                            .setMessage(getString(R.string.look_detail_by_bill))
                                            .setListener(object : MessageDialog.OnListener{
                                                override fun onConfirm(dialog: BaseDialog?) {
                                                    // The screen closes only after the user acknowledges
                                                    // the success dialog.
                                                    finish()
                                                }
                                            })
                                            .show()
                                    }

                                    // Shows the server's exception message when there is one, and
                                    // the generic apply-failed text otherwise.
                                    override fun onHttpFail(e: Exception?) {
                                        TipsDialog.Builder(this@WithdrawDepositActivity)
                                            .setIcon(R.drawable.tips_warning_ic)
                                            .setMessage(e?.message?:getString(R.string.apply_failed))
                                            .show()
                                    }
                                })
                        }
                    })
                    .show()
            }

            R.id.withdraw_deposit_bill_button -> {
                startActivity(WithdrawDepositBillActivity::class.java)
            }
        }
    }

    /**
     * Inverts whatever the base activity chooses for status bar font darkness.
     */
    override fun isStatusBarDarkFont(): Boolean = !super.isStatusBarDarkFont()

    private fun showData2Ui() {
        // Does nothing when there is no cached user or wallet, leaving the views with their layout
        // text.
        UserInfoManager.getUserInfo()?.let { userInfo ->
            userInfo.wallet?.let { wallet ->
                moneyTv?.text = BigDecimalUtils.div(wallet.money)
                recentMoney?.text = BigDecimalUtils.div(wallet.recentMoney)
                totalMoneyTv?.text = BigDecimalUtils.div(wallet.totalMoney)
                totalWithdrawMoney?.text = BigDecimalUtils.div(wallet.totalWithdrawMoney)
            }
        }
    }

    /**
     * Opens the detail screen with the bean under the "data" extra, and on a RESULT_OK return
     * refetches the user info so the wallet figures reflect the change.
     */
    private fun toDetailActivity(data: UsWalletGoodsPageApi.Bean) {
        val intent = Intent(this, WithdrawDepositDetailActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, object : OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == RESULT_OK) {
                    EasyHttp.get(this@WithdrawDepositActivity)
                        .api(UserInfoApi())
                        .request(object :
                            HttpCallbackProxy<HttpData<UserInfoApi.UserInfoEntity>>(this@WithdrawDepositActivity) {
                            override fun onHttpSuccess(result: HttpData<UserInfoApi.UserInfoEntity>?) {
                                result?.let { httpData ->
                                    httpData.data?.let {
                                        // The user info must be stored first, because showData2Ui
                                        // reads the wallet from the manager rather than from this
                                        // response.
                                        UserInfoManager.setUserInfo(it)
                                        showData2Ui()
                                    }
                                }
                            }
                        })
                }
            }
        })
    }

    /**
     * Called at start and again after a card is added, and each call overwrites whatever
     * bankCardInfo held before.
     */
    private fun queryBankCard(){
        EasyHttp.post(this)
            .api(UsBankInfoApi())
            .request(object : HttpCallbackProxy<HttpData<UsBankInfoApi.Bean>>(this){
                override fun onHttpSuccess(result: HttpData<UsBankInfoApi.Bean>?) {
                    // A successful reply with no data, or with no usBankId, sets bankCardInfo back
                    // to null, while a failed request leaves it unchanged.
                    bankCardInfo = result?.data?.takeIf { it.usBankId != null }
                }
            })
    }
}
