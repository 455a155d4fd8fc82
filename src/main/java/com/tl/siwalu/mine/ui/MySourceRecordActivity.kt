/*
 * Shows the user's cached wallet score and a paged list of wallet records, filtered by change type
 * and an optional date range. Every request sends the adapter's current page number along with the
 * type and date fields. When a request ends, onHttpEnd either moves to the next page or, after a
 * short page, stops load-more and adds a no-more-data footer. Any filter change or return from the
 * exchange screen resets the adapter to page 1, clears it and reloads. The type, the dates and the
 * adapter's page state are shared by all of these paths.
 */
package com.tl.siwalu.mine.ui

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.view.ShapeTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.ScoreListApi
import com.tl.siwalu.http.api.us.UsWalletRecordsPageApi
import com.tl.siwalu.http.api.GetUserInfoApi as UserInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.adapter.MineScoreAdapter
import com.tl.siwalu.score.ui.ScoreDetailActivity
import com.tl.siwalu.score.ui.ScoreExchangeActivity
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class MySourceRecordActivity : AppActivity(), StatusAction {

    /**
     * Change-type filter sent as changeType: "0" for all, "1" for income and "2" for expenditure,
     * matching the three buttons. It starts at "0" to agree with allBtn being selected in
     * initView.
     */
    var type = "0"

    /**
     * Both dates stay null until the filter dialog is confirmed, and both are passed as start and
     * end on every records request.
     */
    var startDate: String? = null
    var endDate: String? = null

    private var loadSerial = 0

    private val sourceTextView: AppCompatTextView? by lazy {
        findViewById(R.id.my_source_record_count_tv)
    }

    private val allBtn: ShapeTextView? by lazy {
        findViewById(R.id.my_source_record_all_button)
    }

    private val incomeBtn: ShapeTextView? by lazy {
        findViewById(R.id.my_source_income_button)
    }

    private val expenditureBtn: ShapeTextView? by lazy {
        findViewById(R.id.my_source_expenditure_button)
    }

    private val filtrateBtn: View? by lazy {
        findViewById(R.id.my_source_filtrate_button)
    }

    private val filtrateContentView: View? by lazy {
        findViewById(R.id.my_source_filtrate_view)
    }

    private val startDateTextView: AppCompatTextView? by lazy {
        findViewById(R.id.my_source_filtrate_start_date_tv)
    }

    private val endDateTextView: AppCompatTextView? by lazy {
        findViewById(R.id.my_source_filtrate_end_date_tv)
    }

    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.my_source_record_content_smart_layout)
    }
    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }
    private val mStatusLayout: StatusLayout? by lazy {
        findViewById(R.id.my_source_record_content_status_layout)
    }

    private val recyclerView: WrapRecyclerView? by lazy {
        findViewById(R.id.my_source_record_content_recycler_view)
    }

    private val adapter: MineScoreAdapter by lazy {
        MineScoreAdapter(this)
    }

    /**
     * Inflated with a null parent, so the footer has no layout params until initView sets them.
     * The same instance is added and removed in onHttpEnd.
     */
    private val footerView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun isStatusBarDarkFont(): Boolean {
        return !super.isStatusBarDarkFont()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_source_record
    }

    override fun initView() {
        // Pull-to-refresh is off, so loadData runs only from initData, load-more and filter
        // changes.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnLoadMoreListener {
            loadData()
        }

        val ll = LinearLayout.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // Margins are raw pixels, 20 above and 20 below the footer.
        ll.setMargins(0, 20, 0, 20)
        footerView.layoutParams = ll

        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                // The tapped record's usWalletRecordsId goes to the detail screen under the "id"
                // key.
                val model = adapter.getItem(position)
                val intent = Intent(this@MySourceRecordActivity, ScoreDetailActivity::class.java)
                intent.putExtra("id", model.usWalletRecordsId)
                startActivity(intent)
            }
        })

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter

        allBtn?.isSelected = true
        filtrateContentView?.visibility = View.GONE
        // The !! operators throw if any of these views is missing from the layout. Registering
        // their ids here routes their taps to onClick.
        setOnClickListener(
            R.id.my_source_record_use_button,
            allBtn!!.id,
            incomeBtn!!.id,
            expenditureBtn!!.id,
            filtrateBtn!!.id
        )
    }

    override fun initData() {
        // The adapter is reset to page 1 before the first load. loadMySource only reads cached
        // user info and makes no request.
        adapter.clearData()
        adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
        adapter.notifyDataSetChanged()
        loadMySource()
        loadData()
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.my_source_record_use_button -> {
                val intent = Intent(this, ScoreExchangeActivity::class.java)
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        // -1 is Activity.RESULT_OK. Only then is user info fetched again, and the
                        // list is reloaded after that fetch ends.
                        if (-1 == resultCode) {
                            uploadUserInfo()
                        }
                    }
                })
            }

            // Each button branch acts only when the type actually changes, so tapping the already
            // selected button does not reload.
            allBtn?.id -> {
                if (type != "0") {
                    type = "0"
                    allBtn?.isSelected = true
                    incomeBtn?.isSelected = false
                    expenditureBtn?.isSelected = false
                    // The page is reset and the data cleared before loading, or the new filter's
                    // first page would be appended to the old records at the old page number.
                    adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                    adapter.clearData()
                    loadData()
                }
            }
            incomeBtn?.id -> {
                if (type != "1") {
                    type = "1"
                    allBtn?.isSelected = false
                    incomeBtn?.isSelected = true
                    expenditureBtn?.isSelected = false
                    adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                    adapter.clearData()
                    loadData()
                }
            }
            expenditureBtn?.id -> {
                if (type != "2") {
                    type = "2"
                    allBtn?.isSelected = false
                    incomeBtn?.isSelected = false
                    expenditureBtn?.isSelected = true
                    adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                    adapter.clearData()
                    loadData()
                }
            }

            filtrateBtn?.id -> {
                MySourceFiltrateDialog.Builder(this)
                    .setSelectedType(type)
                    .setDate(startDate, endDate)
                    .setOnListener(object : MySourceFiltrateDialog.OnListener {
                        // Confirming replaces all three filter fields at once, then brings the
                        // button selection in line with the chosen type.
                        override fun onConfirm(startDate: String, endDate: String, type: String) {
                            this@MySourceRecordActivity.startDate = startDate
                            this@MySourceRecordActivity.endDate = endDate
                            this@MySourceRecordActivity.type = type

                            when (type) {
                                "0" -> {
                                    allBtn?.isSelected = true
                                    incomeBtn?.isSelected = false
                                    expenditureBtn?.isSelected = false
                                }

                                "1" -> {
                                    allBtn?.isSelected = false
                                    incomeBtn?.isSelected = true
                                    expenditureBtn?.isSelected = false
                                }

                                "2" -> {
                                    allBtn?.isSelected = false
                                    incomeBtn?.isSelected = false
                                    expenditureBtn?.isSelected = true
                                }
                            }

                            // An empty start date hides the date strip, but the empty strings are
                            // still stored and sent with the next request.
                            if (startDate.isEmpty()) {
                                filtrateContentView?.visibility = View.GONE
                            } else {
                                startDateTextView?.text = startDate
                                endDateTextView?.text = endDate
                                filtrateContentView?.visibility = View.VISIBLE
                            }
                            // The list reloads on every confirm, even when the filters are
                            // unchanged.
                            adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                            adapter.clearData()
                            loadData()
                        }
                    })
                    .show()
            }
        }
    }

    private fun loadMySource() {
        // If the user info, wallet or score is null, the text is set to null and the field appears
        // empty.
        this.sourceTextView?.text =
            UserInfoManager.userInfo?.wallet?.score?.toString()?.clearPointZero()
    }

    private fun loadData() {
        val serial = ++loadSerial
        var loaded = false
        EasyHttp.get(this)
            .api(UsWalletRecordsPageApi().apply {
                // The record type is always "S"; the button filter travels separately in
                // changeType.
                this.type = "S"
                this.page = adapter.getPageNumber()
                this.changeType = this@MySourceRecordActivity.type
                this.start = this@MySourceRecordActivity.startDate
                this.end = this@MySourceRecordActivity.endDate
            })
            .request(object :
                HttpCallbackProxy<HttpData<List<ScoreListApi.Bean>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<ScoreListApi.Bean>>?) {
                    // If the response has no data, the last-page flag is left as it was and
                    // nothing is added. For example, 30 items leave load-more open, while 12 items
                    // mark the last page.
                    if (serial != loadSerial) return
                    result?.data?.let {
                        loaded = true
                        // A page shorter than 30 items is the last one
                        adapter.setLastPage(it.size != AppObject.REQUEST_SIZE)
                        adapter.addData(it.toMutableList())
                    }
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    if (serial != loadSerial) return
                    // The footer is removed before the page decision, so it is never added twice
                    // across loads.
                    if (recyclerView!!.footerViewsCount > 0) {
                        recyclerView?.removeFooterView(footerView)
                    }
                    // The page advances only after a full page. If page 1 returns 30 records, the
                    // next load-more asks for page 2.
                    if (!adapter.isLastPage()) {
                        if (loaded) adapter.setPageNumber(adapter.getPageNumber() + 1)
                        refreshLayout?.setEnableLoadMore(true)
                    } else {
                        // On the last page, load-more is turned off. The no-more-data footer is
                        // shown only when the list is not empty.
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage())
                        if (adapter.count > 0) {
                            recyclerView?.addFooterView(footerView)
                        }
                    }
                    // The status layout shows the list when it has records. Otherwise it shows the
                    // empty state on a white background.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                        if (mStatusLayout != null) {
                            mStatusLayout!!.setRootBackgroundColor(Color.WHITE)
                        }
                    }

                    // Load-more is finished here in onHttpEnd, so the loading indicator stops
                    // whatever the request's outcome.
                    refreshLayout?.finishLoadMore()
                }
            })
    }

    private fun uploadUserInfo() {
        EasyHttp.get(this)
            .api(UserInfoApi())
            .request(object : HttpCallbackProxy<HttpData<UserInfoApi.UserInfoEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<UserInfoApi.UserInfoEntity>?) {
                    result?.data?.let {
                        // The cached user info is replaced only when the response carries data.
                        UserInfoManager.setUserInfo(it)
                    }
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)

                    // Because this runs in onHttpEnd, the score text is re-read and the list
                    // reloaded from page 1 even if the user info request failed.
                    loadMySource()
                    adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                    adapter.clearData()
                    loadData()
                }
            })
    }

}
