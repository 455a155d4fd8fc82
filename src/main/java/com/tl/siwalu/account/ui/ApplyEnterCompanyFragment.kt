/*
 * Shows a paged list of users applying to join a company and lets the viewer approve or refuse
 * each one. Pull-to-refresh and load-more both call requestList, which reads and advances the page
 * number and last-page flag kept on the adapter, then sets the footer, the load-more switch and
 * the status view. A click on a row's approve or refuse button fetches the roles for labelType. If
 * a role matches the applicant's current role, it opens a dialog with that role preselected.
 * Confirming posts the decision through disposeEnterCompany, which removes the row once the call
 * succeeds.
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
import com.tl.siwalu.account.adapter.ApplyEnterCompanyAdapter
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.CheckEnterCompanyApi
import com.tl.siwalu.http.api.QueryApplyEnterCompanyUserApi
import com.tl.siwalu.http.api.WorkRolesApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class ApplyEnterCompanyFragment :
    AppFragment<CompanyDetailActivity>(),
    StatusAction,
    BaseAdapter.OnChildClickListener {

    companion object {
        val INTENT_KEY_DATA = "data"

        /**
         * Stores labelType in the arguments under INTENT_KEY_DATA, so the value survives fragment
         * recreation. initData reads it back. The default is an empty string.
         */
        fun newInstance(labelType: String = ""): ApplyEnterCompanyFragment {
            val bundle = Bundle()
            val fragment = ApplyEnterCompanyFragment()
            bundle.putString(INTENT_KEY_DATA, labelType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until initData runs. The role requests send an empty string in its place while it
     * is null.
     */
    private var labelType: String? = null

    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.apply_enter_company_status_refresh_layout)
    }

    private val mStatusView by lazy { findViewById<StatusLayout>(R.id.apply_enter_company_status_layout) }

    private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.apply_enter_company_recycler_view) }

    private val listApi by lazy { QueryApplyEnterCompanyUserApi() }

    /**
     * The `!!` requires the fragment to be attached when the adapter is first used. The adapter
     * owns the paging state, pageNumber and isLastPage, that requestList reads and updates.
     */
    private val adapter by lazy { ApplyEnterCompanyAdapter(attachActivity!!) }
    /**
     * Inflated with no parent, so initView has to give it layout params by hand. It is added to
     * the list only after the last page loads and the list has items.
     */
    private val footerView: View? by lazy {
        LayoutInflater.from(attachActivity!!)
            .inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getLayoutId() = R.layout.fragment_apply_enter_company

    override fun initView() {
        adapter.setOnChildClickListener(R.id.item_enter_company_apply_button, this)
        adapter.setOnChildClickListener(R.id.item_enter_company_refuse_button, this)
        recyclerView?.layoutManager = LinearLayoutManager(attachActivity)
        recyclerView?.adapter = adapter

        footerView?.run {
            val ll =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            // setMargins takes pixels, so this is a fixed 20px top and bottom gap, not scaled by
            // screen density.
            ll.setMargins(0, 20, 0, 20)
            layoutParams = ll
        }
        refreshLayout?.setOnRefreshListener {
            // Clearing the data and resetting the page here, before the request, makes a refresh
            // start over at page one. Load more was turned off after the last page, so it is
            // turned back on.
            adapter.clearData()
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            refreshLayout?.setEnableLoadMore(true)
            requestList()
        }
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }
    }

    override fun initData() {
        // Must run before autoRefresh so labelType is set before any row can be clicked.
        labelType = getString(INTENT_KEY_DATA)
        refreshLayout?.autoRefresh()
    }

    override fun getStatusLayout() = mStatusView

    private fun requestList() {
        listApi.page = adapter.pageNumber
        // The same request serves both refresh and load more. Which one it is depends only on the
        // page number set before the call.
        EasyHttp.post(this)
            .api(listApi)
            .request(
                object :
                    HttpCallback<HttpData<List<QueryApplyEnterCompanyUserApi.Bean>>>(this) {
                    private var succeeded = false
                    // The empty override stops the superclass's onStart from running for list
                    // loads.
                    override fun onStart(call: Call?) {}
                    override fun onSucceed(result: HttpData<List<QueryApplyEnterCompanyUserApi.Bean>>?) {
                        succeeded = true
                        result?.data?.let {
                            // A short page marks the end. For example, if REQUEST_SIZE were 10, a
                            // reply of 7 items sets isLastPage, and a reply of exactly 10 leaves
                            // more to fetch. A null data field leaves the flag as it was.
                            adapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                            adapter.addData(it.toMutableList())
                        }
                    }
                    override fun onEnd(call: Call?) {
                        super.onEnd(call)
                        // The footer is always removed first, so it is never added twice across
                        // loads. The `!!` throws if the list view was not found.
                        val footerCount: Int = recyclerView?.footerViewsCount!!
                        if (footerCount > 0) {
                            recyclerView?.removeFooterView(footerView!!)
                        }
                        if (!adapter.isLastPage) {
                            // The page only moves on after a successful, non-final load, so a
                            // failed request retries the same page next time.
                            if (succeeded) adapter.pageNumber++
                        } else {
                            // Here isLastPage is true, so this turns load more off. The
                            // no-more-data footer is added only when there are items to put it
                            // under.
                            refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                            if (adapter.count > 0) {
                                recyclerView?.addFooterView(footerView!!)
                            }
                        }
                        if (adapter.count > 0) {
                            showComplete()
                        } else {
                            showEmpty()
                        }
                        // Both are finished because either gesture may have started this request,
                        // and finishing one that is not running is harmless to the other.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }
                },
            )
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // The row's model is read at click time. The position is kept so the row can be removed
        // after approval.
        val model = adapter.getItem(position)
        when (childView?.id) {
            R.id.item_enter_company_apply_button -> {
                val api = WorkRolesApi()
                api.labelType = labelType ?: ""
                EasyHttp.post(this)
                    .api(api)
                    .request(object : HttpCallback<HttpData<List<WorkRolesApi.Role>>>(this) {
                        override fun onSucceed(result: HttpData<List<WorkRolesApi.Role>>?) {
                            // rolePosition tracks the index in the fetched list. The dialog opens
                            // only for a role whose id and name both match the applicant's, and
                            // that index preselects it. If no role matches, no dialog appears.
                            var rolePosition = 0
                            result?.data?.forEach {
                                if (it.roleId == model.roleId &&
                                    it.roleName == model.roleName
                                ) {
                                    ApplyUserEnterCompanyDialog
                                        .Builder(attachActivity!!)
                                        .setData(model)
                                        .setRoles(result?.data, rolePosition)
                                        .setListener(object : ApplyUserEnterCompanyDialog.OnListener {
                                            override fun confirm(roleName: String, remark: String) {
                                                result?.data?.forEach { role ->
                                                    if (role.roleName == roleName) {
                                                        // Every role whose name equals the chosen name sends
                                                        // its own request. "4" is the approve code, and the
                                                        // result is the approve description.
                                                        disposeEnterCompany(
                                                            "4",
                                                            role.roleId,
                                                            model.userId,
                                                            position,
                                                        )
                                                    }
                                                }
                                            }
                                        })
                                        .show()
                                }
                                // Incremented for every role, matched or not, so it stays equal to
                                // the list index.
                                rolePosition++
                            }
                        }
                    })
            }
            // Same flow as approve, except the decision sent is "3".
            R.id.item_enter_company_refuse_button -> {
                val api = WorkRolesApi()
                api.labelType = labelType ?: ""
                EasyHttp.post(this)
                    .api(api)
                    .request(object : HttpCallback<HttpData<List<WorkRolesApi.Role>>>(this) {
                        override fun onSucceed(result: HttpData<List<WorkRolesApi.Role>>?) {
                            var rolePosition = 0
                            result?.data?.forEach {
                                if (it.roleId == model.roleId &&
                                    it.roleName == model.roleName
                                ) {
                                    ApplyUserEnterCompanyDialog
                                        .Builder(attachActivity!!)
                                        .setData(model)
                                        .setRoles(result?.data, rolePosition)
                                        .setListener(object : ApplyUserEnterCompanyDialog.OnListener {
                                            override fun confirm(roleName: String, remark: String) {
                                                result?.data?.forEach { role ->
                                                    if (role.roleName == roleName) {
                                                        disposeEnterCompany(
                                                            "3",
                                                            role.roleId,
                                                            model.userId,
                                                            position,
                                                        )
                                                    }
                                                }
                                            }
                                        })
                                        .show()
                                }
                                rolePosition++
                            }
                        }
                    })
            }
        }
    }

    private fun disposeEnterCompany(
        status: String,
        roleId: String,
        userId: String,
        position: Int,
    ) {
        // Builds one approval request from the status, role and user. The description follows the
        // status.
        val api = CheckEnterCompanyApi()
        // 3 拒绝，其余为同意
        api.approveDesc = if ("3" == status) "拒绝" else "同意"
        api.approveStatus = status
        api.roleId = roleId
        api.userId = userId
        EasyHttp.post(this)
            .api(api)
            .request(
                object : HttpCallback<HttpData<Any>>(this) {
                    override fun onSucceed(result: HttpData<Any>?) {
                        TipsDialog.Builder(attachActivity!!)
                            .setMessage("审批成功")
                            .setIcon(R.drawable.tips_finish_ic).show()
                        // The row is dropped only after the server accepts the decision. It uses
                        // the position captured when the button was clicked.
                        adapter.removeItem(position)
                    }
                },
            )
    }
}
