/*
 * A screen for joining a company: the user searches companies, picks one, picks a role for it,
 * enters a real name and sends a join request. Search text drives UcCompanyPageApi requests whose
 * results fill the adapter. Tapping an item marks it with app_isSelector and cuts the list down to
 * that one item. The role picker opens WorkRoleListActivity with the company's labelType and
 * stores the returned roleId. Commit checks the selection, name and role, posts the join, then
 * loads the company info to open the detail screen.
 */
package com.tl.siwalu.account.ui

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.account.adapter.SearchCompanyAdapter
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.QueryCompanyInfoApi
import com.tl.siwalu.http.api.WorkRolesApi
import com.tl.siwalu.http.api.company.UcCompanyJoinApi
import com.tl.siwalu.http.api.company.UcCompanyPageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.ActivityManager
import com.tl.siwalu.mine.ui.UserInfoActivity
import com.tl.siwalu.mine.ui.WorkRoleListActivity
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.view.ClearEditText
import okhttp3.Call

class EnterCompanyActivity : AppActivity(), StatusAction {

    /**
     * Returned by getStatusLayout, so showEmpty, showComplete and statusLayout in this class all
     * act on this view.
     */
    private val mStatusLayout by lazy { findViewById<StatusLayout>(R.id.enter_company_status_layout) }
    private val searchContentEdit by lazy { findViewById<ClearEditText>(R.id.enter_company_search_name_edit_text) }
    private val nameEdit by lazy { findViewById<AppCompatEditText>(R.id.enter_company_user_name_edit_view) }
    private val roleTextView by lazy { findViewById<AppCompatTextView>(R.id.enter_company_user_role_text_view) }
    private val adapter by lazy { SearchCompanyAdapter(this) }
    /**
     * Set from the role picker's result and cleared whenever a company is selected; the commit
     * branch refuses to send while it is null or empty.
     */
    private var roleId: String? = null
    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_enter_company
    }

    override fun initView() {
        searchContentEdit?.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                // Only a change that leaves the field empty runs a search, which then sends an
                // empty company string. Typing text never searches on its own; that waits for the
                // keyboard search action or the search button.
                if (text != null && text.isEmpty()) {
                    searchCompany()
                }
            }
        })
        searchContentEdit?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // An empty field on the search action does nothing, yet true is still
                        // returned, so the key event counts as handled.
                        if (searchContentEdit?.text.toString().isNotEmpty()) {
                            searchCompany()
                            hideKeyboard(searchContentEdit)
                        }
                        return true
                    }
                    else -> return false
                }
            }
        })
        initRecyclerView()
        setOnClickListener(
            R.id.enter_company_search_button,
            R.id.enter_company_user_role_view,
            R.id.enter_company_commit_button
        )
    }

    /**
     * 初始化 RecyclerView
     */
    private fun initRecyclerView() {
        adapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                val mode = adapter.getItem(position)
                // Tapping the already selected item only clears its flag, and the list is left as
                // it is.
                if (mode.app_isSelector) {
                    mode.app_isSelector = false
                    adapter.notifyDataSetChanged()
                    return
                }
                // Otherwise every flag is cleared and the data is replaced by the tapped item
                // alone. For example, five results and a tap on the third leave a one-item list
                // holding that selected company; the rest come back only with a new search.
                adapter.data.forEach {
                    it.app_isSelector = false
                }
                mode.app_isSelector = true
                roleId = null
                roleTextView?.text = null
                adapter.clearData()
                adapter.addItem(mode)
                adapter.notifyDataSetChanged()
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.enter_company_search_recycler_view)
        // Inverts the default so the list itself does not scroll vertically
        val linearVertical = object : LinearLayoutManager(this@EnterCompanyActivity) {
            override fun canScrollVertically(): Boolean {
                return !super.canScrollVertically()
            }
        }
        recyclerView?.layoutManager = linearVertical
        recyclerView?.adapter = adapter
    }

    /**
     * Until the first search the status layout shows the empty state with a search icon and an
     * input prompt.
     */
    override fun initData() {
        showEmpty()
        statusLayout?.setIcon(R.drawable.ic_search_input)
        statusLayout?.setHint(getString(R.string.input_search_content))

    }

    /**
     * The order of callbacks matters: the adapter is cleared on start, filled on success, and
     * checked on end. A response with no rows therefore leaves count at 0 and shows the no-data
     * state, while any rows switch to the content view.
     */
    private fun searchCompany() {
        EasyHttp.post(this)
            .api(UcCompanyPageApi().apply { company = searchContentEdit?.text.toString() })
            .request(object :
                HttpCallbackProxy<HttpData<List<UcCompanyPageApi.Bean>>>(this@EnterCompanyActivity) {
                override fun onHttpStart(call: Call?) {
                    super.onHttpStart(call)
                    adapter?.clearData()
                }

                override fun onHttpSuccess(result: HttpData<List<UcCompanyPageApi.Bean>>?) {
                    // A null body or null data leaves the adapter empty, as onHttpStart left it.
                    result?.data?.let { adapter?.setData(it.toMutableList()) }
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    if (adapter?.count == 0) {
                        showEmpty()
                        statusLayout?.setIcon(R.drawable.ic_search_empty)
                        statusLayout?.setHint(getString(R.string.temp_no_data))
                    } else {
                        showComplete()
                    }

                }
            })
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.enter_company_search_button -> searchCompany()
            R.id.enter_company_user_role_view -> {
                // A role can only be picked for a selected company, because the role list is
                // opened with that company's labelType.
                if (adapter.data.isEmpty()) {
                    toast(getString(R.string.need_search_any) + getString(R.string.select_company))
                    return
                }
                var company: UcCompanyPageApi.Bean? = null
                // The loop keeps the last flagged item. The item-click logic leaves at most one
                // flagged, so this is the current selection.
                adapter.data.forEach {
                    if (it.app_isSelector) {
                        company = it
                    }
                }
                if (company == null) {
                    toast(getString(R.string.need_select_any) + getString(R.string.company))
                    return
                }
                startActivityForResult(
                    Intent(
                        this,
                        WorkRoleListActivity::class.java
                    ).putExtra(WorkRoleListActivity.INTENT_PARENT_TYPE, company!!.labelType),
                    object :
                        BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // A cancelled result or missing data keeps whatever role was chosen
                            // before. The cast assumes the extra under INTENT_KEY_WORK is a
                            // WorkRolesApi.Role.
                            if (resultCode == Activity.RESULT_OK) {
                                if (data != null) {
                                    val entity = data.getSerializableExtra(
                                        UserInfoActivity.INTENT_KEY_WORK
                                    ) as WorkRolesApi.Role
                                    roleTextView?.text = entity.roleName
                                    roleId = entity.roleId
                                }
                            }
                        }
                    })


            }
            R.id.enter_company_commit_button -> {
                // This uses the same selection lookup as the role branch. Checks run in order,
                // company then name then role, and the first one that fails shows a toast and
                // stops.
                var company: UcCompanyPageApi.Bean? = null
                adapter.data.forEach {
                    if (it.app_isSelector) {
                        company = it
                    }
                }
                if (company == null) {
                    toast(getString(R.string.need_select_any) + getString(R.string.company))
                    return
                }
                val realName = nameEdit?.text.toString()
                // Only an empty string is rejected, and the name is sent exactly as typed.
                if (realName.isEmpty()) {
                    toast(getString(R.string.need_input_any) + getString(R.string.real_name))
                    return
                }
                if (roleId.isNullOrEmpty()) {
                    toast(getString(R.string.need_select_any) + getString(R.string.role))
                    return
                }
                // The join request carries the selected company's companyId, the typed name and
                // the stored roleId.
                EasyHttp.post(this)
                    .api(
                        UcCompanyJoinApi().apply {
                            companyId = company!!.companyId
                            this.realName = realName
                            this.roleId = this@EnterCompanyActivity.roleId
                        }
                    )
                    .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                        override fun onHttpSuccess(result: HttpData<Any>?) {
                            // After a successful join the company info is fetched. Only when it
                            // returns data does the detail screen open, AccountIdentityActivity
                            // close through ActivityManager and this screen finish. With null data
                            // the user stays here.
                            EasyHttp.get(this@EnterCompanyActivity).api(QueryCompanyInfoApi())
                                .request(object :
                                    HttpCallbackProxy<HttpData<QueryCompanyInfoApi.Bean>>(this@EnterCompanyActivity) {
                                    override fun onHttpSuccess(result: HttpData<QueryCompanyInfoApi.Bean>?) {
                                        result?.data?.let {
                                            startActivity(
                                                Intent(
                                                    this@EnterCompanyActivity,
                                                    EnterCompanyDetailActivity::class.java
                                                ).putExtra(
                                                    EnterCompanyDetailActivity.INTENT_KEY_DATA,
                                                    it
                                                )
                                            )
                                            ActivityManager.getInstance()
                                                .finishActivity(AccountIdentityActivity::class.java)

                                            finish()
                                        }
                                    }
                                })

                            // This toast is shown right after the info request is issued, not when
                            // it completes. It therefore appears for every successful join,
                            // whatever the info request returns.
                            toast(
                                getString(R.string.apply_success)+","+getString(R.string.wait_approval)
                            )
                        }

                    })

            }
        }
    }
}
