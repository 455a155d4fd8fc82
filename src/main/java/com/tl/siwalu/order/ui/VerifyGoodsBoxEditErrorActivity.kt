/*
 * Lets the user record or amend a damage report for one container, showing its number, description
 * and existing damage pictures and videos taken from the bean passed in the intent. The picture
 * and video grids follow one pattern. Tapping the last cell opens a picker whose result replaces
 * the whole list, tapping any other cell previews that file, and a child delete button removes an
 * item. initData fills both adapters from the bean. onClick reads the adapters and the description
 * back into a cancel or a save request. On success it shows a tip and, when that tip is dismissed,
 * returns RESULT_OK and finishes.
 */
package com.tl.siwalu.order.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.common_module.adapter.AppSelectPictureLeftAdapter
import com.tl.siwalu.common_module.adapter.SelectorPictureAdapter
import com.tl.siwalu.common_module.adapter.SelectorVideoAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.entity.AppSelectPictureMode
import com.tl.siwalu.common_module.ui.AppSelectPictureActivity
import com.tl.siwalu.common_module.ui.AppSelectVideoActivity
import com.tl.siwalu.http.api.ts.TsOrderContainerInfoApi
import com.tl.siwalu.http.api.ts.TsOrderContainerLossApi
import com.tl.siwalu.http.api.ts.TsOrderContainerLossCancelApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.video.ui.AppVideoPlayActivity
import java.io.Serializable

class VerifyGoodsBoxEditErrorActivity : AppActivity() {

    companion object {
        /**
         * Intent extra key under which the caller passes a TsOrderContainerInfoApi.Bean; read once
         * in initData.
         */
        const val INTENT_KEY_DATA = "data"
    }

    /**
     * Bean taken from the intent in initData; it may be null, and then every field read through it
     * falls back to empty text or a null containerId.
     */
    private var detailData: TsOrderContainerInfoApi.Bean? = null

    private var isEdit = false//当前是否为编辑状态

    private val boxNameTv: AppCompatTextView? by lazy { findViewById(R.id.verify_goods_edit_error_name_tv) }

    private val descEdit: AppCompatEditText? by lazy { findViewById(R.id.verify_goods_edit_error_desc_et) }

    private val errorImageAdapter: SelectorPictureAdapter by lazy { SelectorPictureAdapter(this) }//图片文件adapter

    private val errorVideoAdapter: SelectorVideoAdapter by lazy { SelectorVideoAdapter(this) }//视频文件adapter


    override fun getLayoutId(): Int = R.layout.activity_verify_goods_box_edit_error

    /**
     * Both grids get their adapters and listeners here, before initData adds any items.
     */
    override fun initView() {
        initImgsRecycler()//图片RecyclerView
        initVideoRecycler()//视频RecyclerView
        setOnClickListener(
            R.id.verify_goods_edit_error_cancel_btn,
            R.id.verify_goods_edit_error_confirm_btn
        )
    }

    //初始化视频RecyclerView
    private fun initVideoRecycler() {
        errorVideoAdapter.apply {
            canEdit = true
            // The last position is treated as the add cell: tapping it opens the video picker, and
            // tapping any other cell plays that video.
            setOnItemClickListener { _, _, position ->
                if (position == errorVideoAdapter.count - 1) {
                    val intent = Intent(
                        this@VerifyGoodsBoxEditErrorActivity,
                        AppSelectVideoActivity::class.java
                    )
                    intent.putExtra(
                        "title",
                        getString(R.string.goods_error_video)
                    )
                    intent.putExtra(
                        "type",
                        AppSelectPictureMode.VERIFY_GOODS_ERROR
                    )
                    // The current list goes to the picker as a Serializable so it can show what is
                    // already chosen.
                    intent.putExtra("data", errorVideoAdapter.data as Serializable)
                    startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // A cancelled picker or one with no "result" extra leaves the current
                            // list untouched.
                            if (resultCode == RESULT_OK && data != null) {
                                val result =
                                    data.getSerializableExtra("result")
                                if (result != null) {
                                    // The picker's result is taken as the full new selection, so
                                    // the adapter is cleared and rebuilt instead of appended to.
                                    val list =
                                        result as List<AppSelectPictureLeftAdapter.ViewModel>
                                    errorVideoAdapter.clearData()
                                    for (item in list) {
                                        errorVideoAdapter.addItem(
                                            AppPictureItemEntity().also {
                                                // The file name is the part after the last slash, so
                                                // "/sdcard/a/b.mp4" gives "b.mp4"; a path without a
                                                // slash is kept whole.
                                                it.fileName =
                                                    item.filePath.split("/").let { lst ->
                                                        lst[lst.size - 1]
                                                    }
                                                it.filePathNet = item.filePathNet
                                                it.filePath = item.filePath
                                                it.expand = item.type
                                                // Items from the picker are marked as uploaded and
                                                // carry the picker's type in expand.
                                                it.isUpload = true
                                            }
                                        )
                                    }
                                    errorVideoAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    })
                } else {
                    val item = errorVideoAdapter.getItem(position)
                    // Playback needs the network path; an item without one does nothing on tap.
                    if (!item.filePathNet.isNullOrEmpty()) {
                        AppVideoPlayActivity.start(
                            this@VerifyGoodsBoxEditErrorActivity,
                            item.filePathNet
                        )
                    }
                }
            }
            // The delete button inside a cell removes just that position from the video list.
            setOnChildClickListener(R.id.item_selector_video_delete_btn) { _, _, position ->
                errorVideoAdapter?.removeItem(position)
            }
        }
        findViewById<RecyclerView?>(R.id.verify_goods_edit_error_video_recycler)?.apply {
            // The grid shows three cells per row.
            layoutManager = object : GridLayoutManager(this@VerifyGoodsBoxEditErrorActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = errorVideoAdapter
        }
    }

    //初始化图片资源recyclerView
    private fun initImgsRecycler() {
        errorImageAdapter.apply {
            canEdit = true
            // Same add-cell rule as the video grid: the last position opens the picture picker,
            // and other positions open a preview.
            setOnItemClickListener { _, _, position ->
                if (position == errorImageAdapter.count - 1) {
                    val intent = Intent(
                        this@VerifyGoodsBoxEditErrorActivity,
                        AppSelectPictureActivity::class.java
                    )
                    intent.putExtra(
                        "type",
                        AppSelectPictureMode.VERIFY_GOODS_ERROR
                    )
                    intent.putExtra(
                        "title",
                        getString(R.string.goods_error_picture)
                    )
                    intent.putExtra("data", errorImageAdapter.data as Serializable)
                    // The tapped position goes to the picker along with the current pictures.
                    intent.putExtra("position", position)
                    startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            if (resultCode == RESULT_OK && data != null) {
                                val result =
                                    data.getSerializableExtra("result")
                                if (result != null) {
                                    val list =
                                        result as List<AppSelectPictureLeftAdapter.ViewModel>
                                    // As with videos, the picker result replaces all existing
                                    // pictures.
                                    errorImageAdapter.clearData()
                                    for (item in list) {
                                        errorImageAdapter.addItem(
                                            AppPictureItemEntity().also {
                                                it.fileName =
                                                    item.filePath.split("/").let { lst ->
                                                        lst[lst.size - 1]
                                                    }
                                                it.filePathNet = item.filePathNet
                                                it.filePath = item.filePath
                                                it.expand = item.type
                                                it.isUpload = true
                                            }
                                        )
                                    }
                                    errorImageAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    })
                } else {
                    // The preview is opened with the network path of the tapped picture.
                    ImagePreviewActivity.start(
                        this@VerifyGoodsBoxEditErrorActivity,
                        errorImageAdapter.getItem(position).filePathNet
                    )
                }
            }
            // The delete button inside a cell removes just that picture.
            setOnChildClickListener(R.id.item_selector_picture_delete_btn) { _, _, position ->
                errorImageAdapter?.removeItem(position)
            }
        }
        findViewById<RecyclerView?>(R.id.verify_goods_edit_error_imgs_recycler)?.apply {
            layoutManager = object : GridLayoutManager(this@VerifyGoodsBoxEditErrorActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = errorImageAdapter
        }
    }

    /**
     * LocationManager is initialised before the bean is read and the form is filled.
     */
    override fun initData() {
        LocationManager.initManager()
        // Any null bean field shows as an empty container number or description.
        detailData =
            getSerializable(INTENT_KEY_DATA) as TsOrderContainerInfoApi.Bean?

        boxNameTv?.text = detailData?.containerNo ?: ""

        descEdit?.setText(detailData?.lossDesc ?: "")

        // Each network path in imgLossNet is paired with the local path at the same index in
        // imgLoss, so both lists are expected to line up entry for entry.
        var imgIndex = 0
        // For example, imgLossNet [n0, n1] with imgLoss [p0, p1] gives two items: (p0, n0) and
        // (p1, n1).
        detailData?.imgLossNet?.forEach {
            errorImageAdapter.addItem(AppPictureItemEntity().apply {
                filePath =
                    detailData?.imgLoss?.get(imgIndex++) ?: ""
                filePathNet = it
                // Items loaded from the bean are tagged with the same VERIFY_GOODS_ERROR type
                // string used for the picker.
                expand = "VERIFY_GOODS_ERROR"
            })
        }

        // Videos are paired the same way: videoLossNet entries with videoLoss entries by index.
        var videoIndex = 0
        detailData?.videoLossNet?.forEach {
            errorVideoAdapter.addItem(AppPictureItemEntity().apply {
                filePath =
                    detailData?.videoLoss?.get(videoIndex++) ?: ""
                filePathNet = it
                expand = "VERIFY_GOODS_ERROR"
            })//向RecyclerView中添加数据
        }
    }

    /**
     * SingleClick wraps this handler so that quick repeated taps do not start duplicate dialogs or
     * requests.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // Cancel asks for confirmation, then posts the current container id, file paths and
            // description to the loss-cancel endpoint.
            R.id.verify_goods_edit_error_cancel_btn -> {  //取消按钮的点击事件
                MessageDialog.Builder(this)
                    .setMessage(getString(R.string.cancel_update_confirm))
                    .setTitle(getString(R.string.cancel_update))
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            // The request is bound to this activity, which also serves as the
                            // HttpCallbackProxy owner for the callback.
                            EasyHttp.post(this@VerifyGoodsBoxEditErrorActivity)
                                .api(
                                    TsOrderContainerLossCancelApi().apply {
                                        containerId = detailData?.containerId
                                        imgLoss = ArrayList()
                                        // Only the local filePath of each adapter item is sent;
                                        // network paths are not included.
                                        errorImageAdapter.data.forEach { imgLoss?.add(it.filePath) }
                                        videoLoss = ArrayList()
                                        errorVideoAdapter.data.forEach { videoLoss?.add(it.filePath) }
                                        // The description is sent exactly as typed, with no
                                        // trimming.
                                        lossDesc = descEdit?.text.toString()
                                    }
                                )
                                .request(object :
                                    HttpCallbackProxy<HttpData<Any>>(this@VerifyGoodsBoxEditErrorActivity) {
                                    override fun onHttpSuccess(result: HttpData<Any>) {
                                        TipsDialog.Builder(this@VerifyGoodsBoxEditErrorActivity)
                                            .setMessage(getString(R.string.update_success))
                                            .addOnDismissListener(object :
                                                BaseDialog.OnDismissListener {
                                                override fun onDismiss(dialog: BaseDialog?) {
                                                    // The activity returns RESULT_OK only after the
                                                    // success tip is dismissed, so the caller refreshes
                                                    // once the user has seen it.
                                                    setResult(RESULT_OK)
                                                    finish()
                                                }
                                            })
                                            .show()
                                    }
                                })
                        }
                    }).show()
            }

            R.id.verify_goods_edit_error_confirm_btn -> {  //保存按钮的点击事件
                // Because the last cell is counted as the add cell, a count of 1 is read as no
                // picture chosen, and saving stops with a toast.
                if (errorImageAdapter.count == 1) {
                    toast(getString(R.string.need_upload_any) + getString(R.string.goods_error_picture))
                    return
                }
                // The same check applies to videos: at least one video besides the add cell is
                // required.
                if (errorVideoAdapter.count == 1) {
                    toast(getString(R.string.need_upload_any) + getString(R.string.goods_error_video))
                    return
                }
                val desc = descEdit?.text.toString()
                // An empty description blocks saving; whitespace alone still passes.
                if (desc.isEmpty()) {
                    toast(getString(R.string.need_input_any) + getString(R.string.goods_error_desc))
                    return
                }

                // The dialog wording depends on whether the loaded bean already had damage
                // pictures. Any imgLoss entry selects the already-updated message with the
                // reupdate and go-on buttons; otherwise the plain confirm wording is used.
                val isEdit = !detailData?.imgLoss.isNullOrEmpty()
                val message =
                    if (isEdit) getString(R.string.goods_error_updated) else getString(R.string.confirm_update_goods_error)
                val leftBtn =
                    if (isEdit) getString(R.string.reupdate) else getString(R.string.cancel)
                val rightBtn =
                    if (isEdit) getString(R.string.go_on_update) else getString(R.string.confirm)
                // Only the right-hand button reaches onConfirm and sends the request; the left
                // button simply closes the dialog.
                MessageDialog.Builder(this)
                    .setMessage(message)
                    .setTitle(getString(R.string.update_goods_error))
                    .setCancel(leftBtn)
                    .setConfirm(rightBtn)
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            EasyHttp.post(this@VerifyGoodsBoxEditErrorActivity)
                                .api(
                                    TsOrderContainerLossApi().apply {
                                        // The save request is built the same way as the cancel
                                        // request but goes to the loss endpoint.
                                        containerId = detailData?.containerId
                                        imgLoss = ArrayList()
                                        errorImageAdapter.data.forEach { imgLoss?.add(it.filePath) }
                                        videoLoss = ArrayList()
                                        errorVideoAdapter.data.forEach { videoLoss?.add(it.filePath) }
                                        lossDesc = descEdit?.text.toString()
                                    }
                                )
                                .request(object :
                                    HttpCallbackProxy<HttpData<Any>>(this@VerifyGoodsBoxEditErrorActivity) {
                                    override fun onHttpSuccess(result: HttpData<Any>) {
                                        // Unlike the cancel path, the success tip here also shows
                                        // a finish icon.
                                        TipsDialog.Builder(this@VerifyGoodsBoxEditErrorActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage(getString(R.string.update_success))
                                            .addOnDismissListener(object :
                                                BaseDialog.OnDismissListener {
                                                override fun onDismiss(dialog: BaseDialog?) {
                                                    // The activity finishes only after the success tip
                                                    // is dismissed.
                                                    setResult(RESULT_OK)
                                                    finish()
                                                }
                                            })
                                            .show()
                                    }
                                })
                        }
                    })
                    .show()
            }
        }
    }
}
