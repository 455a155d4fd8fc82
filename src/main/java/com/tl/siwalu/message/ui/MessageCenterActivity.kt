/*
 * Shows the message list page by page, with pull-to-refresh and load-more. Refresh resets the page
 * number and clears the adapter before fetching, while load-more fetches the current page. getList
 * sends adapter.pageNumber, onSucceed appends the rows and sets isLastPage, and onEnd moves the
 * page forward, turns load-more on or off, places the "no more data" footer and picks content or
 * the empty state. The adapter's pageNumber and isLastPage are the state shared by the listeners
 * and the callback. initData starts the first load through the refresh path.
 */
package com.tl.siwalu.message.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.MessageListApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.message.adapter.MessageCenterAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView

import okhttp3.Call

class MessageCenterActivity : AppActivity(),StatusAction {
    private val mStatusLayout: StatusLayout by lazy { findViewById(R.id.msg_center_status_layout) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.msg_center_refresh_layout) }
    private val recyclerView by lazy { findViewById<WrapRecyclerView>(R.id.msg_center_recycler_view) }
    private val adapter by lazy { MessageCenterAdapter(this) }
    private val footerView by lazy { LayoutInflater.from(this)
        .inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getStatusLayout(): StatusLayout { return mStatusLayout }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_center
    }

    override fun initView() {
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener{
            // The page is reset before clearing and fetching, so the refresh request asks for the
            // start page.
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            adapter.clearData()
            getList()}
        refreshLayout?.setOnLoadMoreListener {
            getList()}
        val ll = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The values are pixels, giving the footer a gap of 20 above and below.
        ll.setMargins(0, 20, 0, 20)
        footerView.layoutParams = ll
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
    }

    private fun getList(){
        EasyHttp.get(this).api(MessageListApi().apply { page = adapter.pageNumber })
            .request(object: HttpCallback<HttpData<List<MessageListApi.Bean?>?>>(this) {

                // Set only when a response carries data. A failed or empty-bodied response leaves
                // the page number alone, so the next load-more asks for the same page again.
                private var loaded = false

                override fun onStart(call: Call) {

                }
                override fun onEnd(call: Call) {
                    super.onEnd(call)
                    // The footer is removed first so it can never be added twice across loads.
                    if (recyclerView!!.footerViewsCount > 0) {
                        recyclerView?.removeFooterView(footerView)
                    }
                    refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                    if(adapter.isLastPage){
                        if (adapter.count > 0) {
                            recyclerView?.addFooterView(footerView)
                        }
                    }else if (loaded) {
                        // For example, if page 1 comes back full, isLastPage is false and loaded
                        // is true, so the next load-more requests page 2.
                        adapter.pageNumber++
                    }
                    // If a refresh returns no rows, this shows the empty-state image and text
                    // instead of a blank list.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showLayout(
                            R.drawable.ic_msg_center_empty, "你还没有消息哦", null
                        )
                    }
                    // Both are finished because either gesture can have started this request.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
                override fun onSucceed(result: HttpData<List<MessageListApi.Bean?>?>?) {
                    result?.getData()?.let {
                        // A page shorter than 30 items is the last one
                        adapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                        loaded = true
                        // The rows are appended. The adapter was cleared earlier only on the
                        // refresh path.
                        adapter.addData(it.toMutableList())
                    }
                }
            })
    }

    override fun initData() {
        // autoRefresh fires the refresh listener, so the first load also resets the page and
        // clears the data.
        refreshLayout?.autoRefresh()
    }

}
