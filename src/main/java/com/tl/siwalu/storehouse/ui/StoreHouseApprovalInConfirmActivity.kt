/*
 * Shows one storehouse release-in order as a read-only detail screen. initData takes the release
 * id stored under INTENT_KEY_RELEASE_ID and requests the order detail. On success it keeps the
 * bean in orderData, and showData2Ui fills the text fields and three lists: boxes and vehicles,
 * attached files, and approvers. initView gives each list its layout manager and adapter, and
 * showData2Ui later pushes items into those adapters. The click callbacks have empty bodies, so
 * nothing on the screen reacts to taps.
 */
package com.tl.siwalu.storehouse.ui

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.common_module.adapter.AppFileListAdapter
import com.tl.siwalu.entity.FileViewModel
import com.tl.siwalu.http.api.storehouse.ShBooksPageApi
import com.tl.siwalu.http.api.storehouse.ShReleaseAddInApi
import com.tl.siwalu.http.api.storehouse.ShReleaseInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.EditStoreHouseBoxInfoAdapter

class StoreHouseApprovalInConfirmActivity : AppActivity(), BaseAdapter.OnItemClickListener,
    BaseAdapter.OnChildClickListener {
    //SH订单编号
    private var releaseId: String? = null
    private var selectedBook: ShBooksPageApi.Bean? = null
    /**
     * Holds the latest detail response. It is null until a request succeeds, and also when the
     * response carries no data. Every read in showData2Ui uses safe calls, so a null order leaves
     * the fields blank instead of crashing.
     */
    var orderData: ShReleaseInfoApi.Bean? = null

    /**
     * Each view is looked up on first access and is typed nullable, so a missing id in the layout
     * only skips that field's text.
     */
    private val orderNoTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_order_no_tv)
    }

    private val statusTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_status_tv)
    }

    private val hsCodeTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_hs_code_tv)
    }

    private val goodsNameTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_goods_name_tv)
    }

    private val goodsWeightTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_goods_weight_tv)
    }

    private val inNoTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_id_tv)
    }

    private val inTimeTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_time_tv)
    }

    private val saveDayTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_save_day_tv)
    }

    private val companyNameTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_company_name_tv)
    }

    private val contactNameTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_contact_name_tv)
    }

    private val contactPhoneTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_contact_phone_tv)
    }

    private val senderCodeTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_sender_code_tv)
    }

    private val senderNameTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_sender_name_tv)
    }

    private val electronicBookTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_electronic_book_tv)
    }

    /**
     * Swipe is enabled here, but showData2Ui calls setSwipeEnable(false) before it adds any box
     * item.
     */
    private val boxAdapter: EditStoreHouseBoxInfoAdapter by lazy {
        val adapter = EditStoreHouseBoxInfoAdapter(this, false)
        adapter.showDel = false
        adapter.isSwipeEnable = true
        return@lazy adapter
    }

    //文件适配器
    private val fileAdapter: AppFileListAdapter by lazy {
        AppFileListAdapter(this)
    }

    //审批人列表
    private val userAdapter: UserAdapter by lazy {
        UserAdapter()
    }

    /**
     * Lists the order's approvers, one row per UserVo, using the item_sh_approval_in_user layout.
     */
    inner class UserAdapter : AppAdapter<ShReleaseInfoApi.UserVo>(this@StoreHouseApprovalInConfirmActivity) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AppAdapter<ShReleaseInfoApi.UserVo>.AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_sh_approval_in_user) {
            private val rootView: SwipeMenuLayout? by lazy {
                findViewById(R.id.sh_approval_in_user_root_view)
            }
            private val nameTv: AppCompatTextView? by lazy {
                findViewById(R.id.sh_approval_in_user_name_tv)
            }
            private val phoneTv: AppCompatTextView? by lazy {
                findViewById(R.id.sh_approval_in_user_phone_tv)
            }
            private val labelIv: AppCompatImageView? by lazy {
                findViewById(R.id.sh_approval_in_user_label_iv)
            }

            override fun onBindView(position: Int) {
                val userItem = getItem(position)
                // Swipe is turned off on every bind because view holders are reused. Each item's
                // own _isSwipeEnable flag is not read here.
                rootView?.setSwipeEnable(false)
                // The placeholder row that showData2Ui adds shows whatever values an empty UserVo
                // holds by default.
                nameTv?.text = userItem.releaseUserName
                phoneTv?.text = userItem.releasePhone
                labelIv?.visibility = View.GONE
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_approval_in_confirm
    }

    /**
     * Each list only gets its adapter here. The adapters are lazy, so the order of these three
     * calls does not matter.
     */
    override fun initView() {
        //初始化列表
        initBoxRecyclerView()
        initFileRecyclerView()
        initUserRecyclerView()
    }

    private fun initUserRecyclerView() {
        // The listener is registered, but onItemClick has an empty body.
        userAdapter.setOnItemClickListener(this)
        val userInfoRecyclerView: RecyclerView? = findViewById(R.id.sh_task_in_users_info_recycler)
        // A vertical LinearLayoutManager reports true from super, so this override returns false.
        // That stops the list from scrolling vertically on its own. The same pattern is used for
        // the file and box lists.
        userInfoRecyclerView?.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return !super.canScrollVertically()
            }
        }
        userInfoRecyclerView?.adapter = userAdapter
    }


    private fun initFileRecyclerView() {
        val filesRecyclerView: RecyclerView? = findViewById(R.id.sh_task_in_files_recycler_view)
        filesRecyclerView?.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return !super.canScrollVertically()
            }
        }
        filesRecyclerView?.adapter = fileAdapter
    }

    private fun initBoxRecyclerView() {
        val boxCarRecyclerView: RecyclerView? = findViewById(R.id.sh_task_in_box_car_recycler_view)
        boxCarRecyclerView?.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return !super.canScrollVertically()
            }
        }
        boxCarRecyclerView?.adapter = boxAdapter
    }

    override fun initData() {
        // If nothing is stored under the key, releaseId stays null and is sent to the API as it
        // is.
        releaseId = getString(INTENT_KEY_RELEASE_ID)
        requestSHDetail()
    }

    private fun requestSHDetail() {
        // Only onHttpSuccess is overridden. Any other outcome goes to HttpCallbackProxy's default
        // handling with this activity.
        EasyHttp.get(this)
            .api(ShReleaseInfoApi().apply {
                releaseId = this@StoreHouseApprovalInConfirmActivity.releaseId
            })
            .request(object : HttpCallbackProxy<HttpData<ShReleaseInfoApi.Bean>>(this@StoreHouseApprovalInConfirmActivity) {

                override fun onHttpSuccess(result: HttpData<ShReleaseInfoApi.Bean>?) {
                    // The result is stored before the UI is filled, because showData2Ui reads only
                    // from orderData.
                    orderData = result?.data
                    showData2Ui()
                }
            })
    }

    private fun showData2Ui() {
        // Unlike the other fields, status has no empty-string fallback, so a null order sets null
        // text here.
        statusTv?.text = orderData?.releaseStatusName
        orderNoTv?.text = orderData?.orderId ?: ""
        hsCodeTv?.text = orderData?.hsCode ?: ""
        goodsNameTv?.text = orderData?.goodsName ?: ""
        // The weight is first turned into a string and then passed to clearPointZero; for example,
        // 12.5 becomes "12.5". When orderData is null, the let block is skipped and the text is
        // set to null.
        goodsWeightTv?.text = orderData?.let { clearPointZero(it.goodsWeight.toString()) }
        companyNameTv?.text = orderData?.applyCompanyName ?: ""
        saveDayTv?.text = orderData?.releaseDay ?: ""
        contactNameTv?.text = orderData?.linkName ?: ""
        contactPhoneTv?.text = orderData?.linkPhone ?: ""
        inNoTv?.text = orderData?.releaseNo ?: ""
        inTimeTv?.text = orderData?.releaseDate ?: ""
        senderCodeTv?.text = orderData?.senderCompanyCode ?: ""
        senderNameTv?.text = orderData?.senderName ?: ""
        electronicBookTv?.text = orderData?.booksNo ?: ""

        boxAdapter.isSwipeEnable = false
        // Unlike the file and user lists, the box list is not cleared first. Items are appended to
        // whatever the adapter already holds.
        orderData?.boxVehicleList?.forEach {
            // Each detail row is copied into ShReleaseAddInApi.BoxVehicleList, with boxNo,
            // licensePlate, boxVehicleStatus and boxVehicle passed in that order.
            boxAdapter.addItem(
                ShReleaseAddInApi.BoxVehicleList(
                    it.boxNo, it.licensePlate, it.boxVehicleStatus, it.boxVehicle
                )
            )
        }

        // Deleting and uploading are switched off, and the list is emptied before it is refilled
        // from fileVos.
        fileAdapter.canDel = false
        fileAdapter.showUpload = false
        fileAdapter.clearData()
        orderData?.fileVos?.forEach {
            // Every file gets the same itemName, the contract string. Its uploadDate is set to the
            // upload_time string resource rather than to a date from the response.
            val item = FileViewModel().apply {
                urlNet = it.releaseFileUrlNet
                url = it.releaseFileUrl
                itemName = getString(R.string.contract)
                fileName = it.releaseFileName
                fileType = it.releaseFileType
                uploadDate = getString(R.string.upload_time)
            }
            fileAdapter.addItem(item)
        }

        userAdapter.clearData()
        // The adapter is refilled from a mutable copy of userVoList. If orderData or its list is
        // null, null is passed to setData.
        userAdapter.setData(this@StoreHouseApprovalInConfirmActivity.orderData?.userVoList?.toMutableList())
        // Only for status "LF" or "CF" does an empty approver list get one blank row. For example,
        // LF with 0 approvers shows 1 row, LF with 2 approvers still shows 2, and any other status
        // with 0 approvers shows none.
        when (orderData?.releaseStatus) {
            "LF" -> {
                //没有审批人时补一条空记录
                if (userAdapter.count == 0) {
                    userAdapter.addItem(ShReleaseInfoApi.UserVo().apply {
                        // The placeholder is marked not swipeable, although the view holder
                        // disables swipe on every row anyway.
                        _isSwipeEnable = false
                    })
                }
            }
            "CF" -> {
                //没有审批人时补一条空记录
                if (userAdapter.count == 0) {
                    userAdapter.addItem(ShReleaseInfoApi.UserVo().apply {
                        this._isSwipeEnable = false
                    })
                }
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View?, position: Int) {
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
    }

    @SingleClick
    override fun onClick(view: View) {
    }

    companion object {
        /**
         * This is the extra key under which a caller must store the release id that initData
         * reads.
         */
        const val INTENT_KEY_RELEASE_ID: String = "releaseId"
    }
}
