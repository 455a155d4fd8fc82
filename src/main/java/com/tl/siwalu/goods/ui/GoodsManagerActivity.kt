/*
 * Shows a paged, searchable list of goods and lets the user bind one of them to a video or unbind
 * the video's current goods, then hands the chosen goods id and image back to the caller. initData
 * reads the goods id, video id and bind flag from the intent, copies them into the adapter and
 * starts a refresh. The refresh listener clears the adapter and resets the page before calling
 * requestList; load-more calls requestList directly. requestList's onEnd moves the page number,
 * toggles load-more and the footer, and picks the status view. Bind and unbind both refresh after
 * success, and the back key and left title click both leave through backAndSetParams.
 */
package com.tl.siwalu.goods.ui

import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.goods.adapter.GoodsManagerListAdapter
import com.tl.siwalu.http.api.BindGoodsVideoApi
import com.tl.siwalu.http.api.GoodsListApi
import com.tl.siwalu.http.api.UnBindGoodsVideoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import com.tl.widget.view.ClearEditText
import okhttp3.Call

class GoodsManagerActivity : AppActivity(), StatusAction, BaseAdapter.OnChildClickListener {

    /**
     * Intent keys used both to read this screen's inputs in initData and to write its result in
     * backAndSetParams; the image key is only written on the result.
     */
    companion object {
        const val INTENT_KEY_GOODS_ID = "goodsID"
        const val INTENT_KEY_VIDEO_ID = "videoID"
        const val INTENT_KEY_IS_BIND_GOODS = "bindGoods"
        const val INTENT_KEY_GOODS_IMAGE = "goodsImage"
    }

    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.goods_manager_refresh_layout) }
    private val mStatusLayout by lazy { findViewById<StatusLayout>(R.id.goods_manager_status_layout) }
    private val recyclerView by lazy { findViewById<WrapRecyclerView>(R.id.goods_manager_recycler_view) }
    private val searchContentEt by lazy { findViewById<ClearEditText>(R.id.goods_manager_search_content_et) }

    private val adapter: GoodsManagerListAdapter by lazy { GoodsManagerListAdapter(this@GoodsManagerActivity) }
    /**
     * videoId is sent as sourceVideoId by both bind and unbind; goodsId is the currently bound
     * goods and is copied into adapter.goodsId every time it changes.
     */
    private var videoId: String? = null
    private var goodsId: String? = null
    private var isBindGoods:Boolean = false

    /**
     * The search button does not request directly: autoRefresh runs the refresh listener, which
     * clears rows and resets the page first.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.goods_manager_search_content_btn -> refreshLayout?.autoRefresh()
            else -> {}
        }
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_manager
    }

    /**
     * Opens AddGoodsActivity and refreshes on return whatever the result code, so a cancelled add
     * also reloads the list.
     */
    override fun onRightClick(view: View) {

        startActivityForResult(
            AddGoodsActivity::class.java,
            object : BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // 刷新界面
                    refreshLayout?.autoRefresh()
                }
            })
    }

    override fun initView() {
        // Opens AddGoodsActivity for the tapped row's goods, passing its id under the literal key
        // "goodsId", and reloads on return regardless of result code.
        adapter.setOnItemClickListener { _: RecyclerView?, _: View?, position: Int ->
            val model = adapter.getItem(position)
            val intent = Intent(this, AddGoodsActivity::class.java)
            intent.putExtra("goodsId", model.goodsId)
            startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    refreshLayout?.autoRefresh()
                }
            })
        }

        // Both row buttons go to onChildClick, which tells them apart by view id.
        adapter.setOnChildClickListener(R.id.goods_manager_unbind_button, this)
        adapter.setOnChildClickListener(R.id.goods_manager_bind_button, this)

        // Only emptying the field triggers a reload, restoring the unfiltered list; typing text
        // does not search until the button or IME search action.
        searchContentEt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                if (text.isNullOrEmpty()) {
                    adapter.clearData()
                    refreshLayout?.autoRefresh()
                }
            }
        })

        // The search action is consumed even with an empty field, where nothing happens; other
        // actions return false so default handling runs.
        searchContentEt?.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchContentEt?.text.toString().isNotEmpty()) {
                    refreshLayout?.autoRefresh()
                    hideKeyboard(searchContentEt)
                }
                return@setOnEditorActionListener true
            }

            false
        }

        refreshLayout?.setOnRefreshListener(
            com.scwang.smart.refresh.layout.listener.OnRefreshListener {
                // The data is cleared and the page reset before the request, so the first page is
                // not appended to old rows; load-more, off after a last page, is turned back on.
                adapter.clearData()
                adapter.pageNumber = AppObject.REQUEST_PAGE_START
                refreshLayout?.setEnableLoadMore(true)
                requestList()
            })

        // Load-more asks for adapter.pageNumber as left by the previous onEnd, so it relies on
        // that counter having advanced after a successful non-last page.
        refreshLayout?.setOnLoadMoreListener(
            com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
                requestList()
            })

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        // The footer gets 20-pixel top and bottom margins; setMargins takes pixels, not dp.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 20, 0, 20)
        footerView?.layoutParams = layoutParams

        setOnClickListener(R.id.goods_manager_search_content_btn)
    }

    /**
     * The extras are copied into the adapter before the first refresh, so the first list already
     * knows the bound goods and mode.
     */
    override fun initData() {
        goodsId = getString(INTENT_KEY_GOODS_ID)
        videoId = getString(INTENT_KEY_VIDEO_ID)
        isBindGoods = getBoolean(INTENT_KEY_IS_BIND_GOODS)
        adapter.goodsId = goodsId
        adapter.isBindGoods = isBindGoods
        refreshLayout?.autoRefresh()
    }


    /**
     * Sends the current page and the search text as goodsName; an empty field sends an empty name,
     * which is the unfiltered request used after clearing the search.
     */
    private fun requestList() {
        EasyHttp.post(this)
            .api(GoodsListApi().apply {
                page = adapter.pageNumber
                goodsName = searchContentEt?.text.toString()
            })
            .request(object : HttpCallback<HttpData<List<GoodsListApi.Bean>>>(this) {
                // Per-request flag set only when data arrived; onEnd reads it so a failed or
                // empty-body response does not advance the page.
                private var loaded = false

                override fun onStart(call: Call) {
                }

                // A page shorter than REQUEST_SIZE marks the last page. If REQUEST_SIZE were 20, a
                // 7-row page sets isLastPage true; a full 20-row page sets it false, so one more
                // request follows even if nothing is left. A null body leaves isLastPage
                // unchanged.
                override fun onSucceed(result: HttpData<List<GoodsListApi.Bean>>?) {
                    val data = result?.data
                    if (null != data) {
                        loaded = true
                        adapter.isLastPage = data.size != AppObject.REQUEST_SIZE
                        adapter.addData(data.toMutableList())
                    }
                }

                // onEnd runs after success and failure alike. The footer is removed first so it is
                // never added twice, then re-added only on a last page with rows.
                override fun onEnd(call: Call) {
                    super.onEnd(call)
                    if (recyclerView?.footerViewsCount!! > 0) {
                        recyclerView?.removeFooterView(footerView!!)
                    }

                    // The page number only advances after a page that came and may have more after
                    // it, so a failed page is asked for again. A refresh resets it to 1.
                    if (!adapter.isLastPage) {
                        if (loaded) adapter.pageNumber = adapter.pageNumber + 1
                    } else {
                        // In this branch isLastPage is true, so this always disables load-more
                        // until the next refresh re-enables it.
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        if (adapter.count > 0) {
                            // 设置脚布局
                            recyclerView?.addFooterView(footerView!!)
                        }
                    }

                    // Status depends on total rows held, not on this response, so a failed
                    // load-more keeps the existing list visible.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }

                    // Both are called because this callback does not know whether a refresh or a
                    // load-more started it.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }


    /**
     * The row is read before the dialog opens; bind uses its goodsId, unbind ignores it and relies
     * on the video id alone.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        val model = adapter.getItem(position)
        if (childView?.id == R.id.goods_manager_unbind_button) {
            // 解绑商品
            MessageDialog.Builder(this)
                .setTitle("注意")
                .setMessage("是否取消关联这件商品")
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog) {
                        // 取消绑定商品
                        EasyHttp.post(this@GoodsManagerActivity)
                            .api(UnBindGoodsVideoApi().apply {
                                sourceVideoId = videoId
                            })
                            .request(object : HttpCallback<HttpData<Any?>>(this@GoodsManagerActivity) {
                                override fun onSucceed(result: HttpData<Any?>) {
                                    TipsDialog.Builder(this@GoodsManagerActivity)
                                        .setIcon(R.drawable.tips_finish_ic)
                                        .setMessage("取消成功")
                                        .show()
                                    // Clearing goodsId here means a later backAndSetParams returns
                                    // no goods id and an empty image.
                                    goodsId = null
                                    adapter.goodsId = goodsId
                                    refreshLayout?.autoRefresh()
                                }
                            })
                    }
                })
                .show()
        } else {
            if (childView?.id == R.id.goods_manager_bind_button) {
                MessageDialog.Builder(this)
                    .setTitle("注意")
                    .setMessage("是否关联这件商品")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            // 绑定商品
                            EasyHttp.post(this@GoodsManagerActivity)
                                .api(BindGoodsVideoApi().apply {
                                    // The outer goodsId field is not changed by this apply block;
                                    // the request's own goodsId is set from the tapped row.
                                    sourceVideoId = videoId
                                    goodsId = model.goodsId
                                })
                                .request(object : HttpCallback<HttpData<Any?>>(this@GoodsManagerActivity) {
                                    override fun onSucceed(result: HttpData<Any?>) {
                                        TipsDialog.Builder(this@GoodsManagerActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage("关联成功")
                                            .show()
                                        // Reloading after updating the adapter lets the list
                                        // redraw with the new bound goods.
                                        goodsId = model.goodsId
                                        adapter.goodsId = goodsId
                                        refreshLayout?.autoRefresh()
                                    }
                                })
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * The image is searched only among rows already loaded; if the bound goods is on an unloaded
     * page, goodsImage stays an empty string. When several rows match, the last one wins.
     */
    private fun backAndSetParams() {
        var goodsImage: Any? = ""
        if (!goodsId.isNullOrEmpty()) {
            for (item in adapter.data) {
                if (item.goodsId == goodsId) goodsImage = item.goodsPicNet
            }
        }
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(INTENT_KEY_GOODS_ID, goodsId)
                .putExtra(INTENT_KEY_GOODS_IMAGE, goodsImage as String?)
        )
        finish()
    }

    override fun onLeftClick(view: View) {
        backAndSetParams()
    }

    /**
     * Every key press is consumed because true is always returned; only the back key acts,
     * returning the result and finishing instead of the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> backAndSetParams()
        }
        return true
    }


    /**
     * Inflated once on first use and reused; onEnd adds and removes this same view as the footer.
     */
    private val footerView: View? by lazy { LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null) }
}
