/*
 * Shows the user's own videos from MineVideoApi in a two-column grid, loading one page per
 * request. initData reads the status type from the arguments set by newInstance, resets the
 * adapter's paging and calls getList. Later pages arrive through load-more. The adapter holds both
 * the loaded beans and the paging state: onSucceed appends items and sets isLastPage, and onEnd
 * then moves the page on or shows the end footer. Tapping an item opens VideoDetailActivity with
 * every loaded item, and notifyDataSetChanged starts the list again from the first page.
 */
package com.tl.siwalu.mine.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.entity.VideoDetailEntity
import com.tl.siwalu.http.api.MineVideoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.mine.adapter.MineVideosAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import java.io.Serializable
import okhttp3.Call

class MineVideoListFragment : AppFragment<AppActivity>(), StatusAction {

    /**
     * Status filter sent as a string with each request; it stays null until initData reads it from
     * the arguments.
     */
    private var requestType: Int? = null

    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.mine_video_status_hint) }
    internal val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.mine_video_smart_refresh) }
    internal val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.mine_video_recycler_view) }
    internal val adapter: MineVideosAdapter by lazy { MineVideosAdapter(getAttachActivity()!!) }
    /**
     * Inflated without a parent, so initView gives it layout params. It is attached only once the
     * last page has loaded and the list is not empty.
     */
    internal val footerView: View by lazy {
        LayoutInflater.from(getAttachActivity()!!).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_video_list
    }

    override fun initView() {
        // Pull-to-refresh is off, so the list is only rebuilt through initData or
        // notifyDataSetChanged.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnLoadMoreListener { getList() }

        val glm = GridLayoutManager(context, 2)
        // Every item takes one of the two spans, so each row holds exactly two videos.
        glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                // Every loaded item is converted, not just the tapped one, so the detail screen
                // gets the whole list and position indexes into it. The cast assumes the adapter
                // holds only MineVideoApi.Bean entries.
                val list: MutableList<VideoDetailEntity> = ArrayList()
                adapter.data.forEach { _it ->
                    val item = _it as MineVideoApi.Bean
                    val entity = VideoDetailEntity()
                    entity.videoPath = item.url
                    entity.videoId = (item.sourceVideoId)
                    entity.videPlaceImage = (item.firstPic)
                    entity.videoDesc = (item.name)
                    entity.goodsId = item.goodsId
                    entity.isLike = item.zan
                    entity.likeCount = item.zanCount
                    entity.userName = item.author?.nickname
                    entity.userHeader = item.author?.avatar
                    entity.goodsImg = item.goodsImg
                    list.add(entity)
                }
                startActivityForResult(
                    Intent(getAttachActivity()!!, VideoDetailActivity::class.java)
                        .putExtra("index", position)
                        .putExtra("data", list as Serializable)
                        .putExtra("title", "我的作品")
                ) { resultCode, data -> }
            }
        })

        recyclerView?.layoutManager = glm
        recyclerView?.addItemDecoration(MineVideoDecoration())
        recyclerView?.adjustSpanSize()
        recyclerView?.adapter = adapter
        // setMargins takes raw pixels, so the footer gets 20 px above and below whatever the
        // screen density.
        footerView?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 20, 0, 20)
        }
    }

    override fun initData() {
        // The !! throws if the fragment has no arguments. A bundle that lacks the key yields 0.
        requestType = getBundle()?.getInt(INTENT_KEY_TYPE)!!
        adapter?.setPageNumber(AppObject.REQUEST_PAGE_START)
        adapter?.clearData()
        getList()
    }

    private fun getList() {
        EasyHttp.get(this)
            .api(MineVideoApi().apply {
                // The page number comes from the adapter and changes only in onEnd.
                page = adapter.getPageNumber()
                status = requestType?.toString()
            })
            .request(object :
                HttpCallback<HttpData<MutableList<MineVideoApi.Bean>>>(this) {
                // Set only when the response carried a data list. If the request fails or the body
                // is empty, the page number stays put and the next load-more asks for the same
                // page again.
                private var succeeded = false

                override fun onSucceed(result: HttpData<MutableList<MineVideoApi.Bean>>?) {
                    result?.apply {
                        data?.let {
                            // Any page whose size differs from REQUEST_SIZE ends paging. For
                            // example, if REQUEST_SIZE were 10, a reply of 7 items marks the last
                            // page and a reply of 10 keeps load-more open.
                            adapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                            succeeded = true
                            adapter?.addData(it.toMutableList())
                        }
                    }
                }

                // Overridden without calling super, so the base callback's start handling is
                // skipped.
                override fun onStart(call: Call?) {
                }

                override fun onEnd(call: Call?) {
                    super.onEnd(call)
                    // Removing the footer first keeps it from being added twice and keeps it below
                    // any items just appended.
                    recyclerView?.removeFooterView(footerView)
                    // The page number only moves forward after a page arrived while more pages are
                    // expected, so the next load-more asks for the following page.
                    if (adapter.isLastPage().not()) {
                        if (succeeded) adapter.setPageNumber(adapter.getPageNumber() + 1)
                    } else {
                        refreshLayout?.apply {
                            setEnableLoadMore(!adapter.isLastPage())
                        }
                        //显示已经没有更多数据
                        if (adapter.count > 0) {
                            recyclerView?.addFooterView(footerView)
                        }
                    }
                    // This runs after failures too, so a failed first load with no items shows the
                    // empty state.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    // Both calls are made because either gesture may be in progress when the
                    // request ends.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }

    private inner class MineVideoDecoration : RecyclerView.ItemDecoration() {
        /**
         * Falls back to 3 px when no context is available.
         */
        private val mSpace: Int = context?.resources?.getDimension(R.dimen.dp_3)?.toInt() ?: 3
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // With two columns of span 1, even positions sit in the left column and odd ones in
            // the right. Each side gets half the space, so the gap between columns is mSpace.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.right = mSpace / 2
            } else {
                outRect.left = mSpace / 2
            }
        }

    }

    companion object {
        val INTENT_KEY_TYPE = "type"

        /**
         * The type is stored in the arguments so that initData can read it back.
         */
        fun newInstance(videoType: Int): MineVideoListFragment {
            return MineVideoListFragment().apply {
                arguments = Bundle().apply {
                    putInt(INTENT_KEY_TYPE, videoType)
                }
            }
        }
    }

    fun notifyDataSetChanged(){
        // Reloads only while the fragment is added and resumed; at any other time the call does
        // nothing. Load-more is turned back on because the previous list may have reached its last
        // page.
        if (isAdded && isResumed){
            adapter?.setPageNumber(AppObject.REQUEST_PAGE_START)
            adapter?.clearData()
            refreshLayout?.setEnableLoadMore(true)
            getList()
        }
    }

}
