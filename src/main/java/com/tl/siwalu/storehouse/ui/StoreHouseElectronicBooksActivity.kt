/*
 * Shows a paged list of storehouse electronic ledger entries with pull-to-refresh and load-more,
 * and lets the user add, open or delete entries. Paging state lives in the adapter: refresh clears
 * the rows and sets pageNumber to 1, requestList fetches that page, and a successful response moves pageNumber
 * forward only while the last page has not been reached. When the edit screen returns RESULT_OK,
 * the list calls autoRefresh, which runs the same refresh listener again. A deletion is confirmed
 * in a dialog, posted to the server, and on success the row is removed locally and the list
 * reloads from page 1.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.storehouse.ShBooksDeleteApi
import com.tl.siwalu.http.api.storehouse.ShBooksPageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.StoreHouseElectronicBooksAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

/**
 * 电子台帐
 */
class StoreHouseElectronicBooksActivity : AppActivity(), StatusAction {

    /**
     * The views are nullable lazies, so every later ?. call is skipped if the id is missing from
     * the layout.
     */
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.sh_electronic_books_refresh_layout) }

    private val mStatusLayout: StatusLayout by lazy { findViewById(R.id.sh_electronic_books_status_layout) }

    private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.sh_electronic_books_recycler_view) }

    /**
     * Besides the rows, the adapter holds pageNumber and isLastPage, which the listeners and the
     * request callbacks share.
     */
    private val adapter: StoreHouseElectronicBooksAdapter by lazy { StoreHouseElectronicBooksAdapter(this) }

    /**
     * Inflated once with no parent, so the same view can be removed from and added back to the
     * recycler after each request.
     */
    private val footerView: View? by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getStatusLayout(): StatusLayout {
        return mStatusLayout
    }

    /**
     * Opens the editor with no "data" extra; on RESULT_OK the list reloads from page 1 through the
     * refresh listener.
     */
    override fun onRightClick(view: View) {
        val intent = Intent(this, StoreHouseElectronicBookEditActivity::class.java)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == RESULT_OK) {
                    refreshLayout?.autoRefresh()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_electronic_books
    }

    override fun initView() {
        // The position is taken when the delete button is clicked, and the item is read only when
        // the user confirms.
        adapter.setOnChildClickListener(R.id.sh_electronic_book_del_btn, object : BaseAdapter.OnChildClickListener {
            override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
                MessageDialog.Builder(this@StoreHouseElectronicBooksActivity)
                        .setTitle(getString(R.string.delete))
                        .setMessage(getString(R.string.electronic_ledger_book_del_confirm))
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog) {
                                EasyHttp.post(this@StoreHouseElectronicBooksActivity)
                                        .api(ShBooksDeleteApi().apply {
                                            this.booksId = adapter.getItem(position).booksId
                                        })
                                        .request(object : HttpCallbackProxy<HttpData<Any?>>(this@StoreHouseElectronicBooksActivity) {
                                            override fun onHttpSuccess(result: HttpData<Any?>) {
                                                TipsDialog.Builder(this@StoreHouseElectronicBooksActivity)
                                                        .setIcon(R.drawable.tips_finish_ic)
                                                        .setMessage(getString(R.string.delete_success))
                                                        .show()
                                                // Drops the local row, then reloads from page 1 so
                                                // later pages line up with the server again.
                                                adapter.removeItem(position)
                                                refreshLayout?.autoRefresh()
                                            }
                                        })
                            }
                        })
                        .show()
            }
        })
        adapter.setOnChildClickListener(R.id.sh_electronic_book_content_view, object : BaseAdapter.OnChildClickListener {
            override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
                val model = adapter.getItem(position)
                val intent = Intent(this@StoreHouseElectronicBooksActivity, StoreHouseElectronicBookEditActivity::class.java).apply {
                    // Passes the clicked bean as the "data" extra so the editor opens that
                    // existing entry.
                    putExtra("data", model)
                }
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK) {
                            refreshLayout?.autoRefresh()
                        }
                    }
                })
            }
        })

        // Clearing the rows and resetting pageNumber before the request keeps page 1 from being
        // appended to the old rows.
        refreshLayout?.setOnRefreshListener {
            adapter.clearData()
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            requestList()
        }
        // Requests whatever pageNumber the previous successful request left, for example 2 after a full
        // first page.
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter

        // setMargins takes pixels, so the footer gets 20 px of space above and below.
        footerView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 20, 0, 20)
        }
    }

    override fun initData() {
        // autoRefresh starts the refresh listener, so the first load follows the same path as a
        // pull-to-refresh.
        refreshLayout?.autoRefresh()
    }

    private fun requestList() {
        EasyHttp.get(this).api(ShBooksPageApi().apply {
            page = adapter.pageNumber
        }).request(object : HttpCallbackProxy<HttpData<List<ShBooksPageApi.Bean>>>(this) {
            override fun onHttpSuccess(result: HttpData<List<ShBooksPageApi.Bean>>?) {
                result?.let {
                    //是否有新数据
                    it.data?.let { rows ->
                        adapter.isLastPage = rows.size != AppObject.REQUEST_SIZE // 不足 30 条即为最后一页
                        adapter.addData(rows.toMutableList())
                        if (!adapter.isLastPage) {
                            // After page 1 returns 30 rows, pageNumber becomes 2 for the next load-more.
                            adapter.pageNumber++
                        }
                    }
                }
            }

            // This override does not call super, so the base class start handling never runs for
            // this request.
            override fun onHttpStart(call: Call?) {
            }

            override fun onHttpEnd(call: Call?) {
                super.onHttpEnd(call)

                // The footer is removed first so that it is never added twice across several
                // requests.
                if (recyclerView?.footerViewsCount!! > 0) {
                    recyclerView?.removeFooterView(footerView!!)
                }
                // Turning off load-more on the last page stops further page requests until the
                // next refresh.
                refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                if (adapter.isLastPage) {
                    // The no-more-data footer appears only under a list that has at least one row.
                    if (adapter.count > 0) {
                        recyclerView?.addFooterView(footerView!!)
                    }
                }
                // The status layout shows the list when it has rows, or the empty view when it has
                // none.
                if (adapter.count > 0) {
                    showComplete()
                } else {
                    showEmpty()
                }
                // Placed in onHttpEnd rather than onHttpSuccess, so both the refresh and load-more
                // indicators stop even when no rows arrive.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
        })
    }
}
