/*
 * Loads the user's vehicles from the server into a bottom-anchored dialog and lets the user pick
 * one, then passes the chosen vehicle ID back. The Builder's constructor sets up the layout and
 * adapter and starts the car list request straight away. When the request ends, the dialog either
 * shows the list or, if nothing was loaded, calls onEmpty and closes. Tapping a row marks only
 * that row as selected. The submit button looks through the adapter for the marked row and sends
 * its vehicleId to onSelected, with null for the dialog.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ActivityLifecycle
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.CarListApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

/**
 *    desc   : 选择车辆
 */
class SelectorCarDialog {

    /**
     * Callbacks for the dialog's result; onCancel has an empty default body, so implementers only
     * have to provide onEmpty and onSelected.
     */
    interface OnListener<T> {
        /**
         * 取消
         */
        fun onCancel(dialog: BaseDialog?) {
        }

        /**
         * Runs when the list request ends with no rows in the adapter, just before the dialog
         * dismisses itself.
         */
        fun onEmpty()

        /**
         * 选择条目回调
         *
         * @param dialog  对话框对象
         * @param data    选择的数据
         */
        fun onSelected(dialog: BaseDialog?, data: T)
    }

    class Builder(context: Context) : BaseDialog.Builder<Builder?>(context), StatusAction,
        BaseAdapter.OnItemClickListener {
        /**
         * Stored as OnListener<Any?> so that setListener can take a listener of any type argument;
         * onSelected is given the vehicle ID as a String.
         */
        private var listener: OnListener<Any?>? = null
        /**
         * The footer is inflated without a parent, so its layout params are not filled in and have
         * to be set in init.
         */
        private val footerView by lazy {
            LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null)
        }

        private val dialogStatusLayout: StatusLayout? by lazy {
            findViewById<StatusLayout>(R.id.dialog_selector_car_status_layout)
        }

        private val recyclerView: WrapRecyclerView? by lazy {
            findViewById<WrapRecyclerView>(R.id.dialog_selector_car_recycler_view)
        }
        private val adapter: CarListAdapter? by lazy { CarListAdapter(context) }
        private var autoDismiss = true

        init {
            setContentView(R.layout.dialog_selector_car)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            // Gives the footer full width and a margin of 20 pixels above and below.
            footerView?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 20, 0, 20)
            }
            adapter?.setOnItemClickListener(this@Builder)
            recyclerView?.adapter = adapter

            // The request starts inside the constructor, before any setListener call on the
            // returned Builder; the listener is only read later, in the request callbacks and the
            // click handlers.
            getAllCar()

            // 设置点击事件
            setOnClickListener(
                R.id.dialog_selector_car_cancel_btn,
                R.id.dialog_selector_car_submit_btn
            )
        }

        @SingleClick
        override fun onClick(view: View) {
            when (view.id) {
                R.id.dialog_selector_car_cancel_btn -> {
                    dismiss()
                }
                R.id.dialog_selector_car_submit_btn -> {
                    var carId: String? = null
                    // Keeps the vehicleId of the last marked row; onItemClick leaves at most one
                    // row marked, so this is the user's choice.
                    for (bean in adapter!!.data) {
                        if (bean.isSelector) carId = bean.vehicleId
                    }
                    // With no row marked, a toast is shown and the dialog stays open so the user
                    // can still pick one.
                    if (carId.isNullOrEmpty()) {
                        ToastUtils.show("请选择车辆");
                        return
                    }
                    if (listener != null) {
                        listener!!.onSelected(null, carId)
                    }
                    dismiss()
                }
            }
        }

        override fun getStatusLayout(): StatusLayout? {
            return dialogStatusLayout
        }

        inner class CarListAdapter(context: Context) : AppAdapter<CarListApi.Bean>(context) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
                return ViewHolder()
            }

            inner class ViewHolder : AppViewHolder(R.layout.item_selector_car) {

                val checkBox: AppCompatCheckBox? by lazy {
                    findViewById<AppCompatCheckBox>(R.id.item_selector_car_check_box)
                }
                val typeTextView: AppCompatTextView? by lazy {
                    findViewById<AppCompatTextView>(R.id.item_selector_car_type_text_view)
                }
                val noTextView: AppCompatTextView? by lazy {
                    findViewById<AppCompatTextView>(R.id.item_selector_car_no_text_view)
                }
                val type1TextView: AppCompatTextView? by lazy {
                    findViewById<AppCompatTextView>(R.id.item_selector_car_type_1_text_view)
                }

                override fun onBindView(position: Int) {
                    val bean = getItem(position) ?: return
                    // Shortens the type badge to two characters: a type string of four characters
                    // shows its first two, while type1TextView below always shows the whole
                    // string.
                    if (bean.carTypeStr.length > 2) {
                        typeTextView?.text = bean.carTypeStr.substring(0,2)
                    } else {
                        typeTextView?.text = bean.carTypeStr
                    }
                    noTextView?.text = bean.licensePlate
                    type1TextView?.text = bean.carTypeStr
                    // The checkbox only mirrors the bean's isSelector flag; the selection itself
                    // changes in onItemClick.
                    checkBox?.isChecked = bean.isSelector
                }
            }
        }

        /**
         * 请求货车
         */
        private fun getAllCar() {

            EasyHttp.post(ActivityLifecycle(activity))
                .api(CarListApi().apply {
                    approveStatus = "4"
                })
                .request(object : OnHttpListener<HttpData<List<CarListApi.Bean>>> {
                    override fun onSucceed(result: HttpData<List<CarListApi.Bean>>?) {
                        // Marks the adapter as on its last page when fewer than
                        // AppObject.REQUEST_SIZE rows come back; when data is null the size counts
                        // as 0, so it is also the last page.
                        adapter!!.setLastPage(if (result?.data?.size ?: 0 < AppObject.REQUEST_SIZE) { true } else { false });
                        // Rows are added to any rows already in the adapter rather than replacing
                        // them.
                        result?.data?.let {
                            adapter!!.addData(
                                it.toMutableList()
                            )
                        }

                    }

                    override fun onStart(call: Call) {
                        showLoading()
                    }

                    override fun onFail(e: Exception?) {
                        ToastUtils.show(e?.message.toString());
                    }

                    // Decides by the adapter's row count at the end of the request: if there is at
                    // least one row, the list is shown; if there are none, the caller is told
                    // through onEmpty and the dialog closes.
                    override fun onEnd(call: Call) {
                        if (adapter!!.count > 0) {
                            showComplete()
                        } else {
                            if (listener != null){
                                listener!!.onEmpty()
                            }
                            dismiss();
                        }
                    }
                })
        }

        /**
         * Enforces single selection by first clearing isSelector on every bean and then setting it
         * on the tapped one.
         */
        override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
            val model = adapter!!.getItem(position)
            for (bean in adapter!!.data) {
                bean.isSelector = false
            }
            model.isSelector = true
            // Rebinds every row so that the checkbox that was ticked before gets unticked too, not
            // just the tapped one.
            adapter!!.notifyDataSetChanged()
        }

        /**
         * 设置监听
         */
        @Suppress("UNCHECKED_CAST")
        fun setListener(listener: OnListener<out Any?>?): Builder {
            // The cast is unchecked because of type erasure, so it always succeeds here, whatever
            // type argument the caller's listener declares.
            this.listener = listener as OnListener<Any?>?
            return this
        }
    }

}
