/*
 * Shows the details of one storehouse release-in record, fetched by the release id the screen was
 * started with, and lets the user open a box/vehicle row in a confirm screen or preview an
 * attached file in a browser. initView wires three RecyclerViews first. initData then reads the id
 * and calls requestSHDetail. Its success callback stores orderData and calls showData2Ui, which
 * fills the text views and the box, file and user adapters. A file's preview URL is requested on
 * the first tap and stored on its FileViewModel, so later taps open it without a request.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.common_module.adapter.AppFileListAdapter
import com.tl.siwalu.entity.FileViewModel
import com.tl.siwalu.http.api.file.FileOnlinePreviewApi
import com.tl.siwalu.http.api.storehouse.ShReleaseAddInApi
import com.tl.siwalu.http.api.storehouse.ShReleaseInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.EditStoreHouseBoxInfoAdapter
import com.tl.siwalu.ui.activity.BrowserActivity

class StoreHouseTaskInActivity : AppActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener {

    companion object {

        /**
         * Intent extra key for the release id; initData reads it and sends it with the detail
         * request.
         */
        const val INTENT_KEY_RELEASE_ID = "releaseId"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_task_in
    }

    private val orderNoTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_order_no_tv) }

    private val inNoTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_id_tv) }

    private val statusTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_status_tv) }

    private val hsCodeTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_hs_code_tv) }

    private val goodsNameTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_goods_name_tv) }

    private val companyNameTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_company_name_tv) }

    private val contactNameTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_contact_name_tv) }

    private val contactPhoneTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_contact_phone_tv) }

    private val goodsWeightTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_goods_weight_tv) }

    private val saveDayTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_save_day_tv) }

    private val endDayTv: AppCompatTextView? by lazy { findViewById(R.id.sh_task_in_end_date_tv) }

    /**
     * Always hidden in initView, so allWeightTv is never shown on this screen.
     */
    private val allWeightView: View? by lazy { findViewById(R.id.sh_task_in_all_weight_view) }

    private val allWeightTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_all_weight_tv)
    }

    /**
     * Built with swipe enabled, but showData2Ui turns swipe off before it adds any row, so rows
     * shown here never swipe.
     */
    private val boxAdapter by lazy {
        EditStoreHouseBoxInfoAdapter(this, false).apply {
            showDel = false
            isSwipeEnable = true
        }
    }

    private val fileAdapter by lazy { AppFileListAdapter(this) }

    private val userAdapter by lazy { UserAdapter() }

    /**
     * Null until initData runs; it is sent to the request as is, even when the extra is absent.
     */
    private var releaseId: String? = null

    /**
     * Null until the detail request succeeds; showData2Ui reads every field from it.
     */
    var orderData: ShReleaseInfoApi.Bean? = null

    override fun initView() {
        allWeightView?.visibility = View.GONE

        initBoxRecyclerView()
        initFileRecyclerView()
        initUserRecyclerView()
    }

    /**
     * Rows are read-only; onItemClick is registered but does nothing.
     */
    private fun initUserRecyclerView() {
        userAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView?>(R.id.sh_task_in_users_info_recycler)?.apply {
            layoutManager = object : LinearLayoutManager(this@StoreHouseTaskInActivity) {
                override fun canScrollVertically(): Boolean {
                    // A vertical LinearLayoutManager's super returns true, so negating it turns
                    // off this list's own vertical scrolling; the same override is used for all
                    // three lists.
                    return !super.canScrollVertically()
                }
            }
            adapter = userAdapter
        }
    }

    private fun initFileRecyclerView() {
        // Only taps on the row content view reach onChildClick, where they start the preview flow.
        fileAdapter.setOnChildClickListener(R.id.item_app_file_content_view, this)
        findViewById<RecyclerView?>(R.id.sh_task_in_files_recycler_view)?.apply {
            layoutManager = object : LinearLayoutManager(this@StoreHouseTaskInActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = fileAdapter
        }
    }

    private fun initBoxRecyclerView() {
        // Taps on the box row content view open StoreHouseTaskInConfirmActivity in onChildClick.
        boxAdapter.setOnChildClickListener(R.id.sh_box_info_content_view, this)
        findViewById<RecyclerView?>(R.id.sh_task_in_box_car_recycler_view)?.apply {
            layoutManager = object : LinearLayoutManager(this@StoreHouseTaskInActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = boxAdapter
        }
    }

    override fun initData() {
        releaseId = getString(INTENT_KEY_RELEASE_ID)
        requestSHDetail()
    }

    private fun requestSHDetail() {
        EasyHttp.get(this)
                .api(ShReleaseInfoApi().apply {
                    releaseId = this@StoreHouseTaskInActivity.releaseId
                })
                .request(object : HttpCallbackProxy<HttpData<ShReleaseInfoApi.Bean>>(this) {
                    override fun onHttpSuccess(result: HttpData<ShReleaseInfoApi.Bean>?) {
                        // The response may carry null data; showData2Ui still runs and most fields
                        // fall back to "".
                        orderData = result?.getData()

                        showData2Ui()
                    }

                })
    }

    @SingleClick
    override fun onClick(view: View) {

    }

    fun showData2Ui() {
        // Unlike the fields below, this has no "" fallback, so a missing status sets null text.
        statusTv?.text = orderData?.releaseStatusName
        orderNoTv?.text = orderData?.orderId ?: ""
        hsCodeTv?.text = orderData?.hsCode ?: ""
        goodsNameTv?.text = orderData?.goodsName ?: ""
        // The weight is turned into a string first so clearPointZero can trim it; a null orderData
        // makes the text null.
        goodsWeightTv?.text = orderData?.let { clearPointZero(it.goodsWeight.toString()) }
        companyNameTv?.text = orderData?.applyCompanyName ?: ""
        saveDayTv?.text = orderData?.releaseDay ?: ""
        contactNameTv?.text = orderData?.linkName ?: ""
        contactPhoneTv?.text = orderData?.linkPhone ?: ""

        inNoTv?.text = orderData?.releaseNo ?: ""
        endDayTv?.text = orderData?.releaseDate ?: ""

        // Set before the rows are added, so every box row binds with swipe off.
        boxAdapter.isSwipeEnable = false
        orderData?.boxVehicleList?.forEach {
            // Each detail box is copied into the ShReleaseAddInApi.BoxVehicleList shape that this
            // adapter holds. The rows are appended without clearing the list first.
            boxAdapter.addItem(
                    ShReleaseAddInApi.BoxVehicleList(
                            it.boxNo,
                            it.licensePlate,
                            it.boxVehicleStatus,
                            it.boxVehicle
                    )
            )
        }

        // The file list is view-only here: no delete, no upload entry, and old rows are cleared
        // before refilling.
        fileAdapter.canDel = false
        fileAdapter.showUpload = false
        fileAdapter.clearData()
        orderData?.fileVos?.forEach {
            fileAdapter.addItem(FileViewModel().apply {
                urlNet = it.releaseFileUrlNet
                url = it.releaseFileUrl
                // Every file row gets the same label and upload-time text from resources, not
                // values taken from the file.
                itemName = getString(R.string.contract)
                fileName = it.releaseFileName
                fileType = it.releaseFileType
                uploadDate = getString(R.string.upload_time)
            })
        }

        userAdapter.clearData()
        // toMutableList hands the adapter its own list; when orderData or userVoList is null, null
        // is passed.
        userAdapter.setData(orderData?.userVoList?.toMutableList())
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {

    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.sh_box_info_content_view -> {
                val boxModel = boxAdapter.getItem(position)

                // Sends the tapped box as the "boxVehicle" extra; the result callback is empty, so
                // nothing on this screen changes on return.
                startActivityForResult(
                        Intent(this, StoreHouseTaskInConfirmActivity::class.java).putExtra("boxVehicle", boxModel),
                        object : BaseActivity.OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {

                            }
                        })
            }
            R.id.item_app_file_content_view -> {
                val model = fileAdapter.getItem(position)

                // An empty cached preview URL means the server hasn't been asked yet for this
                // file.
                if (model?.filePreviewUrl.isNullOrEmpty()) {
                    EasyHttp.post(this)
                            .api(FileOnlinePreviewApi().apply {
                                // Sends a one-item path list with the file's url, or "" if the
                                // model or url is null.
                                this.filePath = arrayListOf<String>().apply {
                                    add(model?.url ?: "")
                                }
                            })
                            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                                override fun onHttpSuccess(result: HttpData<Any>?) {
                                    result?.getData()?.let {
                                        // The response data is read through its string form rather
                                        // than as a typed field.
                                        val s = it.toString()

                                        // The preview url follows the "=" in the map-like response text
                                        val spList = s.replace("{", "")
                                                .replace("}", "")
                                                .split("=h")

                                        // The URL is taken from the text after the first "=h",
                                        // with "h" put back. For example, "{k=hxyz}" loses its
                                        // braces to give "k=hxyz", which splits into ["k", "xyz"],
                                        // giving "hxyz". Any later "=h" pieces are dropped, and
                                        // with no "=h" in the text nothing opens.
                                        if (spList.size > 1) {
                                            // Stored on the model so the next tap on this row
                                            // takes the else branch and skips the request.
                                            model?.filePreviewUrl = "h${spList[1]}"

                                            BrowserActivity.start(
                                                    this@StoreHouseTaskInActivity,
                                                    model?.filePreviewUrl ?: "",
                                                    "", false
                                            )
                                        }
                                    }

                                }
                            })
                } else {
                    // A repeat tap reuses the cached URL directly.
                    BrowserActivity.start(
                            this@StoreHouseTaskInActivity,
                            model?.filePreviewUrl ?: "",
                            "", false
                    )
                }
            }
        }
    }

    /**
     * An inner class, so it uses the activity as its context and can reach the activity's state.
     */
    inner class UserAdapter : AppAdapter<ShReleaseInfoApi.UserVo>(this@StoreHouseTaskInActivity) {

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): AppAdapter<ShReleaseInfoApi.UserVo>.AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppAdapter<ShReleaseInfoApi.UserVo>.AppViewHolder(R.layout.item_sh_approval_in_user) {

            private val rootView: SwipeMenuLayout? by lazy {
                findViewById(R.id.sh_approval_in_user_root_view)
            }
            private val nameTv: AppCompatTextView? by lazy { findViewById(R.id.sh_approval_in_user_name_tv) }
            private val phoneTv: AppCompatTextView? by lazy { findViewById(R.id.sh_approval_in_user_phone_tv) }
            private val labelIv: AppCompatImageView? by lazy { findViewById(R.id.sh_approval_in_user_label_iv) }

            override fun onBindView(position: Int) {
                val userVo = getItem(position)

                // Swipe is turned off on every bind, and the label icon is always hidden, so user
                // rows are plain display rows.
                rootView?.setSwipeEnable(false)
                nameTv?.text = userVo.releaseUserName
                phoneTv?.text = userVo.releasePhone
                labelIv?.visibility = View.GONE
            }
        }
    }
}
