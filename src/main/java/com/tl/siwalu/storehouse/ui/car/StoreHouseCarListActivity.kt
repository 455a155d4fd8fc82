/*
 * Shows a paged list of storehouse vehicles and lets the user delete one. A pull-to-refresh clears
 * the adapter and reloads from page 1. Load-more requests the adapter's current page. After a
 * full page, onHttpSuccess moves to the next page; after each request, onHttpEnd shows the
 * no-more-data footer and sets the status view. The title bar's right button toggles edit mode.
 * In edit mode, tapping a row marks it as the only selected vehicle, and the delete button
 * removes that vehicle on the server after the user confirms.
 */
package com.tl.siwalu.storehouse.ui.car

import android.content.Intent
import android.graphics.Color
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
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.storehouse.ShVehicleDelApi
import com.tl.siwalu.http.api.storehouse.ShVehiclePageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.StoreHouseCarListAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class StoreHouseCarListActivity : AppActivity(), StatusAction {
    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_car_list
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    /**
     * Views are looked up lazily on first use, so they resolve only after the layout is set. Every
     * use goes through safe calls.
     */
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById<SmartRefreshLayout>(R.id.store_house_car_list_refresh) }
    private val mStatusLayout: StatusLayout? by lazy { findViewById<StatusLayout>(R.id.store_house_car_list_status_layout) }
    private val recyclerView: WrapRecyclerView? by lazy { findViewById<WrapRecyclerView>(R.id.store_house_car_list_recycler) }

    /**
     * Inflated with no parent, so it has no layout params until initView assigns them.
     */
    private val footerView: View? by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    private val delView: View? by lazy {
        findViewById<View>(R.id.store_house_car_list_del_btn)
    }

    private val addView: View? by lazy {
        findViewById<View>(R.id.store_house_car_list_add_btn)
    }

    private val adapter: StoreHouseCarListAdapter by lazy {
        StoreHouseCarListAdapter(this)
    }

    /**
     * Flips edit mode and swaps the right title, its color and which bottom button is visible.
     * Entering edit mode shows delete and hides add; leaving it does the reverse.
     */
    override fun onRightClick(view: View) {
        //设置编辑模式
        adapter.isEditMode = !adapter.isEditMode

        if (adapter.isEditMode) {
            setRightTitle(getString(R.string.complete))
            titleBar?.rightView?.setTextColor(Color.BLUE)
            delView?.visibility = View.VISIBLE
            addView?.visibility = View.GONE
        } else {
            setRightTitle(getString(R.string.delete))
            titleBar?.rightView?.setTextColor(Color.RED)
            delView?.visibility = View.GONE
            addView?.visibility = View.VISIBLE
        }
        // Rows draw differently in edit mode, so all visible rows are rebound.
        adapter.notifyDataSetChanged()
    }

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val model = adapter.getItem(position)
                if (adapter.isEditMode) {
                    // Clears every flag before setting the tapped one, so at most one row is
                    // selected at a time. Taps outside edit mode do nothing.
                    adapter.data.forEach {
                        it._isSelect = false
                    }
                    model._isSelect = true
                    adapter.notifyDataSetChanged()
                }
            }
        })
        // Refresh starts over: old rows are dropped and the page goes back to 1 before requesting.
        refreshLayout?.setOnRefreshListener {
            adapter.clearData()
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            refreshLayout?.setEnableLoadMore(true)
            requestList()
        }
        // Load-more requests whatever page onHttpSuccess last advanced to.
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.setAdapter(adapter)
        // Full width with 20px vertical margins, which the detached footer needs before it can be
        // added to the list.
        val ll: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ll.setMargins(0, 20, 0, 20)
        footerView?.layoutParams = ll

        setOnClickListener(R.id.store_house_car_list_del_btn, R.id.store_house_car_list_add_btn)
    }

    override fun initData() {
        // Triggers the refresh listener, which loads the first page.
        refreshLayout?.autoRefresh()
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.store_house_car_list_add_btn -> {
                startActivityForResult(StoreHouseCarEditActivity::class.java, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                    }
                })
            }
            R.id.store_house_car_list_del_btn -> {
                // Takes the first selected row. Because of the single-selection rule in initView,
                // this is the only one.
                var model: ShVehiclePageApi.Bean? = null
                for (item in adapter.data) {
                    val it = item
                    if (it._isSelect) {
                        model = it
                        break
                    }
                }
                // Nothing is selected, so a hint is shown and no dialog opens.
                if (model == null) {
                    toast(getString(R.string.select_delete_car))
                    return
                }
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.delete))
                    .setMessage(String.format(getString(R.string.delete_this_car_confirm), model?.carNo))
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            EasyHttp.post(this@StoreHouseCarListActivity)
                                .api(ShVehicleDelApi().apply {
                                    // The vehicle id comes from the row that was selected when
                                    // delete was pressed.
                                    vehicleId = model?.vehicleId
                                })
                                .request(object : HttpCallbackProxy<HttpData<Any?>>(this@StoreHouseCarListActivity) {
                                    override fun onHttpSuccess(result: HttpData<Any?>?) {
                                        TipsDialog.Builder(this@StoreHouseCarListActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage(getString(R.string.delete_success))
                                            .show()
                                        // The row is removed from the list only after the server
                                        // reports success. The earlier null check guarantees model
                                        // is set here.
                                        adapter.removeItem(model!!)
                                    }
                                })
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Fetches one page, numbered by adapter.pageNumber. The list and the paging state are updated
     * only through these callbacks.
     */
    private fun requestList() {
        EasyHttp.get(this)
            .api(ShVehiclePageApi().apply {
                page = adapter.pageNumber
            })
            .request(object : HttpCallbackProxy<HttpData<List<ShVehiclePageApi.Bean>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<ShVehiclePageApi.Bean>>?) {
                    result?.data?.let {
                        // A full page is 30 items, and any other size marks the last page. For
                        // example, 30 items means more may follow, while 12 items or 0 items ends
                        // paging.
                        adapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                        adapter.addData(it.toMutableList())
                        if (!adapter.isLastPage) adapter.pageNumber++
                    }
                }

                // Overridden without calling super, so the proxy's start handling is skipped.
                override fun onHttpStart(call: Call?) {

                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    // Always removed first, so the footer is re-added at most once per request.
                    if (recyclerView?.footerViewsCount!! > 0) recyclerView?.removeFooterView(footerView!!)  //移除一下footer,要不数据会重加
                    // Example: page 2 returns 7 items, so paging stops, load-more is disabled and
                    // the footer is added.
                    if (adapter.isLastPage) {
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)   //添加是最后一页了，没有更多了
                        if (adapter.count > 0) {
                            recyclerView?.addFooterView(footerView!!)
                        }
                    }
                    // Shows the empty state when the adapter has no rows after the request, and
                    // the content otherwise.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    // The same callback serves both refresh and load-more, so both indicators are
                    // stopped.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }
}
