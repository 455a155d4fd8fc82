/*
 * Shows a paged list of company addresses from CompanyAddressListApi, loaded by getList on
 * pull-to-refresh and load-more, with the adapter's pageNumber and isLastPage holding the paging
 * state shared by the listeners, the result callbacks and getList. The screen has three
 * behaviours. When INTENT_KEY_IS_CHOOSE is true, tapping an address hands it back to the caller.
 * Edit mode, switched from the title bar's right button, lets the user select one address and
 * delete it. Otherwise, tapping opens AddCompanyAddressActivity for that address. The first load
 * comes from autoRefresh in initData, which goes through the refresh listener.
 */
package com.tl.siwalu.address.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.address.adapter.CompanyAddressListAdapter
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.CompanyAddressListApi
import com.tl.siwalu.http.api.DelCompanyAddressApi
import com.tl.siwalu.http.api.company.UcCompanyAddressListApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call
import java.io.Serializable

class CompanyAddressListActivity : AppActivity(),StatusAction{
    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.company_address_list_refresh_layout)
    }
    private val mStatusLayout: StatusLayout? by lazy {
        findViewById(R.id.company_address_status_layout)
    }

    /**
     * Toggled only by onRightClick, which also copies it into the adapter so rows can draw their
     * selectors.
     */
    private var isEditMode = false
    private val recyclerView: WrapRecyclerView? by lazy {
        findViewById(R.id.company_address_recycler_view)
    }
    private val adapter: CompanyAddressListAdapter by lazy { CompanyAddressListAdapter(this) }
    private val addButton: AppCompatButton? by lazy {
        findViewById(R.id.company_address_list_add_button)
    }
    private val delButton: AppCompatButton? by lazy {
        findViewById(R.id.company_address_list_del_button)
    }
    
    /**
     * Inflated with no parent, so initView gives it layout params; getList's onEnd attaches it
     * only after the last page of a non-empty list.
     */
    private val footerView: View by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_company_address
    }

    override fun initView() {

        refreshLayout?.setEnableLoadMore(true)
        // A refresh resets to the first page and clears the rows before fetching, so the reloaded
        // pages are not appended after the old ones.
        refreshLayout?.setOnRefreshListener { refreshLayout: RefreshLayout? ->
            adapter?.pageNumber=AppObject.REQUEST_PAGE_START
            adapter?.clearData()
            getList()
        }

        // Load-more fetches whatever pageNumber the previous successful response advanced it to.
        refreshLayout?.setOnLoadMoreListener { refreshLayout: RefreshLayout? -> getList() }
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val dataBean: CompanyAddressListApi.Bean = adapter.getItem(position)
                // isChooseMode is nullable, so comparing with true treats null as not choosing.
                if (isChooseMode==true){
                    val intent = Intent()
                    // The cast throws ClassCastException at run time if the bean type does not
                    // implement Serializable.
                    intent.putExtra(INTENT_KEY_DATA, dataBean as Serializable)
                    // The same address in the shape the PUT_EXTRAS_BEAN readers take
                    intent.putExtra(PUT_EXTRAS_BEAN, UcCompanyAddressListApi.Bean(
                        address = dataBean.address, addressDetailed = dataBean.address ?: "", city = "", companyAddressId = dataBean.companyAddressId,
                        contactNumber = dataBean.linkPhone, contactUsername = dataBean.linkName,
                        country = dataBean.countryName ?: "", region = dataBean.regionStr ?: "",
                        linkName = dataBean.linkName, linkPhone = dataBean.linkPhone))
                    // Choose mode ends the screen right away, so a tap never edits or selects
                    // here.
                    setResult(RESULT_OK, intent)
                    finish()
                }else{
                    if(isEditMode){
                        // 单选：再次点击取消选中，否则只保留当前项选中
                        if (dataBean._appSelectorStatus){
                            dataBean._appSelectorStatus=false
                        }else{
                            adapter.data?.forEach {
                                it._appSelectorStatus = false
                            }
                            dataBean._appSelectorStatus=true
                        }

                        // Refreshes the whole list because tapping one row may have cleared the
                        // selection on any other row.
                        adapter?.notifyDataSetChanged()
                    }else{
                        val intent =
                            Intent(this@CompanyAddressListActivity, AddCompanyAddressActivity::class.java)
                        intent.putExtra(AddCompanyAddressActivity.INTENT_KEY_ADDRESS_ID, dataBean.companyAddressId)
                        // On RESULT_OK the list reloads from the first page, the same way a
                        // pull-to-refresh does.
                        startActivityForResult(intent,object : OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                if (resultCode == RESULT_OK) {
                                    adapter?.pageNumber=AppObject.REQUEST_PAGE_START
                                    adapter?.clearData()
                                    getList()
                                }
                            }
                        } )
                    }
                }

            }
        })
        recyclerView?.layoutManager=  LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        footerView?.let {
            val ll = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // These margins are raw pixels, not dp, so the spacing looks different on screens of
            // different density.
            ll.setMargins(0, 20, 0, 20)
            it.layoutParams=ll
        }
        // The delete button shows only in edit mode, where it takes the add button's place.
        delButton?.visibility=View.GONE
        // The !! operators throw if either button is missing from the layout.
        setOnClickListener(
            addButton?.id!!,
            delButton?.id!!
            )
    }


    override fun onRightClick(view: View) {
        super.onRightClick(view)
        // Each tap flips the mode, so the title, the buttons and the adapter stay in step with
        // isEditMode.
        isEditMode=!isEditMode
        adapter.isEditMode = isEditMode
        adapter.notifyDataSetChanged()
        if(isEditMode){
            setRightTitle("取消")
            delButton?.visibility=View.VISIBLE
            addButton?.visibility=View.GONE
        }else{
            setRightTitle("管理")
            delButton?.visibility=View.GONE
            addButton?.visibility=View.VISIBLE
        }

    }

    override fun initData() {
        // getBooleanExtra falls back to false when the extra is absent.
        isChooseMode = intent?.getBooleanExtra(
            INTENT_KEY_IS_CHOOSE,
            false
        )
        adapter.isChooseMode = isChooseMode?:false

        refreshLayout?.autoRefresh()
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    /**
     * 是否是选择模式
     */
    private var isChooseMode:Boolean? =false

    @SingleClick
    override fun onClick(view: View) {

        super.onClick(view)
        val id = view.id

        if (addButton != null&&id ==addButton!!.id){
            startActivityForResult(AddCompanyAddressActivity::class.java, object : OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == RESULT_OK) {
                        adapter?.pageNumber=AppObject.REQUEST_PAGE_START
                        adapter?.clearData()
                        getList()
                    }
                }
            })
        }else if (delButton!=null&&id ==delButton!!.id){
            // Keeps the last selected row it finds; edit-mode taps leave at most one row selected.
            var selectorMode: CompanyAddressListApi.Bean? =null
            adapter.data?.forEach{
                if (it._appSelectorStatus){
                    selectorMode = it
                }
            }
            // With nothing selected, the user only sees a toast and no dialog appears.
            if (selectorMode==null){
                toast("请选择想要删除的地址")
                return
            }
            MessageDialog.Builder(this)
                .setMessage("确认删除选中的地址？")
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        EasyHttp.get(this@CompanyAddressListActivity)
                            .api(
                                DelCompanyAddressApi()
                                    .apply {
                                        // Uses the row captured when the button was pressed, not
                                        // the row selected when the dialog is confirmed.
                                        companyAddressId= selectorMode?.companyAddressId
                                    }
                            )
                            .request(object: HttpCallback<HttpData<Any>>(this@CompanyAddressListActivity) {
                                override fun onSucceed(response: HttpData<Any>?) {
                                    TipsDialog.Builder(this@CompanyAddressListActivity)
                                        .setMessage("删除成功")
                                        .setIcon(R.drawable.tips_finish_ic)
                                        .show()
                                    // Removes the row only from the adapter on success; no reload
                                    // follows, so paging state is unchanged.
                                    adapter.removeItem(selectorMode!!)
                                }
                            })

                    }
                })
                .show()
        }
    }

    internal fun getList() {
        EasyHttp.get(this)
            .api(
                CompanyAddressListApi()
                    .apply {
                        // Throws if the adapter's pageNumber is null.
                        page=adapter?.pageNumber!!
                    }
            )
            .request(object: HttpCallback<HttpData<List<CompanyAddressListApi.Bean>>>(this) {
                // 不显示默认的加载对话框
                override fun onStart(call: Call?) {

                }

                override fun onSucceed(response: HttpData<List<CompanyAddressListApi.Bean>>?) {
                    response?.data?.let {
                        // A page shorter than REQUEST_SIZE marks the end. For example, with a size
                        // of 10, a reply of 7 sets isLastPage and leaves pageNumber as it is,
                        // while a reply of 10 advances pageNumber so the next load-more asks for
                        // the following page. An empty reply also counts as the last page.
                        adapter.isLastPage = (it.size != AppObject.REQUEST_SIZE)
                        if (!adapter.isLastPage) adapter.pageNumber++
                        adapter?.addData(it.toMutableList())
                    }
                }

                // onEnd runs after both success and failure, so the flags and indicators below
                // reset either way.
                override fun onEnd(call: Call?) {
                    super.onEnd(call)
                    // Removes any existing footer first so it is never added twice across loads.
                    if (recyclerView?.footerViewsCount!! > 0) recyclerView?.removeFooterView(
                        footerView
                    )
                    // Load-more stays on while more pages remain, including after a reload from
                    // page 1.
                    if (!adapter.isLastPage) {
                        refreshLayout?.setEnableLoadMore(true)
                    } else {
                        // In this branch isLastPage is true, so this turns load-more off.
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        // The "no more data" footer appears only when at least one address is
                        // listed.
                        if (adapter.count > 0) recyclerView?.addFooterView(footerView)
                    }
                    // Any load that leaves the adapter empty shows the empty state, including a
                    // failed first load.
                    if (adapter?.count!! > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }

                    // Both are finished because this request may have come from either a refresh
                    // or a load-more.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }

    companion object {
        /**
         * Boolean extra the caller sets to open the screen in choose mode.
         */
        const val INTENT_KEY_IS_CHOOSE ="is_choose"
        /**
         * Result extra holding the tapped bean exactly as the list received it.
         */
        const val INTENT_KEY_DATA  ="data"
        /**
         * Result extra holding the same address copied into a UcCompanyAddressListApi.Bean. Its
         * addressDetailed repeats address, its city is empty, and a missing country or region
         * becomes an empty string.
         */
        const val PUT_EXTRAS_BEAN = "bean"

    }
}
