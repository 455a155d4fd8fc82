/*
 * Shows the work roles for a parent type passed in the launching intent and returns the tapped
 * role to the caller as the activity result. initData reads the parent type and closes the screen
 * if it is missing; otherwise getRoles posts a request using it as the label type. The response
 * fills a lazily created adapter, the same instance that initView attaches to the recycler view
 * and wires for clicks. The status layout then shows empty, complete or an error whose retry sends
 * the same request again.
 */
package com.tl.siwalu.mine.ui

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.WorkRolesApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.mine.adapter.WorkRolesAdapter
import com.tl.siwalu.widget.StatusLayout

class WorkRoleListActivity : AppActivity(), StatusAction {

    companion object {
        /**
         * Extra key under which the caller supplies the parent type string; a missing or empty
         * value ends the activity without a request.
         */
        val INTENT_PARENT_TYPE = "parent_type"
        // Plain-text results for callers that read the role by its parts
        const val INTENT_ID_KEY = "id"
        const val INTENT_NAME_KEY = "name"
        const val INTENT_TIME_KEY = "time"
    }

    private var parentType: String? = null
    private val mStatusLayout: StatusLayout by lazy {findViewById(R.id.work_role_list_status_layout)}
    override fun getStatusLayout(): StatusLayout = mStatusLayout

    override fun getLayoutId(): Int = R.layout.activity_work_role_list

    override fun initView() {

        // A click returns the whole item under UserInfoActivity's key, plus its roleId and
        // roleName as separate extras, then finishes with RESULT_OK.
        adapter?.setOnItemClickListener(object: BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val intent = Intent()
                intent.putExtra(UserInfoActivity.INTENT_KEY_WORK, adapter.getItem(position))
                intent.putExtra(INTENT_ID_KEY, adapter.getItem(position).roleId)
                intent.putExtra(INTENT_NAME_KEY, adapter.getItem(position).roleName)
                setResult(RESULT_OK, intent)
                finish()
            }

        })

        val recyclerView = findViewById<RecyclerView>(R.id.work_role_list_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
    }

    override fun initData() {
        parentType = intent.getStringExtra(INTENT_PARENT_TYPE)
        // An empty string is treated like an absent one, so no request is ever sent with a blank
        // label type.
        if (parentType.isNullOrEmpty()) {
            toast("获取角色信息失败！")
            finish()
            return
        }
        getRoles()
    }

    private val adapter: WorkRolesAdapter by lazy { WorkRolesAdapter(this) }

    private fun getRoles() {
        // parentType is non-null here because getRoles is reached only after initData's check, and
        // a retry reuses that value.
        EasyHttp.post(this)
            .api(WorkRolesApi().apply { labelType = this@WorkRoleListActivity.parentType!! })
            .request(object: HttpCallback<HttpData<List<WorkRolesApi.Role>>>(this) {
                override fun onSucceed(result: HttpData<List<WorkRolesApi.Role>>?) {
                    val list = result?.data
                    if (list != null) {
                        adapter?.setData(list.toMutableList())
                    }
                    // The decision reads the adapter's current data, so a null payload shows the
                    // empty view only if nothing was loaded before.
                    if (adapter?.data!!.isEmpty()) {
                        showEmpty()
                    } else {
                        showComplete()
                    }
                }

                override fun onFail(e: Exception?) {
                    // The base failure handling runs first, then the error view is shown with a
                    // retry that calls getRoles again.
                    super.onFail(e)
                    showError(object : StatusLayout.OnRetryListener {
                        override fun onRetry(layout: StatusLayout) {
                            getRoles()
                        }
                    })
                }
            })

    }
}
