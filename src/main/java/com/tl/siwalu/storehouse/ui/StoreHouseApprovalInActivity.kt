/*
 * Shows one inbound storehouse release, fetched by its release id, and lets the user act on it
 * according to its status. initView wires three lists (boxes and vehicles, files, users) and the
 * click handlers, then initData reads the release id and requests the detail. The request callback
 * stores the result in orderData and calls showData2Ui, which fills the text fields and adapters
 * and picks the confirm button's role. For status "LF" the button creates a verification checklist
 * from the ledger chosen into selectedBook plus the user rows; for "CF" it posts a declaration;
 * for any other status it is hidden.
 */
package com.tl.siwalu.storehouse.ui

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.common_module.adapter.AppFileListAdapter
import com.tl.siwalu.entity.FileViewModel
import com.tl.siwalu.http.api.storehouse.ShBooksPageApi
import com.tl.siwalu.http.api.storehouse.ShReleaseAddInApi
import com.tl.siwalu.http.api.storehouse.ShReleaseChecklistsApi
import com.tl.siwalu.http.api.storehouse.ShReleaseDeclareApi
import com.tl.siwalu.http.api.storehouse.ShReleaseInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.storehouse.adapter.EditStoreHouseBoxInfoAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog

/**
 * 创建核查清单
 * 入库
 */
class StoreHouseApprovalInActivity : AppActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener {

    /**
     * Key names for this screen's extras; INTENT_KEY_RELEASE_ID is the one read in initData.
     */
    companion object {
        const val INTENT_KEY_RELEASE_ID = "releaseId"
        const val INTENT_KEY_TYPE = "type"
    }

    /**
     * Set once in initData and sent as the only parameter of the detail request.
     */
    private var releaseId: String? = null
    /**
     * Null until the detail request succeeds. onClick switches on its releaseStatus, so a confirm
     * click before loading matches neither "LF" nor "CF" and does nothing.
     */
    var orderData: ShReleaseInfoApi.Bean? = null
    /**
     * Set only by the ledger selector dialog in onClick, never from the loaded booksNo, so the
     * "LF" action refuses to run until the user picks a ledger on this screen.
     */
    var selectedBook: ShBooksPageApi.Bean? = null // 选择的电子台账

    // view ---------------------------------------------------------------------------------------
    private val hsCodeTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_hs_code_tv) }
    private val goodsNameEt by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_goods_name_tv) }
    private val shCompanyNameTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_sh_company_name_tv) }
    private val myCompanyNameTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_my_company_name_tv) }
    private val inDateTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_sh_date_tv) }
    private val orderNoEt by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_order_no_tv) }
    private val goodsWeightEt by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_goods_weight_tv) }
    private val saveDayEt by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_save_day_tv) }
    private val contactNameEt by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_contact_name_tv) }
    private val contactPhoneEt by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_contact_phone_tv) }
    private val senderCodeEt by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_sender_code_tv) }
    private val senderNameEt by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_sender_name_tv) }
    private val confirmBtn by lazy { findViewById<AppCompatButton>(R.id.sh_approval_in_confirm_btn) }
    private val statusTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_status_tv) }
    private val electronicBoosTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_electronic_book_tv) } // 电子台账
    // --------------------------------------------------------------------------------------------

    // adapter ------------------------------------------------------------------------------------
    private val boxAdapter: EditStoreHouseBoxInfoAdapter by lazy {
        // Delete buttons are hidden. Swipe starts enabled, but showData2Ui turns it off before
        // adding any rows.
        EditStoreHouseBoxInfoAdapter(this, false).apply {
            showDel = false
            isSwipeEnable = true
        }
    }
    private val fileAdapter: AppFileListAdapter by lazy { AppFileListAdapter(this) }
    /**
     * Rows shown in the user list are also the source of the user list sent with the checklist
     * request.
     */
    private val userAdapter: UserAdapter by lazy { UserAdapter() }
    // --------------------------------------------------------------------------------------------

    override fun getLayoutId() = R.layout.activity_store_house_approval_in

    /**
     * The company name from UserInfoManager is only a first value; showData2Ui later overwrites it
     * with applyCompanyName.
     */
    override fun initView() {
        myCompanyNameTv?.text = UserInfoManager.getUserInfo()?.companyName

        // ----
        initBoxRecyclerView()
        initFileRecyclerView()
        initUserRecyclerView()

        // The `!!` throws if the confirm button is missing from the layout. Both ids are routed to
        // onClick.
        setOnClickListener(confirmBtn!!.id, R.id.sh_approval_in_electronic_books_view)
    }

    /**
     * Clicks on a row's content view and its delete button both go to onChildClick.
     */
    private fun initUserRecyclerView() {
        userAdapter.setOnItemClickListener(this)
        userAdapter.setOnChildClickListener(R.id.sh_approval_in_user_content_view, this)
        userAdapter.setOnChildClickListener(R.id.sh_approval_in_user_del_btn, this)
        findViewById<RecyclerView>(R.id.sh_approval_in_user_recycler)?.apply {
            layoutManager = object : LinearLayoutManager(this@StoreHouseApprovalInActivity) {
                override fun canScrollVertically(): Boolean {
                    // A vertical LinearLayoutManager reports true here, so the negation returns
                    // false and the list never scrolls vertically by itself; the same override is
                    // used for the file and box lists.
                    return !super.canScrollVertically()
                }
            }
        }?.adapter = userAdapter
    }

    /**
     * Same non-scrolling vertical setup as the user list, bound to the file adapter.
     */
    private fun initFileRecyclerView() {
        findViewById<RecyclerView>(R.id.sh_approval_in_sender_file_recycler)?.apply {
            layoutManager = object : LinearLayoutManager(this@StoreHouseApprovalInActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        }?.adapter = fileAdapter
    }

    /**
     * Same non-scrolling vertical setup, bound to the box adapter.
     */
    private fun initBoxRecyclerView() {
        findViewById<RecyclerView>(R.id.sh_approval_in_box_recycler)?.apply {
            layoutManager = object : LinearLayoutManager(this@StoreHouseApprovalInActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        }?.adapter = boxAdapter
    }

    /**
     * The id must be read before requestSHDetail, which sends it.
     */
    override fun initData() {
        releaseId = getString(INTENT_KEY_RELEASE_ID)
        requestSHDetail()
    }

    /**
     * GET of the release detail. Only the success path is handled here, and any rendering happens
     * only after it.
     */
    private fun requestSHDetail() {
        EasyHttp.get(this)
            .api(ShReleaseInfoApi().apply {
                this.releaseId = this@StoreHouseApprovalInActivity.releaseId
            })
            .request(object : HttpCallbackProxy<HttpData<ShReleaseInfoApi.Bean>>(this@StoreHouseApprovalInActivity) {
                override fun onHttpSuccess(result: HttpData<ShReleaseInfoApi.Bean>?) {
                    // A null result leaves orderData null. showData2Ui then writes nulls into most
                    // fields and, because releaseStatus is null, hides the confirm button.
                    orderData = result?.getData()
                    showData2Ui()
                }
            })
    }

    /**
     * Renders orderData into the fields and the three adapters, then chooses the button text by
     * status. It is called only from the detail callback.
     */
    fun showData2Ui() {
        // --------------------------------------------------
        statusTv?.text = orderData?.releaseStatusName
        orderNoEt?.text = orderData?.orderId
        hsCodeTv?.text = orderData?.hsCode // 海关编码
        goodsNameEt?.text = orderData?.goodsName // 品名
        // The null check guards the `!!`. The weight is converted to a string and passed through
        // clearPointZero before display.
        goodsWeightEt?.text = if (orderData != null) clearPointZero(orderData!!.goodsWeight.toString()) else null // 重量
        shCompanyNameTv?.text = orderData?.storeCompanyName // 仓库公司
        inDateTv?.text = orderData?.releaseDate // 入库日期
        // A missing free-storage period shows "-" instead of an empty field.
        saveDayEt?.text = orderData?.releaseDay ?: "-" // 免仓期
        myCompanyNameTv?.text = orderData?.applyCompanyName
        contactNameEt?.text = orderData?.linkName // 联系人
        contactPhoneEt?.text = orderData?.linkPhone // 联系电话
        senderCodeEt?.text = orderData?.senderCompanyCode // 委托方编号
        senderNameEt?.text = orderData?.senderName // 委托方名称
        // A missing ledger number shows as empty text. The field is refreshed later when the user
        // picks a ledger.
        electronicBoosTv?.text = orderData?.booksNo ?: "" // 电子台账

        // --------------------------------------------------
        boxAdapter.isSwipeEnable = false
        // Each box or vehicle entry is copied field by field into
        // ShReleaseAddInApi.BoxVehicleList, the row type the edit adapter uses.
        orderData?.let {
            it.boxVehicleList?.forEach { one ->
                boxAdapter.addItem(
                    ShReleaseAddInApi.BoxVehicleList(
                        one.boxNo,
                        one.licensePlate,
                        one.boxVehicleStatus,
                        one.boxVehicle
                    )
                )
            }
        }

        // --------------------------------------------------
        fileAdapter.canDel = false
        // The file list is made read-only (no delete, no upload), cleared, and rebuilt from
        // fileVos.
        fileAdapter.showUpload = false
        fileAdapter.clearData()
        orderData?.fileVos?.forEach {
            fileAdapter.addItem(FileViewModel().apply {
                urlNet = it.releaseFileUrlNet
                url = it.releaseFileUrl
                // Every file row gets the same fixed labels for itemName and uploadDate, taken
                // from string resources rather than from the file.
                itemName = getString(R.string.contract)
                fileName = it.releaseFileName
                fileType = it.releaseFileType
                uploadDate = getString(R.string.upload_time)
            })
        }

        // --------------------------------------------------
        userAdapter.clearData()
        // The loaded users replace the adapter contents; the copy keeps the adapter from holding
        // the response's own list.
        userAdapter.data = orderData?.userVoList?.toMutableList()

        // --------------------------------------------------
        if (orderData?.releaseStatus == "LF") {
            confirmBtn?.text = getString(R.string.create_list_of_verification)
            if (userAdapter.count == 0) {
                userAdapter.addItem(ShReleaseInfoApi.UserVo().apply {
                    _isSwipeEnable = false
                })
            }
        } else if (orderData?.releaseStatus == "CF") {
            confirmBtn?.text = getString(R.string.declaration)
            if (userAdapter.count == 0) {
                userAdapter.addItem(ShReleaseInfoApi.UserVo().apply {
                    _isSwipeEnable = false
                })
            }
        } else {
            // Any other status, including null, leaves the screen view-only.
            confirmBtn?.visibility = View.GONE
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {

    }

    /**
     * Row clicks on the user list are dispatched by child view id.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.sh_approval_in_user_content_view -> {
                // 查看/选择用户
                StoreHouseApprovalSelectorUserDialog.Builder(this)
                    .setSelectedUser(userAdapter.data.filter {
                        // Only rows with a releaseUserId are passed to the selector as preselected
                        // users, so rows without one are left out.
                        !it.releaseUserId.isNullOrEmpty()
                    }.map {
                        StoreHouseApprovalSelectorUserDialog.SelectedUserViewModel(
                            it.releaseUserName ?: "",
                            it.releaseUser ?: "",
                            it.releasePhone ?: ""
                        )
                    })
                    .setOnListener(object : StoreHouseApprovalSelectorUserDialog.OnListener {
                        // The selection replaces the whole user list. An empty selection leaves
                        // the list empty, with no blank row added back.
                        override fun onSelected(
                            dialog: BaseDialog?,
                            data: MutableList<StoreHouseApprovalSelectorUserDialog.SelectedUserViewModel>
                        ) {
                            userAdapter.clearData()
                            data.forEach {
                                // Each chosen user becomes a UserVo built positionally from phone,
                                // an empty string, id and name.
                                userAdapter.addItem(
                                    ShReleaseInfoApi.UserVo(
                                        it.userPhone,
                                        "",
                                        it.userId,
                                        it.userName,
                                    )
                                )
                            }
                        }
                    })
                    .show()
            }

            R.id.sh_approval_in_user_del_btn -> {

            }
        }
    }

    /**
     * The confirm button and the ledger row share this handler, which is dispatched by view id.
     */
    @SingleClick
    override fun onClick(view: View) {
        val viewId = view.id
        when (viewId) {
            confirmBtn?.id -> {
                // Which request is sent depends on the status loaded into orderData.
                when (orderData?.releaseStatus) {
                    "LF" -> {
                        // Each check shows a toast built from two joined string resources and
                        // returns before any dialog opens.
                        if (selectedBook == null) {
                            toast(getString(R.string.need_select_any) + getString(R.string.electronic_ledger_book))
                            return
                        }
                        if (userAdapter.data.none { !it.releaseUserId.isNullOrEmpty() }) {
                            toast(getString(R.string.need_select_any) + getString(R.string.bsc_in_user))
                            return
                        }
                        // 二次确认
                        MessageDialog.Builder(this)
                            .setTitle(getString(R.string.confirm))
                            .setMessage(getString(R.string.create_list_of_verification_confirm))
                            .setListener(object : MessageDialog.OnListener {
                                // The checklist request is sent only after the user confirms the
                                // message dialog.
                                override fun onConfirm(dialog: BaseDialog?) {
                                    EasyHttp.post(this@StoreHouseApprovalInActivity)
                                        .api(ShReleaseChecklistsApi().apply {
                                            booksId = selectedBook?.booksId
                                            releaseId = orderData?.releaseId
                                            // A fresh list is set first because the loop adds
                                            // through `userList?.add`; without it, every add would
                                            // be silently skipped on a null list.
                                            userList = ArrayList()
                                            // Every adapter row is sent as a phone and user id
                                            // pair, in display order.
                                            userAdapter.data.forEach {
                                                this.userList?.add(
                                                    ShReleaseChecklistsApi.User(
                                                        it.releasePhone,
                                                        it.releaseUserId
                                                    )
                                                )
                                            }
                                        })
                                        .request(object : HttpCallbackProxy<HttpData<Any>>(this@StoreHouseApprovalInActivity) {
                                            // On success, a tips dialog is shown; the screen
                                            // closes only when that dialog is dismissed.
                                            override fun onHttpSuccess(result: HttpData<Any>?) {
                                                TipsDialog.Builder(this@StoreHouseApprovalInActivity)
                                                    .setIcon(R.drawable.tips_finish_ic)
                                                    .setMessage(getString(R.string.create_list_of_verification_success))
                                                    .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                                        override fun onDismiss(dialog: BaseDialog?) {
                                                            // RESULT_OK is set before finish so the caller
                                                            // receives it when this screen closes.
                                                            setResult(RESULT_OK)
                                                            finish()
                                                        }
                                                    })
                                                    .show()
                                            }
                                        })
                                }
                            })
                            .show()
                    }

                    "CF" -> { // 待申报
                        // The declaration is posted directly, with no confirmation dialog, and
                        // carries only the release id.
                        EasyHttp.post(this)
                            .api(ShReleaseDeclareApi().apply {
                                releaseId = orderData?.releaseId
                            })
                            .request(object : HttpCallbackProxy<HttpData<Any>>(this@StoreHouseApprovalInActivity) {
                                override fun onHttpSuccess(result: HttpData<Any>?) {
                                    TipsDialog.Builder(this@StoreHouseApprovalInActivity)
                                        .setIcon(R.drawable.tips_finish_ic)
                                        .setMessage(getString(R.string.declaration_success))
                                        .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                            override fun onDismiss(dialog: BaseDialog?) {
                                                setResult(RESULT_OK)
                                                finish()
                                            }
                                        })
                                        .show()
                                }
                            })
                    }
                }
            }
            // 选择电子台账
            R.id.sh_approval_in_electronic_books_view -> StoreHouseSelectorElectronicBookDialog.Builder(this)
                .setOnListener(object : StoreHouseSelectorElectronicBookDialog.OnListener {
                    // The pick updates both the displayed ledger number and selectedBook, the
                    // value the "LF" check and request read.
                    override fun onSelected(dialog: BaseDialog, data: ShBooksPageApi.Bean) {
                        electronicBoosTv?.text = data.booksNo

                        selectedBook = data
                    }
                }).show()
        }
    }

    /**
     * Inner class, so it is bound to this activity's context. Each row binds one UserVo.
     */
    inner class UserAdapter : AppAdapter<ShReleaseInfoApi.UserVo>(this@StoreHouseApprovalInActivity) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_sh_approval_in_user) {

            /**
             * The row root is a swipe-menu layout; swiping is enabled or disabled per item at bind
             * time.
             */
            private val rootView by lazy { findViewById<SwipeMenuLayout>(R.id.sh_approval_in_user_root_view) }
            private val nameTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_user_name_tv) }
            private val phoneTv by lazy { findViewById<AppCompatTextView>(R.id.sh_approval_in_user_phone_tv) }

            override fun onBindView(position: Int) {
                val data = getItem(position)

                // Blank rows added by showData2Ui have _isSwipeEnable set to false, so they cannot
                // be swiped open.
                rootView?.setSwipeEnable(data._isSwipeEnable)

                // Name and phone are shown as they are; for a blank row they are whatever the
                // default UserVo holds.
                nameTv?.text = data.releaseUserName
                phoneTv?.text = data.releasePhone
            }
        }
    }
}
