/*
 * Runs a photo-capture screen that fills a list of picture slots, each slot holding a label, an
 * optional default icon and the local and network paths of its uploaded image. A photo comes from
 * the CameraView or from the album picker, and both paths end in compressAndUploadImage: Luban
 * compresses the image, File2ServerFactory uploads it, and the result is written into the slot at
 * leftAdapter.selectedPosition. That selected index is the state the whole class shares, because
 * the upload result goes to whichever slot is selected when the callback runs. After each upload
 * the mode in type decides whether a fresh empty slot is inserted at index 0, the selection moves
 * to the next slot, or a record is posted to the server. The complete button returns only the
 * slots that have a network path.
 */
package com.tl.siwalu.common_module.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.Permissions
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.common_module.adapter.AppSelectPictureLeftAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.entity.AppSelectPictureMode
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.http.api.sl.SlOrderImgAddApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.glide.GlideRequest
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.ExifUtil
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Call
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 图片选择界面
 * 转运单
 */
class AppSelectPictureActivity : AppActivity(), BaseAdapter.OnItemClickListener {
    /** 选择器 */
    internal var selectorPosition: Int = 0
    /** 拓展字段 */
    private var expand: String? = null
    /** 标题 */
    private var titleStr = ""
    /** 类型 */
    internal var type: AppSelectPictureMode = AppSelectPictureMode.STORE_HOUSE_IN_IMAGE
    /** 是否可编辑 */
    private var canEdit = true
    /** Whether the camera was open when the screen stopped. */
    private var reopenCamera = false

    /**
     * These lookups run once, on first access, and the result is cached, including a null result.
     * The initView click wiring later dereferences several of them with !!.
     */
    private val titleTv: AppCompatTextView? by lazy { findViewById(R.id.app_selector_picture_title_tv) }
    private val mCameraView: CameraView? by lazy { findViewById(R.id.app_select_picture_camera_view) }
    private val labelView: View? by lazy { findViewById(R.id.app_select_pic_label_view) }
    private val carNoTextView: AppCompatTextView? by lazy { findViewById(R.id.app_select_pic_car_no_tv) }
    private val labelTextView: AppCompatTextView? by lazy { findViewById(R.id.app_select_pic_label_tv) }
    private val pictureImageView: AppCompatImageView? by lazy { findViewById(R.id.app_select_pic_image_view) }
    private val lightImageView: AppCompatImageView? by lazy { findViewById(R.id.trans_order_select_pic_flash_btn) }
    private val deleteImageView: AppCompatImageView? by lazy { findViewById(R.id.trans_order_select_pic_del_btn) }
    private val albumBtn: AppCompatImageView? by lazy { findViewById(R.id.trans_order_select_pic_from_album_iv) }
    private val takeBtn: AppCompatImageView? by lazy { findViewById(R.id.app_select_pic_take_btn) }
    private val reTakeBtn: View? by lazy { findViewById(R.id.app_select_pic_retake_btn) }
    internal val leftRecyclerView: RecyclerView? by lazy { findViewById(R.id.app_select_picture_type_recycler) }
    /**
     * Holds the slot models. Its selectedPosition is the index that refreshUi, retake, the album
     * callbacks and the upload callback all read and write.
     */
    internal val leftAdapter: AppSelectPictureLeftAdapter by lazy { AppSelectPictureLeftAdapter(this) }

    /**
     * Turns the captured JPEG bytes into an upright bitmap and passes it to takeSuccess, or shows
     * a warning when the camera returns no data.
     */
    private val mCameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            val data = result.data
            if (data == null || data.isEmpty()) {
                TipsDialog.Builder(this@AppSelectPictureActivity)
                    .setIcon(R.drawable.tips_warning_ic)
                    .setMessage(getString(R.string.data_error))
                    .show()
                return
            }
            // The EXIF orientation is read from the raw bytes before decoding, because the decoded
            // bitmap keeps the sensor orientation. For example, a value of 90 rotates the bitmap a
            // quarter turn, so a 4000x3000 decode becomes 3000x4000.
            val exifOrientation = ExifUtil.getOrientation(data)
            val decodeByteArray = BitmapFactory.decodeByteArray(data, 0, data.size)
            val matrix = Matrix()
            matrix.postRotate(exifOrientation.toFloat())
            val bitmap = Bitmap.createBitmap(decodeByteArray, 0, 0, decodeByteArray.width, decodeByteArray.height, matrix, true)
            takeSuccess(bitmap)
        }

        // Hides the progress dialog that the take button opened, because no picture result will
        // arrive to close it.
        override fun onCameraError(exception: CameraException) {
            super.onCameraError(exception)
            hideDialog()
        }
    }

    /**
     * Writes the rotated bitmap as a JPEG at quality 100 to a new file under DCIM. Compression and
     * upload start only after the write succeeds; any exception thrown while writing stops the
     * flow here.
     */
    private fun takeSuccess(bitmap: Bitmap) {
        val cameraFile = createCameraFile()
        try {
            FileOutputStream(cameraFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            compressAndUploadImage(cameraFile)
        } catch (ignored: Exception) {
            hideDialog()
            TipsDialog.Builder(this@AppSelectPictureActivity)
                .setIcon(R.drawable.tips_warning_ic)
                .setMessage(getString(R.string.data_error))
                .show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_select_picture
    }

    /**
     * Sets up the camera so that capture follows the device orientation and a tap triggers auto
     * focus. It then wires the slot list and registers one click handler for all the buttons; the
     * !! on the lazily found views requires those ids to exist in the layout.
     */
    override fun initView() {
        mCameraView?.setUseDeviceOrientation(true)
        mCameraView?.addCameraListener(mCameraListener)
        mCameraView?.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS) // tap to focus!

        initLeftTypeRecyclerView()

        setOnClickListener(
            takeBtn!!.id,
            reTakeBtn!!.id,
            R.id.trans_order_select_pic_complete_btn,
            R.id.app_select_picture_close_btn,
            albumBtn!!.id,
            lightImageView!!.id,
            deleteImageView!!.id
        )
    }

    /**
     * Dispatches clicks by view id. A lookup that returned null compares its id as null, so that
     * branch never matches.
     */
    @SingleClick
    @Permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
    override fun onClick(view: View) {
        val id = view.id
        // The progress dialog shown here stays open until the upload callback, a compression error
        // or a camera error hides it.
        if (id == takeBtn?.id) {
            showDialog()
            mCameraView?.takePicture()
        } else if (id == reTakeBtn?.id) {
            //重新拍摄
            val model = leftAdapter.getItem(leftAdapter.selectedPosition)
            model.filePath = ""
            model.filePathNet = ""
            model.localFile = null
            leftAdapter.notifyDataSetChanged()
            refreshUi("", leftAdapter.getItem(leftAdapter.selectedPosition).contentStr)
        } else if (id == R.id.trans_order_select_pic_complete_btn) {  //完成
            // In STORE_HOUSE_IN_IMAGE mode, index 0 is always the empty placeholder slot. A count
            // of 1 therefore means no photo has been taken yet, and after one upload the count is
            // 2, which passes this check.
            if (type == AppSelectPictureMode.STORE_HOUSE_IN_IMAGE) {
                if (leftAdapter.count == 0 || leftAdapter.count == 1) {
                    TipsDialog.Builder(this)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(getString(R.string.need_select_any) + getString(R.string.picture))
                        .show()
                    return
                }
            }
            //只返回上传完成的数据
            val resultList = ArrayList<AppSelectPictureLeftAdapter.ViewModel>()
            for (item in leftAdapter.data) {
                if (!item.filePathNet.isNullOrEmpty()) {
                    resultList.add(item)
                }
            }
            val resultIntent = Intent()
            resultIntent.putExtra(INTENT_KEY_RESULT, resultList as Serializable)
            setResult(android.app.Activity.RESULT_OK, resultIntent)
            finish()
        } else if (id == R.id.app_select_picture_close_btn) {  //关闭
            finish()
        } else if (id == albumBtn?.id) { //相册
            // Stops any camera video recording before leaving for the album picker.
            mCameraView?.stopVideo()
            // The picker is started with a limit of 1, so only data[0] is used. The chosen file
            // goes through the same compress-and-upload path as a camera shot, into the slot
            // selected at the moment the upload finishes.
            ImageSelectActivity.start(this@AppSelectPictureActivity, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                override fun onSelected(data: List<String>) {
                    showDialog()
                    compressAndUploadImage(File(data[0]))
                }

                // On cancel the current slot is redrawn: its preview if it has a network path,
                // otherwise the live camera.
                override fun onCancel() {
                    super.onCancel()
                    val model = leftAdapter.getItem(leftAdapter.selectedPosition)
                    refreshUi(model.filePathNet, model.contentStr)
                }
            })
        } else if (id == lightImageView?.id) {
            //散光灯开启
            if (mCameraView?.flash == Flash.OFF) {
                mCameraView?.flash = Flash.TORCH
                lightImageView?.setImageResource(R.drawable.ic_camera_open_light)
            } else {
                mCameraView?.flash = Flash.OFF
                lightImageView?.setImageResource(R.drawable.ic_camera_close_light)
            }
        } else if (id == deleteImageView?.id) {
            // Delete reuses the retake branch by clicking that view, so it clears the same three
            // fields of the selected slot.
            reTakeBtn?.performClick()
        }
    }

    /**
     * Reads the launch extras. The literal keys match the companion constants, and missing extras
     * fall back to STORE_HOUSE_IN_IMAGE, an empty title, an empty expand and editable mode.
     */
    @Permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
    override fun initData() {
        //启动定位
        LocationManager.initManager()
        type = getSerializable("type") as AppSelectPictureMode? ?: AppSelectPictureMode.STORE_HOUSE_IN_IMAGE
        titleStr = getString("title") ?: ""
        expand = getString("expand") ?: ""
        canEdit = getBoolean("canEdit", true)

        // Each incoming entity becomes one slot, with its label and icon looked up from its expand
        // field cast to String. A non-String expand fails this cast.
        val list = intent?.getSerializableExtra("data") as List<AppPictureItemEntity>?
        if (list != null) {
            for (item in list) {
                leftAdapter.addItem(AppSelectPictureLeftAdapter.ViewModel(formatLabelByType(item.expand as String), item.filePathNet, formatDefaultIconByType(item.expand as String), item.expand as String, item.fileName, null))
            }
        }
        // The selection is set before any placeholder is inserted. With the default
        // selectorPosition of 0, the placeholder later added at index 0 becomes the selected slot,
        // and refreshUi opens the camera because its path is empty.
        leftAdapter.selectedPosition = selectorPosition
        // Four modes start with an empty placeholder slot at index 0 and keep adding one after
        // each upload. Every other mode only shows the selected existing slot, and nothing is
        // refreshed when the list is empty.
        when (type) {
            AppSelectPictureMode.STORE_HOUSE_IN_IMAGE -> {
                leftAdapter.addItem(0, AppSelectPictureLeftAdapter.ViewModel(formatLabelByType("SH_IN"), "", formatDefaultIconByType("SH_IN"), "", "", null))
                refreshUi(leftAdapter.getItem(leftAdapter.selectedPosition).filePathNet, leftAdapter.getItem(leftAdapter.selectedPosition).contentStr)
            }
            AppSelectPictureMode.YANHUO_BOX_ERROR -> {
                leftAdapter.addItem(0, AppSelectPictureLeftAdapter.ViewModel(formatLabelByType("VERIFY_BOX_ERROR"), "", formatDefaultIconByType("VERIFY_BOX_ERROR"), "", "", null))
                refreshUi(leftAdapter.getItem(leftAdapter.selectedPosition).filePathNet, leftAdapter.getItem(leftAdapter.selectedPosition).contentStr)
            }
            AppSelectPictureMode.VERIFY_GOODS_ERROR -> {
                leftAdapter.addItem(0, AppSelectPictureLeftAdapter.ViewModel(formatLabelByType("VERIFY_GOODS_ERROR"), "", formatDefaultIconByType("VERIFY_GOODS_ERROR"), "", "", null))
                refreshUi(leftAdapter.getItem(leftAdapter.selectedPosition).filePathNet, leftAdapter.getItem(leftAdapter.selectedPosition).contentStr)
            }
            AppSelectPictureMode.IM_ORDER_WU_LI_WANG_IMG -> {
                leftAdapter.addItem(0, AppSelectPictureLeftAdapter.ViewModel(formatLabelByType("IM_ORDER_WU_LI_WANG"), "", formatDefaultIconByType("IM_ORDER_WU_LI_WANG"), "", "", null))
                refreshUi(leftAdapter.getItem(leftAdapter.selectedPosition).filePathNet, leftAdapter.getItem(leftAdapter.selectedPosition).contentStr)
            }
            else -> if (leftAdapter.data.isNotEmpty()) {
                // Fixed slots start at the slot the caller tapped.
                selectorPosition = intent?.getIntExtra("position", 0) ?: 0
                leftAdapter.selectedPosition = selectorPosition
                refreshUi(leftAdapter.getItem(leftAdapter.selectedPosition).filePathNet, leftAdapter.getItem(leftAdapter.selectedPosition).contentStr)
            }
        }
    }

    /**
     * 初始化左侧类型栏
     */
    private fun initLeftTypeRecyclerView() {
        // The activity itself handles slot clicks through onItemClick.
        leftAdapter.setOnItemClickListener(this)
        leftRecyclerView?.layoutManager = LinearLayoutManager(this)
        leftRecyclerView?.adapter = leftAdapter
    }

    /**
     * Only clicks from the slot list are handled. The clicked slot becomes the selection, every
     * row rebinds to show the new highlight, and the right side shows either the uploaded image or
     * the camera.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (recyclerView != null && recyclerView.id == R.id.app_select_picture_type_recycler) {
            val item = leftAdapter.getItem(position)
            leftAdapter.selectedPosition = position
            leftAdapter.notifyDataSetChanged()
            refreshUi(item.filePathNet, item.contentStr)
        }
    }

    /**
     * 刷新UI
     *
     * @param filePathNet 网络路径
     */
    internal fun refreshUi(filePathNet: String?, label: String?) {
        // An empty or null network path means the slot still needs a photo: the camera is opened
        // and the title reads the capture prompt followed by the slot label, or by titleStr when
        // the label is empty.
        if (filePathNet.isNullOrEmpty()) {
            labelView?.visibility = View.GONE
            mCameraView?.visibility = View.VISIBLE
            takeBtn?.visibility = View.VISIBLE
            lightImageView?.visibility = View.VISIBLE
            reTakeBtn?.visibility = View.GONE
            pictureImageView?.visibility = View.GONE
            deleteImageView?.visibility = View.GONE
            mCameraView?.open()
            titleTv?.visibility = View.VISIBLE
            titleTv?.text = "请拍摄" + if (label.isNullOrEmpty()) titleStr else label
        } else {
            // With a network path the camera view is hidden and the image is loaded center-cropped
            // into the preview. The delete button is shown only in STORE_HOUSE_IN_IMAGE mode; in
            // other modes it is set to INVISIBLE, so it still takes up its space in the layout.
            labelView?.visibility = View.GONE
            mCameraView?.visibility = View.GONE
            takeBtn?.visibility = View.GONE
            lightImageView?.visibility = View.GONE
            reTakeBtn?.visibility = View.VISIBLE
            pictureImageView?.visibility = View.VISIBLE
            mCameraView?.stopVideo()
            val request: GlideRequest<Drawable> = GlideApp.with(this).load(filePathNet).transform(MultiTransformation<Bitmap>(CenterCrop()))
            request.into(pictureImageView!!)
            titleTv?.visibility = View.GONE
            when (type) {
                AppSelectPictureMode.STORE_HOUSE_IN_IMAGE -> {
                    deleteImageView?.visibility = View.VISIBLE
                }
                else -> {
                    deleteImageView?.visibility = View.INVISIBLE
                }
            }
        }
        // Read-only mode runs after either branch and overrides it, hiding every capture and
        // complete control. The title shows the plain label, or titleStr, without the capture
        // prompt.
        if (!canEdit) {
            takeBtn?.visibility = View.GONE
            mCameraView?.stopVideo()
            reTakeBtn?.visibility = View.GONE
            albumBtn?.visibility = View.GONE
            findViewById<View>(R.id.trans_order_select_pic_complete_btn)?.visibility = View.GONE
            titleTv?.visibility = View.VISIBLE
            titleTv?.text = if (label.isNullOrEmpty()) titleStr else label
        }
    }

    /**
     * 创建一个文件
     */
    private fun createCameraFile(): File {
        // The file goes to DCIM/Camera, which is created if it is missing. If creating it fails,
        // the root of external storage is used instead.
        val dcimDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        val folder: File = if (!dcimDir.exists() || !dcimDir.isDirectory) {
            if (dcimDir.mkdirs()) {
                dcimDir
            } else {
                Environment.getExternalStorageDirectory()
            }
        } else {
            dcimDir
        }
        // Names follow IMG_ plus the yyyyMMdd_HHmmss timestamp plus .jpg, so the name changes only
        // once per second. Two captures within the same second get the same name, and the later
        // write replaces the earlier file.
        val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        return File(folder, "IMG_" + format.format(Date())+".jpg")
    }

    /**
     * 本地图片压缩上传到文件服务器
     */
    internal fun compressAndUploadImage(originImg: File) {
        // Luban leaves files smaller than 500 KB uncompressed. The filter also skips compression
        // for empty paths and for paths ending in .gif in any letter case.
        Luban.with(this)
            .load(originImg)
            .ignoreBy(500)
            .filter { path ->
                !(TextUtils.isEmpty(path) || path.lowercase(Locale.ROOT).endsWith(".gif"))
            }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    // 压缩开始前调用
                }

                // Receives the compressed file, or the original when compression was skipped, and
                // uploads it. The callback receives this file, which is stored as the slot's
                // localFile.
                override fun onSuccess(file: File) {
                    // 压缩成功后调用，返回压缩后的图片文件
                    File2ServerFactory.uploadFile2Server(
                        this@AppSelectPictureActivity, File(file.path),
                        object : IFile2ServerUploadResultListener {
                            override fun uploadResult(isComplete: Boolean, filePath: String, filePathNet: String, errMsg: String) {
                                // Every adapter and view change for the upload result runs inside
                                // post, including hiding the progress dialog on both success and
                                // failure.
                                post {
                                    if (isComplete) {
                                        // The result is written to the slot that is selected now,
                                        // not the one selected when the shot was taken. Switching
                                        // slots during an upload therefore sends the image to the
                                        // newly selected slot.
                                        val model = leftAdapter.getItem(leftAdapter.selectedPosition)
                                        model.filePathNet = filePathNet
                                        model.filePath = filePath
                                        model.localFile = file
                                        leftAdapter.notifyItemChanged(leftAdapter.selectedPosition)
                                        // In the three placeholder modes, filling slot 0 inserts a
                                        // new empty slot at index 0. The filled slot shifts to
                                        // index 1 and the selection stays at 0, so the camera
                                        // stays open for the next shot; a count of 1 becomes 2.
                                        if (type == AppSelectPictureMode.STORE_HOUSE_IN_IMAGE && leftAdapter.selectedPosition == 0) {  //如果是仓库入库，则添加一次
                                            leftAdapter.addItem(0, AppSelectPictureLeftAdapter.ViewModel(formatLabelByType("SH_IN"), "", formatDefaultIconByType("SH_IN"), "", "", null))
                                            leftAdapter.selectedPosition = 0
                                            leftRecyclerView?.scrollToPosition(0)
                                        } else if (type == AppSelectPictureMode.YANHUO_BOX_ERROR && leftAdapter.selectedPosition == 0) {  //如果是箱体损坏，则添加一次
                                            leftAdapter.addItem(0, AppSelectPictureLeftAdapter.ViewModel(formatLabelByType("VERIFY_BOX_ERROR"), "", formatDefaultIconByType("VERIFY_BOX_ERROR"), "", "", null))
                                            leftAdapter.selectedPosition = 0
                                            leftRecyclerView?.scrollToPosition(0)
                                        } else if (type == AppSelectPictureMode.VERIFY_GOODS_ERROR && leftAdapter.selectedPosition == 0) { //如果是货物损坏，则添加一次
                                            leftAdapter.addItem(0, AppSelectPictureLeftAdapter.ViewModel(formatLabelByType("VERIFY_GOODS_ERROR"), "", formatDefaultIconByType("VERIFY_GOODS_ERROR"), "", "", null))
                                            leftAdapter.selectedPosition = 0
                                            leftRecyclerView?.scrollToPosition(0)
                                        } else if (type == AppSelectPictureMode.IM_ORDER_WU_LI_WANG_IMG && leftAdapter.selectedPosition == 0) { // 提交图片记录到服务端
                                            // In this mode no placeholder is inserted here.
                                            // requestServiceAddImage inserts one later, only when
                                            // the server call succeeds.
                                            requestServiceAddImage(model, selectorPosition)
                                        }
                                        //通用跳岗
                                        else if ((type == AppSelectPictureMode.JIE_HUO_SAN ||
                                                    type == AppSelectPictureMode.ZHUANG_XIANG_6 || type == AppSelectPictureMode.JIAO_FU_SAN ||
                                                    type == AppSelectPictureMode.YANHUO_BOX || type == AppSelectPictureMode.YANHUO_CLOCK ||
                                                    type == AppSelectPictureMode.XIE_HUO_2 ||
                                                    type == AppSelectPictureMode.XIE_HUO_3) && leftAdapter.selectedPosition + 1 <= leftAdapter.count - 1) {
                                            leftAdapter.selectedPosition = leftAdapter.selectedPosition + 1
                                            leftRecyclerView?.scrollToPosition(leftAdapter.selectedPosition)
                                        }
                                        // Redraws the right side for the slot that is now
                                        // selected: the camera for a new placeholder, or the
                                        // preview when the selection did not move.
                                        refreshUi(leftAdapter.getItem(leftAdapter.selectedPosition).filePathNet, leftAdapter.getItem(leftAdapter.selectedPosition).contentStr)
                                        leftAdapter.notifyDataSetChanged()
                                    } else {
                                        // A failed upload only shows the error message, and the
                                        // slot keeps its previous paths.
                                        toast(errMsg)
                                    }
                                    hideDialog()
                                }
                            }

                            // Upload progress is not shown anywhere.
                            override fun uploadProgress(currentSize: Long, totalSize: Long) {

                            }
                        },
                        handler
                    )
                }

                // A compression failure closes the progress dialog and shows an error dialog.
                // Nothing is uploaded and the slot is left unchanged.
                override fun onError(e: Throwable) {
                    // 当压缩过程出现问题时调用
                    hideDialog()
                    TipsDialog.Builder(this@AppSelectPictureActivity)
                        .setIcon(R.drawable.tips_error_ic)
                        .setMessage(getString(R.string.picture_compress_failed))
                        .show()
                }
            }).launch()
    }

    /**
     * 提交图片记录
     */
    internal fun requestServiceAddImage(model: AppSelectPictureLeftAdapter.ViewModel, position: Int) {
        // Posts the uploaded image to the server with expand as the object id, the slot's filePath
        // as the url, and the text after the last slash as the name. For example, "a/b/c.jpg"
        // gives "c.jpg", "" gives "", and a null filePath gives null.
        val activity = this
        EasyHttp.post(this).api(SlOrderImgAddApi().apply {
            this.objectId = expand
            this.url = model.filePath
            this.imgName = model.filePath?.split("/")?.run {
                if (this.isNotEmpty()) {
                    this[this.size - 1]
                } else {
                    null
                }
            }
        }).request(object : HttpCallbackProxy<HttpData<SlOrderImgAddApi.Bean>>(this) {
            override fun onHttpStart(call: Call?) {

            }

            override fun onHttpSuccess(result: HttpData<SlOrderImgAddApi.Bean>?) {
                // Stores the returned image id in the slot's type field, or "" when it is missing.
                // It then inserts a new placeholder at index 0 and selects it, as the placeholder
                // modes do after an upload.
                model.type = result?.data?.sourceImagesId ?: ""
                activity.leftAdapter.addItem(
                    0, AppSelectPictureLeftAdapter.ViewModel(formatLabelByType("IM_ORDER_WU_LI_WANG"), "", formatDefaultIconByType("IM_ORDER_WU_LI_WANG"), "", "", null)
                )
                activity.leftAdapter.selectedPosition = 0
                activity.leftRecyclerView?.scrollToPosition(0)
                activity.refreshUi(activity.leftAdapter.getItem(0).filePathNet, activity.leftAdapter.getItem(0).contentStr)
            }

            // On failure the selected slot's paths are cleared, so that slot is not returned from
            // the complete button. The selected slot is the one just uploaded, unless the
            // selection changed in the meantime.
            override fun onHttpFail(e: Exception?) {
                super.onHttpFail(e)
                activity.leftAdapter.data[activity.leftAdapter.selectedPosition].filePathNet = ""
                activity.leftAdapter.data[activity.leftAdapter.selectedPosition].filePath = ""
                activity.leftAdapter.data[activity.leftAdapter.selectedPosition].localFile = null
            }

            // Rebinds every row after both success and failure, so the new placeholder or the
            // cleared slot is drawn.
            override fun onHttpEnd(call: Call?) {
                super.onHttpEnd(call)
                activity.leftAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        if (reopenCamera) {
            mCameraView?.open()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any video recording and releases the camera when the screen is no longer visible.
        mCameraView?.stopVideo()
        reopenCamera = mCameraView?.isOpened == true
        mCameraView?.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Turns the torch off before closing the camera, so the light does not stay on after the
        // screen is gone.
        mCameraView?.flash = Flash.OFF
        mCameraView?.close()
    }

    /**
     * Maps a slot code to its localized label. Several codes share one string, for example
     * BE_FASTER and FINISH_FASTER. An unknown code gives "", which makes refreshUi fall back to
     * titleStr.
     */
    internal fun formatLabelByType(nameEn: String): String {
        return when(nameEn) {
            "BOX_EMP" -> getString(R.string.empty_box_picture)
            "BOX_ORC" -> getString(R.string.box_picture)
            "CONTAINER_EMP" -> getString(R.string.box_all_open_picture)
            "CONTAINER_OPEN_HALF" -> getString(R.string.xmkyb_picture)
            "CONTAINER_OPEN_HALF_EMP" -> getString(R.string.xmkybk_picture)
            "CONTAINER_NO" -> getString(R.string.box_number_picture)
            "CONTAINER_SEAL" -> getString(R.string.qian_feng_picture)
            "CONTAINER_IN_NO" -> getString(R.string.box_nbdbh_picture)
            "CONTAINER" -> getString(R.string.box_outside_picture)
            "SH_ICON" -> getString(R.string.warehouse_picture)
            "SH_IN" -> getString(R.string.input_warehouse_picture)
            "SH_OUT" -> getString(R.string.out_warehouse_picture)
            "VERIFY_BOX_BEFORE" -> getString(R.string.box_title)
            "VERIFY_BOX_BETWEEN" -> getString(R.string.box_center)
            "VERIFY_BOX_END" -> getString(R.string.box_tail)
            "VERIFY_BOX_ERROR" -> getString(R.string.box_error)
            "VERIFY_BOX_CLOSE" -> getString(R.string.box_lock)
            "VERIFY_GOODS_ERROR" -> getString(R.string.goods_error_picture)
            "VERIFY_BOX_LOCK" -> getString(R.string.server_lock)
            "BE_FASTER" -> getString(R.string.car_title_picture)
            "BE_BODY" -> getString(R.string.car_sideways_picture)
            "BE_END" -> getString(R.string.car_tail_picture)
            "BOX_OPEN" -> getString(R.string.zmbgm)
            "BOX_CLOSE" -> getString(R.string.gmz)
            "BOX_HALF" -> getString(R.string.zhyb)
            "BOX_OPEN_HALF" -> getString(R.string.bmz)
            "BOX_DOWN" -> getString(R.string.car_bottom_picture)  //"车底照"
            "FINISH_FASTER" -> getString(R.string.car_title_picture)
            "FINISH_BODY" -> getString(R.string.car_sideways_picture)
            "FINISH_END" -> getString(R.string.cwhz)
            "FINISH_IMG" -> getString(R.string.sdt)
            "WEIGHT_IMG" -> getString(R.string.goods_weight)
            "TS_WEIGHT_IMAGE" -> getString(R.string.goods_weight)
            "LOADING_COMPILE" -> getString(R.string.xwh_picture)
            else -> ""
        }
    }

    /**
     * Only the vehicle and box codes listed here have a default icon; every other code gives null.
     */
    internal fun formatDefaultIconByType(nameEn: String): Int? {
        return when(nameEn) {
            "BOX_DOWN" -> R.drawable.ic_car_cdz
            "BOX_HALF" -> R.drawable.ic_car_zhyb
            "BOX_OPEN" -> R.drawable.ic_car_cwz
            "BOX_OPEN_HALF" -> R.drawable.ic_car_bmz
            "FINISH_BODY" -> R.drawable.ic_car_csz
            "FINISH_FASTER" -> R.drawable.ic_car_ctz
            "BOX_CLOSE" -> R.drawable.ic_car_gmz
            "BE_BODY" -> R.drawable.ic_car_csz
            "BOX_EMP" -> R.drawable.ic_car_kzx
            "BE_FASTER" -> R.drawable.ic_car_ctz
            "FINISH_END"-> R.drawable.ic_car_cwhz
            "BE_END" -> R.drawable.ic_car_cwz
            else -> null
        }
    }

    /**
     * These extra keys have the same values as the literal keys initData reads. INTENT_KEY_RESULT
     * carries the list of uploaded slots back to the caller.
     */
    companion object {
        const val INTENT_KEY_TYPE = "type"
        const val INTENT_KEY_DATA = "data"
        const val INTENT_KEY_POSITION = "position"
        const val INTENT_KEY_TITLE = "title"
        const val INTENT_KEY_EXPAND = "expand"
        const val INTENT_KEY_CAN_EDIT = "canEdit"
        const val INTENT_KEY_RESULT = "result"
    }

}
