/*
 * Lets the user create a new goods record or edit an existing one, gathering an hsId, a name, a
 * source country, a contact, a phone number, a description, one uploaded picture and up to five
 * linked videos. initData picks the mode from the goodsId extra. With an id, it fetches the
 * record, fills the form through loadData2Ui and then loads the linked videos into videosAdapter.
 * User input arrives through onClick and onChildClick, which open selector dialogs or child
 * activities and write their results into the views and into the shared fields linkUserId,
 * fromCountry and goodsIconEntity. Saving runs checkParams first, then builds an add or an edit
 * request from those same views and fields, and the activity finishes with RESULT_OK once the
 * success dialog is dismissed.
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
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.address.entity.CountryEntity
import com.tl.siwalu.address.ui.CountrySelectorActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.goods.adapter.AddGoodsVideosAdapter
import com.tl.siwalu.http.api.CompanyUserFromEnterApi
import com.tl.siwalu.http.api.gs.GsGoodsAddApi
import com.tl.siwalu.http.api.gs.GsGoodsDelApi
import com.tl.siwalu.http.api.gs.GsGoodsEditApi
import com.tl.siwalu.http.api.gs.GsGoodsInfoApi
import com.tl.siwalu.http.api.gs.GsHsCodePageApi
import com.tl.siwalu.http.api.video.VideoPageApi
import com.tl.siwalu.http.api.video.VideoVideoUnbindGoodsApi
import com.tl.siwalu.http.api.video.videoUpStatusApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.CompanyUserSelectorDialog
import com.tl.siwalu.ui.dialog.HsCodeSelectorDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.video.ui.AppVideoPlayActivity
import com.tl.siwalu.video.ui.PublishVideoActivity
import com.tl.widget.view.ClearEditText
import java.io.File
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Registers itself as the child click listener of videosAdapter, so the buttons inside each video
 * row are handled in onChildClick, alongside the screen-level clicks handled in onClick.
 */
class EditGoodsActivity : AppActivity(), BaseAdapter.OnChildClickListener {

    /**
     * goodsId and edit are read from the starting intent, while video is the key under which
     * PublishVideoActivity's result intent must carry the newly published video object.
     */
    companion object {
        const val INTENT_KEY_GOODS_ID = "goodsId"
        const val INTENT_KEY_GOODS_VIDEO = "video"
        const val INTENT_KEY_EDIT = "edit"
    }

    /**
     * Views are looked up lazily on first access, so they must not be touched before the layout
     * from getLayoutId is in place; most callers use safe calls, while a few sites assert with !!
     * and require the view to exist.
     */
    private val hsTextView: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.edit_goods_hs_text_view) }
    private val nameEdit: AppCompatEditText? by lazy { findViewById<AppCompatEditText>(R.id.edit_goods_name_edit_text) }

    private val fromTv: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.edit_goods_from_text_view) }
    private val contactNameTextView: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.edit_goods_contact_text_view) }
    private val contactPhoneEdit: ClearEditText? by lazy { findViewById<ClearEditText>(R.id.edit_goods_contact_phone_text_view) }
    private val descEdit: AppCompatEditText? by lazy { findViewById<AppCompatEditText>(R.id.edit_goods_desc_edit_text) }

    private val iconImageView: AppCompatImageView? by lazy { findViewById<AppCompatImageView>(R.id.edit_goods_icon_image_view) }
    private val iconDelImageView: AppCompatImageView? by lazy { findViewById<AppCompatImageView>(R.id.edit_goods_icoN_del_image_view) }

    private val uploadVideoBtn: AppCompatButton? by lazy { findViewById<AppCompatButton>(R.id.edit_goods_add_video_button) }

    private val saveButton: AppCompatButton? by lazy { findViewById<AppCompatButton>(R.id.edit_goods_save_button) }
    private val delButton: AppCompatButton? by lazy { findViewById<AppCompatButton>(R.id.edit_goods_del_button) }

    private val hsCodeLabel: AppCompatImageView? by lazy { findViewById<AppCompatImageView>(R.id.edit_goods_hs_label) }
    private val contactLabel: AppCompatImageView? by lazy { findViewById<AppCompatImageView>(R.id.edit_goods_contact_label) }

    /**
     * A null or empty value means add mode and a non-empty value means edit mode; it also picks
     * addGoods or editGoods on save and is sent with the info, delete and video list requests.
     */
    private var goodsId: String? = null
    /**
     * Id of the chosen contact, set by the contact selector or copied from the loaded record;
     * checkParams refuses to save while it is null or empty, and it is what both save requests
     * send as linkUserId.
     */
    private var linkUserId: String? = null

    /**
     * Source country taken from CountrySelectorActivity or rebuilt from the record's countryCode
     * and countryCodeStr; only its code goes into the save requests, and its name is only
     * displayed.
     */
    private var fromCountry: CountryEntity? = null

    /**
     * Single mutable picture state shared by the upload callback, the picture delete button,
     * loadData2Ui and both save requests; it starts with empty strings and upload false, and its
     * fileName is the value checkParams tests and the save sends as goodsPic.
     */
    private val goodsIconEntity by lazy {
        return@lazy AppPictureItemEntity("", "", "", false)
    }

    /**
     * Holds the linked videos: its count drives the five-video cap and the at-least-one check, and
     * its data supplies the sourceVideoId list on save.
     */
    private val videosAdapter by lazy { AddGoodsVideosAdapter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_goods
    }

    /**
     * Sets up the phone length limit, hides the delete controls until later steps show them,
     * prepares the video list and routes the listed view ids to onClick.
     */
    override fun initView() {
        // Limit the contact phone number to 11 characters
        contactPhoneEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                // When the text grows past 11 characters, setText with the first 11 fires this
                // watcher again with exactly 11, which fails the check, so the loop ends after one
                // extra round; pasting a 14-digit number keeps characters 0 to 10.
                if ((text?.length ?: 0) > 11) {
                    contactPhoneEdit?.setText(
                        text!!.subSequence(
                            0,
                            11
                        )
                    )
                }
            }
        })

        // Both start hidden: the delete button is shown only in edit mode by initData, and the
        // picture delete icon only once a picture is uploaded or loaded.
        delButton?.visibility = View.GONE
        iconDelImageView?.visibility = View.GONE

        initVideosRecyclerView()
        // The !! assertions require each of these views to exist in the layout, since the ids are
        // collected here before any click can happen.
        val ids = intArrayOf(
            R.id.edit_goods_hs_view,
            R.id.edit_goods_contact_view,
            iconImageView!!.id,
            iconDelImageView!!.id,
            uploadVideoBtn!!.id,
            saveButton!!.id,
            delButton!!.id,
            R.id.edit_goods_from_text_view
        )
        setOnClickListener(*ids)
    }

    private fun initVideosRecyclerView() {
        // All three row controls report to the same onChildClick, which tells them apart by the
        // clicked view's id.
        videosAdapter.setOnChildClickListener(R.id.edit_goods_video_offline_btn, this)
        videosAdapter.setOnChildClickListener(R.id.edit_goods_video_del_btn, this)
        videosAdapter.setOnChildClickListener(R.id.edit_goods_video_image_view, this)

        findViewById<RecyclerView>(R.id.edit_goods_video_recycler_view)?.apply {
            // The vertical scroll flag is the negation of what LinearLayoutManager reports, so
            // with its default vertical orientation, true becomes false.
            layoutManager = object : LinearLayoutManager(this@EditGoodsActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }

            adapter = videosAdapter
        }
    }

    /**
     * LocationManager.initManager runs first; the title chosen from the edit extra is then
     * overwritten in both branches below, so the goodsId extra decides the final title.
     */
    override fun initData() {
        LocationManager.initManager()

        title = if (getBoolean(INTENT_KEY_EDIT)) {
            getString(R.string.goods_detail)
        } else {
            getString(R.string.goods_edit)
        }

        goodsId = getString(INTENT_KEY_GOODS_ID)
        // In add mode the adapter is told not to offer the offline action, and the delete button
        // stays hidden.
        if (goodsId.isNullOrEmpty()) {
            //新增
            videosAdapter.canOfflineVideo = false
            title = getString(R.string.goods_detail)
        } else {
            // In edit mode the offline action is enabled, the delete button is shown and the
            // stored record is fetched.
            videosAdapter.canOfflineVideo = true
            delButton?.visibility = View.VISIBLE

            //编辑
            title = getString(R.string.goods_edit)
            requestGoodsDetail()

        }
    }

    /**
     * Fetches the record by goodsId. On success the form is filled first and only then is the
     * video list requested, so the two loads run one after the other. On failure the exception
     * message, or an empty one, is shown, and dismissing that dialog finishes the activity.
     */
    private fun requestGoodsDetail() {
        EasyHttp.get(this)
            .api(GsGoodsInfoApi().apply {
                this.goodsId = this@EditGoodsActivity.goodsId
            })
            .request(object : HttpCallbackProxy<HttpData<GsGoodsInfoApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<GsGoodsInfoApi.Bean>?) {
                    loadData2Ui(result?.data)
                    requestVideoList(this@EditGoodsActivity.goodsId)
                }

                override fun onHttpFail(e: Exception?) {
                    TipsDialog.Builder(this@EditGoodsActivity)
                        .setIcon(R.drawable.tips_error_ic)
                        .setMessage(e?.message ?: "")
                        .addOnDismissListener(object : BaseDialog.OnDismissListener {
                            override fun onDismiss(dialog: BaseDialog?) {
                                finish()
                            }

                        }).show()
                }
            })
    }

    /**
     * Dispatches on the clicked view's id through an if-else chain, each branch handling one of
     * the controls registered in initView.
     */
    @SingleClick
    override fun onClick(view: View) {
        val id = view.id
        if (R.id.edit_goods_hs_view == id) {
            // Choosing an entry sets the hsId text and also overwrites the name field with the
            // entry's goodsName, replacing anything the user typed there.
            HsCodeSelectorDialog.Builder(this)
                .run {
                    setTitle(getString(R.string.hs_code))
                    setListener(object : HsCodeSelectorDialog.OnListener<GsHsCodePageApi.Bean> {
                        override fun onSelected(dialog: BaseDialog?, data: GsHsCodePageApi.Bean) {
                            hsTextView?.text = data.hsId
                            nameEdit?.setText(data.goodsName)
                            hideSearchLabel()
                        }
                    })
                }.show()
        } else if (R.id.edit_goods_contact_view == id) {
            // One selection fills three things at once: the displayed contact name, the phone
            // edit, which the 11-character watcher may trim, and linkUserId, which is the id sent
            // on save.
            CompanyUserSelectorDialog.Builder(this)
                .run {
                    setTitle(getString(R.string.contact))
                    setListener(object :
                        CompanyUserSelectorDialog.OnListener<CompanyUserFromEnterApi.Bean> {
                        override fun onSelected(
                            dialog: BaseDialog?,
                            data: CompanyUserFromEnterApi.Bean
                        ) {
                            contactNameTextView?.text = data.realName
                            contactPhoneEdit?.setText(data.phone)
                            linkUserId = data.userId
                            hideSearchLabel()
                        }

                    })
                }.show()
        } else if (iconImageView?.id == id) {
            //上传图标
            ImageSelectActivity.start(this, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                // Handles one picture through compression with Luban, upload of the compressed
                // file, then display and recording of the server names in goodsIconEntity. The
                // progress dialog opened here closes on a compression error or after the upload
                // result, whether that result is success or failure.
                override fun onSelected(data: List<String>) {
                    showDialog()
                    // Only the first selected path is used, matching the limit of 1 passed to
                    // ImageSelectActivity.start. The filter rejects empty paths and paths ending
                    // in .gif in any letter case; for example, photo.GIF is lowercased to
                    // photo.gif and rejected.
                    Luban.with(this@EditGoodsActivity)
                        .load(data[0])
                        .ignoreBy(500)
                        .filter { path ->
                            !(TextUtils.isEmpty(path) || path.lowercase(
                                Locale.ROOT
                            ).endsWith(".gif"))
                        }
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                            }

                            // file!! assumes a non-null file on success. The compressed file is
                            // uploaded with the activity's handler, and the success updates below
                            // are wrapped in post so they run from the activity's message queue.
                            override fun onSuccess(file: File?) {
                                val fileName = file!!.path
                                File2ServerFactory.uploadFile2Server(this@EditGoodsActivity,
                                    File(fileName),
                                    object : IFile2ServerUploadResultListener {
                                        override fun uploadResult(
                                            isComplete: Boolean,
                                            filePath: String,
                                            filePathNet: String,
                                            errMsg: String
                                        ) {
                                            // On success the local compressed file is shown with
                                            // center crop and 5-pixel rounded corners, the delete
                                            // icon appears, and goodsIconEntity records the
                                            // network path, the local path, upload true and the
                                            // callback's filePath as fileName.
                                            if (isComplete) {
                                                //上传完成
                                                post(Runnable {
                                                    GlideApp.with(this@EditGoodsActivity)
                                                        .load(file)
                                                        .transform(
                                                            MultiTransformation(
                                                                CenterCrop(),
                                                                RoundedCorners(5)
                                                            )
                                                        )
                                                        .into(iconImageView!!)

                                                    iconDelImageView?.visibility = View.VISIBLE
                                                    goodsIconEntity.apply {
                                                        this.filePathNet = filePathNet
                                                        localPath = file.path
                                                        isUpload = true
                                                        this.fileName = filePath
                                                    }
                                                })
                                            } else {
                                                // On failure only the error message is toasted, and
                                                // goodsIconEntity keeps whatever it held before.
                                                toast(errMsg)
                                            }
                                            // hideDialog runs at once for both outcomes, while the
                                            // success updates are still waiting in the post queue.
                                            hideDialog()
                                        }

                                        override fun uploadProgress(
                                            currentSize: Long,
                                            totalSize: Long
                                        ) {
                                        }

                                    }, handler)
                            }

                            // A compression failure ends the flow without any upload, so the
                            // previous picture and goodsIconEntity stay unchanged.
                            override fun onError(e: Throwable) {
                                hideDialog()
                                toast(getString(R.string.picture_compress_failed))
                            }
                        }).launch()
                }

            })
        } else if (iconDelImageView?.id == id) {
            //删除
            GlideApp.with(this).load(R.drawable.ic_add_big).into(iconImageView!!)
            // Removing the picture puts the add placeholder back, hides this icon and clears every
            // field of goodsIconEntity, so checkParams will ask for a picture again before saving.
            iconDelImageView?.visibility = View.GONE
            goodsIconEntity.apply {
                filePathNet = ""
                localPath = ""
                isUpload = false
                fileName = ""
            }
        } else if (uploadVideoBtn?.id == id) {
            //上传视频
            if (videosAdapter.count == 5) {
                // Five videos is the cap, and at exactly five a warning is shown instead of
                // opening the publisher. checkUploadVideoBtn hides the button at five or more, so
                // this check only matters while the button is still visible.
                TipsDialog.Builder(this)
                    .setMessage(getString(R.string.video_max_up_five))
                    .setIcon(R.drawable.tips_warning_ic).show()
                return
            }

            // fromGoods marks the launch as coming from this screen. The result intent must carry
            // a VideoPageApi.Bean under the video key, because the as cast throws if that extra is
            // missing or of another type.
            val intent = Intent(this, PublishVideoActivity::class.java)
            intent.putExtra("fromGoods", true)
            startActivityForResult(intent, object : BaseActivity.OnActivityCallback {

                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (RESULT_OK == resultCode && data != null) {
                        val model =
                            data.getSerializableExtra(INTENT_KEY_GOODS_VIDEO) as VideoPageApi.Bean
                        // The new video is only added to the local list here; its sourceVideoId
                        // reaches the server with the next addGoods or editGoods call.
                        videosAdapter.addItem(model)

                        checkUploadVideoBtn()
                    }
                }
            })
        } else if (saveButton?.id == id) {
            // Save validates first, and only then does the mode taken from goodsId decide between
            // the add and edit requests.
            if (checkParams()) {
                if (goodsId.isNullOrEmpty()) {
                    addGoods()
                } else {
                    editGoods()
                }
            }
        } else if (delButton?.id == id) {
            //删除
            EasyHttp.get(this)
                .api(GsGoodsDelApi().apply {
                    // Sends only goodsId. After the success dialog is dismissed, the activity
                    // returns RESULT_OK and finishes; a failed request leaves the screen open.
                    this.goodsId = this@EditGoodsActivity.goodsId
                })
                .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                    override fun onHttpSuccess(result: HttpData<Any>?) {
                        TipsDialog.Builder(this@EditGoodsActivity)
                            .setIcon(R.drawable.tips_finish_ic)
                            .setMessage(getString(R.string.delete_success))
                            .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                override fun onDismiss(dialog: BaseDialog?) {
                                    setResult(RESULT_OK)
                                    finish()
                                }
                            })
                            .show()
                    }
                })
        } else if (id == R.id.edit_goods_from_text_view) {
            // The chosen country comes back as a serializable CountryEntity under the data key; it
            // replaces fromCountry and its name is shown, or an empty string if the name is null.
            val intent = Intent(this, CountrySelectorActivity::class.java)
            startActivityForResult(intent, object : BaseActivity.OnActivityCallback {

                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (RESULT_OK == resultCode && data != null) {
                        val model = data.getSerializableExtra("data")
                        fromCountry = model as CountryEntity
                        fromTv?.text = fromCountry?.name ?: ""
                    }
                }
            })
        }
    }

    fun hideSearchLabel() {
    }

    /**
     * Checks the required inputs in a fixed order and stops at the first gap, toasting a prompt
     * joined from two strings, for example need_select_any followed by hs_code. The order is hsId,
     * name, source country, contact id, phone, description, the uploaded picture's fileName, then
     * at least one video. Only presence is tested, not format or length.
     */
    private fun checkParams(): Boolean {
        if (hsTextView?.text.toString().isNullOrEmpty()) {
            toast(getString(R.string.need_select_any) + getString(R.string.hs_code))
            return false
        }

        if (nameEdit?.text.toString().isNullOrEmpty()) {
            toast(getString(R.string.need_input_any) + getString(R.string.commodity_name))
            return false
        }

        if (null == fromCountry) {
            toast(getString(R.string.need_select_any) + getString(R.string.source_area))
            return false
        }

        if (linkUserId.isNullOrEmpty()) {
            toast(getString(R.string.need_select_any) + getString(R.string.contact))
            return false
        }

        if (contactPhoneEdit?.text.toString().isNullOrEmpty()) {
            toast(getString(R.string.need_input_any) + getString(R.string.phone))
            return false
        }

        if (descEdit?.text.toString().isNullOrEmpty()) {
            toast(getString(R.string.need_input_any) + getString(R.string.goods_desc))
            return false
        }

        if (goodsIconEntity.fileName.isNullOrEmpty()) {
            toast(getString(R.string.need_select_any) + getString(R.string.goods_picture))
            return false
        }

        if (videosAdapter.count == 0) {
            toast(getString(R.string.min_select_one_video))
            return false
        }

        return true
    }

    /**
     * Builds the edit request from the current view texts and fields plus goodsId. The video id
     * list is rebuilt from every adapter row, so rows removed here are left out and new rows are
     * included, and a row with a null sourceVideoId adds an empty string. After the success dialog
     * is dismissed, the activity returns RESULT_OK.
     */
    private fun editGoods() {
        EasyHttp.post(this)
            .api(GsGoodsEditApi().apply {
                goodsDesc = "${descEdit?.text}"
                countryCode = fromCountry?.code
                goodsName = "${nameEdit?.text}"
                goodsPic = goodsIconEntity.fileName
                goodsId = this@EditGoodsActivity.goodsId

                goodsVoIds = arrayListOf<String>()
                for (video in videosAdapter.data) {
                    goodsVoIds?.add(video.sourceVideoId ?: "")
                }

                hsId = "${hsTextView?.text}"
                linkUserId = this@EditGoodsActivity.linkUserId
                linkUserPhone = "${contactPhoneEdit?.text}"
            })
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>?) {
                    TipsDialog.Builder(this@EditGoodsActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage(getString(R.string.changed_success))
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
     * Hides the add-video button once the list holds five or more videos and shows it otherwise.
     * It is called after each add or removal and from loadData2Ui. For example, removing one of
     * five rows leaves four, and the button shows again.
     */
    private fun checkUploadVideoBtn() {
        uploadVideoBtn?.visibility =
            if (videosAdapter.count >= 5) View.GONE else View.VISIBLE
    }

    /**
     * Copies the fetched record into the views and into the state that saving depends on:
     * linkUserId, goodsIconEntity, marked as uploaded with the stored picture names, and a
     * fromCountry rebuilt from countryCode and countryCodeStr. A null bean leaves the form
     * untouched.
     */
    private fun loadData2Ui(bean: GsGoodsInfoApi.Bean?) {
        bean?.run {
            hsTextView?.text = hsId
            nameEdit?.setText(goodsName)
            contactNameTextView?.text = linkUserName
            contactPhoneEdit?.setText(linkUserPhone)
            descEdit?.setText(goodsDesc)

            // The stored picture is loaded from goodsPicNet with the same center crop and 5-pixel
            // rounded corners used after an upload, and its delete icon is shown so it can be
            // replaced.
            GlideApp.with(this@EditGoodsActivity)
                .load(goodsPicNet)
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(5)
                    )
                )
                .into(iconImageView!!)
            iconDelImageView?.visibility = View.VISIBLE
            // The this@ qualifier is needed because inside run the bare name would resolve to the
            // bean's own linkUserId.
            this@EditGoodsActivity.linkUserId = bean.linkUserId
            // goodsPic becomes fileName, which is the value checkParams tests and the save
            // requests send back, so an untouched picture passes validation without a new upload.
            goodsIconEntity.run {
                isUpload = true
                filePathNet = bean.goodsPicNet
                fileName = bean.goodsPic
            }

            fromCountry = CountryEntity().apply {
                code = bean.countryCode
                name = bean.countryCodeStr
            }

            fromTv?.text = fromCountry?.name

            checkUploadVideoBtn()

            hideSearchLabel()
        }
    }

    /**
     * Asks for the videos bound to the given goodsId and passes the returned list, copied to a
     * mutable list or null, to the adapter's setData.
     */
    private fun requestVideoList(goodsId: String?) {
        EasyHttp
            .get(this@EditGoodsActivity)
            .api(VideoPageApi().apply {
                this.goodsId = goodsId
            })
            .request(object : HttpCallbackProxy<HttpData<List<VideoPageApi.Bean>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<VideoPageApi.Bean>>?) {
                    videosAdapter.setData(result?.data?.toMutableList())
                }
            })
    }

    /**
     * Handles the per-row video controls. The model is read by position before the branch, and
     * that same position is used again when the asynchronous requests finish.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        val model = videosAdapter.getItem(position)
        when (childView?.id) {
            R.id.edit_goods_video_image_view -> {
                // Rows with a null or empty url are not played.
                val videoPath = model.url
                if (!videoPath.isNullOrEmpty()) {
                    AppVideoPlayActivity.start(this@EditGoodsActivity, videoPath)
                }
            }

            R.id.edit_goods_video_offline_btn -> {
                // Toggles a video between its two upStatus values. The request flag is true when
                // the current upStatus is "0". After success, the local model flips from "0" to
                // "1", or from any other value to "0", and only that row is redrawn.
                EasyHttp.post(this)
                    .api(videoUpStatusApi().apply {
                        sourceVideoId = model.sourceVideoId
                        upStatus = model.upStatus == "0"
                    })
                    .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                        override fun onHttpSuccess(result: HttpData<Any>?) {
                            model.run {
                                upStatus = if ("0" == upStatus) "1" else "0"
                            }

                            videosAdapter.notifyItemChanged(position)
                        }
                    })
            }

            R.id.edit_goods_video_del_btn -> {
                // Unbinding runs only after the user confirms. On success the row holding that
                // model is removed and checkUploadVideoBtn runs, so going from five rows to
                // four makes the add button visible again.
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.delete_confirm))
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {

                            EasyHttp.post(this@EditGoodsActivity)
                                .api(VideoVideoUnbindGoodsApi().apply {
                                    sourceVideoId = model.sourceVideoId
                                })
                                .request(object :
                                    HttpCallbackProxy<HttpData<Any>>(this@EditGoodsActivity) {
                                    override fun onHttpSuccess(result: HttpData<Any>?) {
                                        TipsDialog.Builder(this@EditGoodsActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage(getString(R.string.delete_success))
                                            .show()

                                        val index = videosAdapter.data.indexOfFirst { it === model }
                                        if (index >= 0) {
                                            videosAdapter.removeItem(index)
                                        }
                                        checkUploadVideoBtn()
                                    }
                                })


                        }
                    }).show()
            }
        }
    }

    /**
     * Sends the same payload as editGoods but without goodsId. The video ids are collected from
     * all rows the same way, and dismissing the success dialog returns RESULT_OK and finishes the
     * activity.
     */
    private fun addGoods() {
        EasyHttp.post(this)
            .api(GsGoodsAddApi().apply {
                countryCode = fromCountry?.code
                goodsDesc = "${descEdit?.text}"
                goodsName = "${nameEdit?.text}"
                goodsPic = goodsIconEntity.fileName
                goodsVoIds = arrayListOf<String>()
                for (video in videosAdapter.data) {
                    goodsVoIds?.add(video.sourceVideoId ?: "")
                }
                hsId = "${hsTextView?.text}"
                linkUserId = this@EditGoodsActivity.linkUserId
                linkUserPhone = "${contactPhoneEdit?.text}"
            })
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>?) {
                    TipsDialog.Builder(this@EditGoodsActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage(getString(R.string.add_success))
                        .addOnDismissListener(object : BaseDialog.OnDismissListener{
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
