/*
 * An Android screen that creates a vehicle record or shows an existing one, switched by an intent
 * extra that decides whether the form is editable. On start, initData runs a chain of requests:
 * the car type dictionary, then the economic type dictionary, then, outside add mode, the vehicle
 * detail. The chain is tied together through each request's onEnd. The user fills the form by
 * typing, by picking from menus built from the two dictionaries, or by photographing a licence
 * that is compressed, uploaded and read by an OCR request that fills several fields. Photos are
 * uploaded one at a time and kept in photoAdapter. Saving validates every field and posts them
 * with the photo list. The car type choice is held as chooseCarTypePosition, an index into the
 * shared AppObject.carTypeList, so that list must not change between picking and saving.
 */
package com.tl.siwalu.mine.ui

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.AddCarApi
import com.tl.siwalu.http.api.CarDetailApi
import com.tl.siwalu.http.api.CarListApi
import com.tl.siwalu.http.api.DictionaryByTypeApi
import com.tl.siwalu.http.api.OrcDriverApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.GridSpaceDecoration
import com.tl.siwalu.picture.adapter.AddPhotosListAdapter
import com.tl.siwalu.picture.entity.AddPhotosItemEntity
import com.tl.siwalu.picture.utils.File2ServerFactory
import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.MenuDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.widget.view.SwitchButton
import java.io.File
import java.util.Locale
import okhttp3.Call
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Layout comes from getLayoutId; AppActivity calls initView and initData, and its onRightClick and
 * onClick overrides receive the title button and the registered views.
 */
class CarInfoActivity : AppActivity() {

    /**
     * Intent extra keys. INTENT_IS_ADD is read as a Boolean that defaults to true when absent.
     * INTENT_CAR_ID is the id later sent as vehicleId to CarDetailApi.
     */
    companion object {
        val INTENT_IS_ADD = "add"
        val INTENT_CAR_ID = "id"
    }

    /**
     * Form views are looked up lazily on first access, after the layout has been set.
     * changeViewEnableStatus enables or disables these fields together.
     */
    val transferNoEditText: AppCompatEditText? by lazy {
        findViewById<AppCompatEditText>(R.id.car_info_transfer_no_text_view)
    }
    val driverNameEditText: AppCompatEditText? by lazy {
        findViewById<AppCompatEditText>(R.id.car_info_driver_name_text_view)
    }
    val addressEditText: AppCompatEditText? by lazy {
        findViewById<AppCompatEditText>(R.id.car_info_address_text_view)
    }
    /**
     * Clickable row that opens the economic type menu; initView registers its id for onClick.
     */
    private val economicTypeView: View? by lazy { findViewById<View>(R.id.car_info_economic_type_view) }
    val economicTypeText: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.car_info_economic_type_text_view)
    }
    val carNoEditText: AppCompatEditText? by lazy {
        findViewById<AppCompatEditText>(R.id.car_info_car_no_text_view)
    }
    val carTypeTextView: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.car_info_car_type_text_view)
    }
    val tonTypeEditText: AppCompatEditText? by lazy {
        findViewById<AppCompatEditText>(R.id.car_info_ton_type_text_view)
    }
    val carSizeEditText: AppCompatEditText? by lazy {
        findViewById<AppCompatEditText>(R.id.car_info_car_size_text_view)
    }
    val vinEditText: AppCompatEditText? by lazy {
        findViewById<AppCompatEditText>(R.id.car_info_vin_text_view)
    }
    val engineNoEditText: AppCompatEditText? by lazy {
        findViewById<AppCompatEditText>(R.id.car_info_engine_no_text_view)
    }
    private val economicTypeLabelImageView: AppCompatImageView? by lazy {
        findViewById<AppCompatImageView>(
            R.id.car_info_economic_type_image_view
        )
    }
    /**
     * Starts licence recognition from a photo. Like the two indicator icons, it is hidden when the
     * form is not editable.
     */
    private val ocrView: View? by lazy { findViewById<View>(R.id.car_info_ocr_view) }
    private val ocrLabelView: View? by lazy { findViewById<View>(R.id.car_info_economic_type_line_1) }
    private val carTypeLabelImageView: AppCompatImageView? by lazy {
        findViewById<AppCompatImageView>(
            R.id.car_info_car_type_image_view
        )
    }
    val isCoolSwitchButton: SwitchButton? by lazy {
        findViewById<SwitchButton>(R.id.car_info_is_cool_switch)
    }

    /**
     * Hidden in initView. Only getCarInfo shows it, and only for an approveStatus it knows.
     */
    val carIdentityStatusImageView: AppCompatImageView? by lazy {
        findViewById<AppCompatImageView>(
            R.id.car_info_identity_status_image_view
        )
    }

    /**
     * Set from INTENT_CAR_ID in initData and only used by getCarInfo.
     */
    private var carId: String? = null
    /**
     * Checked together with isAddMode before either menu opens; either flag allows the menu.
     */
    private var isEditMode: Boolean = false
    /**
     * Holds uploaded and loaded photos. Preview uses each entry's serverPath, and saving sends
     * each entry's fileName and serverPath.
     */
    val photoAdapter: AddPhotosListAdapter by lazy {
        AddPhotosListAdapter(this)
    }
    /**
     * Filled by requestEconomicType. The menu lists entries in this order, so a menu position
     * indexes straight back into this list.
     */
    var economicTypeList = ArrayList<DictionaryByTypeApi.Response>()
    /**
     * Index into AppObject.carTypeList, or -1 for no choice, which blocks saving. For example,
     * picking the third menu entry stores 2, and saving sends carTypeList[2].dictCode.
     */
    var chooseCarTypePosition: Int = -1
    /**
     * Holds a dictCode when picked from the menu, the server's value when a vehicle is loaded, or
     * the dictCode matching the recognised text after OCR. Null or empty blocks saving.
     */
    var economicType: String? = ""
    /**
     * Starts as true and is replaced from the intent in initData. It decides editability, the save
     * title and whether the detail is fetched.
     */
    var isAddMode: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_car_info
    }

    /**
     * The !! on both ids requires economicTypeView and ocrView to exist in the layout, or initView
     * throws.
     */
    override fun initView() {
        carIdentityStatusImageView?.visibility = View.GONE

        initPhotosRecyclerView()

        setOnClickListener(economicTypeView?.id!!, ocrView?.id!!, R.id.car_info_detail_car_type_view)
    }


    /**
     * Sets up the three-column photo grid. Taps add a photo in edit mode or preview in read-only
     * mode, and a child delete button removes an entry.
     */
    private fun initPhotosRecyclerView() {
        photoAdapter?.firstTip = true
        val recyclerView: RecyclerView? =
            findViewById<RecyclerView>(R.id.car_info_detail_photo_recycler_view)
        photoAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                // When editable, a tap on any item picks one image, uploads it and appends it.
                // Otherwise the tap opens a preview of all photos.
                if (photoAdapter.canEdit) {
                    ImageSelectActivity.start(
                        this@CarInfoActivity,
                        1,
                        object : ImageSelectActivity.OnPhotoSelectListener {
                            override fun onSelected(data: MutableList<String>) {
                                // The progress dialog opened here is hidden at the start of
                                // uploadResult, so both success and failure close it.
                                showDialog()
                                File2ServerFactory.uploadFile2Server(
                                    this@CarInfoActivity,
                                    File(data[0]),
                                    object : IFile2ServerUploadResultListener {
                                        override fun uploadResult(
                                            result: Boolean,
                                            pictureName: String,
                                            picturePath: String,
                                            resultMsg: String
                                        ) {
                                            hideDialog()
                                            if (result) {
                                                this@CarInfoActivity.let {
                                                    // The new entry is added through the activity's post
                                                    // queue instead of inside the callback. A full
                                                    // notifyDataSetChanged then redraws the grid.
                                                    it.post(Runnable {
                                                        it.photoAdapter?.addItem(
                                                            AddPhotosItemEntity(
                                                                "", picturePath, pictureName, true
                                                            )
                                                        )
                                                        it.photoAdapter?.notifyDataSetChanged()
                                                    })
                                                }
                                            } else {
                                                toast(resultMsg)
                                            }
                                        }

                                        override fun uploadProgress(
                                            currentSize: Long, totalSize: Long
                                        ) {
                                        }
                                    })
                            }
                        })
                } else {
                    // Collects every entry's serverPath in adapter order, so the tapped position
                    // opens the matching image in the preview.
                    val photos = ArrayList<String?>()
                    for (data in photoAdapter.data) {
                        photos.add(data.serverPath)
                    }
                    ImagePreviewActivity.start(
                        this@CarInfoActivity, photos.toMutableList(), position
                    )
                }
            }
        })
        photoAdapter?.setOnChildClickListener(
            R.id.item_add_image_delete_btn, object : BaseAdapter.OnChildClickListener {
                override fun onChildClick(
                    recyclerView: RecyclerView?, childView: View?, position: Int
                ) {
                    // Removes the entry only from the adapter, so a later save leaves it out of
                    // images.
                    photoAdapter?.removeItem(position)
                }
            })
        // Vertical scrolling is turned off, so the grid does not scroll by itself.
        recyclerView?.layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Adds 6 dp of spacing, converted to pixels, between grid cells.
        recyclerView?.addItemDecoration(GridSpaceDecoration(SmartUtil.dp2px(6f)))
        recyclerView?.adapter = photoAdapter
    }

    /**
     * The save title is set only in add mode, and this guard also ignores the button outside add
     * mode.
     */
    override fun onRightClick(view: View) {
        if (isAddMode) {
            addCarInfo()
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.car_info_economic_type_view -> {
                // The empty-list check runs before the mode check, so even a read-only form shows
                // the toast when the dictionary did not load.
                if (economicTypeList.isEmpty()) {
                    toast("暂无可用数据")
                    return
                }

                // Read-only form: the menu does not open.
                if (!(isAddMode || isEditMode)) {
                    return
                }
                // Labels are the dictVal values in list order, so the selected position maps to
                // the same dictionary entry.
                val list = ArrayList<String>()
                economicTypeList?.let {
                    for (bean in it) {
                        list.add(bean.dictVal)
                    }
                }
                MenuDialog.Builder(this).setGravity(Gravity.CENTER).setList(list)
                    .setListener(object : MenuDialog.OnListener<String> {
                        override fun onCancel(dialog: BaseDialog?) {
                        }

                        override fun onSelected(dialog: BaseDialog?, position: Int, t: String) {
                            // The code is kept for saving, and the label is shown in the text
                            // view.
                            economicType = economicTypeList[position]?.dictCode
                            economicTypeText?.text = t
                        }

                    }).show()
            }

            // This branch matches whatever id ocrView has at runtime, because a when branch may be
            // any expression and not only a constant.
            ocrView?.id -> {
                ImageSelectActivity.start(
                    this, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                        override fun onSelected(data: MutableList<String>) {
                            showDialog()
                            // Luban leaves files under 500 KB uncompressed, and the filter skips
                            // empty paths and GIFs. The result file is then uploaded, and its
                            // server path is sent to OrcDriverApi.
                            Luban.with(this@CarInfoActivity).load(data[0]).ignoreBy(500)
                                .filter { path ->
                                    !(TextUtils.isEmpty(path) || path.lowercase(Locale.ROOT)
                                        .endsWith(".gif"))
                                }.setCompressListener(object : OnCompressListener {
                                    override fun onStart() {

                                    }

                                    // A null result file counts as a failure, so the dialog is
                                    // hidden and the same message as onError is shown.
                                    override fun onSuccess(file: File?) {
                                        if (file != null) {
                                            File2ServerFactory.uploadFile2Server(
                                                this@CarInfoActivity,
                                                file,
                                                object : IFile2ServerUploadResultListener {
                                                    override fun uploadResult(
                                                        result: Boolean,
                                                        pictureName: String,
                                                        picturePath: String,
                                                        errMsg: String
                                                    ) {
                                                        // Only a successful upload goes on to recognition. A
                                                        // failed upload shows the upload message and closes
                                                        // the dialog.
                                                        if (result) {
                                                            EasyHttp.post(this@CarInfoActivity)
                                                                .api(OrcDriverApi().apply {
                                                                    imgUrl = picturePath
                                                                })
                                                                .request(object :
                                                                    HttpCallback<HttpData<OrcDriverApi.Bean>>(
                                                                        this@CarInfoActivity
                                                                    ) {
                                                                    override fun onStart(call: Call?) {

                                                                    }

                                                                    // Copies the recognised plate, VIN, engine number,
                                                                    // address, use nature and owner into the form,
                                                                    // overwriting anything already typed.
                                                                    override fun onSucceed(result: HttpData<OrcDriverApi.Bean>?) {
                                                                        result?.data?.let {
                                                                            carNoEditText?.setText(
                                                                                it.licensePlateNumber
                                                                            )
                                                                            vinEditText?.setText(it.vinCode)
                                                                            engineNoEditText?.setText(
                                                                                it.engineNumber
                                                                            )
                                                                            addressEditText?.setText(it.address)
                                                                            // If useNature matches no entry, the text still
                                                                            // shows it but economicType becomes null, so saving
                                                                            // stops at the economic type check until the user
                                                                            // picks from the menu.
                                                                            economicTypeText?.text =
                                                                                it.useNature
                                                                            // economicType takes the dictCode whose dictVal in
                                                                            // economicTypeList matches the recognised useNature.
                                                                            economicType =
                                                                                economicTypeList.firstOrNull { e -> e.dictVal == it.useNature }?.dictCode
                                                                            driverNameEditText?.setText(
                                                                                it.owner
                                                                            )
                                                                            // The loop does not break, so if several entries
                                                                            // share the recognised label, the last index wins.
                                                                            var isHave = false
                                                                            var carTypeLabel: String? =
                                                                                ""
                                                                            var position = -1
                                                                            for ((index, value) in AppObject.carTypeList.withIndex()) {
                                                                                if (value?.dictVal == it.vehicleType) {
                                                                                    isHave = true
                                                                                    carTypeTextView?.text =
                                                                                        it.vehicleType
                                                                                    carTypeLabel =
                                                                                        value?.dictVal
                                                                                    position = index
                                                                                    chooseCarTypePosition =
                                                                                        index
                                                                                }
                                                                            }
                                                                            // No match leaves carTypeLabel as "" and position as
                                                                            // -1. For example, an unknown vehicleType clears the
                                                                            // car type text and sets chooseCarTypePosition to
                                                                            // -1, so saving asks for a car type.
                                                                            if (!isHave) {
                                                                                carTypeTextView?.text =
                                                                                    carTypeLabel
                                                                                chooseCarTypePosition =
                                                                                    position
                                                                            }

                                                                        }
                                                                    }

                                                                    // Recognition failure only shows a message; fields
                                                                    // already in the form stay as they were.
                                                                    override fun onFail(e: Exception?) {
                                                                        toast("识别失败，请重试或手动输入")
                                                                    }
                                                                })
                                                        } else {
                                                            toast(errMsg)
                                                            hideDialog()
                                                        }
                                                    }

                                                    override fun uploadProgress(
                                                        currentSize: Long, totalSize: Long
                                                    ) {
                                                    }
                                                })
                                        } else {
                                            hideDialog()
                                            toast("图片处理失败！")
                                        }
                                    }

                                    override fun onError(e: Throwable) {
                                        hideDialog()
                                        toast("图片处理失败！")
                                    }
                                }).launch()
                        }
                    })
            }
            // Uses the shared AppObject.carTypeList with the same empty and mode guards as the
            // economic type menu.
            R.id.car_info_detail_car_type_view -> {
                if (AppObject.carTypeList.isEmpty()) {
                    toast("暂无可用数据")
                    return
                }
                if (!(isAddMode || isEditMode)) {
                    return
                }
                val list = ArrayList<String>()
                for (bean in AppObject.carTypeList) {
                    list.add(bean.dictVal)
                }
                MenuDialog.Builder(this).setGravity(Gravity.CENTER).setList(list)
                    .setListener(object : MenuDialog.OnListener<String> {
                        override fun onCancel(dialog: BaseDialog?) {
                        }

                        override fun onSelected(dialog: BaseDialog?, position: Int, t: String) {
                            // Only the position is stored; saving later reads the dictCode from
                            // carTypeList at that index.
                            chooseCarTypePosition = position
                            carTypeTextView?.text = t
                        }

                    }).show()
            }
        }
    }

    /**
     * Editability, the save title and the photo adapter's canEdit all follow isAddMode, which
     * defaults to true without the extra.
     */
    override fun initData() {
        isAddMode = intent.getBooleanExtra(INTENT_IS_ADD, true)
        carId = intent?.getStringExtra(INTENT_CAR_ID)

        if (this@CarInfoActivity.isAddMode) {
            setRightTitle("保存")
        }

        changeViewEnableStatus(this@CarInfoActivity.isAddMode)

        photoAdapter?.canEdit = isAddMode

        photoAdapter?.notifyDataSetChanged()
        // Starts the request chain. Car types load first because getCarInfo resolves
        // chooseCarTypePosition by searching carTypeList, and it only runs after both dictionaries
        // have finished.
        requestCarType()
    }

    /**
     * Replaces economicTypeList with the server's economicType entries. On failure it shows a
     * message and finishes the screen.
     */
    fun requestEconomicType() {
        EasyHttp.post(this@CarInfoActivity).api(
                DictionaryByTypeApi().apply {
                    dictTypes = ArrayList()
                    dictTypes?.add("economicType")
                }
                )
                .request(object :
                    HttpCallback<HttpData<DictionaryByTypeApi.Bean>>(this@CarInfoActivity) {
                    override fun onSucceed(result: HttpData<DictionaryByTypeApi.Bean>?) {
                        // The list is cleared before adding, so a repeat call does not duplicate
                        // entries. A null result leaves the list empty, and the menu then only
                        // shows the no-data toast.
                        economicTypeList.clear()
                        result?.data?.economicType?.let {
                            economicTypeList.addAll(it)
                        }
                    }

                    override fun onFail(e: Exception?) {
                        toast("获取数据失败，请重试！")
                        finish()
                    }

                    // onEnd runs after success or failure, so outside add mode the detail request
                    // is sent in either case.
                    override fun onEnd(call: Call?) {
                        if (!isAddMode) {
                            getCarInfo()
                        }
                        super.onEnd(call)
                    }
                })
    }

    /**
     * Enables or disables every input and switch, and shows or hides the indicator icons and OCR
     * entry. Photo editing is controlled separately through photoAdapter.canEdit in initData.
     */
    private fun changeViewEnableStatus(status: Boolean) {
        val statusVisible = if (status) {
            View.VISIBLE
        } else {
            View.GONE
        }
        transferNoEditText?.isEnabled = status
        driverNameEditText?.isEnabled = status
        addressEditText?.isEnabled = status
        economicTypeView?.isEnabled = status
        carNoEditText?.isEnabled = status
        carTypeTextView?.isEnabled = status
        tonTypeEditText?.isEnabled = status
        carSizeEditText?.isEnabled = status
        vinEditText?.isEnabled = status
        engineNoEditText?.isEnabled = status
        economicTypeLabelImageView?.visibility = statusVisible
        ocrView?.visibility = statusVisible
        carTypeLabelImageView?.visibility = statusVisible
        isCoolSwitchButton?.isEnabled = status
    }

    /**
     * Results replace the contents of the shared AppObject.carTypeList, which the menu, OCR matching and
     * saving all index into. requestEconomicType starts from onEnd, so it runs whether this
     * request succeeded or not.
     */
    private fun requestCarType() {
        EasyHttp.post(this@CarInfoActivity).api(
                DictionaryByTypeApi().apply {
                    dictTypes = ArrayList()
                    dictTypes?.add("carType")
                }
                )
                .request(object :
                    HttpCallback<HttpData<DictionaryByTypeApi.Bean>>(this@CarInfoActivity) {
                    override fun onSucceed(result: HttpData<DictionaryByTypeApi.Bean>?) {
                        // The global list is only cleared when the response carries a carType
                        // list; a null result keeps whatever it held before.
                        result?.data?.carType?.let {
                            AppObject.carTypeList.clear()
                            AppObject.carTypeList.addAll(it)
                        }
                    }

                    override fun onEnd(call: Call?) {
                        requestEconomicType()
                        super.onEnd(call)
                    }
                })
    }

    /**
     * Fetches one vehicle by carId and fills the form. It also sets chooseCarTypePosition, appends
     * the photos and shows the approval badge.
     */
    fun getCarInfo() {
        EasyHttp.get(this).api(CarDetailApi().apply {
            vehicleId = carId
        }).request(object : HttpCallback<HttpData<CarListApi.Bean>>(this) {
            override fun onSucceed(result: HttpData<CarListApi.Bean>?) {
                result?.data?.let {
                    transferNoEditText?.setText(it.transferNo)
                    driverNameEditText?.setText(it.vehicleName)
                    addressEditText?.setText(it.address)
                    economicTypeText?.text = it.economicTypeStr
                    economicType = it.economicType
                    carNoEditText?.setText(it.licensePlate)
                    carTypeTextView?.text = it?.carTypeStr
                    // Matches by dictCode and stops at the first hit. If nothing matches,
                    // chooseCarTypePosition keeps its earlier value, -1 on a fresh screen.
                    for ((index, value) in AppObject.carTypeList.withIndex()) {
                        if (value?.dictCode == it.carType) {
                            chooseCarTypePosition = index
                            break
                        }
                    }
                    tonTypeEditText?.setText(it.ton)
                    carSizeEditText?.setText(it.carSize)
                    vinEditText?.setText(it.vin)
                    engineNoEditText?.setText(it.engineNo)
                    // Only the exact string "1" checks the switch, which matches the "1"/"0"
                    // encoding addCarInfo sends.
                    isCoolSwitchButton?.isChecked = it.isColdChain == "1"

                    // Server images are appended to the adapter. In read-only mode canEdit is
                    // false, so tapping them opens the preview.
                    it.images?.let { images: List<CarListApi.Image> ->
                        for (image in images) {
                            photoAdapter?.addItem(
                                AddPhotosItemEntity(
                                    "", image.imgUrlNet, image.imgUrl, true
                                )
                            )
                        }
                    }

                    carIdentityStatusImageView?.visibility = View.VISIBLE
                    // "2" and "5" show in progress, "1" and "3" show failed, "4" shows success,
                    // and any other value, null included, hides the badge again.
                    when (it.approveStatus) {
                        "2", "5" -> {
                            carIdentityStatusImageView?.setImageResource(R.drawable.ic_car_identy_ing)
                        }
                        "1", "3" -> {
                            carIdentityStatusImageView?.setImageResource(R.drawable.ic_car_identy_failed)
                        }
                        "4" -> {
                            carIdentityStatusImageView?.setImageResource(R.drawable.ic_car_identy_success)
                        }
                        else -> {
                            carIdentityStatusImageView?.visibility = View.GONE
                        }
                    }

                }
            }

            // Shows a message and closes the screen, so a missing vehicle never leaves an empty
            // detail form.
            override fun onFail(e: Exception?) {
                toast("获取数据失败，请重试！")
                finish()
            }
        })
    }

    private fun updateCarInfo() {
    }

    /**
     * Reads every field, then checks them in a fixed order and stops at the first missing one with
     * its own message. Only when all checks pass does it post AddCarApi.
     */
    private fun addCarInfo() {
        val address = addressEditText?.text.toString()
        val carSize = carSizeEditText?.text.toString()
        val engineNo = engineNoEditText?.text.toString()
        val licensePlate = carNoEditText?.text.toString()
        val ton = tonTypeEditText?.text.toString()
        val transferNo = transferNoEditText?.text.toString()
        val vehicleName = driverNameEditText?.text.toString()
        val vin = vinEditText?.text.toString()
        val isColdChain = if (isCoolSwitchButton?.isChecked == true) {
            "1"
        } else {
            "0"
        }

        // Checks run in this order: address, size, engine number, plate, ton, transfer number,
        // owner name, VIN, economic type, car type, photos. For example, with both plate and VIN
        // empty, only the plate message appears.
        if (address.isEmpty()) {
            toast("请填写地址")
            return
        }
        if (carSize.isEmpty()) {
            toast("请填写车辆尺寸")
            return
        }
        if (engineNo.isEmpty()) {
            toast("请填写发动机号")
            return
        }
        if (licensePlate.isEmpty()) {
            toast("请填写车牌号")
            return
        }
        if (ton.isEmpty()) {
            toast("请填写吨位")
            return
        }
        if (transferNo.isEmpty()) {
            toast("请填写道路运输证号")
            return
        }
        if (vehicleName.isEmpty()) {
            toast("请填写业户名称")
            return
        }
        if (vin.isEmpty()) {
            toast("请填写车架号")
            return
        }
        if (economicType.isNullOrEmpty()) {
            toast("请选择经济类型")
            return
        }
        // This check also keeps the carTypeList index below from being -1.
        if (chooseCarTypePosition == -1) {
            toast("请选择车辆类型")
            return
        }
        // At least one photo must have been uploaded or loaded before saving.
        if (photoAdapter?.data?.isEmpty() == true) {
            toast("车头照片为必传项")
            return
        }

        EasyHttp.post(this@CarInfoActivity)
            .api(
                AddCarApi().apply {
                    this.address = address
                    this.carSize = carSize
                    // Relies on AppObject.carTypeList being unchanged since the car type was
                    // chosen, because the position was taken from that list.
                    this.carType = AppObject.carTypeList[chooseCarTypePosition]?.dictCode
                    this.economicType = this@CarInfoActivity.economicType
                    this.engineNo = engineNo
                    this.isColdChain = isColdChain
                    this.licenseNo = this.licenseNo
                    this.licensePlate = licensePlate
                    this.ton = ton
                    this.transferNo = transferNo
                    this.vehicleName = vehicleName
                    this.vin = vin
                    // Builds images fresh from the adapter's current entries, so removed photos
                    // are left out and entries are sent in grid order.
                    this.images = ArrayList()
                    photoAdapter?.data?.let {
                        for (data in it) {
                            images?.add(AddCarApi.Image(data.fileName, data.serverPath))
                        }
                    }
                })
            .request(object : HttpCallback<HttpData<String>>(this@CarInfoActivity) {
                override fun onSucceed(result: HttpData<String>?) {

                    // The success dialog shows for 2000 ms, then the screen returns RESULT_OK to
                    // its caller and finishes.
                    TipsDialog.Builder(this@CarInfoActivity).setMessage("保存成功，请等待审核")
                        .setIcon(R.drawable.tips_finish_ic).show()
                    postDelayed({
                        setResult(Activity.RESULT_OK)
                        finish()
                    }, 2000)
                }
            })
    }

}
