/*
 * Shows a user's driving-licence record, lets them fill it in by hand or from a photo, saves it,
 * and then finishes the check with a face verification. queryDetail loads the server record into
 * the fields and sets canEdit, which decides whether the picker rows and the verify row respond.
 * Quick input runs a chain of callbacks: pick one image, compress it, upload it, send the uploaded
 * URL to OCR, then fill the fields and keep the image path in driverCardUrl. Saving posts the
 * current field text with that path and reloads the record. Face verification gets a token from
 * the server, runs the ZIMFacade check, and on success posts the token and closes with RESULT_OK.
 */
package com.tl.siwalu.mine.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alipay.face.api.ZIMCallback
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.http.api.orc.OrcRecognizeDrivingLicenseApi
import com.tl.siwalu.http.api.third.FaceCheckAppApi
import com.tl.siwalu.http.api.user.UserApiUsDriverAddApi
import com.tl.siwalu.http.api.user.UserApiUsDriverDetailApi
import com.tl.siwalu.http.api.user.UserApiUsDriverFinishApi
import com.tl.siwalu.http.api.user.UserDictListByTypesApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.StringSelectDialog
import okhttp3.Call
import java.io.File
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Holds the form state in its views, plus three fields: driverCardData (the last loaded record),
 * canEdit (whether the form can change) and driverCardUrl (the image used for recognition).
 */
class DrivingLicenceInfoActivity : AppActivity() {
    /**
     * The views are found lazily, on first access, so they must not be read before the layout from
     * getLayoutId is set.
     */
    private val fastInputView: View? by lazy { findViewById(R.id.driving_licence_fast_input_view) }
    private val numberEt: AppCompatEditText? by lazy { findViewById(R.id.driving_licence_number_et) }
    private val nameEt: AppCompatEditText? by lazy { findViewById(R.id.driving_licence_name_et) }
    private val carTypeTv: AppCompatTextView? by lazy { findViewById(R.id.driving_licence_car_type_tv) }
    private val periodTv: AppCompatTextView? by lazy { findViewById(R.id.driving_licence_period_tv) }
    private val statusTv: AppCompatTextView? by lazy { findViewById(R.id.driving_licence_status_tv) }
    private val carTypeLabelIv: AppCompatImageView? by lazy { findViewById(R.id.driving_licence_car_type_label) }
    private val periodLabelIv: AppCompatImageView? by lazy { findViewById(R.id.driving_licence_period_label) }
    private val statusLabelIv: AppCompatImageView? by lazy { findViewById(R.id.driving_licence_status_label) }
    /**
     * Stays null until queryDetail succeeds with data. The verify row reads it to decide whether a
     * record exists yet.
     */
    var driverCardData: UserApiUsDriverDetailApi.Bean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_driving_licence_info
    }

    /**
     * Builds the save request from whatever the views show at tap time, so values from OCR, from
     * the pickers and from typing are all sent the same way.
     */
    override fun onRightClick(view: View) {
        EasyHttp.post(this).api(UserApiUsDriverAddApi().apply {
            // A null view still yields a string here, because toString on a null receiver gives
            // the text "null" rather than throwing.
            carType = carTypeTv?.text.toString()
            driverName = nameEt?.text.toString()
            driverNo = numberEt?.text.toString()
            // Empty unless a quick-input OCR call has succeeded since the activity opened.
            driverUrl = driverCardUrl
            expireTime = periodTv?.text.toString()
        }).request(object : HttpCallbackProxy<HttpData<Any>>(this) {
            override fun onHttpSuccess(result: HttpData<Any>?) {
                toast(getString(R.string.save_success))
                // Reloads the record after saving so that status, title and edit state follow the
                // server's answer.
                queryDetail()
            }
        })
    }

    override fun initView() {
        // Needs fast_input_view to exist in the layout, because its id is read with a non-null
        // assertion.
        setOnClickListener(
            fastInputView!!.id,
            R.id.driving_licence_verify_view,
            R.id.driving_licence_car_type_view,
            R.id.driving_licence_create_date_view
        )
    }

    override fun initData() {
        // Every time the screen opens it starts from the server's stored record.
        queryDetail()
    }

    /**
     * Fills the form from the server and decides whether it can still be edited. A null body or
     * null data leaves the fields, title and canEdit as they were.
     */
    fun queryDetail() {
        EasyHttp.get(this).api(UserApiUsDriverDetailApi())
            .request(object : HttpCallbackProxy<HttpData<UserApiUsDriverDetailApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<UserApiUsDriverDetailApi.Bean>?) {
                    driverCardData = result?.data
                    driverCardData?.let {
                        numberEt?.setText(it.driverNo)
                        nameEt?.setText(it.driverName)
                        // Null car type or expiry is shown as an empty string, so the period
                        // parser in onClick sees an empty text.
                        carTypeTv?.text = it.carType ?: ""
                        periodTv?.text = it.expireTime ?: ""
                        // Only the status code "W" keeps the form open: it shows the save title
                        // and sets canEdit. Any other status, including null, locks the form.
                        if (it.driverStatus == "W") {
                            statusTv?.text = getString(R.string.driver_licence)
                            setRightTitle(getString(R.string.save))
                            canEdit = true
                        } else {
                            // An empty right title hides the save action once the record is no
                            // longer editable.
                            setRightTitle("")
                            statusTv?.text = getString(R.string.driver_licence_success)
                            canEdit = false
                            // Locking hides the quick-input row and the arrow icons and disables
                            // the two text fields. Nothing in this class turns them back on, so
                            // the locked state holds until the activity is recreated.
                            fastInputView?.visibility = View.GONE
                            numberEt?.isEnabled = false
                            nameEt?.isEnabled = false
                            carTypeLabelIv?.visibility = View.GONE
                            periodLabelIv?.visibility = View.GONE
                            statusLabelIv?.visibility = View.GONE
                        }
                    }
                }
            })
    }

    /**是否可编辑 */
    var canEdit = false

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            fastInputView!!.id -> {
                // 一键识别
                ImageSelectActivity.start(this,
                    1,
                    object : ImageSelectActivity.OnPhotoSelectListener {
                        // Only data[0] is used, which matches the maxSelect of 1.
                        override fun onSelected(data: MutableList<String>) {
                            // The progress dialog opened here is hidden only on the
                            // compress-failure path and the upload-failure path.
                            showDialog()
                            // Luban passes files under the ignoreBy threshold through unchanged.
                            // The filter skips empty paths and paths ending in ".gif", in any
                            // letter case, so those are not compressed.
                            Luban.with(this@DrivingLicenceInfoActivity).load(data[0])
                                .ignoreBy(1024).filter { path: String? ->
                                    !(TextUtils.isEmpty(path) ||
                                            path!!.lowercase(Locale.ROOT).endsWith(".gif"))
                                }.setCompressListener(object : OnCompressListener {
                                    override fun onStart() {
                                    }

                                    // file is asserted non-null, and its path feeds the upload.
                                    override fun onSuccess(file: File?) {
                                        val filePath = file!!.path
                                        // The upload callbacks are delivered through the
                                        // activity's handler.
                                        File2ServerFactory.uploadFile2Server(
                                            this@DrivingLicenceInfoActivity,
                                            File(filePath),
                                            object : IFile2ServerUploadResultListener {
                                                // Progress is not shown.
                                                override fun uploadProgress(
                                                    currentSize: Long,
                                                    totalSize: Long
                                                ) {
                                                }

                                                // Here the parameter filePath shadows the compressed
                                                // file's path declared above. filePathNet is the
                                                // address sent to OCR.
                                                override fun uploadResult(
                                                    isComplete: Boolean,
                                                    filePath: String,
                                                    filePathNet: String,
                                                    errMsg: String
                                                ) {
                                                    if (isComplete) {
                                                        // The OCR request is started with post, so it runs
                                                        // on the activity's message queue rather than inside
                                                        // the upload callback.
                                                        post {
                                                            EasyHttp.post(this@DrivingLicenceInfoActivity)
                                                                .api(
                                                                    OrcRecognizeDrivingLicenseApi().apply {
                                                                        imgUrl = filePathNet
                                                                    }).request(object :
                                                                    HttpCallbackProxy<HttpData<OrcRecognizeDrivingLicenseApi.Data>>(
                                                                        this@DrivingLicenceInfoActivity
                                                                    ) {
                                                                    override fun onHttpStart(call: Call?) {

                                                                    }

                                                                    // Each recognized value that is missing becomes an
                                                                    // empty string, so old text is cleared, not kept.
                                                                    override fun onHttpSuccess(result: HttpData<OrcRecognizeDrivingLicenseApi.Data>?) {
                                                                        result?.data?.let {
                                                                            numberEt?.setText(it.licenseNumber ?: "")
                                                                            nameEt?.setText(it.name ?: "")
                                                                            carTypeTv?.text = it.approvedType ?: ""
                                                                            periodTv?.text = it.validPeriod ?: ""
                                                                            periodTv?.text = it.validPeriod ?: ""
                                                                            // Stores the upload callback's filePath for the next
                                                                            // save. Only a successful OCR response sets it.
                                                                            driverCardUrl = filePath
                                                                        }

                                                                    }
                                                                })
                                                        }
                                                    } else {
                                                        // On upload failure the server's error message is
                                                        // shown and the dialog is closed.
                                                        toast(errMsg)
                                                        hideDialog()
                                                    }
                                                }
                                            },
                                            handler
                                        )
                                    }

                                    // A failed compression closes the dialog and shows a fixed
                                    // message. The upload is not attempted.
                                    override fun onError(e: Throwable) {
                                        hideDialog()
                                        toast(getString(R.string.picture_compress_failed))
                                    }

                                }).launch()
                        }

                    })
            }
            // Does nothing on a locked form. On an editable form, face verification needs a loaded
            // record first.
            R.id.driving_licence_verify_view -> {
                if (canEdit) {
                    if (driverCardData == null) {
                        toast(getString(R.string.need_scan_driver_card))
                    } else {
                        //人脸核验
                        faceVerify()
                    }
                }
            }
            // Shows the car-type picker only when the form is editable. Its options come from the
            // dictionary type "driveType" on the server.
            R.id.driving_licence_car_type_view -> {
                if (!canEdit) {
                    return
                }
                // 选择车辆类型
                EasyHttp.post(this).api(UserDictListByTypesApi().apply {
                    dictTypes = ArrayList<String>().also { it.add("driveType") }
                })
                    .request(object : HttpCallbackProxy<HttpData<UserDictListByTypesApi.Bean>>(this) {
                        override fun onHttpSuccess(result: HttpData<UserDictListByTypesApi.Bean>?) {
                            val tempList = mutableListOf<StringSelectDialog.BaseViewModel>()
                            // Each dictionary entry's dictVal becomes one option. A missing
                            // driveType list gives an empty picker.
                            result?.data?.driveType?.forEach {
                                val viewModel = StringSelectDialog.BaseViewModel()
                                viewModel._name = it.dictVal
                                tempList.add(viewModel)
                            }
                            StringSelectDialog.Builder(this@DrivingLicenceInfoActivity)
                                .setAutoDismiss(true)
                                .setTitle(getString(R.string.need_select_any) + getString(R.string.driver_type))
                                .setData(tempList.toMutableList())
                                .setListener(object : StringSelectDialog.OnListener<StringSelectDialog.BaseViewModel> {
                                    override fun onSelected(dialog: BaseDialog?, data: StringSelectDialog.BaseViewModel) {
                                        // The chosen name is written straight into the view, and
                                        // onRightClick reads it from there.
                                        carTypeTv?.text = data._name
                                    }
                                })
                                .show()
                        }
                    })
            }
            // Opens the two-date picker, pre-filled from the period text when that text can be
            // split.
            R.id.driving_licence_create_date_view -> {
                if (!canEdit) {
                    return
                }
                // 选择有效期
                var defaultStartDate: String? = null
                var defaultEndDate: String? = null
                val periodTxt = periodTv?.text.toString()
                // The period is stored as "start至end". For example "2020-01-01至2030-01-01" gives
                // 2020-01-01 as the start and 2030-01-01 as the end.
                if (periodTxt.isNotEmpty() && periodTxt.contains("至")) {
                    val dateArray = periodTxt.split("至")
                    // Text like "a至b至c" splits into three parts, and only the first two are used.
                    // Text with no "至" leaves both defaults null.
                    if (dateArray.size > 1) {
                        defaultStartDate = dateArray[0]
                        defaultEndDate = dateArray[1]
                    }
                }
                DoubleDateSelectDialog.Builder(this)
                    .initDate(defaultStartDate, defaultEndDate)
                    .setOnListener(object : DoubleDateSelectDialog.OnListener {
                        override fun onConfirm(startDate: String, endDate: String) {
                            // Writes the period in the same "start至end" form that the parser above
                            // reads.
                            periodTv?.text = "$startDate" + "至" + "$endDate"
                        }
                    })
                    .show()
            }
        }
    }

    /** 识别所用的驾驶证图片路径 */
    private var driverCardUrl: String = ""

    /**
     * Face verification needs ZIMFacade installed before its meta info is read and before the
     * verifier is created. The meta info goes to the server, which returns the token for the
     * check.
     */
    private fun faceVerify() {
        ZIMFacade.install(this)
        val metaInfos = ZIMFacade.getMetaInfos(this)
        EasyHttp.post(this).api(FaceCheckAppApi().apply {
            this.metaInfo = metaInfos
        }).request(object : OnHttpListener<HttpData<String>> {
            override fun onHttpSuccess(result: HttpData<String>?) {
                // A response with null data ends the flow quietly, with no message.
                result?.data?.let { tempData ->
                    val zimFacade = ZIMFacadeBuilder.create(this@DrivingLicenceInfoActivity)
                    // Asks the verifier to record a liveness video and sets the colour of its
                    // progress bar.
                    val extParams = HashMap<String, String>()
                    extParams["ext_params_key_use_video"] =
                        "true" //采集活体视频
                    extParams["ext_params_key_face_progress_color"] =
                        "#FF0000" //设置活体进度条颜色
                    // Runs the check with the server token. Per the callback's own comment, code
                    // 1000 counts as success, and any other code is shown with its reason.
                    zimFacade.verify(result.data, true, extParams,
                        ZIMCallback { response -> // ZIMCallback 验证结果回调
                            if (1000 == response.code) {
                                //核验成功，提交核验结果
                                EasyHttp.post(this@DrivingLicenceInfoActivity)
                                    .api(UserApiUsDriverFinishApi().apply {
                                        // The same token the verifier used is sent back to the
                                        // server to finish the check.
                                        verificationToken = tempData
                                    })
                                    .request(object : HttpCallbackProxy<HttpData<Any>>(
                                        this@DrivingLicenceInfoActivity
                                    ) {
                                        override fun onHttpSuccess(result: HttpData<Any>?) {
                                            toast(getString(R.string.driver_licence_success))
                                            // Reports RESULT_OK to the calling screen before
                                            // closing.
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }
                                    })
                            } else {
                                // Shows the code and reason from the verifier, for example
                                // "[code]reason" after the error text.
                                toast("${getString(R.string.verify_face_error)}([${response.code}]${response.reason})")
                            }
                            // The callback returns true in both outcomes.
                            true
                        })
                }
            }

            // A failed token request shows the exception message. It is the only failure this
            // listener handles itself.
            override fun onHttpFail(e: Exception?) {
                toast("${getString(R.string.verify_face_error)}(${e?.message})")
            }

        })
    }
}
