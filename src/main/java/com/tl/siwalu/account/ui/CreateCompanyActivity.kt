/*
 * Collects, shows and submits a company's certification details: name, industry, role, customs
 * code, legal representative, credit code, region, a business-license image and an
 * industry-dependent list of further document images. The int passed under INTENT_KEY_TYPE picks
 * the mode in initData: 0 starts an empty editable form, other values load the Bean passed under
 * INTENT_KEY_COMPANY_DATA read-only through loadData2Ui, and type 3 lets the user switch to type 6
 * to edit and resubmit. Choosing an industry reloads the required file types through queryFileType
 * and clears the role, and a role can only be chosen once an industry is set. Submission checks
 * the fields in a fixed order, posts CreateCompanyApi or EditCreateCompanyApi, and finishes with
 * RESULT_OK on success.
 */
package com.tl.siwalu.account.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.account.adapter.CompanyFilesAdapter
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.CreateCompanyApi
import com.tl.siwalu.http.api.EditCreateCompanyApi
import com.tl.siwalu.http.api.QueryCompanyFileTypeApi
import com.tl.siwalu.http.api.QueryCompanyInfoApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.mine.ui.WorkChooseListActivity
import com.tl.siwalu.mine.ui.WorkRoleListActivity
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.widget.view.ClearEditText
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.Locale

class CreateCompanyActivity : AppActivity() {

    companion object {
        val INTENT_KEY_TYPE = "type"
        val INTENT_KEY_COMPANY_DATA = "data"
    }

    /**
     * Drives the operation button and image taps: 0 and 6 submit and pick images, 1, 2 and 5 offer
     * withdrawal, 3 offers re-verification, 4 hides the button, and every other value only
     * previews images.
     */
    private var type = 0// 0 新增认证信息 3 审核不通过 6 重新提交认证信息
    /**
     * Set only when type is not 0; loadData2Ui reads it, and the type 6 submit sends its
     * companyId.
     */
    private var companyData: QueryCompanyInfoApi.Bean? = null

    private val identityView: View? by lazy { findViewById(R.id.create_company_identity_status_view) } // 我的认证状态 view

    private val identityStatusTextView: AppCompatTextView? by lazy { findViewById(R.id.create_company_identity_status_text_view) } // 我的认证状态

    internal val companyNameEditText: ClearEditText? by lazy { findViewById(R.id.create_company_name_edit_text) } // 公司名称

    private val workView: View? by lazy { findViewById(R.id.create_company_work_view) } // 所属行业
    internal val workTextView: AppCompatTextView? by lazy { findViewById(R.id.create_company_work_text_view) } // 所属行业
    /**
     * Industry code sent as labelType; an empty value blocks opening the role list and fails the
     * submit check.
     */
    internal var workParentType = "" // 所属行业
    private val workLabel: AppCompatImageView? by lazy { findViewById(R.id.create_company_work_label) } // 所属行业


    private val noEditText: ClearEditText? by lazy { findViewById(R.id.create_company_no_edit_text) } // 海关编号

    internal val userEditText: ClearEditText? by lazy { findViewById(R.id.create_company_user_edit_text) } // 企业法人代表

    private val roleView: View? by lazy { findViewById(R.id.create_company_role_view) } // 公司角色
    internal val roleTextView: AppCompatTextView? by lazy { findViewById(R.id.create_company_role_text_view) } // 公司角色
    /**
     * Filled from the role list or from loaded data, and reset to empty whenever the industry
     * changes, because the role list is opened with the current industry.
     */
    internal var roleId = "" // 公司角色
    private val roleLabel: AppCompatImageView? by lazy { findViewById(R.id.create_company_role_label) } // 公司角色


    private val operationView: View? by lazy { findViewById(R.id.create_company_operation_view) } // 操作按钮view
    private val operationButton: AppCompatButton? by lazy { findViewById(R.id.create_company_operation_button) } // 操作按钮

    private val identityFailedDescTextView: AppCompatTextView? by lazy { findViewById(R.id.create_company_failed_desc_text_view) } // 审核失败原因
    /**
     * Not typed by the user: it arrives with the role pick or the loaded data, and is cleared
     * together with the role.
     */
    internal var businessTime = ""  // 成立日期
    /**
     * Holds the extra documents; queryFileType rebuilds it, and every Model in it needs a
     * non-empty url before either submit can run.
     */
    internal val filesAdapter: CompanyFilesAdapter by lazy { CompanyFilesAdapter(this) }

    internal val yyzzImageView: AppCompatImageView? by lazy { findViewById(R.id.create_company_yyzz_image_view) } // 营业执照
    /**
     * The license is kept outside filesAdapter under type "LI"; it is always the first entry added
     * to sources, and loadData2Ui fills it from the loaded source with that type.
     */
    internal val yyzzData: CompanyFilesAdapter.Model by lazy {
        CompanyFilesAdapter.Model(
            "营业执照（彩图）",
            "LI"
        )
    } // 营业执照实体

    internal val companyNoEditText: ClearEditText? by lazy { findViewById(R.id.create_company_ty_code_edit_text) } // 统一信用编码
    internal val areaEditText: ClearEditText? by lazy { findViewById(R.id.create_company_area_edit_text) } // 所属地区

    override fun getLayoutId(): Int {

        return R.layout.activity_create_company
    }

    override fun initView() {

        // Hidden by default; only type 3 in initData shows it.
        identityFailedDescTextView?.visibility = View.GONE
        initFileRecyclerView()
        // Each of these views must be present in the layout, because their ids are force-unwrapped
        // here.
        setOnClickListener(
            workView?.id!!,
            roleView?.id!!,
            operationButton?.id!!,
            yyzzImageView?.id!!
        )
    }

    private fun initFileRecyclerView() {

        filesAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {

                val model = filesAdapter.getItem(position)
                // In the editable types a tap replaces the image of that row; otherwise it only
                // previews the row's urlNet, and a row without one does nothing.
                when (type) {
                    0 -> selectorImage2View(position, model?.type)
                    6 -> selectorImage2View(position, model?.type)
                    else -> {
                        val url = model?.urlNet
                        if (!url.isNullOrEmpty()) {
                            ImagePreviewActivity.start(this@CreateCompanyActivity, url)
                        }
                    }
                }
            }
        })

        findViewById<RecyclerView?>(R.id.create_company_file_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this@CreateCompanyActivity)
            adapter = filesAdapter
        }
    }

    @SingleClick
    override fun onClick(view: View) {

        if (view.id == workView?.id) {
            startActivityForResult(
                Intent(
                    this@CreateCompanyActivity,
                    WorkChooseListActivity::class.java
                )
            ) { resultCode, data ->

                if (resultCode == Activity.RESULT_OK && data != null) {

                    val workName = data.getStringExtra(WorkRoleListActivity.INTENT_NAME_KEY)
                    val work = data.getStringExtra(WorkRoleListActivity.INTENT_PARENT_TYPE)
                    // A missing extra becomes an empty string, which blocks role selection until a
                    // valid industry is chosen.
                    workParentType = work ?: ""
                    workTextView?.text = workName

                    // Must run on every industry change, since the required documents come from
                    // the server per labelType.
                    queryFileType(workParentType)

                    // Role and founding date belong to the previous industry, so they are dropped
                    // rather than kept.
                    roleId = ""  // 公司角色
                    businessTime = ""   // 成立日期
                    roleTextView?.text = ""   // 公司角色
                }
            }
        } else if (view.id == roleView?.id) {

            // The role list is filtered by workParentType, so it cannot be opened without one.
            if (workParentType.isEmpty()) {
                toast("请选择行业")
                return
            }
            val workIntent = Intent(this@CreateCompanyActivity, WorkRoleListActivity::class.java)
            workIntent.putExtra(WorkRoleListActivity.INTENT_PARENT_TYPE, workParentType)
            startActivityForResult(workIntent) { resultCode, data ->

                if (resultCode == Activity.RESULT_OK && data != null) {

                    val workName = data.getStringExtra(WorkRoleListActivity.INTENT_NAME_KEY)
                    val roleId = data.getStringExtra(WorkRoleListActivity.INTENT_ID_KEY)
                    val time = data.getStringExtra(WorkRoleListActivity.INTENT_TIME_KEY)

                    // The local roleId shadows the field, so this.roleId is needed to store the
                    // result.
                    this.roleId = roleId ?: ""
                    businessTime = time ?: ""
                    roleTextView?.text = workName
                }
            }
        } else if (view.id == operationButton?.id) {

            when (type) {
                0 -> {    // 新增
                    val api = CreateCompanyApi()
                    api.company = companyNameEditText?.text.toString()
                    api.labelType = workParentType
                    api.singleNo = noEditText?.text.toString()
                    api.legalPerson = userEditText?.text.toString()
                    api.roleId = roleId
                    api.address = areaEditText?.text.toString()
                    api.businessTime = businessTime
                    api.companyNo = companyNoEditText?.text.toString()

                    api.sources = arrayListOf()

                    // Checks stop at the first failure, so the toast names the first problem in
                    // this order: industry, license, name, credit code, region, customs code, its
                    // length, legal representative.
                    if (api.labelType.isNullOrEmpty()) {
                        toast("请选择行业")
                        return
                    }

                    if (yyzzData.url.isNullOrEmpty()) {
                        toast("请上传营业执照照片")
                        return
                    }

                    if (api.company.isNullOrEmpty()) {
                        toast("请填写公司名称")
                        return
                    }

                    if (api.companyNo.isNullOrEmpty()) {
                        toast("请填写统一信用编码")
                        return
                    }

                    if (api.address.isNullOrEmpty()) {
                        toast("请填写所属地区")
                        return
                    }

                    if (api.singleNo.isNullOrEmpty()) {
                        toast("请填写海关编码")
                        return
                    }

                    // Example: an 11-character code such as "12345678901" is rejected, while a
                    // 10-character one passes.
                    if ((api.singleNo?.length ?: 0) > 10) {
                        toast("海关编码长度不能超过10位")
                        return
                    }

                    if (api.legalPerson.isNullOrEmpty()) {
                        toast("请填写法人代表")
                        return
                    }

                    if ((api.singleNo?.length ?: 0) > 10) {
                        toast("请检查海关编码填写是否正确")
                        return
                    }

                    // License first, then the adapter's entries in list order.
                    api.sources?.add(CreateCompanyApi.Source(yyzzData.type, yyzzData.url))

                    // forEach is inline, so this return leaves onClick itself: the first entry
                    // without a url aborts the submit and no request is sent.
                    filesAdapter.data?.forEach {
                        if (it.url.isNullOrEmpty()) {
                            toast("请选择 ${it.name}")
                            return
                        }
                        api.sources?.add(CreateCompanyApi.Source(it.type, it.url))
                    }

                    // Only the success callback is handled here; it reports RESULT_OK to the
                    // caller and closes the screen.
                    EasyHttp.post(this).api(api).request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                        override fun onSucceed(data: HttpData<Any>) {

                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })

                }
                // Shows a confirmation dialog; the confirm action runs in
                // CompanyCreateConfirmListener, which is given this activity.
                1, 2, 5 -> {
                    MessageDialog.Builder(this).setMessage("确认撤回申请？")
                        .setListener(CompanyCreateConfirmListener(this)).show()
                }
                3 -> {   // 重新认证
                    // Keeps the loaded values and only unlocks them; setting type to 6 makes the
                    // next button tap resubmit and makes image taps pick new images instead of
                    // previewing.
                    changeViewStatus(true)
                    operationButton?.text = "提交审核"
                    identityFailedDescTextView?.visibility = View.GONE
                    identityView?.visibility = View.GONE

                    type = 6
                }
                6 -> { // 重新提交
                    // Same field mapping and checks as the type 0 branch, plus companyId taken
                    // from companyData.
                    val api = EditCreateCompanyApi()
                    api.companyId = companyData?.companyId
                    api.company = companyNameEditText?.text.toString()
                    api.labelType = workParentType
                    api.singleNo = noEditText?.text.toString()
                    api.legalPerson = userEditText?.text.toString()
                    api.roleId = roleId
                    api.address = areaEditText?.text.toString()
                    api.businessTime = businessTime
                    api.companyNo = companyNoEditText?.text.toString()
                    api.sources = arrayListOf()

                    if (api.labelType.isNullOrEmpty()) {
                        toast("请选择行业")
                        return
                    }

                    if (yyzzData.url.isNullOrEmpty()) {
                        toast("请上传营业执照照片")
                        return
                    }

                    if (api.company.isNullOrEmpty()) {
                        toast("请填写公司名称")
                        return
                    }

                    if (api.companyNo.isNullOrEmpty()) {
                        toast("请填写统一信用编码")
                        return
                    }

                    if (api.address.isNullOrEmpty()) {
                        toast("请填写所属地区")
                        return
                    }

                    if (api.singleNo.isNullOrEmpty()) {
                        toast("请填写海关编码")
                        return
                    }

                    if ((api.singleNo?.length ?: 0) > 10) {
                        toast("海关编码长度不能超过10位")
                        return
                    }

                    if (api.legalPerson.isNullOrEmpty()) {
                        toast("请填写法人代表")
                        return
                    }

                    api.sources?.add(EditCreateCompanyApi.Source(yyzzData.type, yyzzData.url))

                    filesAdapter.data?.forEach {
                        if (it.url.isNullOrEmpty()) {
                            toast("请选择 ${it.name}")
                            return
                        }
                        api.sources?.add(EditCreateCompanyApi.Source(it.type, it.url))
                    }

                    EasyHttp.post(this).api(api).request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                        override fun onSucceed(data: HttpData<Any>) {

                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
                }
            }
        } else if (view.id == yyzzImageView?.id) {

            // The license tap follows the same rule as the file rows: pick in types 0 and 6,
            // otherwise preview urlNet when it is not empty.
            when (type) {
                0 -> selectorLIImage()
                6 -> selectorLIImage()
                else -> {
                    if (yyzzData.urlNet.isNotEmpty()) {
                        ImagePreviewActivity.start(this@CreateCompanyActivity, yyzzData.urlNet)
                    }
                }

            }
        }
    }

    override fun initData() {

        // Defaults to 0, a new record, when the extra is absent.
        type = intent?.getIntExtra(INTENT_KEY_TYPE, 0)!!

        // Every non-zero type starts read-only with the loaded data; the when below may then
        // re-enable editing, as type 3 does.
        if (type != 0) {    // 不是新建
            // For any non-zero type the extra must be a QueryCompanyInfoApi.Bean, since it is cast
            // without a check.
            companyData =
                intent?.getSerializableExtra(INTENT_KEY_COMPANY_DATA) as QueryCompanyInfoApi.Bean

            identityView?.visibility = View.VISIBLE
            changeViewStatus(false)
            loadData2Ui()
        }

        when (type) {
            0 -> {  // 新建
                identityView?.visibility = View.GONE
                changeViewStatus(true)
            }
            1, 2 -> {
                operationButton?.text = "撤回申请"
            }
            3 -> {
                identityFailedDescTextView?.visibility = View.VISIBLE
                identityFailedDescTextView?.text = "审核未通过原因：${companyData?.approveDesc}"
                operationButton?.text = "重新认证"
                changeViewStatus(true)
            }
            4 -> {
                // Type 4 hides the whole operation area, so the screen is view-only.
                operationView?.visibility = View.GONE
            }
            5 -> {
                operationButton?.text = "撤回申请"
            }
        }

    }

    /***
     * 营业执照
     */
    private fun selectorLIImage() {

        // Asks the picker for one image and compresses only data[0]; files below the ignoreBy
        // threshold and paths ending in .gif are not compressed, and empty paths are filtered out.
        // The progress dialog shown first is not closed in this method; the compress listener
        // receives this activity.
        ImageSelectActivity.start(
            this, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                override fun onSelected(data: MutableList<String?>) {

                    showDialog()

                    Luban.with(this@CreateCompanyActivity)
                        .load(data[0])
                        .ignoreBy(1024)
                        .filter { path ->
                            !TextUtils.isEmpty(path) && !path.lowercase(
                                Locale.ROOT
                            ).endsWith(
                                ".gif"
                            )
                        }.setCompressListener(SelectorLIImageCompressListener(this@CreateCompanyActivity)).launch()
                }

            })

    }

    /**
     * Toggles the selector arrows, the enabled state of the inputs and their hints together; image
     * taps are not affected here, since they are governed by type.
     */
    private fun changeViewStatus(edit: Boolean) {

        val visibility = if (edit) View.VISIBLE else View.GONE
        workLabel?.visibility = visibility
        roleLabel?.visibility = visibility


        companyNameEditText?.isEnabled = edit
        workView?.isEnabled = edit
        noEditText?.isEnabled = edit
        userEditText?.isEnabled = edit
        roleView?.isEnabled = edit
        areaEditText?.isEnabled = edit
        companyNoEditText?.isEnabled = edit

        setHint(companyNameEditText, edit)
        setHint(workTextView, edit)
        setHint(noEditText, edit)
        setHint(userEditText, edit)
        setHint(roleTextView, edit)

    }

    /**
     * A ClearEditText gets an input hint and an AppCompatTextView a selection hint; views of any
     * other type and null are left unchanged.
     */
    private fun setHint(view: View?, status: Boolean) {

        if (view is ClearEditText) {
            (view).hint = if (status) "请输入" else ""
        } else {
            if (view is AppCompatTextView) {
                (view).hint = if (status) "请选择" else ""
            }
        }
    }

    /**
     * Same flow as selectorLIImage, but the compress listener gets the row position so the result
     * can go to that adapter entry.
     */
    private fun selectorImage2View(position: Int, type: String?) {

        ImageSelectActivity.start(
            this, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                override fun onSelected(data: MutableList<String?>) {

                    showDialog()

                    Luban.with(this@CreateCompanyActivity)
                        .load(data[0])
                        .ignoreBy(1024)
                        .filter { path ->
                            !TextUtils.isEmpty(path) && !path.lowercase(
                                Locale.ROOT
                            ).endsWith(
                                ".gif"
                            )
                        }.setCompressListener(ImageCompressListener(this@CreateCompanyActivity, position)).launch()
                }

            })
    }

    internal fun queryFileType(labelType: String?) {

        // Clears the list first, then adds one entry per required file type, keeping the urls of
        // an earlier entry of the same type. Entries without a url must then be picked before
        // submit; a null response leaves the list empty.
        EasyHttp.get(this).api(QueryCompanyFileTypeApi().apply { this.labelType = labelType ?: "" }).request(object :
            HttpCallbackProxy<HttpData<MutableList<QueryCompanyInfoApi.Source>?>>(this) {
            override fun onSucceed(data: HttpData<MutableList<QueryCompanyInfoApi.Source>?>?) {

                // The old entries are copied before clearData so their urls can be reused.
                // Example: old types A (with url) and B (with url), response B and C: B keeps its
                // urls, C starts empty and A is dropped.
                val oldItems = filesAdapter.data?.toList()
                filesAdapter.clearData()
                data?.getData()?.forEach {

                    // Matches by type only; the name always comes from the response, so entries
                    // added by loadData2Ui with an empty name get their name here.
                    val prev = oldItems?.firstOrNull { m -> m.type == it.type }
                    if (prev != null) {
                        filesAdapter.addItem(
                            CompanyFilesAdapter.Model(
                                type = it.type,
                                urlNet = prev.urlNet,
                                url = prev.url,
                                name = it.name
                            )
                        )
                    } else {
                        filesAdapter.addItem(
                            CompanyFilesAdapter.Model(
                                type = it.type,
                                name = it.name
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * labelType, roleId and businessTime of the loaded data must be non-null, since they are
     * force-unwrapped below.
     */
    private fun loadData2Ui() {

        companyData?.let { data ->

            identityStatusTextView?.text = data.approveStatusStr

            // Statuses "3" and "4" each get their own colour, and all other statuses share a
            // third.
            when (data.approveStatus) {
                "3" -> {
                    identityStatusTextView?.setTextColor(Color.parseColor("#FD3A07"))
                }
                "4" -> {
                    identityStatusTextView?.setTextColor(Color.parseColor("#0CBA82"))
                }
                else -> {
                    identityStatusTextView?.setTextColor(Color.parseColor("#1B68FA"))
                }
            }

            companyNameEditText?.setText(data.company)
            workTextView?.text = data.labelTypeStr
            workParentType = data.labelType!!

            companyNoEditText?.setText(data.companyNo)
            noEditText?.setText(data.singleNo)
            userEditText?.setText(data.legalPerson)
            roleTextView?.text = data.roleName
            roleId = data.roleId!!

            businessTime = data.businessTime!!
            areaEditText?.setText(data.address)

            // Sources of type "LI" fill the license model and image; the others are added to the
            // list with empty names until queryFileType, called at the end, rebuilds the list with
            // names while keeping their urls.
            data.usCompanySources?.forEach {
                if (it.type == "LI") {
                    yyzzData.urlNet = it.urlNet
                    yyzzData.url = it.url
                    yyzzData.type = it.type
                    // The image is only loaded when there is a remote url, and yyzzImageView must
                    // exist then.
                    if (yyzzData.urlNet.isNotEmpty()) {
                        GlideApp.with(this)
                            .load(yyzzData.urlNet)
                            .into(yyzzImageView!!)
                    }

                } else {
                    filesAdapter.addItem(
                        CompanyFilesAdapter.Model(
                            type = it.type,
                            urlNet = it.urlNet,
                            url = it.url,
                            name = ""
                        )
                    )
                }
            }
            // Runs after the loaded sources are in the adapter, so the rebuild can carry their
            // urls over by type.
            queryFileType(data.labelType)
        }
    }
}
