/*
 * Shows a paged list of storehouses loaded from ShStorehousePageApi, with pull-to-refresh,
 * load-more, add, detail and delete actions. A refresh resets the adapter's pageNumber to 1 and
 * clears its items before getList runs. Each load-more calls getList with the current pageNumber,
 * and onHttpSuccess advances that number only when the page was full. The adapter holds the paging
 * state, pageNumber and isLastPage, that both the request and its end callback read. Adding or
 * deleting a storehouse ends in autoRefresh, which reloads the list from the first page.
 */
package com.tl.siwalu.storehouse.ui

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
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
import com.tl.siwalu.http.api.storehouse.ShStorehouseDeleteApi
import com.tl.siwalu.http.api.storehouse.ShStorehousePageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.StoreHouseListAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class StoreHouseManagerActivity :AppActivity(), StatusAction, BaseAdapter.OnChildClickListener {

    /**
     * Returned by getStatusLayout, so StatusAction's showComplete and showEmpty switch this view.
     */
    private val statusLayoutView: StatusLayout by lazy { findViewById(R.id.store_house_manager_status) }
    internal val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.store_house_manager_refresh) }
    internal val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.store_house_manager_recycler) }
    /**
     * Holds the list items along with the paging state, pageNumber and isLastPage, that getList
     * reads and updates.
     */
    internal val adapter: StoreHouseListAdapter by lazy { StoreHouseListAdapter(this) }

    /**
     * Inflated without a parent, so it has no layout params until initView sets them; it is
     * attached only after the last page arrives and the list is not empty.
     */
    internal val footerView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getStatusLayout(): StatusLayout {
        return statusLayoutView
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_manager
    }

    override fun initView() {

        refreshLayout?.setEnableLoadMore(true)

        // Clearing before the request keeps a reload from appending page 1 onto the old items.
        refreshLayout?.setOnRefreshListener {
            refreshLayout?.setEnableLoadMore(true)
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            adapter.clearData()
            getList()
        }

        // Uses the pageNumber that the previous onHttpSuccess already advanced, so this fetches the
        // next page.
        refreshLayout?.setOnLoadMoreListener {
            getList()
        }

        val ll = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Margins are in pixels: 20 above and 20 below the footer.
        ll.setMargins(0, 20, 0, 20)
        footerView.layoutParams = ll

        // Only clicks on these three child ids reach onChildClick.
        adapter.setOnChildClickListener(R.id.store_house_list_content_view, this)
        adapter.setOnChildClickListener(R.id.store_house_list_edit_btn, this)
        adapter.setOnChildClickListener(R.id.store_house_list_del_btn, this)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
    }

    override fun initData() {
        // Fires the refresh listener, so the first page loads through the same path as a manual
        // pull.
        refreshLayout?.autoRefresh()
    }

    override fun onRightClick(view: View) {
        val intent = Intent(this, AddStoreHouseActivity::class.java)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                // The list reloads only on an OK result from the add screen; a cancelled add
                // leaves it unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    refreshLayout?.autoRefresh()
                }
            }
        })
    }


    private fun getList() {
        EasyHttp.get(this)
            .api(ShStorehousePageApi().apply {
                // Starts at 1 after a refresh and is advanced by onHttpSuccess after each full page.
                page = adapter.pageNumber
            }).request(object : HttpCallbackProxy<HttpData<List<ShStorehousePageApi.Bean>>>(this) {

                override fun onHttpStart(call: Call) {}
                override fun onHttpSuccess(result: HttpData<List<ShStorehousePageApi.Bean>>?) {
                    result?.data?.let { body ->
                        adapter.run {
                            // a page with other than 30 items is taken as the last one
                            isLastPage = body.size != AppObject.REQUEST_SIZE
                            if (!isLastPage) pageNumber = pageNumber + 1
                            addData(body.toMutableList())
                        }
                    }
                }


                // Runs after both success and failure, so paging, the footer and the spinners are
                // settled either way.
                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)

                    // The footer is removed first so that it is never added twice across loads.
                    if (recyclerView?.footerViewsCount!! > 0) recyclerView?.removeFooterView(footerView)
                    // For example, a 12-item page marks the last page, turns off load-more and
                    // shows the footer.
                    if (adapter.isLastPage) {
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        if (adapter.count > 0) recyclerView?.addFooterView(footerView)
                    }

                    // The empty view appears when there are no items, for example when the first
                    // page returns zero rows.
                    if (adapter.count > 0) showComplete()
                    else showEmpty()

                    // Both are finished because the same request serves refresh and load-more.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.store_house_list_content_view -> {
                val intent = Intent(this, StoreHouseDetailActivity::class.java).apply {
                    // Passes the tapped item to the detail screen under the "data" key.
                    putExtra("data", adapter.getItem(position))
                }
                startActivity(intent)
            }
            R.id.store_house_list_edit_btn -> {}
            R.id.store_house_list_del_btn -> {
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.delete))
                    .setMessage(getString(R.string.delete_confirm))
                    .setListener(object :
                        MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            EasyHttp.post(this@StoreHouseManagerActivity)
                                .api(ShStorehouseDeleteApi().apply {
                                    // Reads the item at the position captured at click time, when
                                    // the user confirms.
                                    storehouseId = adapter.getItem(position).storehouseId
                                }).request(object : HttpCallbackProxy<HttpData<Any?>>(this@StoreHouseManagerActivity) {

                                    override fun onHttpSuccess(result: HttpData<Any?>?) {

                                        // Reloads the whole list from page 1 rather than removing
                                        // the row locally.
                                        refreshLayout?.autoRefresh()

                                        TipsDialog.Builder(this@StoreHouseManagerActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage(getString(R.string.delete_success))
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
