/*
 * Lets the user create a new goods entry or edit an existing one, depending on whether a goods id
 * came in the launch extras. initData picks the mode. In edit mode it loads the goods detail into
 * the form, and only after that returns does it fetch the attached videos into videosAdapter. The
 * form keeps the chosen image in goodsIconEntity, the chosen contact in linkUserId and the video
 * list in the adapter. checkParams reads all three before addGoods or editGoods builds a request
 * from them. Clicks on the buttons inside each video row come back through onChildClick, which
 * either toggles that video's online state or unbinds it.
 */
package com.tl.siwalu.goods.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.goods.adapter.AddGoodsVideosAdapter
import com.tl.siwalu.http.api.AddGoodsApi
import com.tl.siwalu.http.api.CompanyUserFromEnterApi
import com.tl.siwalu.http.api.DelGoodsApi
import com.tl.siwalu.http.api.EditGoodsApi
import com.tl.siwalu.http.api.GetHSCodeApi
import com.tl.siwalu.http.api.GoodsDetailApi
import com.tl.siwalu.http.api.MineVideoApi
import com.tl.siwalu.http.api.UnBindGoodsVideoApi
import com.tl.siwalu.http.api.VideoOfflineOrOnLineApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.picture.entity.AddPhotosItemEntity
import com.tl.siwalu.picture.utils.File2ServerFactory
import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.CompanyUserSelectorDialog
import com.tl.siwalu.ui.dialog.HsCodeSelectorDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.video.ui.PublishVideoActivity
import java.io.File
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Implements OnChildClickListener so that the offline and delete buttons inside each video row are
 * handled here by onChildClick.
 */
class AddGoodsActivity : AppActivity(), BaseAdapter.OnChildClickListener {
    companion object {
        /**
         * Extra key for the goods id. A missing or empty value puts the screen in add mode.
         */
        const val INTENT_KEY_GOODS_ID = "goodsId"
        /**
         * Extra key used to read the MineVideoApi.Bean returned by PublishVideoActivity.
         */
        const val INTENT_KEY_GOODS_VIDEO = "video"
    }

    /**
     * Views are looked up lazily on first access, after the layout is set. initView and the Glide
     * calls force-unwrap several of them.
     */
    private val hsTextView: AppCompatTextView? by lazy { findViewById(R.id.add_goods_hs_text_view) }
    private val nameEdit: AppCompatEditText? by lazy { findViewById(R.id.add_goods_name_edit_text) }
    private val contactNameTextView: AppCompatTextView? by lazy { findViewById(R.id.add_goods_contact_text_view) }
    private val contactPhoneEdit: AppCompatEditText? by lazy { findViewById(R.id.add_goods_contact_phone_text_view) }
    private val descEdit: AppCompatEditText? by lazy { findViewById(R.id.add_goods_desc_edit_text) }
    private val iconImageView: AppCompatImageView? by lazy { findViewById(R.id.add_goods_icon_image_view) }
    private val iconDelImageView: AppCompatImageView? by lazy { findViewById(R.id.add_goods_icoN_del_image_view) }
    private val uploadVideoBtn: AppCompatButton? by lazy { findViewById(R.id.add_goods_add_video_button) }
    private val saveButton: AppCompatButton? by lazy { findViewById(R.id.add_goods_save_button) }
    private val delButton: AppCompatButton? by lazy { findViewById(R.id.add_goods_del_button) }

    /**
     * Holds the current goods image. fileName is what both save requests send as goodsPic, and
     * checkParams requires it. Empty strings with isUpload false mean no image is chosen.
     */
    private val goodsIconEntity by lazy { AddPhotosItemEntity("", "", "", false) }
    private val videosAdapter by lazy { AddGoodsVideosAdapter(this@AddGoodsActivity) }

    /**
     * Null or empty in add mode; otherwise it is the goods being edited. The save button checks it
     * to choose editGoods over addGoods.
     */
    private var goodsId: String? = null
    /**
     * Contact user id, set either by the contact selector or by loadData2Ui. checkParams refuses
     * to save while it is null or empty.
     */
    private var linkUserId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_add_goods
    }


    override fun initView() {

        // The goods delete button starts hidden and is shown only by initData in edit mode. The
        // image delete icon appears only once an image is set.
        delButton?.visibility = View.GONE
        iconDelImageView?.visibility = View.GONE
        initVideosRecyclerView()

        // The HS and contact rows are registered by resource id and the rest by their views' ids.
        // onClick dispatches on the same ids.
        setOnClickListener(
            R.id.add_goods_hs_view,
            R.id.add_goods_contact_view,
            iconImageView!!.id,
            iconDelImageView!!.id,
            uploadVideoBtn!!.id,
            saveButton!!.id,
            delButton!!.id
        )
    }


    private fun initVideosRecyclerView() {
        // Only these two child ids inside a video row are routed to onChildClick.
        videosAdapter.setOnChildClickListener(R.id.add_goods_video_offline_btn, this@AddGoodsActivity)
        videosAdapter.setOnChildClickListener(R.id.add_goods_video_del_btn, this@AddGoodsActivity)
        findViewById<RecyclerView>(R.id.add_goods_video_recycler_view)?.apply {
            layoutManager = object : LinearLayoutManager(this@AddGoodsActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = videosAdapter
        }
    }


    override fun initData() {
        // getString reads the launch extra. Edit mode also turns on the adapter's per-video
        // offline button and shows the goods delete button.
        goodsId = getString(INTENT_KEY_GOODS_ID)
        if (goodsId.isNullOrEmpty()) {
            videosAdapter.canOfflineVideo = false
            setTitle("商品新增")
        } else {
            videosAdapter.canOfflineVideo = true
            delButton?.visibility = View.VISIBLE
            setTitle("商品编辑")
            requestGoodsDetail()
        }
    }

    /**
     * Fetches the goods detail and fills the form. The video list is requested only from the
     * success callback, so the two calls run one after the other and never in parallel.
     */
    private fun requestGoodsDetail() {
        EasyHttp.get(this)
            .api(
                GoodsDetailApi().apply {
                    this.goodsId = this@AddGoodsActivity.goodsId
                }
            ).request(object : HttpCallback<HttpData<GoodsDetailApi.Bean>>(this@AddGoodsActivity) {
                override fun onSucceed(result: HttpData<GoodsDetailApi.Bean>?) {
                    loadData2Ui(result?.data)
                    requestVideoList(goodsId)
                }
            })
    }

    /**
     * Routes every registered click. The image, video, save and delete branches match against view
     * ids read at click time.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.add_goods_hs_view -> {
                // Choosing an HS code fills both the code and the goods name, replacing any name
                // the user already typed.
                HsCodeSelectorDialog.Builder(this@AddGoodsActivity)
                    .setListener(object : HsCodeSelectorDialog.OnListener<GetHSCodeApi.Bean> {
                        override fun onSelected(dialog: BaseDialog?, data: GetHSCodeApi.Bean) {
                            hsTextView?.text = data.hsId
                            nameEdit?.setText(data.goodsName)
                        }
                    }).show()
            }

            R.id.add_goods_contact_view -> {
                // Picking a contact fills the displayed name and phone and stores the user id that
                // checkParams and the save requests use.
                CompanyUserSelectorDialog.Builder(this@AddGoodsActivity)
                    .setListener(object : CompanyUserSelectorDialog.OnListener<CompanyUserFromEnterApi.Bean> {
                        override fun onSelected(dialog: BaseDialog?, data: CompanyUserFromEnterApi.Bean) {
                            contactNameTextView?.text = data.realName
                            contactPhoneEdit?.setText(data.phone)
                            linkUserId = data.userId
                        }
                    })
                    .show()
            }

            iconImageView?.id -> {
                // Asks for a single image. The picked path is compressed with Luban and then
                // uploaded, and only a successful upload changes the preview and goodsIconEntity.
                ImageSelectActivity.start(this@AddGoodsActivity, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: MutableList<String>) {
                        // This loading dialog is closed either in onError or at the end of
                        // uploadResult.
                        showDialog()
                        // Luban skips compression for images under the ignoreBy size of 500, which
                        // it measures in KB. Paths rejected by the filter are not compressed
                        // either.
                        Luban.with(this@AddGoodsActivity)
                            .load(data[0])
                            .ignoreBy(500)
                            // gif images are not compressed
                            .filter { path ->
                                !TextUtils.isEmpty(path) && !(path.lowercase(Locale.ROOT)).endsWith(".gif")
                            }
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }

                                // Uploads the file Luban hands back. The same file is later used
                                // for the local preview and its path becomes localPath.
                                override fun onSuccess(file: File?) {
                                    File2ServerFactory.uploadFile2Server(this@AddGoodsActivity,
                                        File(file!!.path),
                                        object : IFile2ServerUploadResultListener {
                                            override fun uploadProgress(
                                                currentSize: Long,
                                                totalSize: Long
                                            ) {

                                            }

                                            override fun uploadResult(
                                                result: Boolean,
                                                pictureName: String,
                                                picturePath: String,
                                                errMsg: String
                                            ) {
                                                // On success the preview is loaded from the local
                                                // file rather than the server path. All four fields
                                                // of goodsIconEntity are set together, so fileName
                                                // and serverPath describe the same upload.
                                                if (result) {
                                                    post {
                                                        GlideApp.with(this@AddGoodsActivity)
                                                            .load(file)
                                                            .transform(
                                                                MultiTransformation(
                                                                    CenterCrop(),
                                                                    RoundedCorners(5)
                                                                )
                                                            )
                                                            .into(iconImageView!!)
                                                        iconDelImageView?.visibility = View.VISIBLE
                                                        goodsIconEntity.serverPath = picturePath
                                                        goodsIconEntity.localPath = file.path
                                                        goodsIconEntity.isUpload = true
                                                        goodsIconEntity.fileName = pictureName
                                                    }
                                                } else {
                                                    toast(errMsg)
                                                }
                                                // Runs after both branches, so the loading dialog
                                                // closes whether the upload succeeded or failed.
                                                hideDialog()
                                            }
                                        })
                                }

                                // Compression failed. Nothing is uploaded and goodsIconEntity is
                                // left as it was.
                                override fun onError(e: Throwable) {
                                    hideDialog()
                                    toast("图片处理失败！")
                                }
                            }).launch()
                    }
                })
            }

            // Resets the preview to the add placeholder and clears every field of goodsIconEntity,
            // so checkParams will again require an image.
            iconDelImageView?.id -> {
                GlideApp.with(this@AddGoodsActivity).load(R.drawable.ic_add_big).into(iconImageView!!)
                iconDelImageView?.visibility = View.GONE
                goodsIconEntity.serverPath = ""
                goodsIconEntity.localPath = ""
                goodsIconEntity.isUpload = false
                goodsIconEntity.fileName = ""
            }

            uploadVideoBtn?.id -> {
                // With five videos already listed, only a warning is shown. checkUploadVideoBtn
                // also hides this button once the count reaches five.
                if (videosAdapter.count == 5) {
                    TipsDialog.Builder(this@AddGoodsActivity)
                        .setMessage("最多上传5条视频")
                        .setIcon(R.drawable.tips_warning_ic)
                        .show()
                    return
                }

                val intent = Intent(this, PublishVideoActivity::class.java)
                // Tells PublishVideoActivity it was opened from this screen. The resulting video
                // is expected back under INTENT_KEY_GOODS_VIDEO.
                intent.putExtra("fromGoods", true)
                startActivityForResult(
                    intent,
                    object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // Only RESULT_OK with a data intent adds the returned video. The extra
                            // is cast straight to MineVideoApi.Bean and appended to the adapter.
                            if (resultCode == RESULT_OK && data != null) {
                                (data.getSerializableExtra(INTENT_KEY_GOODS_VIDEO) as MineVideoApi.Bean).apply {
                                    videosAdapter.addItem(this)
                                    checkUploadVideoBtn()
                                }
                            }
                        }
                    })
            }

            // Nothing is sent unless every check in checkParams passes.
            saveButton?.id -> {
                if (checkParams()) {
                    // A missing goodsId means a new entry, so the same button either creates or
                    // updates.
                    if (goodsId.isNullOrEmpty()) addGoods() else editGoods()
                }
            }

            delButton?.id -> {
                // Deletes the whole goods entry by goodsId. The screen finishes with RESULT_OK
                // only after the user dismisses the success dialog.
                EasyHttp.get(this).api(
                    DelGoodsApi().apply {
                        goodsId = this@AddGoodsActivity.goodsId
                    }
                ).request(object : HttpCallback<HttpData<Any>>(this@AddGoodsActivity) {
                    override fun onSucceed(result: HttpData<Any>?) {
                        TipsDialog.Builder(this@AddGoodsActivity)
                            .setIcon(R.drawable.tips_finish_ic)
                            .setMessage("删除成功")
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

    /**
     * Checks the fields in a fixed order and returns at the first failure, so only one toast is
     * shown and it names the earliest missing item. The contact is checked through linkUserId
     * rather than the displayed name, so typing a phone number alone is not enough.
     */
    private fun checkParams(): Boolean {
        if (hsTextView?.text.toString().isEmpty()) {
            toast("请选择HS编码")
            return false
        }

        if (nameEdit?.text.toString().isEmpty()) {
            toast("请输入商品名称")
            return false
        }

        if (linkUserId.isNullOrEmpty()) {
            toast("请选择联系人")
            return false
        }

        if (contactPhoneEdit?.text.toString().isEmpty()) {
            toast("请输入联系电话")
            return false
        }

        if (descEdit?.text.toString().isEmpty()) {
            toast("请输入商品描述")
            return false
        }

        // Tests the uploaded file name, not the preview, so an image whose upload failed still
        // counts as missing.
        if (goodsIconEntity.fileName.isNullOrEmpty()) {
            toast("请选择商品图片")
            return false
        }


        // At least one video is required. Together with the upload limit this keeps the count
        // between 1 and 5 when saving through this screen.
        if (videosAdapter.count == 0) {
            toast("最少选择一条视频")
            return false
        }


        return true
    }

    /**
     * Sends the edited form together with goodsId. Its success flow matches addGoods: a tip
     * dialog, then RESULT_OK and finish once the dialog is dismissed.
     */
    private fun editGoods() {
        EasyHttp.post(this@AddGoodsActivity)
            .api(EditGoodsApi().apply {
                goodsDesc = descEdit?.text.toString()
                goodsName = nameEdit?.text.toString()
                goodsPic = goodsIconEntity.fileName
                goodsId = this@AddGoodsActivity.goodsId
                // Video ids follow adapter order, and a null sourceVideoId is sent as an empty
                // string. For example, rows with ids "a" and null give ["a", ""].
                goodsVoIds = mutableListOf<String>().also { list ->
                    videosAdapter.data.forEach {
                        list.add(it.sourceVideoId ?: "")
                    }
                }
                hsId = hsTextView?.text.toString()
                linkUserId = this@AddGoodsActivity.linkUserId
                linkUserPhone = contactPhoneEdit?.text.toString()
            })
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(result: HttpData<Any>?) {
                    TipsDialog.Builder(this@AddGoodsActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage("修改成功")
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

    /**
     * Shows the upload button while fewer than five videos are listed. For example, 4 makes it
     * visible and 5 hides it.
     */
    private fun checkUploadVideoBtn() {
        uploadVideoBtn?.visibility = if (videosAdapter.count < 5) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when the bean is null. The preview loads from goodsPicNet, while
     * goodsIconEntity.fileName takes goodsPic. A save without a new image therefore resends the
     * existing goodsPic.
     */
    private fun loadData2Ui(bean: GoodsDetailApi.Bean?) {
        bean?.apply {
            hsTextView?.text = hsId
            nameEdit?.setText(goodsName)
            contactNameTextView?.text = linkUserName
            contactPhoneEdit?.setText(linkUserPhone)
            descEdit?.setText(goodsDesc)

            GlideApp.with(this@AddGoodsActivity).load(goodsPicNet)
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(5)
                    )
                )
                .into(iconImageView!!)
            iconDelImageView?.visibility = View.VISIBLE
            // Inside apply, an unqualified linkUserId means the bean's field, so the activity
            // field needs the qualified this.
            this@AddGoodsActivity.linkUserId = linkUserId

            goodsIconEntity.isUpload = true
            goodsIconEntity.serverPath = goodsPicNet
            goodsIconEntity.fileName = goodsPic
            checkUploadVideoBtn()
        }
    }

    /**
     * Replaces the adapter's rows with the server list for this goods. A result with no data
     * passes null to setData.
     */
    private fun requestVideoList(goodsId: String?) {
        EasyHttp.get(this).api(
            MineVideoApi().apply { this.goodsId = goodsId }
        ).request(object : HttpCallback<HttpData<MutableList<MineVideoApi.Bean>>>(this@AddGoodsActivity) {
            override fun onSucceed(result: HttpData<MutableList<MineVideoApi.Bean>>?) {
                videosAdapter.setData(result?.data?.toMutableList())
            }

        })
    }

    /**
     * The row model is captured once here, and both branches act on this same object later, after
     * their asynchronous requests return.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        val model = videosAdapter.getItem(position)
        when (childView?.id) {
            R.id.add_goods_video_offline_btn -> {
                EasyHttp.post(this@AddGoodsActivity).api(VideoOfflineOrOnLineApi().apply {
                    sourceVideoId = model.sourceVideoId
                    // An upStatus of "0" sends true and any other value sends false. On success
                    // the local string is flipped the same way, for example "0" becomes "1", and
                    // that row is redrawn.
                    upStatus = model.upStatus == "0"
                }).request(object : HttpCallback<HttpData<Any>>(this@AddGoodsActivity) {
                    override fun onSucceed(result: HttpData<Any>?) {
                        model.run {
                            upStatus = if (upStatus == "0") "1" else "0"
                        }
                        videosAdapter.notifyItemChanged(position)
                    }

                })
            }

            // Asks for confirmation first, then unbinds the video from the goods on the server.
            R.id.add_goods_video_del_btn -> {
                MessageDialog.Builder(this).setTitle("注意")
                    .setMessage("确认删除？")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            EasyHttp.post(this@AddGoodsActivity)
                                .api(
                                    UnBindGoodsVideoApi().apply {
                                        sourceVideoId = model.sourceVideoId
                                    }
                                ).request(object : HttpCallback<HttpData<Any>>(this@AddGoodsActivity) {
                                    override fun onSucceed(result: HttpData<Any>?) {
                                        TipsDialog.Builder(this@AddGoodsActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage("删除成功")
                                            .show()
                                        // The row is found again by identity instead of reusing
                                        // position, because the list may have changed while the
                                        // dialog and request were pending. If the model is no
                                        // longer in the list, nothing is removed.
                                        val index = videosAdapter.data.indexOfFirst { it === model }
                                        if (index >= 0) {
                                            videosAdapter.removeItem(index)
                                        }
                                        // Removing a row can bring the count back under five, so
                                        // the upload button may reappear.
                                        checkUploadVideoBtn()
                                    }
                                })
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Creates a new goods entry from the form. It sends the same fields as editGoods except
     * goodsId, and videos are listed in adapter order with null ids sent as empty strings.
     */
    private fun addGoods() {
        EasyHttp.post(this@AddGoodsActivity)
            .api(AddGoodsApi().apply {
                goodsDesc = descEdit?.text.toString()
                goodsName = nameEdit?.text.toString()
                goodsPic = goodsIconEntity.fileName
                goodsVoIds = mutableListOf<String>().also { list ->
                    videosAdapter.data.forEach {
                        list.add(it.sourceVideoId ?: "")
                    }
                }
                hsId = hsTextView?.text.toString()
                linkUserId = this@AddGoodsActivity.linkUserId
                linkUserPhone = contactPhoneEdit?.text.toString()
            })
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(result: HttpData<Any>?) {
                    TipsDialog.Builder(this@AddGoodsActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage("添加成功")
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
