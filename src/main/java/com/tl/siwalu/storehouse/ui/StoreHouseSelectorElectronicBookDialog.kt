/*
 * A bottom-sheet dialog that loads a paged list of books from ShBooksPageApi and lets the user
 * pick one. The user confirms the pick, or cancels. Construction builds the views, shows a loading
 * state and requests the first page. Each response adds its rows to the adapter and moves the page
 * number on when the page is full. The end callback then sets the empty or complete state and the
 * footer. The chosen row is kept in adapter.selectedPosition. onItemClick writes it, and the
 * confirm button reads it and passes that item to OnListener.
 */
package com.tl.siwalu.storehouse.ui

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.storehouse.ShBooksPageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView

import okhttp3.Call

class StoreHouseSelectorElectronicBookDialog {

    interface OnListener {
        /**
         * Called only from confirm, with the bean at the adapter's selected position at that
         * moment.
         */
        fun onSelected(dialog: BaseDialog, data: ShBooksPageApi.Bean)
    }

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context),
    StatusAction, BaseAdapter.OnItemClickListener {

        /**
         * Returned by getStatusLayout, so the StatusAction calls showLoading, showEmpty and
         * showComplete act on this view.
         */
        private val mStatusLayout: StatusLayout? by lazy {
            findViewById(R.id.sh_selector_electronic_book_status_layout)
        }

        private val refreshLayout by lazy {
            findViewById<SmartRefreshLayout?>(R.id.sh_selector_electronic_book_refresh_layout)
        }

        private val recyclerView by lazy {
            findViewById<WrapRecyclerView?>(R.id.sh_selector_electronic_book_recycler_view)
        }

        /**
         * Inflated without a parent, so init gives it layout params. It is attached only after the
         * last page has loaded.
         */
        private val footerView: View by lazy {
            LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null)
        }

        private val adapter by lazy {
            Adapter()
        }

        /**
         * If no listener is set, confirm with a selection just dismisses the dialog.
         */
        private var onListener: OnListener? =null

        init {
            setContentView(R.layout.dialog_sh_selector_electronic_book)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            // The loading state stays until the first request's onHttpEnd replaces it with the
            // empty or complete state.
            showLoading()

            // setMargins takes pixels, so the footer gets 20 px above and below.
            val pm = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 20,0, 20)
            }
            footerView.layoutParams = pm

            // Pull-to-refresh resets paging to page 1 and clears the rows first, so the fresh
            // first page is not appended after the old rows.
            refreshLayout?.setOnRefreshListener {
                adapter.isLastPage = false
                adapter.pageNumber = AppObject.REQUEST_PAGE_START
                adapter.selectedPosition = -1
                adapter.clearData()
                requestList()
            }
            // Load-more asks for adapter.pageNumber, which the last full page already advanced.
            refreshLayout?.setOnLoadMoreListener {
                requestList()
            }

            adapter.setOnItemClickListener(this)
            recyclerView?.setAdapter(adapter)
            requestList()
            setOnClickListener(R.id.sh_selector_electronic_book_cancel_btn, R.id.sh_selector_electronic_book_confirm_btn)
        }

        @SingleClick
        override fun onClick(view: View) {
            when (view.id) {
                R.id.sh_selector_electronic_book_cancel_btn -> {
                    dismiss()
                }
                R.id.sh_selector_electronic_book_confirm_btn -> {
                    // -1 means no row has been tapped. The toast is shown and the dialog stays
                    // open.
                    if(adapter.selectedPosition == -1){
                        ToastUtils.show(getString(R.string.unselected))
                        return
                    }
                    onListener?.onSelected(dialog, adapter.getItem(adapter.selectedPosition))
                    dismiss()
                }
            }
        }

        private fun requestList(){
            // The !! throws if getActivity() returns null. The request is tied to that activity's
            // lifecycle.
            EasyHttp.get(ActivityLifecycle(getActivity()!!)).api(ShBooksPageApi().apply {
                page= adapter.pageNumber
            }).request(object : OnHttpListener<HttpData<List<ShBooksPageApi.Bean>>> {
                override fun onHttpSuccess(result: HttpData<List<ShBooksPageApi.Bean>>?) {
                    result?.data?.let {  data ->
                        adapter.isLastPage = data.size != AppObject.REQUEST_SIZE
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        if (!adapter.isLastPage) {
                            //单位从1开始
                            adapter.pageIncrement()
                        }
                        // Rows are appended, so later pages follow earlier ones.
                        adapter.addData(data.toMutableList())
                    }
                }

                override fun onHttpStart(call: Call?) {
                }

                // A failure leaves the rows and page number unchanged. onHttpEnd still stops the
                // indicators.
                override fun onHttpFail(e: Exception?) {
                    ToastUtils.show(e?.message)
                }

                // Runs after success or failure. Both indicators are finished because either
                // refresh or load-more may have started the request.
                override fun onHttpEnd(call: Call?) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    if (adapter.count==0){
                        showEmpty()
                    } else {
                        showComplete()
                        // Removing first stops the footer from being added twice. It is put back
                        // only when the last page has loaded.
                        recyclerView?.removeFooterView(footerView)
                        if (adapter.isLastPage) {
                            recyclerView?.addFooterView(footerView)
                        }
                    }
                }
            })
        }

        /**
         * Returns the builder so it can be chained with other builder calls.
         */
        fun setOnListener(listener: OnListener): Builder {
            onListener = listener
            return this
        }

        override fun getStatusLayout(): StatusLayout? {
            return mStatusLayout
        }

        /**
         * Single choice: rebinding every row clears the checkbox on the previously chosen row.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            adapter.selectedPosition = position
            adapter.notifyDataSetChanged()
        }

        inner class Adapter : AppAdapter<ShBooksPageApi.Bean>(context) {
            var selectedPosition = -1

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
                return ViewHolder()
            }

            inner class ViewHolder : AppViewHolder(R.layout.item_sh_selector_electronic_book) {

                private val noTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_selector_ele_book_no_tv) }
                private val nameTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_selector_ele_book_name_tv) }
                private val remarkTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_selector_ele_book_remark_tv) }
                private val checkBox by lazy { findViewById<AppCompatCheckBox?>(R.id.sh_selector_ele_book_check_box) }

                /**
                 * Missing fields show as empty text. The checkbox is set on every bind because
                 * views are reused across positions.
                 */
                override fun onBindView(position: Int) {
                    getItem(position).let {
                        noTv?.text = it.booksNo ?: ""
                        nameTv?.text = it.booksName ?: ""
                        remarkTv?.text = it.booksDesc ?: ""
                        checkBox?.isChecked = position == selectedPosition
                    }
                }
            }

        }
    }
}
