/*
 * Shows the current user's company contracts in a bottom dialog and returns the one tapped. The
 * builder inflates the layout, attaches the adapter and starts the request, all during
 * construction. The request callbacks fill the adapter and move the status layout from loading to
 * empty or complete. A non-empty result arms a one-shot layout listener that posts run(), which
 * caps the list height. An item tap may dismiss the dialog, then hands the tapped bean to the
 * listener.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ActivityLifecycle
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.QueryCompanyContractsApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.widget.StatusLayout
import okhttp3.Call

/**
 * 合同选择列表
 */
class ContractSelectorDialog {

    /**
     * The builder stores this as OnListener<Any>, so the data passed to onSelected is always a
     * QueryCompanyContractsApi.Bean.
     */
    interface OnListener<T> {

        /**
         * 选择回调
         */
        fun onSelected(dialog: BaseDialog?, data: T)

        /**
         * 取消回调
         */
        fun onCancel(dialog: BaseDialog?) {}

    }

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context),
        BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable, StatusAction {

        private val dialogStatusLayout: StatusLayout? by lazy { findViewById<StatusLayout>(R.id.dialog_contract_status_layout) }

        private val recyclerView: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.dialog_contract_recycler_view) }

        private val adapter: DataAdapter by lazy { DataAdapter(context) }

        /** 点击后是否自动关闭 */
        private var autoDismiss = true

        /** 事件监听 */
        private var listener: OnListener<Any>? = null

        /**
         * Each builder sends the contract request as soon as it is constructed, before show() is
         * called.
         */
        init {
            setContentView(R.layout.dialog_contract_seletor)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            adapter.setOnItemClickListener(this)
            // The adapter is attached before queryData() runs, so rows added in onSucceed appear
            // without further wiring.
            recyclerView?.adapter = adapter
            queryData()
        }

        @SingleClick
        override fun onClick(view: View) {
            if (autoDismiss) {
                dismiss()
            }
        }

        private fun queryData() {
            EasyHttp.get(ActivityLifecycle(activity))
                .api(QueryCompanyContractsApi().apply {
                    this.companyId = UserInfoManager.userInfo?.companyId
                })
                .request(object : OnHttpListener<HttpData<List<QueryCompanyContractsApi.Bean?>?>> {
                    override fun onStart(call: Call) {
                        showLoading()
                    }

                    override fun onSucceed(result: HttpData<List<QueryCompanyContractsApi.Bean?>?>?) {
                        // addData appends to the list. A null result or null data adds nothing, so
                        // onEnd then sees count 0 and shows the empty view.
                        result?.data?.let { adapter.addData(it.toMutableList()) }
                    }

                    override fun onFail(e: Exception?) {
                        // Failure only shows a toast. The loading view is replaced in onEnd, based
                        // on how many items the adapter holds.
                        ToastUtils.show(e?.message)
                    }

                    override fun onEnd(call: Call) {
                        // The empty or complete decision rests on the adapter count and not on
                        // whether the request succeeded.
                        if (adapter.count == 0) {
                            showEmpty()
                        } else {
                            showComplete()
                            // The listener is registered only when items exist. Its first layout
                            // pass triggers the height check in run().
                            recyclerView?.addOnLayoutChangeListener(this@Builder)
                        }
                    }
                })
        }

        override fun setGravity(gravity: Int): Builder {
            // A centred dialog uses the scale animation instead of the bottom slide set in init.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.ANIM_SCALE)
            }
            super.setGravity(gravity)
            return this
        }

        /**
         * 点击之后是否自动关闭
         */
        fun setAutoDismiss(dismiss: Boolean): Builder {
            autoDismiss = dismiss
            return this
        }

        /**
         * 设置事件监听
         */
        fun setListener(listener: OnListener<*>): Builder {
            // This is an unchecked cast. The listener must accept the contract bean type or
            // onSelected fails at run time.
            this.listener = listener as OnListener<Any>?
            return this
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            // The dialog is dismissed before the callback runs. The callback still receives the
            // dialog reference.
            if (autoDismiss) {
                dismiss()
            }

            listener?.onSelected(dialog, adapter.getItem(position)!!)
        }

        ///////////////////////////////////////////////////////////////////////////

        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // The listener removes itself so the resize runs once per registration. post() defers
            // run() until the current layout has finished, so the measured height is current.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        override fun run() {
            // 列表高度最多为屏幕高度的四分之三，否则自适应内容
            val params = recyclerView?.layoutParams ?: return
            recyclerView?.let {
                // Integer division happens first. With a 2001 px screen, 2001 / 4 = 500 and 500 *
                // 3 = 1500, so any list taller than 1500 px is fixed at 1500.
                if (it.height > screenHeight / 4 * 3) {
                    // layoutParams is reassigned only when the height changes, which avoids a
                    // needless extra layout request.
                    if (params.height != screenHeight / 4 * 3) {
                        params.height = screenHeight / 4 * 3
                        it.layoutParams = params
                    }
                } else {
                    if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        it.layoutParams = params
                    }
                }
            }
        }

        /**
         * This reads the display height from the context resources each time it is accessed.
         */
        private val screenHeight: Int
            /**
             * 获取屏幕的高度
             */
            get() {
                val outMetrics = this.resources.displayMetrics
                return outMetrics.heightPixels
            }

        /**
         * This is the layout that showLoading, showEmpty and showComplete act on.
         */
        override fun getStatusLayout(): StatusLayout? {
            return dialogStatusLayout
        }

        inner class DataAdapter(context: Context) :
            AppAdapter<QueryCompanyContractsApi.Bean?>(context) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder()
            }

            inner class ViewHolder : AppViewHolder(R.layout.item_hs_code_dialog) {

                private val textView: TextView? by lazy { findViewById<TextView>(R.id.item_hs_code_text_view) }
                private val lineView: View? by lazy { findViewById<View>(R.id.item_hs_code_line_view) }

                /**
                 * The divider is hidden on the last row, and that includes a list with a single
                 * row. With count 3, rows 0 and 1 show it and row 2 hides it. A null item leaves
                 * the recycled row's text and divider unchanged.
                 */
                override fun onBindView(position: Int) {
                    val item = getItem(position)
                    item?.let {
                        textView?.text = it.contractName
                        // 第一个特殊
                        if (position == 0) {
                            if (count == 1) {
                                // 这是第一条数据，下面也没数据了，应该隐藏下划线
                                lineView?.visibility = View.GONE
                            } else {
                                lineView?.visibility = View.VISIBLE
                            }
                        } else if (position == count - 1) {
                            // 这是最后一条数据，不显示下划线
                            lineView?.visibility = View.GONE
                        } else {
                            lineView?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

    }
}
