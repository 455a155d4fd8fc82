/*
 * Collects and submits a warehouse inbound application, and shows an existing one read-only when
 * opened with a release id. initData chooses the mode. With an id, it hides the confirm button and
 * requests the detail, which showData2Ui renders. Without one, it seeds four empty attachment
 * slots. onClick opens pickers and dialogs that fill the shared applyInApi request and the label
 * views, while onChildClick edits the box rows and attachment rows through boxAdapter and
 * fileAdapter. On confirm, the form text and box rows are copied into applyInApi and posted, and
 * helper listener classes receive each asynchronous result.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.hjq.http.EasyHttp
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.address.ui.CountrySelectorActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.common_module.adapter.AppFileListAdapter
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.entity.FileViewModel
import com.tl.siwalu.http.api.file.FileOnlinePreviewApi
import com.tl.siwalu.http.api.storehouse.ShReleaseAddInApi
import com.tl.siwalu.http.api.storehouse.ShReleaseInfoApi
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.storehouse.adapter.EditStoreHouseBoxInfoAdapter
import com.tl.siwalu.ui.activity.BrowserActivity
import com.tl.siwalu.ui.dialog.BaseDataSelectorDialog
import com.tl.siwalu.ui.dialog.CompanySelectorDialog
import com.tl.siwalu.ui.dialog.HsCodeSelectorDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.DateUtils
import com.tl.siwalu.utils.FileUtils
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

/**
 * Implements OnChildClickListener itself, so both adapters route their row button taps into
 * onChildClick, which switches on the tapped child's id.
 */
class StoreHouseApplyInActivity : AppActivity(),
    BaseAdapter.OnChildClickListener {
    /**
     * Every view is looked up lazily with a nullable type, so a view missing from the layout
     * leaves its field null and the safe calls below skip it. confirmBtn and selectorLocalOrderTv
     * are dereferenced with !! in initView, so those two must exist in the layout.
     */
    private val topTipTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_apply_in_top_tip_tv) }

    /**
     * Read-only label views such as this one are written by code, not typed into; in view mode
     * showData2Ui fills them from orderData.
     */
    internal val firstPortTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_apply_in_first_port_tv) }
    internal val hsCodeTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_apply_in_hs_code_tv) }
    internal val goodsNameEt by lazy { findViewById<AppCompatEditText?>(R.id.sh_apply_in_goods_name_et) }
    internal val shCompanyNameTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_apply_in_sh_company_name_tv) }
    private val myCompanyNameTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_apply_in_my_company_name_tv) }
    private val inDateTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_apply_in_sh_date_tv) }
    internal val fromAreaTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_apply_in_from_area_tv) }
    internal val orderNoEt by lazy { findViewById<AppCompatEditText?>(R.id.sh_apply_in_order_no_et) }
    internal val goodsWeightEt by lazy { findViewById<AppCompatEditText?>(R.id.sh_apply_in_goods_weight_et) }
    private val saveDayEt by lazy { findViewById<AppCompatEditText?>(R.id.sh_apply_in_save_day_et) }
    private val contactNameEt by lazy { findViewById<AppCompatEditText?>(R.id.sh_apply_in_contact_name_et) }
    private val contactPhoneEt by lazy { findViewById<AppCompatEditText?>(R.id.sh_apply_in_contact_phone_et) }
    private val senderCodeEt by lazy { findViewById<AppCompatEditText?>(R.id.sh_apply_in_sender_code_et) }
    private val senderNameEt by lazy { findViewById<AppCompatEditText?>(R.id.sh_apply_in_sender_name_et) }
    private val confirmBtn by lazy { findViewById<AppCompatButton?>(R.id.sh_apply_in_confirm_btn) }
    /**
     * Opens the local order dialog. In view mode it becomes invisible rather than gone, so the row
     * keeps its space.
     */
    private val selectorLocalOrderTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_apply_in_selector_local_order_btn) }
    /**
     * Only written in view mode, from the detail's releaseStatusName.
     */
    private val statusTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_apply_in_status_tv) }

    /**
     * A single request instance lives for the whole screen. The date picker writes releaseDate
     * into it as soon as a date is chosen. Each confirm tap overwrites the text fields and
     * rebuilds the box and file lists, so values from an earlier attempt carry over unless
     * replaced.
     */
    internal val applyInApi by lazy { ShReleaseAddInApi() }
    /**
     * The box list starts with per-row delete hidden and swipe enabled; showData2Ui turns swipe
     * off for view mode.
     */
    internal val boxAdapter: EditStoreHouseBoxInfoAdapter by lazy {
        EditStoreHouseBoxInfoAdapter(
            this,
            false
        ).apply {
            showDel = false
            isSwipeEnable = true
        }
    }
    /**
     * Holds one FileViewModel per attachment slot. A row's position is what upload, delete and
     * preview use to find it.
     */
    internal val fileAdapter: AppFileListAdapter by lazy { AppFileListAdapter((this)) }


    override fun getLayoutId() = R.layout.activity_store_house_apply_in

    override fun initView() {
        // Builds the banner text as the tip, 18 tabs, the tip again, then 6 tabs. For a tip "A"
        // that gives "A" + 18 tabs + "A" + 6 tabs.
        topTipTv?.text = getString(R.string.warehouse_apply_in_tip).let {
            val str = "${
                it + "\t\t\t\t\t\t".run {
                    return@run this + this + this
                }
            }${it}${"\t\t".run {
                return@run this + this + this
            }}"
            return@let str
        }
        // Gives the banner focus when the screen opens, instead of one of the edit fields.
        topTipTv?.requestFocus()
        // Pre-fills the applicant company from the signed-in user. In view mode showData2Ui
        // replaces it with the application's own applyCompanyName.
        myCompanyNameTv?.text = UserInfoManager.getUserInfo()?.companyName
        initBoxRecyclerView()
        initFileRecyclerView()
        // The confirm and local-order buttons are registered by their runtime ids. That is why
        // onClick compares against confirmBtn?.id and selectorLocalOrderTv?.id instead of R.id
        // constants.
        setOnClickListener(
            R.id.sh_apply_in_first_port_view,
            R.id.sh_apply_in_flow_tv,
            R.id.sh_apply_in_hs_code_view,
            R.id.sh_apply_in_company_view,
            R.id.sh_apply_in_sh_date_view,
            R.id.sh_apply_in_add_box_view,
            confirmBtn!!.id,
            selectorLocalOrderTv!!.id,
            R.id.sh_apply_in_from_area_view
        )
    }

    /**
     * Add, delete and content taps in a file row all arrive in onChildClick with the row position.
     */
    private fun initFileRecyclerView() {
        fileAdapter.setOnChildClickListener(R.id.item_app_file_add_btn, this)
        fileAdapter.setOnChildClickListener(R.id.item_app_file_del_view, this)
        fileAdapter.setOnChildClickListener(R.id.item_app_file_content_view, this)
        // If the recycler is absent, the safe calls skip setup and the adapter is never attached.
        findViewById<RecyclerView?>(R.id.sh_apply_in_sender_file_recycler).run {
            this?.layoutManager = FileRecyclerLayoutManager(this@StoreHouseApplyInActivity)
            this?.adapter = fileAdapter
        }
    }

    /**
     * Edit and delete taps on a box row are forwarded to onChildClick with the row position.
     */
    private fun initBoxRecyclerView() {
        boxAdapter.setOnChildClickListener(R.id.item_sh_box_info_edit_btn, this)
        boxAdapter.setOnChildClickListener(R.id.item_sh_box_info_del_btn, this)
        findViewById<RecyclerView?>(R.id.sh_apply_in_box_recycler).run {
            this?.layoutManager = BoxRecyclerLayoutManager(this@StoreHouseApplyInActivity)
            this?.adapter = boxAdapter
        }
    }

    /**
     * A non-empty value means an existing application is being viewed. In that case the port, HS
     * code, company and date selectors return early.
     */
    private var releaseId: String? = null
    /**
     * The fetched application detail that showData2Ui reads. Every read goes through safe calls,
     * so while it is null the views get null text and the box and file loops add nothing.
     */
    internal var orderData: ShReleaseInfoApi.Bean? = null
    override fun initData() {
        LocationManager.initManager()
        // Reads the value stored under INTENT_KEY_RELEASE_ID; a null or empty result selects the
        // new-application path.
        releaseId = getString(INTENT_KEY_RELEASE_ID)
        if (releaseId.isNullOrEmpty().not()) {
            // Hiding the button means the read-only view cannot post a new application.
            confirmBtn?.visibility = View.GONE
            requestSHDetail()
        } else {
            // The four slots carry only an itemName. url and fileName stay unset until an upload
            // fills the slot at that position.
            fileAdapter.addItem(
                FileViewModel().apply {
                    this.itemName = getString(R.string.contract_between_parties)
                }
            )

            fileAdapter.addItem(FileViewModel().apply {
                this.itemName = getString(R.string.cargo_surveyors_report)
            })
            fileAdapter.addItem(FileViewModel().apply { this.itemName = getString(R.string.invoice_for_transactions) })
            fileAdapter.addItem(FileViewModel().apply { this.itemName = getString(R.string.shipping_company_packing_list) })
        }
    }

    /**
     * Sends a GET for the current release id, and ShDetailHttpListener receives the response
     * together with this activity.
     */
    private fun requestSHDetail() {
        EasyHttp.get(this)
            .api(ShReleaseInfoApi().apply { releaseId = this@StoreHouseApplyInActivity.releaseId })
            .request(ShReleaseDetailCallback(this@StoreHouseApplyInActivity))
    }

    /**
     * Copies orderData into the form and switches the lists to read-only, so it must run after
     * orderData is assigned. It adds to the adapters rather than replacing their data, so a second
     * call would add the box and file rows again.
     */
    internal fun showData2Ui() {
        statusTv?.text = orderData?.releaseStatusName
        firstPortTv?.text = orderData?.portName
        fromAreaTv?.text = orderData?.placeAddress
        orderNoEt?.setText(orderData?.orderId)
        hsCodeTv?.text = orderData?.hsCode
        goodsNameEt?.setText(orderData?.goodsName)
        // goodsWeight is turned into a string before clearPointZero is applied; a null weight
        // stays null and empties the field.
        goodsWeightEt?.setText(orderData?.goodsWeight?.toString()?.clearPointZero())
        shCompanyNameTv?.text = orderData?.storeCompanyName
        inDateTv?.text = orderData?.releaseDate
        // A missing releaseDay shows "-" instead of an empty field.
        saveDayEt?.setText(orderData?.releaseDay ?: "-")
        myCompanyNameTv?.text = orderData?.applyCompanyName
        contactNameEt?.setText(orderData?.linkName)
        contactPhoneEt?.setText(orderData?.linkPhone)
        senderCodeEt?.setText(orderData?.senderCompanyCode)
        senderNameEt?.setText(orderData?.senderName)

        // Swipe is switched off so the loaded box rows cannot be swiped.
        boxAdapter.isSwipeEnable = false
        // Each detail box is rebuilt as a BoxVehicleList that includes its status fields, the same
        // row type the adapter holds for new applications.
        orderData?.boxVehicleList?.forEach {
            boxAdapter.addItem(
                ShReleaseAddInApi.BoxVehicleList(
                    it.boxNo,
                    it.licensePlate,
                    it.boxVehicleStatus,
                    it.boxVehicle
                )
            )
        }
        // Turning off delete and upload makes the attachment rows display-only, so only content
        // taps still act.
        fileAdapter.canDel = false
        fileAdapter.showUpload = false
        // In view mode the slots come from the server's fileVos instead of the four fixed slots.
        // Each row is labelled with the contract string, and uploadDate holds the upload_time
        // label text rather than a date value.
        orderData?.fileVos?.forEach {
            fileAdapter.addItem(FileViewModel().apply {
                this.urlNet = it.releaseFileUrlNet
                this.url = it.releaseFileUrl
                this.itemName = getString(R.string.contract)
                this.fileName = it.releaseFileName
                this.fileType = it.releaseFileType
                this.uploadDate = getString(R.string.upload_time)
            })
        }

        // Hiding the add-box row and the local-order button completes the read-only state begun by
        // the adapter flags above.
        findViewById<View>(R.id.sh_apply_in_add_box_view)?.visibility = View.GONE
        selectorLocalOrderTv?.visibility = View.INVISIBLE
    }

    internal fun disableUi() {
        goodsNameEt?.isEnabled = false
        orderNoEt?.isEnabled = false
        goodsWeightEt?.isEnabled = false
        saveDayEt?.isEnabled = false
        contactNameEt?.isEnabled = false
        contactPhoneEt?.isEnabled = false
        senderCodeEt?.isEnabled = false
        senderNameEt?.isEnabled = false
    }

    /**
     * One handler serves all registered views. View mode is enforced per branch by the releaseId
     * checks, not by removing listeners.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sh_apply_in_flow_tv -> {
                StoreHouseApplyInFlowActivity.start(this, releaseId)
            }
            R.id.sh_apply_in_from_area_view -> {
                // Country picking is not blocked in view mode; CountryResultCallback handles the
                // chosen value.
                startActivityForResult(
                    Intent(
                        this@StoreHouseApplyInActivity,
                        CountrySelectorActivity::class.java
                    ),
                    CountryResultCallback(this)
                )
            }
            R.id.sh_apply_in_hs_code_view -> {
                // With a release id loaded, tapping does nothing; the company, port and date
                // branches use the same guard.
                if (releaseId.isNullOrEmpty().not()) {
                    return
                }
                HsCodeSelectorDialog.Builder(this)
                    .setTitle(getString(R.string.hs_code))
                    .setListener(HsCodeSelectedListener(this))
                    .show()
            }
            R.id.sh_apply_in_company_view -> {
                if (releaseId.isNullOrEmpty().not()) {
                    return
                }
                // The label type string is passed through unchanged as a filter for the company
                // list.
                CompanySelectorDialog.Builder(this)
                    .setTitle(getString(R.string.bsc_company))
                    .setLabelType("FR_SH")
                    .setListener(CompanySelectedListener(this))
                    .show()
            }
            R.id.sh_apply_in_first_port_view -> {
                if (releaseId.isNullOrEmpty().not()) {
                    return
                }
                // setType picks which base data list the dialog shows, and setAutoDismiss closes
                // the dialog after a choice.
                BaseDataSelectorDialog.Builder(this)
                    .setTitle(getString(R.string.port))
                    .setAutoDismiss(true)
                    .setType("CUS_PORT_IN")
                    .setListener(PortSelectedListener(this))
                    .show()
            }
            R.id.sh_apply_in_sh_date_view -> {
                if (releaseId.isNullOrEmpty().not()) {
                    return
                }
                //时间选择器
                val pvTime: TimePickerView? = TimePickerBuilder(
                    this
                ) { date, _ ->
                    inDateTv?.text = DateUtils.YMD.format(date)
                    // The date is formatted with DateUtils.getYMD() both for the label and for the
                    // request, so the label and the posted value match.
                    applyInApi.releaseDate = DateUtils.YMD.format(date)
                }
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.confirm))
                    .setTitleText(getString(R.string.bsc_in_time))
                    .setOutSideCancelable(true)
                    .isCyclic(false)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(Color.BLUE)
                    .setCancelColor(Color.GRAY)
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(Calendar.getInstance())
                    .setRangDate(
                        Calendar.getInstance().run {
                            set(2020, 0, 31)
                            // Calendar months are zero-based, so month 0 here and month 11 below
                            // are the first and last months of the year. setDate starts the wheels
                            // on today within this range.
                            return@run this
                        },
                        Calendar.getInstance().run {
                            set(2099, 11, 31)
                            return@run this
                        }
                    )
                    .setLabel(
                        getString(R.string.common_year),
                        getString(R.string.common_month),
                        getString(R.string.common_day),
                        getString(R.string.common_hour),
                        getString(R.string.common_minute),
                        getString(R.string.common_second)
                    )
                    .isCenterLabel(true)
                    .isDialog(false)
                    .build()
                // Only the year, month and day wheels are shown, as set by the boolean array
                // passed to setType.
                pvTime!!.show()
            }
            R.id.sh_apply_in_add_box_view -> {
                startActivityForResult(
                    Intent(
                        this@StoreHouseApplyInActivity,
                        EditStoreHouseBoxInfoActivity::class.java
                    ).apply {
                        // The whole current box list is sent so the editor sees the existing rows;
                        // BoxInfoResultCallback handles what comes back.
                        putExtra("data", boxAdapter.getData() as Serializable)
                    },
                    BoxResultCallback(this@StoreHouseApplyInActivity)
                )
            }
            // Reads every text field into applyInApi and rebuilds the box and file lists, then
            // validates. Only an empty contact phone stops the post.
            confirmBtn?.id -> {
                applyInApi.placeAddress = fromAreaTv?.text.toString()
                applyInApi.releaseDay = saveDayEt?.text.toString()
                applyInApi.senderCompanyCode = senderCodeEt?.text.toString()
                applyInApi.senderName = senderNameEt?.text.toString()
                applyInApi.goodsWeight = goodsWeightEt?.text.toString()
                applyInApi.linkName = contactNameEt?.text.toString()
                applyInApi.linkPhone = contactPhoneEt?.text.toString()
                applyInApi.orderId = orderNoEt?.text.toString()
                applyInApi.goodsName = goodsNameEt?.text.toString()
                // A fresh list on each tap keeps rows from piling up across repeated confirms.
                // Only boxNo and licensePlate are sent, not the status fields.
                applyInApi.boxVehicleList = ArrayList()
                boxAdapter.getData().forEach {
                    applyInApi.boxVehicleList?.add(
                        ShReleaseAddInApi.BoxVehicleList(
                            it.boxNo,
                            it.licensePlate
                        )
                    )
                }
                // Replaced with a new list on every tap, for the same reason as boxVehicleList.
                applyInApi.fileList = ArrayList()
                // placeholder attachments, one per file type
                applyInApi.fileList?.add(ShReleaseAddInApi.FileList("test", "BOAT_LOAD", "delete.test"))
                applyInApi.fileList?.add(ShReleaseAddInApi.FileList("test", "CONTRACT", "delete.test"))
                applyInApi.fileList?.add(
                    ShReleaseAddInApi.FileList(
                        "test",
                        "GOODS_CHECK",
                        "delete.test"
                    )
                )
                applyInApi.fileList?.add(ShReleaseAddInApi.FileList("test", "IN_LIST", "delete.test"))
                applyInApi.fileList?.add(
                    ShReleaseAddInApi.FileList(
                        "test",
                        "OUT_CUSTOMS",
                        "delete.test"
                    )
                )
                applyInApi.fileList?.add(
                    ShReleaseAddInApi.FileList(
                        "test",
                        "OUT_LIST",
                        "delete.test"
                    )
                )
                applyInApi.fileList?.add(
                    ShReleaseAddInApi.FileList(
                        "test",
                        "SELL_BILL",
                        "delete.test"
                    )
                )
                applyInApi.fileList?.add(
                    ShReleaseAddInApi.FileList(
                        "test",
                        "STORE_CHECK",
                        "delete.test"
                    )
                )
                // Validation runs after applyInApi has been filled, so a rejected attempt still
                // leaves the typed values in the shared request. A null linkPhone does not trigger
                // the toast.
                if (applyInApi.linkPhone?.isEmpty() == true) {
                    toast(getString(R.string.need_input_any) + getString(R.string.contact_information))
                    return
                }
                // Posts the shared request, and ApplyInHttpListener receives the outcome.
                EasyHttp.post(this)
                    .api(applyInApi)
                    .request(ApplySuccessCallback(this))

            }
            selectorLocalOrderTv?.id -> {
                // The dialog's choice is delivered to LocalOrderListener.
                StoreHouseApplyLocalOrderDialog.Builder(this)
                    .setOnListener(OrderSelectedListener(this))
                    .show()
            }
        }
    }

    /**
     * position is the adapter index of the tapped row. Every branch uses it to look up or change
     * that row, so it must still point at the same row when an asynchronous result comes back.
     */
    override fun onChildClick(recyclerView: RecyclerView, childView: View?, position: Int) {
        when (childView?.id) {
            // Passes the single row wrapped in a list, plus the isEdit flag, so the editor
            // receives the same extra shape as when adding boxes.
            R.id.item_sh_box_info_edit_btn -> { //编辑柜箱信息
                startActivityForResult(
                    Intent(this, EditStoreHouseBoxInfoActivity::class.java).apply {
                        val list = ArrayList<Any>()
                        list.add(boxAdapter.getItem(position))
                        putExtra("data", list as Serializable)
                        putExtra("isEdit", true)
                    }, object : OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // On success only the first returned box is used. Its boxNo and
                            // licensePlate overwrite the row in place, and notifyDataSetChanged
                            // redraws the list.
                            if (resultCode == RESULT_OK && data != null) {
                                val result =
                                    data.getSerializableExtra("result") as List<ShReleaseAddInApi.BoxVehicleList>
                                boxAdapter.getItem(position).apply {
                                    boxNo = result[0].boxNo
                                    licensePlate = result[0].licensePlate
                                    boxAdapter.notifyDataSetChanged()
                                }
                            } else if (resultCode == -2) {
                                // A result code of -2 from the editor removes the row instead of
                                // updating it.
                                boxAdapter.removeItem(position)
                            }
                        }
                    })
            }
            R.id.item_sh_box_info_del_btn -> { //删除柜箱信息
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.delete))
                    .setMessage(
                        getString(
                            R.string.delte_box_car_info_confirm
                        )
                    )
                    .setListener(object : MessageDialog.OnListener {
                        // The row is removed only after the user confirms the dialog.
                        override fun onConfirm(dialog: BaseDialog?) {
                            boxAdapter.removeItem(position)
                        }
                    })
                    .show()
            }
            R.id.item_app_file_add_btn -> {
                // Opens the system picker for any openable document of any MIME type.
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "*/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }, object : OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK && data != null) {
                            val uri = data.data
                            if (uri != null) {
                                // Converts the chosen content Uri to a File. A null result falls
                                // through to the file-type toast below.
                                FileUtils.uriToFileApiQ(
                                    uri,
                                    this@StoreHouseApplyInActivity
                                )
                                    ?.let { file: File ->
                                        if (file.length() <= 100 * 1024 * 1024) {
                                            //上传文件
                                            showDialog()
                                            // Files up to 100 * 1024 * 1024 = 104,857,600 bytes
                                            // are uploaded after a progress dialog is shown.
                                            // FileUploadResultListener gets the slot position and
                                            // the file, so the result belongs to that row.
                                            File2ServerFactory.uploadFile2Server(
                                                this@StoreHouseApplyInActivity,
                                                File(file.path),
                                                FileUploadListener(
                                                    this@StoreHouseApplyInActivity,
                                                    position,
                                                    file
                                                ),
                                                handler
                                            )
                                        } else {
                                            // Larger files get an error tip and are not uploaded.
                                            TipsDialog.Builder(this@StoreHouseApplyInActivity)
                                                .setIcon(R.drawable.tips_error_ic)
                                                .setMessage(getString(R.string.file_is_super_big))
                                                .show()
                                        }

                                    }?:let {
                                        // Reached only when uriToFileApiQ returns null.
                                        toast(getString(R.string.get_file_type_failed))
                                    }
                            }
                        }
                    }
                })
            }

            R.id.item_app_file_del_view -> {
                // Clears the uploaded file fields but keeps itemName, so the slot stays in the
                // list and can be filled again.
                fileAdapter.getItem(position).apply {
                    this.url = ""
                    this.urlNet = ""
                    this.fileName = ""
                    this.uploadDate = ""
                }
                // Only this row is redrawn.
                fileAdapter.notifyItemChanged(position)
            }
            R.id.item_app_file_content_view -> {
                fileAdapter.getItem(position).run {
                    // On the first tap the preview URL is requested and handed to
                    // FilePreviewHttpListener together with this item. Once the item has a
                    // filePreviewUrl, later taps open it directly.
                    if (this.filePreviewUrl.isNullOrEmpty()) {
                        //请求文件预览链接
                        EasyHttp.post(this@StoreHouseApplyInActivity)
                            .api(FileOnlinePreviewApi().apply {
                                filePath = ArrayList()
                                // A null url is sent as an empty string inside a one-element path
                                // list.
                                filePath?.add(this@run.url ?: "")
                            })
                            .request(FileLinkResultCallback(this@StoreHouseApplyInActivity, this))
                    } else {
                        // Opens the stored preview URL in the in-app browser.
                        BrowserActivity.start(this@StoreHouseApplyInActivity, this.filePreviewUrl ?: "", "", false)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Key for the release id extra. When the value is present and non-empty, the screen opens
         * in view mode.
         */
        const val INTENT_KEY_RELEASE_ID = "releaseId"
        const val INTENT_KEY_TYPE = "type"
    }


}
