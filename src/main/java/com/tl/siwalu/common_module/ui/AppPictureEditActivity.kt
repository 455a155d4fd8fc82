/*
 * Runs a multi-slot photo screen: a vertical list of picture slots sits beside a camera preview,
 * and each slot is filled by taking a photo or by picking one from the album. The slot list
 * arrives in the intent under INTENT_KEY_DATA and is copied into LeftAdapter. Whenever the
 * selected slot changes, refreshUi switches between live camera mode and preview mode. A captured
 * or picked image goes through the same path: saved to a file, shrunk with Luban, uploaded through
 * File2ServerFactory, then written back into the selected slot with time and location. Completing
 * the screen returns the whole adapter list as the activity result.
 */
package com.tl.siwalu.common_module.ui

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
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
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.common_module.entity.AppPictureEditDataModel
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.entity.HtmlTakePictureDataEntity
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.DateUtils
import com.tl.siwalu.utils.ExifUtil
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import android.content.Intent

/**
 * @description：相机拍照界面
 */
class AppPictureEditActivity : AppActivity(), BaseAdapter.OnItemClickListener {

    private val titleTv by lazy {
        findViewById<AppCompatTextView>(R.id.app_selector_picture_title_tv)
    }
    private val mCameraView by lazy {
        findViewById<CameraView>(R.id.app_select_picture_camera_view)
    }
    private val labelView by lazy {
        findViewById<View>(R.id.app_select_pic_label_view)
    }
    private val carNoTextView by lazy {
        findViewById<AppCompatTextView>(R.id.app_select_pic_car_no_tv)
    }
    private val labelTextView by lazy {
        findViewById<AppCompatTextView>(R.id.app_select_pic_label_tv)
    }
    private val pictureImageView by lazy {
        findViewById<AppCompatImageView>(R.id.app_select_pic_image_view)
    }
    private val lightImageView by lazy {
        findViewById<AppCompatImageView>(R.id.trans_order_select_pic_flash_btn)
    }
    private val deleteImageView by lazy {
        findViewById<AppCompatImageView>(R.id.trans_order_select_pic_del_btn)
    }
    private val albumBtn by lazy {
        findViewById<AppCompatImageView>(R.id.trans_order_select_pic_from_album_iv)
    }
    private val takeBtn by lazy {
        findViewById<AppCompatImageView>(R.id.app_select_pic_take_btn)
    }
    private val reTakeBtn by lazy {
        findViewById<View>(R.id.app_select_pic_retake_btn)
    }
    private val leftRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.app_select_picture_type_recycler)
    }
    private val leftAdapter by lazy {
        LeftAdapter()
    }

    /**
     * The slot that refreshUi draws. It is set from the first entry in initData, on a list tap,
     * and again after a successful upload.
     */
    private var _curLeftEntity: AppPictureEditDataModel? = null

    /**
     * The raw entity from the intent. It is kept so that initData can read readOnly after the
     * slots have been built.
     */
    private var _data: HtmlTakePictureDataEntity? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_common_picture_edit
    }

    override fun initView() {
        // Tap gestures trigger autofocus, and mCameraListener receives each captured frame.
        mCameraView?.setUseDeviceOrientation(true)
        mCameraView?.addCameraListener(mCameraListener)
        mCameraView?.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        initLeftTypeRecyclerView()
        // The complete and close buttons are passed by resource id because they have no lazy
        // field.
        setOnClickListener(
            takeBtn?.id!!,
            reTakeBtn?.id!!,
            R.id.trans_order_select_pic_complete_btn,
            R.id.app_select_picture_close_btn,
            albumBtn?.id!!,
            lightImageView?.id!!,
            deleteImageView?.id!!
        )
    }

    @Permissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            takeBtn?.id -> {
                mCameraView?.takePicture()
            }
            // Clears every captured field of the selected slot, so refreshUi sees an empty fullUrl
            // and goes back to camera mode for that slot.
            reTakeBtn?.id -> {
                val data = leftAdapter.getItem(leftAdapter.selectedPosition)
                data.fullUrl = ""
                data.url = ""
                data.previewUrl = ""
                data.localFile = null
                data.dateTime = ""
                data.address = ""
                data.lat = ""
                data.lng = ""
                leftAdapter.notifyItemChanged(leftAdapter.selectedPosition)
                refreshUi()
            }
            R.id.trans_order_select_pic_complete_btn -> {
                val intent = Intent()
                // Returns the adapter's list, including untouched slots, under the same key the
                // input arrived on.
                intent.putExtra(INTENT_KEY_DATA, leftAdapter.data as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.app_select_picture_close_btn -> {
                finish()
            }
            // Album selection is limited to one image. The picked file is shown at once and then
            // goes through the same compress and upload path as a camera shot.
            albumBtn?.id -> {
                mCameraView?.stopVideo()
                ImageSelectActivity.start(this, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: MutableList<String>) {
                        mCameraView?.visibility = View.GONE
                        pictureImageView?.visibility = View.VISIBLE
                        GlideApp.with(context).load(File(data[0])).into(pictureImageView!!)
                        compressAndUploadImage(File(data[0]))
                    }
                })
            }
            // Toggles between OFF and TORCH only. Any other flash mode counts as "not OFF" and is
            // switched to OFF.
            lightImageView?.id -> {
                if (mCameraView?.flash == Flash.OFF) {
                    mCameraView?.flash = Flash.TORCH
                    lightImageView?.setImageResource(R.drawable.ic_camera_open_light)
                } else {
                    mCameraView?.flash = Flash.OFF
                    lightImageView?.setImageResource(R.drawable.ic_camera_close_light)
                }
            }
            // Deleting reuses the retake branch, so both clear the slot in exactly the same way.
            deleteImageView?.id -> {
                reTakeBtn?.performClick()
            }
        }
    }

    @Permissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    override fun initData() {
        // Location is initialised before the slots load, so a position may be available by the
        // time an upload finishes and reads LocationManager.currentLocationData.
        LocationManager.initManager()
        // If the extra is missing, _data stays null, the list stays empty, refreshUi is never
        // called, and the operation view stays visible.
        _data = getSerializable(INTENT_KEY_DATA) as HtmlTakePictureDataEntity?
        _data?.takePhotoList?.forEachIndexed { index, obj ->
            AppPictureEditDataModel().let {
                it.fullUrl = obj.fullUrl
                it.name = obj.name
                it.url = obj.url
                it.previewUrl = obj.previewUrl
                it.code = obj.code
                it.dateTime = obj.dateTime
                it.address = obj.address
                it.lat = obj.lat
                it.lng = obj.lng
                it.isCamera = obj.isCamera
                leftAdapter.addItem(it)
                // Only the first slot is rendered at load time. This matches
                // LeftAdapter.selectedPosition, which starts at 0.
                if (index == 0) {
                    _curLeftEntity = it
                    refreshUi()
                }
            }
        }
        // INVISIBLE rather than GONE hides the buttons in read-only mode while keeping their
        // layout space.
        findViewById<View>(R.id.app_select_picture_operation_view)?.visibility =
            if (_data != null && _data!!.readOnly) View.INVISIBLE else View.VISIBLE
    }

    /**
     * 初始化类型左侧recyclerView
     */
    private fun initLeftTypeRecyclerView() {
        leftAdapter.setOnItemClickListener(this)
        leftRecyclerView?.layoutManager = LinearLayoutManager(this)
        leftRecyclerView?.adapter = leftAdapter
    }

    /**
     * The id check ties this listener to the slot list only. Setting selectedPosition rebinds
     * every row, so the highlight moves before refreshUi redraws the main area.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when (recyclerView?.id) {
            R.id.app_select_picture_type_recycler -> {
                _curLeftEntity = leftAdapter.getItem(position)
                leftAdapter.selectedPosition = position
                refreshUi()
            }
        }
    }

    /**
     * 更新界面
     */
    private fun refreshUi() {
        // Mode is chosen by fullUrl alone. For example, a slot with fullUrl "" shows the camera
        // titled "请拍摄" plus its name, and a slot with an uploaded URL shows that URL in the image
        // view with the retake button.
        val entity = _curLeftEntity ?: return
        if (entity.fullUrl.isNullOrEmpty()) {
            labelView?.visibility = View.GONE
            mCameraView?.visibility = View.VISIBLE
            takeBtn?.visibility = View.VISIBLE
            lightImageView?.visibility = View.VISIBLE
            reTakeBtn?.visibility = View.GONE
            pictureImageView?.visibility = View.GONE
            deleteImageView?.visibility = View.GONE
            // The camera is opened each time an empty slot is shown, since preview mode and the
            // album path call stopVideo on it.
            mCameraView?.open()
            titleTv?.visibility = View.VISIBLE
            titleTv?.text = "请拍摄${entity.name ?: ""}"
        } else {
            labelView?.visibility = View.GONE
            mCameraView?.visibility = View.GONE
            takeBtn?.visibility = View.GONE
            lightImageView?.visibility = View.GONE
            reTakeBtn?.visibility = View.VISIBLE
            pictureImageView?.visibility = View.VISIBLE
            if (mCameraView?.isOpened == true) {
                mCameraView?.stopVideo()
            }
            // Preview mode loads the network URL stored by the upload, not the local file.
            GlideApp.with(this).load(entity.fullUrl)
                .transform(MultiTransformation(CenterCrop()))
                .into(pictureImageView!!)
            titleTv?.text = entity.name
        }
    }

    private val mCameraListener: CameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            var data = result.data
            when {
                // A null or empty capture only shows the data error tip; no file is written and
                // the slot is unchanged.
                result.data == null -> {
                    TipsDialog.Builder(this@AppPictureEditActivity)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(getString(R.string.data_error))
                        .show()
                }
                data!!.isEmpty() -> {
                    TipsDialog.Builder(this@AppPictureEditActivity)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(getString(R.string.data_error))
                        .show()
                }
                else -> {
                    // On a non-empty capture, the JPEG bytes are decoded into a bitmap.
                    // takeSuccess then saves and uploads it, and the same bitmap is shown directly
                    // while the upload runs.
                    mCameraView?.stopVideo()
                    var bm: Bitmap
                    val degress = ExifUtil.getOrientation(data)
                    bm = BitmapFactory.decodeByteArray(data, 0, data.size)
                    val m = Matrix()
                    m.postRotate(degress.toFloat())
                    bm =
                        Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
                    takeSuccess(bm)
                    mCameraView?.visibility = View.GONE
                    pictureImageView?.visibility = View.VISIBLE
                    GlideApp.with(context).load(bm).into(pictureImageView!!)
                }
            }
        }

        // Hides any progress dialog left open when the camera reports an error.
        override fun onCameraError(exception: CameraException) {
            super.onCameraError(exception)
            hideDialog()
        }
    }

    /**
     * 创建拍照后的文件
     */
    private fun createCameraFile(): File {
        // Files go under the public DCIM/Camera folder. If that folder is missing and cannot be
        // created, the external storage root is used instead.
        var root =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        if (!root.exists() || !root.isDirectory) {
            if (!root.mkdirs()) {
                root = Environment.getExternalStorageDirectory()
            }
        }
        // The name has one-second resolution, so two shots within the same second resolve to the
        // same file, and FileOutputStream replaces the earlier one.
        return File(
            root,
            "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + ".jpg"
        )
    }

    /**
     * 图片拍照成功
     */
    private fun takeSuccess(bm: Bitmap) {
        // Writes the bitmap as a quality-100 JPEG, then hands the file to compressAndUploadImage.
        // Any exception skips the upload and shows the data error tip.
        val file = createCameraFile()
        try {
            FileOutputStream(file).use { fos ->
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            compressAndUploadImage(file)
        } catch (e: Exception) {
            TipsDialog.Builder(this@AppPictureEditActivity)
                .setIcon(R.drawable.tips_warning_ic)
                .setMessage(getString(R.string.data_error))
                .show()
        }
    }

    /**
     * 压缩图片并上传
     */
    internal fun compressAndUploadImage(imageFile: File) {
        // 先压缩再上传
        Luban.with(this)
            .load(imageFile)
            .ignoreBy(500)
            .filter { path -> !(TextUtils.isEmpty(path) || path.lowercase(Locale.ROOT).endsWith(".gif")) }
            .setCompressListener(object : OnCompressListener {

                override fun onStart() {
                    // The dialog shown here is closed in onError, in the upload result, or in
                    // onCameraError.
                    showDialog()
                }

                // The compressed file is uploaded, and handler is passed so the upload can call
                // back. The result is then moved onto the UI thread with post, because it changes
                // views and the adapter.
                override fun onSuccess(file: File?) {
                    // 上传文件
                    File2ServerFactory.uploadFile2Server(
                        this@AppPictureEditActivity, File(file!!.path),
                        object :
                            IFile2ServerUploadResultListener {
                            override fun uploadResult(
                                isComplete: Boolean,
                                filePath: String,
                                filePathNet: String,
                                errMsg: String
                            ) {
                                post {
                                    if (isComplete) {
                                        // The slot is looked up again by selectedPosition, so the
                                        // result is stored in whichever slot is selected when the
                                        // upload finishes.
                                        _curLeftEntity = leftAdapter.getItem(leftAdapter.selectedPosition)
                                        _curLeftEntity?.fullUrl = filePathNet
                                        _curLeftEntity?.previewUrl = filePathNet
                                        _curLeftEntity?.url = filePath
                                        _curLeftEntity?.localFile = file
                                        // Time and location are recorded at upload completion, not
                                        // at capture. Address and coordinates stay null when no
                                        // location data is available.
                                        _curLeftEntity?.dateTime = DateUtils.YMDHMS.format(Date())
                                        _curLeftEntity?.address = LocationManager.currentLocationData?.addrStr
                                        _curLeftEntity?.lat = LocationManager.currentLocationData?.latitude?.toString()
                                        _curLeftEntity?.lng = LocationManager.currentLocationData?.longitude?.toString()
                                        _curLeftEntity?.isCamera = "0"
                                        leftAdapter.notifyItemChanged(leftAdapter.selectedPosition)
                                        refreshUi()
                                    } else {
                                        // The dialog closes on both success and failure, while a
                                        // failure only shows the server's error message.
                                        toast(errMsg)
                                    }
                                    hideDialog()
                                }
                            }

                            override fun uploadProgress(currentSize: Long, totalSize: Long) {

                            }
                        }, handler
                    )
                }

                // Compression failure closes the dialog and shows a tip; nothing is uploaded and
                // the slot keeps its previous content.
                override fun onError(e: Throwable) {
                    hideDialog()
                    TipsDialog.Builder(this@AppPictureEditActivity)
                        .setIcon(R.drawable.tips_error_ic)
                        .setMessage(getString(R.string.picture_compress_failed))
                        .show()
                }
            })
            .launch()
    }

    override fun onStart() {
        super.onStart()
        val entity = _curLeftEntity ?: return
        if (entity.fullUrl.isNullOrEmpty() && mCameraView?.isOpened != true) {
            mCameraView?.open()
        }
    }

    override fun onStop() {
        super.onStop()
        mCameraView?.stopVideo()
        mCameraView?.close()
    }

    /**
     * Flash is set to OFF before close so a torch left on by the light button is switched off as
     * the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCameraView?.flash = Flash.OFF
        mCameraView?.close()
    }

    /**
     * Holds the slots that make up the activity result. selectedPosition is the slot that retake,
     * delete and upload results act on.
     */
    inner class LeftAdapter : AppAdapter<AppPictureEditDataModel>(this@AppPictureEditActivity) {

        // 选中下标
        var selectedPosition = 0
            set(value) {
                field = value
                // Rebinds every row rather than just the old and new ones, because a selection
                // change alters the size and margins of both rows.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder :
            AppAdapter<AppPictureEditDataModel>.AppViewHolder(R.layout.item_trans_order_select_pic_left) {

            private val rootView: View? by lazy {
                findViewById(R.id.trans_order_select_pic_left_view)
            }
            private val imageView: AppCompatImageView? by lazy {
                findViewById(R.id.trans_order_select_pic_left_iv)
            }
            private val textView: AppCompatTextView? by lazy {
                findViewById(R.id.trans_order_select_pic_left_tv)
            }

            override fun onBindView(position: Int) {
                val data: AppPictureEditDataModel = getItem(position)
                rootView?.isSelected = position == selectedPosition
                // The selected row is 81×54 dp with a 12 dp bottom margin. Other rows are 72×48 dp
                // with a 4 dp left margin and the same bottom margin, all centred in their parent.
                val lp: RelativeLayout.LayoutParams = if (position == selectedPosition) {
                    RelativeLayout.LayoutParams(
                        context.resources.getDimension(R.dimen.dp_81).toInt(),
                        context.resources.getDimension(R.dimen.dp_54).toInt()
                    ).also {
                        it.setMargins(
                            0, 0, 0,
                            context.resources.getDimension(R.dimen.dp_12).toInt()
                        )
                    }
                } else {
                    RelativeLayout.LayoutParams(
                        context.resources.getDimension(R.dimen.dp_72).toInt(),
                        context.resources.getDimension(R.dimen.dp_48).toInt()
                    ).also {
                        it.setMargins(
                            context.resources.getDimension(R.dimen.dp_4).toInt(),
                            0, 0,
                            context.resources.getDimension(R.dimen.dp_12).toInt()
                        )
                    }
                }
                lp.addRule(RelativeLayout.CENTER_IN_PARENT)
                rootView?.layoutParams = lp
                // A local file that still exists on disk wins over previewUrl. Slots loaded from
                // the intent have no localFile, so they show their previewUrl. RoundedCorners(10)
                // is a radius in pixels.
                if (data.localFile != null && data.localFile?.exists() == true) {
                    GlideApp.with(context).load(data.localFile)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
                        .into(imageView!!)
                } else {
                    GlideApp.with(context).load(data.previewUrl)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
                        .into(imageView!!)
                }
                textView?.text = data.name
            }
        }
    }

    companion object {
        /**
         * The same key carries the input entity in and the updated slot list back out in the
         * result.
         */
        const val INTENT_KEY_DATA = "data"
    }
}
