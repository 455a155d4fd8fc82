/*
 * Shows a bottom-sliding dialog for picking one or more users from a paged, searchable list and
 * returns them to a caller. The Builder owns two adapters: one holds the fetched users and the
 * other holds the chosen users, shown as wrapping chips. The chosen-user list is the only record
 * of which users are picked. Each row's checkbox is recomputed from it by userId on every bind, so
 * both lists are redrawn after any change. Paging state (page number, last-page flag) lives on the
 * user adapter and is reset by pull-to-refresh. The first page is requested by setSelectedUser, so
 * callers must invoke it.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ActivityLifecycle
import com.hjq.http.listener.OnHttpListener
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.company.UcCompanyPageJoinUserApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import com.tl.widget.view.ClearEditText
import okhttp3.Call

class StoreHouseApprovalSelectorUserDialog {

    /**
     * One chip entry for a picked user; every match between the two lists compares userId only,
     * never name or phone.
     */
    data class SelectedUserViewModel(
        var userName: String = "",
        var userId: String = "",
        var userPhone: String = ""
    )

    /**
     * Receives the chosen users from the confirm button, which fires it only when at least one
     * user is selected.
     */
    interface OnListener {

        fun onSelected(dialog: BaseDialog?, data: MutableList<SelectedUserViewModel>)
    }

    /**
     * Acts as the click listener for both adapters and both buttons, telling the sources apart by
     * view id.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder?>(context), StatusAction, BaseAdapter.OnItemClickListener {

        private val mStatusLayout by lazy { findViewById<StatusLayout>(R.id.sh_approval_selector_user_status_layout) }
        private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.sh_approval_selector_user_refresh_layout) }
        private val allUserRecyclerView by lazy { findViewById<WrapRecyclerView>(R.id.sh_approval_selector_user_recycler_view) }
        private val searchContentEt by lazy { findViewById<ClearEditText>(R.id.sh_approval_selector_user_search_content_et) }
        /**
         * Footer shown under the list once the last page has loaded; it is detached and re-added
         * so it appears at most once.
         */
        private val footerView: View by lazy { LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null) }
        private val adapter: Adapter by lazy { Adapter() }
        private val selectedAdapter: SelectedUserAdapter by lazy { SelectedUserAdapter() }

        private var onListener: OnListener? = null

        /**
         * Builds the dialog and wires search, paging and both lists; no network request is made
         * here.
         */
        init {
            setContentView(R.layout.dialog_sh_approval_selector_user)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            // Clearing the search box reloads the unfiltered list from page 1 through the refresh
            // listener.
            searchContentEt?.addTextChangedListener(object : SimpleTextWatcher() {

                override fun textChanger(text: String?) {
                    if (text.isNullOrEmpty()) {
                        refreshLayout?.autoRefresh()
                    }
                }
            })
            // The keyboard's search action starts the same refresh, so the current search text
            // becomes the filter condition.
            searchContentEt?.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshLayout?.autoRefresh()
                    true
                } else {
                    false
                }
            }
            val ll = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Margins are in pixels, adding 20 above and below the footer.
            ll.setMargins(0, 20, 0, 20)
            footerView.setLayoutParams(ll)
            // A refresh resets to page 1 and empties the list before fetching, so stale rows from
            // an earlier search never mix with new results.
            refreshLayout?.setOnRefreshListener {
                hideKeyboard(allUserRecyclerView)
                adapter.setLastPage(false)
                adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                adapter.clearData()
                requestList()
            }
            // Load-more fetches whatever page number the adapter holds, which the success handler
            // has already advanced.
            refreshLayout?.setOnLoadMoreListener {
                requestList()
            }
            initAllUserRecyclerView()
            initSelectedUserRecyclerView()
            setOnClickListener(R.id.sh_approval_selector_user_cancel_btn, R.id.sh_approval_selector_user_confirm_btn)
        }

        override fun getStatusLayout(): StatusLayout? {
            return mStatusLayout
        }

        /**
         * Chips are laid out left-to-right in rows that wrap, instead of in a single scrolling
         * line.
         */
        private fun initSelectedUserRecyclerView() {
            selectedAdapter.setOnItemClickListener(this)
            val recyclerView = findViewById<RecyclerView?>(R.id.sh_approval_selected_user_recycler_view)
            val flm = FlexboxLayoutManager(context)
            flm.setFlexDirection(FlexDirection.ROW)
            flm.setFlexWrap(FlexWrap.WRAP)
            flm.setJustifyContent(JustifyContent.FLEX_START)
            recyclerView?.layoutManager = flm
            recyclerView?.adapter = selectedAdapter
        }

        private fun initAllUserRecyclerView() {
            adapter.setOnItemClickListener(this)
            allUserRecyclerView?.adapter = adapter
        }

        fun setOnListener(listener: OnListener): Builder {
            this.onListener = listener
            return this
        }

        /**
         * Copies the caller's list so later chip changes do not alter it, then loads the first
         * page; rows already picked show as checked when bound.
         */
        fun setSelectedUser(list: List<SelectedUserViewModel>): Builder {
            selectedAdapter.setData(list.toMutableList())
            requestList()
            return this
        }

        /**
         * Each request sends the adapter's current page and the live search text, so paging and
         * filtering depend on state held elsewhere.
         */
        private fun requestList() {
            EasyHttp.post(ActivityLifecycle(getActivity()!!))
                    .api(UcCompanyPageJoinUserApi().apply {
                        page = adapter.getPageNumber()
                        condition = searchContentEt?.text.toString()
                    })
                    .request(object : OnHttpListener<HttpData<List<UcCompanyPageJoinUserApi.Bean>?>?> {

                        override fun onHttpStart(call: Call?) {
                            hideKeyboard(allUserRecyclerView)
                            showLoading()
                        }

                        override fun onHttpSuccess(result: HttpData<List<UcCompanyPageJoinUserApi.Bean>?>?) {
                            result?.getData()?.let {
                                // a full page of 30 means more may follow
                                adapter.setLastPage(it.size != AppObject.REQUEST_SIZE)
                                // Load-more stays enabled only while a full page arrived.
                                refreshLayout?.setEnableLoadMore(!adapter.isLastPage())
                                // The page number is advanced only after a full page, so it always
                                // names the next page to fetch; for example, page 1 with 30 rows
                                // moves to 2, and a later page with 12 rows leaves it at 2 and
                                // ends paging.
                                if (!adapter.isLastPage()) {
                                    adapter.pageIncrement()
                                }
                                adapter.addData(it.toMutableList())
                            }
                        }

                        override fun onHttpFail(e: Exception?) {
                            ToastUtils.show(e?.message)
                        }

                        // Runs after success or failure, stopping both spinners whichever gesture
                        // started the request, then chooses between the empty view and the list.
                        override fun onHttpEnd(call: Call?) {
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                            if (adapter.count == 0) {
                                showEmpty()
                            } else {
                                showComplete()
                                // Removing before adding keeps a single footer across repeated
                                // loads.
                                allUserRecyclerView?.removeFooterView(footerView)
                                if (adapter.isLastPage()) allUserRecyclerView?.addFooterView(footerView)
                            }
                        }
                    })
        }

        /**
         * Linear scan of the chosen users by userId; it is called for every bound row, so its cost
         * grows with the number of chips.
         */
        private fun containUser(userId: String): Boolean {
            var isContain = false
            for (item in selectedAdapter.data) {
                val bean = item as SelectedUserViewModel
                if (userId == bean.userId) {
                    isContain = true
                    break
                }
            }
            return isContain
        }

        @SingleClick
        override fun onClick(view: View) {
            when (view.id) {
                R.id.sh_approval_selector_user_cancel_btn -> {
                    dismiss()
                }
                R.id.sh_approval_selector_user_confirm_btn -> {
                    // Confirming with nothing chosen shows a toast and keeps the dialog open.
                    if (selectedAdapter.count == 0) {
                        ToastUtils.show(getString(R.string.min_select_one_user))
                        return
                    }
                    // The listener gets the selected adapter's data, not the caller's original
                    // list.
                    onListener?.onSelected(dialog, selectedAdapter.data)
                    dismiss()
                }
            }
        }

        /**
         * Keeps the two lists in step: every change edits the chosen-user list, and rows are
         * redrawn so their checkboxes re-read it.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            when (recyclerView?.id) {
                R.id.sh_approval_selector_user_recycler_view -> {
                    val model = adapter.getItem(position)
                    // The flag is flipped here only to choose add or remove; on redraw it is
                    // overwritten by containUser.
                    model._appIsSelected = !model._appIsSelected
                    if (!model._appIsSelected) {
                        // Only the first chip with this userId is removed.
                        for ((p, bean) in selectedAdapter.data.withIndex()) {
                            if (bean.userId == model.userId) {
                                selectedAdapter.removeItem(p)
                                break
                            }
                        }
                    } else {
                        // Builds a chip from the row's realName, userId and phone, so chips keep
                        // only these three fields.
                        val model1 = SelectedUserViewModel().apply {
                            this.userName = model.realName
                            this.userId = model.userId
                            this.userPhone = model.phone
                        }
                        selectedAdapter.addItem(model1)
                    }
                    // Redraws every row because checkbox state comes from the chosen list, not
                    // from the clicked row alone.
                    adapter.notifyDataSetChanged()
                }
                R.id.sh_approval_selected_user_recycler_view -> {
                    // removing a chip also unchecks the matching user in the full list
                    val model = selectedAdapter.getItem(position)
                    selectedAdapter.removeItem(position)
                    // Only a user already loaded into the list can be unchecked; if the chip's
                    // user is not on a fetched page, nothing else changes.
                    for (bean in adapter.data) {
                        if (bean.userId == model.userId) {
                            bean._appIsSelected = false
                            adapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
        }

        /**
         * Adapter for the chips; its data is the selection returned on confirm.
         */
        inner class SelectedUserAdapter : AppAdapter<SelectedUserViewModel>(getContext()) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
                return ViewHolder()
            }

            inner class ViewHolder : AppViewHolder(R.layout.item_sh_approval_selected_user) {

                private val nameTv by lazy { findViewById<ShapeTextView?>(R.id.sh_approval_selected_name_tv) }

                override fun onBindView(position: Int) {
                    val bean = getItem(position)
                    nameTv?.setText(bean.userName)
                }
            }
        }

        /**
         * Adapter for fetched users; it also carries the page number and last-page flag used by
         * requestList.
         */
        inner class Adapter : AppAdapter<UcCompanyPageJoinUserApi.Bean>(getContext()) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
                return ViewHolder()
            }

            inner class ViewHolder : AppViewHolder(R.layout.item_sh_approval_selector_user) {

                private val checkBox by lazy { findViewById<AppCompatCheckBox>(R.id.sh_approval_selector_user_checkbox) }
                private val nameTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_selector_name_tv) }
                private val phoneTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_selector_phone_tv) }

                override fun onBindView(position: Int) {
                    val bean = getItem(position)
                    nameTv?.setText(bean.realName)
                    phoneTv?.setText(bean.phone)
                    // Selection is rebuilt from the chip list on each bind, so a user loaded on a
                    // later page or after a new search shows as checked if already picked.
                    bean._appIsSelected = containUser(bean.userId)
                    checkBox?.setChecked(bean._appIsSelected)
                }
            }
        }

    }

}
