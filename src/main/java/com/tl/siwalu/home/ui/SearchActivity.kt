/*
 * Runs a video search screen that switches between a saved search-history list and a paged results
 * list. Pressing search, tapping the search button or tapping a history entry ends in
 * refreshLayout.autoRefresh(). The refresh listener captures the keyword, resets paging and calls
 * searchVideo, and load-more calls searchVideo again for the next page. searchVideo records the
 * keyword through UserInfoManager and requests HomeVideoSearchApi; its onEnd advances the page and
 * sets the no-more-data footer and the no-results status. History is persisted by UserInfoManager
 * and mirrored by position in historyAdapter, with a clear-all footer that is attached when
 * entries appear and removed when they run out.
 */
package com.tl.siwalu.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseDialog
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.entity.VideoDetailEntity
import com.tl.siwalu.home.adapter.HomeSearchContentAdapter
import com.tl.siwalu.home.adapter.HomeSearchHistoryAdapter
import com.tl.siwalu.http.api.HomeVideoSearchApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.ui.VideoDetailActivity
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import com.tl.widget.view.ClearEditText
import okhttp3.Call

/**
 *    @description: 搜索页面
 */
class SearchActivity : AppActivity(), StatusAction {

    /**
     * Views are looked up lazily on first access. The history status layout is the one
     * StatusAction drives through getStatusLayout, while the content status layout is shown and
     * hidden directly in searchVideo.
     */
    private val historyStatusLayout:StatusLayout? by lazy {
        (findViewById<StatusLayout>(R.id.home_search_history_status_layout))
    }
    private val contentStatusLayout:StatusLayout? by lazy {
        (findViewById<StatusLayout>(R.id.home_search_content_status_layout))
    }
    private val refreshLayout:SmartRefreshLayout? by lazy {
        (findViewById<SmartRefreshLayout>(R.id.home_search_content_refresh_layout))
    }
    private val contentRecyclerView:WrapRecyclerView? by lazy {
        (findViewById<WrapRecyclerView>(R.id.home_search_content_recycler_view))
    }
    private val historyRecyclerView:WrapRecyclerView? by lazy {
        (findViewById<WrapRecyclerView>(R.id.home_search_history_recycler_view))
    }
    private val historyAdapter:HomeSearchHistoryAdapter by lazy {
        HomeSearchHistoryAdapter(this)
    }
    private val searchContentEt:ClearEditText? by lazy {
        (findViewById<ClearEditText>(R.id.home_search_content_et))
    }
    private val historyFooterView:View? by lazy{
        // Inflated with a null parent, so the root's XML layout params are not applied;
        // layoutParams are assigned before the view is added as a footer.
        LayoutInflater.from(this).inflate(R.layout.view_clear_history_footer_view,null)
    }
    private val contentFooterView:View? by lazy{
        // Marks the end of results; onEnd attaches it only on the last page, and only when at
        // least one result exists.
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view,null)
    }
    private val contentAdapter:HomeSearchContentAdapter by lazy {
        HomeSearchContentAdapter(this)
    }
    /**
     * Keyword captured when a refresh starts. Load-more pages reuse it, so editing the field
     * between pages does not change the query until the next refresh.
     */
    private var searchKeyword = ""

    override fun getStatusLayout(): StatusLayout? {
        // Routes StatusAction helpers such as showEmpty and showComplete to the history area, not
        // the results area.
        return historyStatusLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        searchContentEt?.requestFocus()
        searchContentEt?.addTextChangedListener(object:SimpleTextWatcher(){
            override fun textChanger(text: String?) {
                // Clearing the field drops all results and brings the history back; non-empty
                // edits do nothing until a search is triggered.
                if (text==null||text.isEmpty()){
                    contentAdapter.clearData()
                    showHistoryView()
                }
            }
        })
        // Returning true consumes the search action even when the field is empty, in which case
        // nothing is searched; other actions return false and fall through to default handling.
        searchContentEt?.setOnEditorActionListener{ v, actionId, event ->
            if (actionId==EditorInfo.IME_ACTION_SEARCH){
                if ((searchContentEt?.text).toString().isNotEmpty()){
                    // autoRefresh runs the refresh listener set in initContentRecyclerView, which
                    // reads the text and starts from the first page.
                    refreshLayout?.autoRefresh()
                    hideKeyboard(searchContentEt)
                }
                return@setOnEditorActionListener true
            }else{
                return@setOnEditorActionListener false
            }
        }
        // 给底部设置监听
        historyFooterView?.setOnClickListener {
            MessageDialog.Builder(this).setMessage("确认清空全部搜索记录？")
                .setListener(object: MessageDialog.OnListener{
                    override fun onConfirm(dialog: BaseDialog?) {
                        // Storage, adapter and footer are cleared together so the screen matches
                        // the persisted history.
                        UserInfoManager.clearVideoSearchHistory()
                        historyAdapter.clearData()
                        historyRecyclerView?.removeFooterView(historyFooterView!!)
                        showEmpty()
                    }
                }).show()
        }
        initSearchHistory()
        initContentRecyclerView()
        setOnClickListener(R.id.home_search_close_btn,R.id.home_search_search_btn,R.id.clear_history_footer_view)
    }

    /**
     * 显示搜索历史view
     */
    private fun showHistoryView(){
        historyRecyclerView?.visibility = View.VISIBLE
        // Any entry hides the overlay; zero entries shows the empty-history hint.
        if (historyAdapter.count>0){
            showComplete()
        }else{
            showEmpty()
        }
    }

    override fun showEmpty() {
        // Shows the history status layout and sets the search-specific icon and hint on it.
        statusLayout?.show()
        statusLayout?.apply {
            setIcon(R.drawable.ic_search_empty)
            setHint("暂无历史记录")
        }
    }

    /**
     * 初始化搜索内容列表
     */
    private fun initContentRecyclerView(){
        // 下拉刷新和上拉加载事件
        refreshLayout?.setOnRefreshListener {
            // An empty field ends the pull at once, so no request is sent and the refresh
            // indicator does not stay open.
            if ((searchContentEt?.text).toString().isEmpty()){
                refreshLayout?.finishRefresh()
                return@setOnRefreshListener
            }
            searchKeyword = (searchContentEt?.text).toString()
            // Each refresh restarts at AppObject.REQUEST_PAGE_START with load-more re-enabled,
            // undoing the disable applied when a previous search reached its last page.
            contentAdapter.clearData()
            contentAdapter.pageNumber = AppObject.REQUEST_PAGE_START
            contentAdapter.isLastPage = false
            refreshLayout?.setEnableLoadMore(true)
            searchVideo()
        }
        // Load-more reuses searchKeyword and the pageNumber already advanced in onEnd.
        refreshLayout?.setOnLoadMoreListener {
            searchVideo()
        }
        // 设置列表默认的 FooterView
        contentFooterView?.apply {
            val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            // Margins are in pixels: 20 above and below the no-more-data footer.
            ll.setMargins(0,20,0,20)
            layoutParams=ll
        }
        // 设置内容条目点击事件
        contentAdapter.setOnItemClickListener { _, _, position ->
            val videoSourceList = ArrayList<VideoDetailEntity>()
            // Builds a one-item playlist from the tapped result and opens the player at index 0.
            // userName and userHeader are left null when author is null.
            val data = (contentAdapter.getItem(position)as HomeVideoSearchApi.Bean)
            // 创建视频源实体类
            val entity = VideoDetailEntity()
            entity.videoPath = data.url
            entity.videoId = data.sourceVideoId
            entity.videPlaceImage = data.firstPic
            entity.videoDesc = data.name
            entity.goodsId = data.goodsId
            entity.isLike = data.zan
            entity.likeCount = data.zanCount
            entity.userName = data.author?.nickname
            entity.userHeader = data.author?.avatar
            // 添加视频源
            videoSourceList.add(entity)
            // 跳转到视频播放页面
            VideoDetailActivity.start(this,0,videoSourceList,"视频")
        }
        contentRecyclerView?.layoutManager = LinearLayoutManager(this)
        contentRecyclerView?.adapter = contentAdapter
    }

    /**
     * 初始化搜索历史列表
     */
    private fun initSearchHistory(){
        historyAdapter.setData(UserInfoManager.getVideoSearchHistory()?.toMutableList())
        //添加搜索历史内部点击事件
        historyAdapter.setOnChildClickListener(R.id.home_search_history_remove_btn) { _, _, position ->
            //删除指定搜索历史
            UserInfoManager.removeVideoSearchHistory(position)
            // Removal is by position in both storage and adapter, which relies on the two lists
            // keeping the same order.
            historyAdapter.removeItem(position)
            // Removing the last entry also detaches the clear-all footer, so an empty list shows
            // only the empty hint.
            if (historyAdapter.count==0){
                historyRecyclerView?.removeFooterView(historyFooterView!!)
                showEmpty()
            }
        }
        //添加内容点击事件
        historyAdapter.setOnItemClickListener { _, _, position ->
            // 将搜索的条目文字放进输入框中
            searchContentEt?.setText(historyAdapter.getItem(position))
            // Moves the cursor to the end of the inserted text, or to 0 when the text is null.
            searchContentEt?.setSelection(searchContentEt?.text?.length?:0)
            // Hides the empty-history overlay before refreshing; the refresh listener then
            // searches for the text just set.
            statusLayout?.hide()
            refreshLayout?.autoRefresh()
        }
        historyRecyclerView?.layoutManager = LinearLayoutManager(this)
        historyRecyclerView?.adapter = historyAdapter

        // The clear-all footer is attached here when history exists at startup, or later when a search adds history.
        if (historyAdapter.count==0){
            showEmpty()
            statusLayout?.apply {
                setIcon(R.drawable.ic_search_empty)
                setHint("暂无历史记录")
            }
        }else{
            historyFooterView?.apply {
                val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                ll.setMargins(0,0,0,0)
                layoutParams=ll
            }
            historyRecyclerView?.addFooterView(historyFooterView!!)
            showComplete()
        }
    }

    override fun initData() {

    }

    @SingleClick
    override fun onClick(view: View) {
        // The search button hides the keyboard even when the field is empty, but searches only
        // when it has text.
        when(view.id){
            R.id.home_search_close_btn->finish()
            R.id.home_search_search_btn->{
                hideKeyboard(searchContentEt)
                if ((searchContentEt?.text).toString().isNotEmpty()){
                    refreshLayout?.autoRefresh()
                }
            }
        }
    }

    /**
     * 搜索视频
     */
    private fun searchVideo(){
        // Runs on every page request, load-more included. A false result is treated as a new
        // keyword. It goes to the top of the visible history, and the clear-all footer is attached
        // if the list had no footer.
        val result = UserInfoManager.addVideoSearchHistory(
            searchKeyword)
        if (!result){
            historyAdapter.addItem(0,searchKeyword)
            if (historyRecyclerView?.getFooterViewsCount() == 0) {
                historyFooterView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                historyRecyclerView?.addFooterView(historyFooterView!!)
            }
        }
        // Page and keyword are read when the request is built, so pageNumber must already hold the
        // page to fetch.
        EasyHttp.get(this)
            .api(HomeVideoSearchApi().apply {
                page = contentAdapter.pageNumber
                keyword = searchKeyword
            })
            .request(object:HttpCallback<HttpData<List<HomeVideoSearchApi.Bean?>?>>(this){
                override fun onSucceed(result: HttpData<List<HomeVideoSearchApi.Bean?>?>?) {
                    if (result != null&&result.data!=null) {
                        // A page whose size differs from REQUEST_SIZE ends paging. If REQUEST_SIZE
                        // were 10, a reply of 10 items keeps load-more on, while 7 marks the last
                        // page.
                        contentAdapter.isLastPage = result.data?.size!=AppObject.REQUEST_SIZE
                        contentAdapter.addData(result.data?.toMutableList())
                    }
                }

                override fun onStart(call: Call?) {
                    // History is hidden as soon as the request starts, so the results take over
                    // the screen.
                    historyStatusLayout?.hide()
                    historyRecyclerView?.visibility = View.GONE
                }

                override fun onEnd(call: Call?) {
                    // The no-more-data footer is removed first so it is not stacked twice and ends
                    // up only below the final page.
                    if (contentRecyclerView!!.getFooterViewsCount() > 0) {
                        contentRecyclerView?.removeFooterView(contentFooterView!!)
                    }
                    if (!contentAdapter.isLastPage) {
                        // Advancing here prepares the next load-more. On the last page, load-more
                        // is turned off instead, and the footer is shown if results exist.
                        contentAdapter.pageNumber = contentAdapter.pageNumber + 1
                    } else {
                        refreshLayout?.setEnableLoadMore(!contentAdapter.isLastPage)
                        if (contentAdapter.count > 0) {
                            contentRecyclerView?.addFooterView(contentFooterView!!)
                        }
                    }
                    // An empty adapter after the request shows the no-results hint on the content
                    // status layout.
                    if (contentAdapter.count<=0){
                        contentStatusLayout?.show()
                        contentStatusLayout?.apply {
                            setHint("没有搜索结果")
                            setIcon(R.drawable.ic_search_empty)
                        }
                    }else{
                        contentStatusLayout?.hide()
                    }
                    // Both finish calls run because onEnd may end either a pull-to-refresh or a
                    // load-more.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }
}
