/*
 * Shows a searchable, paged list of a company's users inside CompanyDetailActivity and lets an
 * operator change a user's role. A refresh clears the adapter and resets its page number, then
 * requestList posts the search text and page. When that request ends, the callback advances the
 * page only after a success, turns load-more on or off, adds a no-more-data footer and picks the
 * content or empty state. Tapping an item's change button fetches roles filtered by labelType and
 * opens a role dialog. changeUserRole then posts the chosen role and updates that row in place.
 */
package com.tl.siwalu.account.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.account.adapter.EnterCompanyUsersAdapter
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.ChangeCompanyUserRoleApi
import com.tl.siwalu.http.api.QueryEnterCompanyUsersApi
import com.tl.siwalu.http.api.WorkRolesApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import com.tl.widget.view.ClearEditText
import okhttp3.Call

class CompanyUsersFragment : AppFragment<CompanyDetailActivity>(), StatusAction, BaseAdapter.OnChildClickListener {
    companion object {
        val INTENT_KEY_DATA = "data"

        /**
         * Stores labelType in the arguments under INTENT_KEY_DATA, defaulting to an empty string;
         * initData reads it back, and the role request later sends it.
         */
        fun newInstance(labelType: String = ""): CompanyUsersFragment = CompanyUsersFragment().apply {
            arguments= Bundle().apply {
                putString(INTENT_KEY_DATA, labelType)
            }
        }

    }
    private var labelType: String? = null


    internal val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.enter_company_users_status_refresh_layout)  }
    private val mStatusView by lazy { findViewById<StatusLayout>(R.id.enter_company_users_status_layout) }
    internal val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.enter_company_users_recycler_view) }
    private val searchContentEdit by lazy { findViewById<ClearEditText>(R.id.enter_company_users_search_et) }

    private val listApi: QueryEnterCompanyUsersApi by lazy { QueryEnterCompanyUsersApi() }
    /**
     * Created lazily, so the activity is read only on first use; the !! throws if the fragment is
     * not attached at that point.
     */
    internal val adapter: EnterCompanyUsersAdapter by lazy { EnterCompanyUsersAdapter(attachActivity!!) }
    internal val footerView: View by lazy {
        LayoutInflater.from(attachActivity!!).inflate(
            R.layout.view_no_more_data_footer_view,
            null
        )
    }

    /**
     * Search goes through autoRefresh, so the refresh listener clears old rows and restarts from
     * the first page before querying.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.enter_company_users_search_button -> {
                //执行查找
                refreshLayout?.autoRefresh()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_enter_company_users
    }

    override fun initView() {
        // Emptying the search box also refreshes, so the list returns to unfiltered results
        // without pressing search.
        searchContentEdit?.addTextChangedListener(object: SimpleTextWatcher(){
            override fun textChanger(text: String?) {
                if (text.isNullOrEmpty()){
                    refreshLayout?.autoRefresh()
                }
            }

        })
        adapter.setOnChildClickListener(R.id.item_enter_company_users_change_button, this)

        //列表
        recyclerView?.layoutManager = LinearLayoutManager(attachActivity)
        recyclerView?.adapter = adapter
        // 设置间距
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so this gap is 20 px above and below the footer whatever the
        // screen density.
        layoutParams.setMargins(
            0,
            20,
            0, 20
        )
        footerView.layoutParams = layoutParams


        // 设置刷新和加载监听
        refreshLayout?.setOnRefreshListener { refreshLayout ->

            adapter.clearData()

            // The page must be reset before requestList because requestList sends
            // adapter.pageNumber as it stands.
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            requestList()
        }
        // Load-more sends the current pageNumber, which onEnd has already moved past the last page
        // that loaded.
        refreshLayout?.setOnLoadMoreListener { refreshLayout ->
            requestList()
        }
        setOnClickListener(R.id.enter_company_users_search_button)
    }

    override fun initData() {
        labelType=getString(INTENT_KEY_DATA)
        refreshLayout?.autoRefresh()
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusView
    }

    private fun requestList() {

        listApi.page = adapter.pageNumber
        listApi.condition = searchContentEdit?.text.toString()
        EasyHttp.post(this)
            .api(listApi)
            .request(object : HttpCallback<HttpData<MutableList<QueryEnterCompanyUsersApi.Bean>>>(this) {

                // Each request gets its own flag, so onEnd can tell a failed request from an empty
                // success and leave the page unchanged for a retry.
                private var succeeded = false

                override fun onStart(call: Call) {}

                override fun onSucceed(result: HttpData<MutableList<QueryEnterCompanyUsersApi.Bean>>?) {
                    succeeded = true
                 if (result == null) {
                        return
                 }
                    result.data?.let {
                        // A full page means more may follow. With a page size of 10, for example,
                        // 10 rows keep load-more on, while 7 rows, or 0, mark the last page.
                        adapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                        adapter.addData(it.toMutableList())
                    }
                }

                override fun onEnd(call: Call) {
                    super.onEnd(call)
                    // The footer is removed first so it is never attached twice; it is added back
                    // only when the last page is reached.
                    val footerViewsCount = recyclerView?.footerViewsCount!!
                    if (footerViewsCount > 0) {
                        recyclerView?.removeFooterView(footerView)
                    }
                    if (!adapter.isLastPage) {
                        if (succeeded) {
                            // The page advances only after a success, so a failed load-more asks
                            // for the same page again.
                            adapter.pageNumber = adapter.pageNumber + 1
                        }
                        refreshLayout?.setEnableLoadMore(true)
                    } else {

                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage);
                        if (adapter.count > 0) {
                            // The footer appears only when rows exist, so an empty result shows
                            // the empty state alone.
                            recyclerView?.addFooterView(footerView)
                        }
                    }
                    // The status uses the total count across all loaded pages, not the size of
                    // this response.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }

                    // Both finish calls run because this callback serves refresh and load-more
                    // alike and does not track which one started it.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })

    }
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // The row and its position are captured now and used later by the dialog and by
        // changeUserRole.
        val model = adapter.getItem(position)
        when (childView?.id) {

            R.id.item_enter_company_users_change_button -> {
                EasyHttp.post(this)
                    .api(WorkRolesApi().apply { labelType = this@CompanyUsersFragment.labelType ?: "" })
                    .request(object : HttpCallback<HttpData<MutableList<WorkRolesApi.Role>>>(this) {

                        override fun onSucceed(result: HttpData<MutableList<WorkRolesApi.Role>>?) {
                            // rolePosition tracks the index during forEach. A role matching both
                            // roleId and roleName opens the dialog with that index preselected; if
                            // nothing matches, no dialog opens.
                            var rolePosition: Int=0
                            result?.getData()?.forEach {
                                if(it.roleId==model.roleId&&it.roleName==model.roleName){
                                    //修改角色信息
                                    ChangeCompanyUserRolesDialog.Builder(attachActivity!!)
                                        .setData(model)
                                        .setRoles(result.getData(),rolePosition)
                                        .setListener(object : ChangeCompanyUserRolesDialog.OnListener {
                                            override fun confirm(roleName: String?) {
                                                // The dialog returns only a name, so the id is found
                                                // by scanning the roles; each role with that name
                                                // sends its own change request.
                                                result.getData()?.forEach {
                                                    if (it.roleName ==roleName){
                                                        changeUserRole( it.roleId,model.userId  ,position, it.roleName)
                                                    }
                                                }

                                            }

                                        })
                                        .show();
                                }
                                rolePosition+=1
                            }


                        }
                    })
            }

        }
    }

    internal fun changeUserRole(roleId: String,  userId: String,position: Int, roleName: String) {
        EasyHttp.post(this)
            .api(ChangeCompanyUserRoleApi().apply {
                setRoleId(roleId)
                setUserId(userId)
            })
            .request(object : HttpCallback<HttpData<Any>>(this) {

                override fun onSucceed(result: HttpData<Any>?) {
                    TipsDialog.Builder(attachActivity!!)
                        .setMessage("修改成功")
                        .setIcon(R.drawable.tips_finish_ic)
                        .show()
                    // On success only this row is changed locally and redrawn, keeping the list
                    // and scroll position instead of reloading every page.
                    adapter.getItem(position).let {
                        it.roleName=roleName
                        it.roleId=roleId
                        adapter.notifyItemChanged(position)
                    }

                }
            })
    }

}
