/*
 * Runs a container inspection screen: three fixed outside-photo slots, two fixed lock-photo slots
 * and an optional damage section with its own photo list and description. Tapping a slot opens
 * AppSelectPictureActivity with the whole slot list, and the returned results are merged back into
 * the matching adapter. Visibility of errorView is the only record of whether damage was reported,
 * and both the confirm check and the request body read it. Confirm first checks that every fixed
 * slot is uploaded, then asks for confirmation. It then posts TsOrderContainerCheckApi and returns
 * RESULT_OK once the success tip is dismissed.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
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
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.common_module.adapter.AppSelectPictureLeftAdapter
import com.tl.siwalu.common_module.adapter.SelectorPictureAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.entity.AppSelectPictureMode
import com.tl.siwalu.common_module.ui.AppSelectPictureActivity
import com.tl.siwalu.http.api.ts.TsOrderContainerCheckApi
import com.tl.siwalu.http.api.ts.TsOrderContainerInfoApi
import com.tl.siwalu.http.api.ts.TsOrderContainerOrderIdApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import java.io.Serializable

/**
 * 验货-柜门信息（input：图片集合+编辑文字）
 *
 * 状态：正常
 *       柜门异常
 */

class VerifyGoodsStartActivity
    : AppActivity()
    , BaseAdapter.OnItemClickListener
    , BaseAdapter.OnChildClickListener {

    // Extra key under which the caller must put a TsOrderContainerOrderIdApi.Bean; initData reads
    // it back through getSerializable.
    companion object {
        const val INTENT_KEY_DATA = "data"
    }

    // Container record from the launching intent; its containerNo is displayed and its containerId
    // is sent with both requests. It stays null if the extra is absent, and the requests then
    // carry a null id.
    var data: TsOrderContainerOrderIdApi.Bean? = null

    private val boxNameTv: AppCompatTextView? by lazy { findViewById(R.id.verify_goods_box_name_tv) }

    // Its id doubles as a branch key in onClick, so the view must exist when the when-expression
    // runs; a null view would make that branch compare against null.
    private val haveLossBtn: AppCompatTextView? by lazy { findViewById(R.id.verify_goods_have_error_btn) }
    private val errorView: View? by lazy { findViewById(R.id.verify_goods_error_view) }
    private val errorDescEt: AppCompatEditText? by lazy { findViewById(R.id.verify_goods_error_desc_et) }

    // Holds exactly three fixed slots added in initImageRecycler; items are only updated in place,
    // never added or removed afterwards.
    private val imageAdapter: Adapter by lazy { Adapter(true) }
    // Holds exactly two fixed lock slots; like imageAdapter, its items keep their expand keys for
    // the whole screen's life.
    private val lockAdapter: Adapter by lazy { Adapter(true) }

    // Damage photos start empty here and are replaced wholesale by each picker result, unlike the
    // fixed-slot adapters.
    private val errorAdapter: SelectorPictureAdapter by lazy { SelectorPictureAdapter(this, true) }

    override fun getLayoutId(): Int {
        return R.layout.activity_verify_goods_start
    }

    override fun initView() {
        initImageRecycler()

        initErrorRecycler()

        initLockRecycler()

        // Starts in the no-damage state; confirm and the request builder treat a visible errorView
        // as "damage reported".
        errorView?.visibility = View.GONE

        // haveLossBtn!! throws NullPointerException if the layout lacks
        // verify_goods_have_error_btn, so the view is a hard requirement of this screen.
        setOnClickListener(
            R.id.verify_goods_box_edit_error_view,
            R.id.verify_goods_cancel_btn,
            haveLossBtn!!.id,
            R.id.verify_goods_no_error_btn,
            R.id.verify_goods_confirm_btn
        )
    }

    private fun initImageRecycler() {
        imageAdapter.setOnItemClickListener(this)
        imageAdapter.setOnChildClickListener(R.id.item_verify_goods_start_img_delete_btn, this)

        // The expand value is the key later matched against the picker's result type, e.g. a
        // result with type "VERIFY_BOX_END" fills this second slot. The label is also matched by
        // label2ServiceType, so these strings must stay in step.
        imageAdapter.addItem(AppPictureItemEntity().apply {
            expand = "VERIFY_BOX_BEFORE"
            label = getString(R.string.box_title)
        })
        imageAdapter.addItem(AppPictureItemEntity().apply {
            expand = "VERIFY_BOX_END"
            label = getString(R.string.box_tail)
        })
        imageAdapter.addItem(AppPictureItemEntity().apply {
            expand = "VERIFY_BOX_BETWEEN"
            label = getString(R.string.box_center)
        })
        // Three columns, so the three outside slots share one row.
        findViewById<RecyclerView>(R.id.verify_goods_imgs_recycler)?.run {
            layoutManager = GridLayoutManager(this@VerifyGoodsStartActivity, 3)
            adapter = imageAdapter
        }
    }

    private fun initErrorRecycler() {
        errorAdapter.setOnItemClickListener(this)
        errorAdapter.setOnChildClickListener(R.id.item_selector_picture_delete_btn, this)
        findViewById<RecyclerView>(R.id.verify_goods_error_recycler)?.run {
            layoutManager = GridLayoutManager(this@VerifyGoodsStartActivity, 3)
            adapter = errorAdapter
        }
    }

    private fun initLockRecycler() {
        lockAdapter.setOnItemClickListener(this)
        lockAdapter.setOnChildClickListener(R.id.item_verify_goods_start_img_delete_btn, this)

        // Same keying scheme as the outside slots: expand is matched by the picker result, and
        // label decides imgType at submit time.
        lockAdapter.addItem(AppPictureItemEntity().apply {
            expand = "VERIFY_BOX_CLOSE"
            label = getString(R.string.box_lock)
        })
        lockAdapter.addItem(AppPictureItemEntity().apply {
            expand = "VERIFY_BOX_LOCK"
            label = getString(R.string.server_lock)
        })

        findViewById<RecyclerView>(R.id.verify_goods_lock_recycler)?.run {
            layoutManager = GridLayoutManager(this@VerifyGoodsStartActivity, 3)
            adapter = lockAdapter
        }
    }

    override fun initData() {

        LocationManager.initManager()

        // The nullable cast lets a missing extra pass as null, but a non-null extra of another
        // type throws ClassCastException.
        data = getSerializable(INTENT_KEY_DATA) as TsOrderContainerOrderIdApi.Bean?
        boxNameTv?.text = data?.containerNo //containerNo
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.verify_goods_box_edit_error_view -> {
                // Fetches the container's details first and opens the damage-edit screen only on
                // success, passing the response body under "data". On failure nothing is opened.
                EasyHttp.post(this)
                    .api(TsOrderContainerInfoApi().apply {
                        containerId = data?.containerId
                    })
                    .request(object : HttpCallbackProxy<HttpData<TsOrderContainerInfoApi.Bean>>(this) {
                        override fun onHttpSuccess(result: HttpData<TsOrderContainerInfoApi.Bean>?) {
                            startActivity(Intent(this@VerifyGoodsStartActivity, VerifyGoodsBoxEditErrorActivity::class.java).apply {
                                putExtra("data", result?.data)
                            })
                        }
                    })
            }

            // Cancelling needs an explicit confirm and finishes without setResult, so the caller
            // gets the default canceled result.
            R.id.verify_goods_cancel_btn -> {
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.cancel_verify_goods))
                    .setMessage(getString(R.string.confirm_cancel_verify_goods))
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            finish()
                        }
                    })
                    .show()
            }

            //柜门有损坏
            haveLossBtn?.id -> {
                // Switches to the damage state: the section appears and the report button hides
                // until "no damage" restores it. Photos and text already entered in the section
                // are kept.
                if (errorView?.visibility == View.GONE) {
                    errorView?.visibility = View.VISIBLE
                }
                haveLossBtn?.visibility = View.GONE
            }

            //柜门无损坏
            R.id.verify_goods_no_error_btn -> {
                // Returns to the no-damage state. Damage photos and text remain in memory but are
                // left out of the request, because the builder checks visibility.
                if (errorView?.visibility == View.VISIBLE) {
                    errorView?.visibility = View.GONE
                }
                if (haveLossBtn?.visibility == View.GONE) {
                    haveLossBtn?.visibility = View.VISIBLE
                }
            }

            R.id.verify_goods_confirm_btn -> {
                // Validation runs in screen order, outside slots, then damage photos, then lock
                // slots. The first failure shows a toast naming that slot's label and returns from
                // onClick, so later checks are skipped.
                imageAdapter.data.forEach { p ->
                    if (!p.isUpload) {
                        toast(getString(R.string.need_upload_any) + "${p.label}")
                        return
                    }
                }

                // Only applies in the damage state: when errorAdapter reports a count of exactly
                // 1, submission stops with a damage-photo prompt.
                if (errorView?.visibility == View.VISIBLE
                    && errorAdapter.count == 1
                ) {
                    toast(getString(R.string.need_upload_any) + getString(R.string.box_error_picture))
                    return
                }

                // Each lock slot must also have isUpload set, which only a picker result does and
                // a delete clears.
                lockAdapter.data.forEach { p ->
                    if (!p.isUpload) {
                        toast(getString(R.string.need_upload_any) + "${p.label}")
                        return
                    }
                }

                MessageDialog.Builder(this)
                    .setMessage("${getString(R.string.confirm_verify_goods)}?")
                    .setTitle(getString(R.string.confirm_verify_goods))
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            // The request body is assembled inside the dialog's confirm callback,
                            // so it reflects the adapters' state at the moment of confirming, not
                            // when validation ran.
                            EasyHttp.post(this@VerifyGoodsStartActivity)
                                .api(TsOrderContainerCheckApi().apply {
                                    containerId = data?.containerId
                                    // The errDesc, errStatus and errImgList fields are set only in
                                    // the damage state; otherwise they keep whatever
                                    // TsOrderContainerCheckApi initialises them to. Damage images
                                    // send filePath only, with no network path.
                                    if (errorView?.visibility == View.VISIBLE) {
                                        errDesc = errorDescEt?.text.toString()
                                        errStatus = "Y"
                                        errImgList = arrayListOf<String?>()
                                        errorAdapter.data.forEach { p ->
                                            if (p.isUpload) errImgList?.add(p.filePath)
                                        }
                                    }
                                    // One list carries both groups: the three outside slots first,
                                    // then the two lock slots, five entries in all. Each entry's
                                    // imgType comes from its label.
                                    imgParams = arrayListOf<TsOrderContainerCheckApi.ImgParams?>()
                                    imageAdapter.data.forEach { p ->
                                        imgParams?.add(TsOrderContainerCheckApi.ImgParams().apply {
                                            imgType = label2ServiceType(p.label)
                                            url = p.filePath
                                            urlNet = p.filePathNet
                                        })
                                    }
                                    // Lock slot entries follow the outside ones, e.g. the
                                    // "server_lock" label yields imgType "BOX_LOCK".
                                    lockAdapter.data.forEach { p ->
                                        imgParams?.add(TsOrderContainerCheckApi.ImgParams().apply {
                                            imgType = label2ServiceType(p.label)
                                            url = p.filePath
                                            urlNet = p.filePathNet
                                        })
                                    }
                                })
                                .request(object : HttpCallbackProxy<HttpData<Any>>(this@VerifyGoodsStartActivity) {
                                    override fun onHttpSuccess(result: HttpData<Any>?) {

                                        // Success is reported only through this tip; the result
                                        // and finish wait until the user dismisses it.
                                        TipsDialog.Builder(this@VerifyGoodsStartActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage(getString(R.string.verify_goods_success))
                                            .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                                override fun onDismiss(dialog: BaseDialog?) {
                                                    // RESULT_OK reaches the caller only on the success
                                                    // path; cancel and back leave the default result.
                                                    setResult(Activity.RESULT_OK)
                                                    finish()
                                                }
                                            })
                                            .show()

                                    }
                                })
                        }
                    }).show()
            }
        }
    }

    // Maps a slot's displayed label back to the server type by comparing against the same string
    // resources used when the slots were built. For example, the box_center label gives
    // "BOX_BETWEEN". A label matching none of the five, including null, gives an empty string.
    private fun label2ServiceType(label: String?): String {
        return when (label) {
            getString(R.string.box_title) -> "BOX_BEFORE"
            getString(R.string.box_tail) -> "BOX_END"
            getString(R.string.box_center) -> "BOX_BETWEEN"
            getString(R.string.box_lock) -> "BOX_CLOSE"
            getString(R.string.server_lock) -> "BOX_LOCK"
            else -> ""
        }
    }


    // Shared by the outside and lock lists. showLabel is true for both here, so every slot shows
    // its caption.
    inner class Adapter(val showLabel: Boolean) : AppAdapter<AppPictureItemEntity>(this@VerifyGoodsStartActivity) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_verify_goods_start_img) {

            var imageView: AppCompatImageView? = itemView.findViewById(R.id.item_verify_goods_start_img_view)
            var deleteBtn: AppCompatImageView = itemView.findViewById(R.id.item_verify_goods_start_img_delete_btn)
            var labelTv: AppCompatTextView? = itemView.findViewById(R.id.item_verify_goods_start_label_tv)

            override fun onBindView(position: Int) {
                val item: AppPictureItemEntity = getItem(position)
                // The delete button appears only once a network path exists, so a slot picked but
                // not yet uploaded offers no delete.
                deleteBtn.visibility = if (item.filePathNet.isNullOrEmpty()) View.GONE else View.VISIBLE
                labelTv?.visibility = if (showLabel) View.VISIBLE else View.GONE
                labelTv?.text = item.label ?: ""

                // Source priority is localPath, then filePathNet, then empty. For example, an
                // empty localPath with filePathNet "a/b.jpg" loads "a/b.jpg", and with both empty
                // the add icon is shown.
                val filePath: String =
                    if (item.localPath.orEmpty().isNotEmpty()) {
                        item.localPath.orEmpty()
                    } else if (item.filePathNet.orEmpty().isNotEmpty()) {
                        item.filePathNet.orEmpty()
                    } else {
                        ""
                    }
                if (filePath.isNullOrEmpty()) {
                    imageView?.setImageResource(R.drawable.ic_add_big)
                } else {
                    // The centre crop runs before rounding, so corners are cut on the cropped
                    // image; RoundedCorners takes its radius in pixels.
                    GlideApp.with(getContext())
                        .load(filePath)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners(5)))
                        .into(imageView!!)
                }
            }
        }
    }


    // The recycler's id selects the picker mode, adapter and title, so all three lists share one
    // click handler. A click from any other recycler does nothing.
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when (recyclerView?.id) {
            R.id.verify_goods_imgs_recycler -> {
                //柜门外部拍照
                uploadImage(
                    AppSelectPictureMode.YANHUO_BOX,
                    imageAdapter,
                    getString(R.string.box_outside_picture),
                    position
                )
            }

            R.id.verify_goods_error_recycler -> {
                //柜门损坏照
                uploadImage(
                    AppSelectPictureMode.YANHUO_BOX_ERROR,
                    errorAdapter,
                    getString(R.string.box_error_picture),
                    position
                )
            }

            R.id.verify_goods_lock_recycler -> {
                //上锁照
                uploadImage(
                    AppSelectPictureMode.YANHUO_CLOCK,
                    lockAdapter,
                    getString(R.string.box_lock_picture),
                    position
                )
            }
        }
    }

    private fun uploadImage(
        model: AppSelectPictureMode,
        adapter: AppAdapter<AppPictureItemEntity>,
        title: String,
        position: Int
    ) {
        // The picker receives the adapter's current list and the tapped position; its result comes
        // back through the callback below rather than through onActivityResult.
        startActivityForResult(
            Intent(this, AppSelectPictureActivity::class.java).apply {
                putExtra("type", model)
                putExtra("title", title)
                // The cast requires the adapter's list to be Serializable at runtime, otherwise it
                // throws ClassCastException before the picker opens.
                putExtra("data", adapter.data as Serializable)
                putExtra("position", position)
            },
            object : BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // Nothing changes unless the result is OK, the intent is non-null and it
                    // carries a non-null "result" list; a canceled picker leaves every slot as it
                    // was.
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            val result: List<AppSelectPictureLeftAdapter.ViewModel>? =
                                data.getSerializableExtra("result") as List<AppSelectPictureLeftAdapter.ViewModel>?
                            if (result != null) {

                                // Fixed-slot lists are merged by key: every result whose type
                                // equals a slot's expand overwrites that slot. Results with no
                                // matching slot are dropped, and a slot with no matching result
                                // keeps its old state.
                                if (model != AppSelectPictureMode.YANHUO_BOX_ERROR) {
                                    adapter.data.forEach {
                                        result.forEach { p ->
                                            if (it.expand == p.type) {
                                                // The file name is the last "/" segment of the local
                                                // path, e.g. "dir/sub/c.jpg" gives "c.jpg"; a path
                                                // with no slash is used whole.
                                                it.fileName = p.filePath.split("/").last()
                                                it.filePathNet = p.filePathNet
                                                it.filePath = p.filePath
                                                it.isUpload = true
                                            }
                                        }
                                    }
                                } else {
                                    // Damage photos are replaced, not merged: the list is cleared
                                    // and rebuilt from the result in the picker's order, with each
                                    // type kept as expand.
                                    adapter.clearData()
                                    result.forEach {
                                        val item = AppPictureItemEntity().apply {
                                            fileName = it.filePath.split("/").last()
                                            filePathNet = it.filePathNet
                                            filePath = it.filePath
                                            expand = it.type
                                            isUpload = true
                                        }
                                        adapter.addItem(item)
                                    }

                                }

                                // A full refresh is used because either branch may touch any
                                // number of rows.
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        )
    }

    // Delete handling is routed by recycler id like onItemClick. It resets the tapped item in
    // place rather than removing it, so the fixed slot lists keep their sizes and keys.
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (recyclerView?.id) {
            R.id.verify_goods_imgs_recycler -> {
                imageAdapter.getItem(position).run {
                    // Clearing filePathNet hides the delete button on rebind, and clearing
                    // isUpload makes the confirm check stop on this slot again. filePath and
                    // localPath are not touched here.
                    filePathNet = ""
                    fileName = ""
                    isUpload = false
                }
                imageAdapter.notifyDataSetChanged()
            }

            R.id.verify_goods_error_recycler -> {
                errorAdapter.getItem(position).run {
                    filePathNet = ""
                    fileName = ""
                    isUpload = false
                }
                errorAdapter.notifyDataSetChanged()
            }

            R.id.verify_goods_lock_recycler -> {
                lockAdapter.getItem(position).run {
                    filePathNet = ""
                    fileName = ""
                    isUpload = false
                }
                lockAdapter.notifyDataSetChanged()
            }
        }
    }
}
