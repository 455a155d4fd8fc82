/*
 * Lets the user pick a goods item from a three-column grid and exchange it, with the card number
 * field filled from the stored user's phone. initData loads goods of type "S" into the adapter,
 * and when that request ends it either selects the first item or shows an empty state with the
 * selection set to -1. The confirm button checks adapter.choosePosition, asks for confirmation in
 * a MessageDialog, then posts ExchangeApi with that item's usWalletGoodsId and shows the result in
 * a TipsDialog.
 */
package com.tl.siwalu.score.ui

import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.ExchangeApi
import com.tl.siwalu.http.api.ScoreGoodsApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.score.adapter.ScoreExchangeAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import okhttp3.Call
import android.view.View

class ScoreExchangeActivity : AppActivity(), StatusAction {

    /**
     * Set to true as soon as an exchange is confirmed, before the request's outcome is known; this
     * class never reads it back.
     */
    var needRefreshParentData = false

    private val mStatusLayout: StatusLayout? by lazy {
        findViewById(R.id.telephone_charge_status_layout)
    }

    val contentEditText: AppCompatTextView? by lazy {
        findViewById(R.id.telephone_charge_content_edit_text)
    }

    val adapter: ScoreExchangeAdapter by lazy {
        // Created on first access; activity!! throws if the activity reference is null at that
        // moment.
        ScoreExchangeAdapter(activity!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_score_exchange
    }

    override fun isStatusBarDarkFont(): Boolean {
        // Inverts whatever the base class returns instead of fixing a value.
        return !super.isStatusBarDarkFont()
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun initView() {
        contentEditText?.let {
            // Falls back to an empty string when there is no user info or no phone.
            it.text = UserInfoManager.getUserInfo()?.phone ?: ""
        }
        val telephoneChargeRecyclerView = findViewById<RecyclerView>(R.id.telephone_charge_recycler_view)
        telephoneChargeRecyclerView?.let {
            it.layoutManager = GridLayoutManager(this, 3)
        }
        telephoneChargeRecyclerView?.let {
            it.adapter = adapter
        }
        setOnClickListener(R.id.telephone_charge_confirm_button)
    }

    override fun onLeftClick(view: View) {
        // RESULT_OK is set before the base handler runs, so the caller gets OK on back even if no
        // exchange was made.
        setResult(RESULT_OK)
        super.onLeftClick(view)
    }

    override fun initData() {
        EasyHttp.get(this)
            .api(ScoreGoodsApi().apply {
                type = "S"
            })
            .request(object : HttpCallback<HttpData<MutableList<ScoreGoodsApi.Bean>>>(this) {
                override fun onSucceed(data: HttpData<MutableList<ScoreGoodsApi.Bean>>?) {
                    // Clearing first makes a repeated load replace the list rather than append to
                    // it.
                    adapter.clearData()
                    adapter.setData(data?.getData()?.toMutableList())
                }

                // onEnd runs after success and after failure, so a failed load with no items also
                // ends in the empty branch.
                override fun onEnd(e: Call) {
                    super.onEnd(e)
                    if (adapter.count == 0) {
                        // -1 marks "nothing selectable", which the confirm handler checks before
                        // opening the dialog.
                        adapter.choosePosition = -1
                        showEmpty()
                        statusLayout?.setViewHeight(context.resources.getDimensionPixelSize(R.dimen.dp_100))
                        statusLayout?.setRootBackgroundColor(Color.WHITE)
                        statusLayout?.setIcon(null)
                        // The view height, white background and missing icon adapt the shared
                        // empty-state view to this screen.
                        statusLayout?.setHint("暂无可用选项")
                    }else{
                        // Preselecting the first item lets the user confirm without tapping;
                        // notifyDataSetChanged redraws the grid to show it.
                        adapter.choosePosition = 0
                        adapter.notifyDataSetChanged()
                        showComplete()
                    }
                }
            })
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.telephone_charge_confirm_button -> {
                // Only reached when the goods list came back empty.
                if (adapter.choosePosition == -1) {
                    toast("请选择想要兑换的内容")
                    return
                }
                MessageDialog.Builder(this)
                    .setMessage("确认兑换 ${adapter.getItem(adapter.choosePosition).name} ?")
                    .setTitle("注意")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            needRefreshParentData = true
                            EasyHttp.post(this@ScoreExchangeActivity)
                                .api(ExchangeApi().apply {
                                    cardNo = contentEditText?.text.toString()
                                    type = "S"
                                    // choosePosition is read when the user confirms, not when the
                                    // dialog opened, so it uses the selection as it stands at that
                                    // moment.
                                    goodsId = adapter.getItem(adapter.choosePosition).usWalletGoodsId
                                })
                                .request(object : HttpCallback<HttpData<Any?>>(this@ScoreExchangeActivity) {
                                    override fun onSucceed(data: HttpData<Any?>?) {
                                        TipsDialog.Builder(this@ScoreExchangeActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage("兑换成功")
                                            .show()
                                    }

                                    // Shows the server's error message when there is one, else the
                                    // fixed failure text.
                                    override fun onFail(e: Exception?) {
                                        TipsDialog.Builder(this@ScoreExchangeActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage(e?.message ?: "兑换失败")
                                            .show()
                                    }
                                })
                        }
                    })
                    .show()
            }
        }
    }
}
