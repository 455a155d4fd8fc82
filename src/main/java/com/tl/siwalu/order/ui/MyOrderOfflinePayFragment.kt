/*
 * Shows an order's offline-payment vouchers as a fixed, non-scrolling list of picture rows, chosen
 * from the order's seller payment status. The order bean comes in through the arguments, initData
 * reads it back, and it decides which prepayment and final-payment rows the adapter holds. Tapping
 * a row's image either previews the stored network image (read-only mode) or lets the user pick
 * one photo. That photo is compressed with Luban, uploaded through File2ServerFactory, and the
 * result is written back into that row's entity. The delete icon clears a row's entity in place,
 * so the row stays as an empty slot.
 */
package com.tl.siwalu.order.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.common_module.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.http.api.sl.SlOrderPayInfoApi
import com.tl.siwalu.order.adapter.MyOrderOfflinePayAdapter
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity

import java.io.File
import java.util.Locale

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 线下支付 入口
 */
class MyOrderOfflinePayFragment : AppFragment<MyOrderPayDetailActivity>(), BaseAdapter.OnChildClickListener {

    companion object {
        /**
         * Argument key shared by newInstance, which stores the bean, and initData, which reads it
         * back.
         */
        const val INTENT_KEY_DATA = "orderData"
        /**
         * Always use this factory rather than the bare constructor: without the serialized bean,
         * initData finds null and adds no rows.
         */
        fun newInstance(orderData: SlOrderPayInfoApi.Bean): MyOrderOfflinePayFragment {
            val fragment = MyOrderOfflinePayFragment()
            val bundle = Bundle().also {
                it.putSerializable(INTENT_KEY_DATA, orderData)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var orderData: SlOrderPayInfoApi.Bean? = null
    /**
     * Lazy because the adapter needs the attached activity; first touched in initView, and the
     * `!!` throws if the fragment is not yet attached.
     */
    private val adapter by lazy {
        MyOrderOfflinePayAdapter(attachActivity!!)
    }

    /**
     * Returns the adapter's own list, not a copy, so callers see the entity changes made by
     * uploads and deletes.
     */
    fun getData(): MutableList<MyOrderOfflinePayAdapter.ViewModel> {
        return adapter.getData()
    }

    /**
     * No view id is handled yet; every click falls into the empty else branch.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            else -> {}
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_order_offline_pay
    }

    override fun initView() {
        // Both the image and the delete icon route to onChildClick, which tells them apart by view
        // id.
        adapter.setOnChildClickListener(R.id.my_order_offline_pay_iv, this)
        adapter.setOnChildClickListener(R.id.my_order_offline_del_iv, this)

        findViewById<RecyclerView>(R.id.my_order_offline_recycler)?.let {
            // The default orientation is vertical, so super returns true and this override returns
            // false, leaving the list unable to scroll on its own.
            it.layoutManager = object : LinearLayoutManager(getAttachActivity()!!) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        }

        findViewById<RecyclerView>(R.id.my_order_offline_recycler)?.let {
            it.adapter = adapter
        }
    }

    override fun initData() {
        // A missing argument gives null, which matches no branch below and leaves the list empty.
        orderData = getSerializable(INTENT_KEY_DATA) as SlOrderPayInfoApi.Bean?
        when (orderData?.sellPayStatus) {
            "W" -> {
                // Status "W": only one empty, editable prepayment slot, with row index 0.
                adapter.addItem(
                    MyOrderOfflinePayAdapter.ViewModel(
                        getString(R.string.upload_prepayment_voucher),
                        AppPictureItemEntity(),
                        0
                    )
                )
            }
            "F" -> {
                // Status "F": the adapter becomes read-only, so tapping an image previews it
                // instead of choosing a new one. Both vouchers are shown from the order's stored
                // net and local paths.
                adapter.canEdit = false
                adapter.addItem(
                    MyOrderOfflinePayAdapter.ViewModel(
                        getString(R.string.advance_payment_voucher),
                        AppPictureItemEntity(
                            "",
                            orderData?.payVoucherBeforeNet ?: "",
                            orderData?.payVoucherBefore ?: "",
                            true
                        ),
                        0
                    )
                )
                // The final-payment row carries 1 as its last argument, while the prepayment rows
                // carry 0.
                adapter.addItem(
                    MyOrderOfflinePayAdapter.ViewModel(
                        getString(R.string.final_payment_coucher),
                        AppPictureItemEntity(
                            "",
                            orderData?.payVoucherEndNet ?: "",
                            orderData?.payVoucherEnd ?: "",
                            true
                        ),
                        1
                    )
                )
            }

            "B" -> {
                // Status "B": the prepayment row is filled from the stored voucher and stays
                // editable. The final-payment row below starts empty for the user to upload.
                adapter.addItem(
                    MyOrderOfflinePayAdapter.ViewModel(
                        getString(R.string.upload_prepayment_voucher),
                        AppPictureItemEntity(
                            "",
                            orderData?.payVoucherBeforeNet ?: "",
                            orderData?.payVoucherBefore ?: "",
                            true
                        ),
                        0
                    )
                )
                adapter.addItem(
                    MyOrderOfflinePayAdapter.ViewModel(
                        getString(R.string.upload_final_payment_voucher),
                        AppPictureItemEntity(),
                        1
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * `position` is taken when the image is tapped and used again after the asynchronous compress
     * and upload. The update lands on whatever row sits at that index by then.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        val id = childView?.id
        when (id) {
            R.id.my_order_offline_del_iv -> {
                // Clears the entity in place rather than removing the row, so the slot and its
                // label stay and can be filled again.
                adapter.getItem(position).file.also {
                    it.isUpload = false
                    it.filePathNet = ""
                    it.fileName = ""
                    it.localPath = ""
                }
                adapter.notifyItemChanged(position)
            }
            R.id.my_order_offline_pay_iv -> {
                // 预览 或者 选择图片
                if (!adapter.canEdit) {
                    // Read-only mode previews the network path only; the local path stored on the
                    // entity is not used here.
                    ImagePreviewActivity.start(
                        getAttachActivity()!!,
                        adapter.getItem(position).file.filePathNet
                    )
                } else {
                    // Asks for at most one image, which is why onSelected reads only `data[0]`.
                    ImageSelectActivity.start(
                        getAttachActivity()!!,
                        1,
                        object : ImageSelectActivity.OnPhotoSelectListener {
                            override fun onSelected(data: MutableList<String>) {
                                // The dialog opened here is closed either by onError or by the
                                // upload callback. A null file in onSuccess only shows a toast and
                                // leaves the dialog open.
                                showDialog() // 压缩文件
                                // Files under 1024 KB are skipped by compression. The filter also
                                // leaves out empty paths and GIFs, matched case-insensitively
                                // through the root locale.
                                Luban.with(getAttachActivity()!!)
                                    .load(data[0])
                                    .ignoreBy(1024)
                                    .filter { path ->
                                        !(TextUtils.isEmpty(path) || path.lowercase(Locale.ROOT)
                                            .endsWith(".gif"))
                                    }
                                    .setCompressListener(object : OnCompressListener {
                                        override fun onStart() {

                                        }

                                        override fun onSuccess(file: File?) {
                                            if (file == null) {
                                                toast(getString(R.string.picture_compress_failed))
                                            } else {
                                                // Uploads a new File built from the compressed
                                                // file's path. The fragment's handler is passed in
                                                // for the uploader's callbacks.
                                                File2ServerFactory.uploadFile2Server(
                                                    getAttachActivity()!!,
                                                    File(file.path),
                                                    object : IFile2ServerUploadResultListener {
                                                        override fun uploadResult(
                                                            isComplete: Boolean,
                                                            filePath: String,
                                                            filePathNet: String,
                                                            errMsg: String
                                                        ) {
                                                            // Row changes and the error toast are posted, so
                                                            // they run on the fragment's handler thread no
                                                            // matter which thread delivers the result.
                                                            post {
                                                                if (isComplete) {
                                                                    // On success the row keeps only the server path and
                                                                    // the name reported by the uploader. It clears the
                                                                    // local path and marks the entity uploaded before
                                                                    // redrawing that one row.
                                                                    adapter.getItem(position).also {
                                                                        it.file.localPath = ""
                                                                        it.file.filePathNet =
                                                                            filePathNet
                                                                        it.file.fileName = filePath
                                                                        it.file.isUpload = true
                                                                        adapter.notifyItemChanged(
                                                                            position
                                                                        )
                                                                    }
                                                                } else {
                                                                    toast(errMsg)
                                                                }
                                                            }
                                                            // Called right after posting, not inside the posted
                                                            // block, so the dialog may close before the row
                                                            // redraw runs.
                                                            hideDialog()
                                                        }

                                                        // Progress is ignored; the only feedback during
                                                        // upload is the dialog opened before compression.
                                                        override fun uploadProgress(
                                                            currentSize: Long,
                                                            totalSize: Long
                                                        ) {

                                                        }
                                                    },
                                                    handler
                                                )
                                            }
                                        }

                                        // A compression failure never reaches the upload step; it
                                        // closes the dialog and shows the same message as a null
                                        // result.
                                        override fun onError(e: Throwable?) {
                                            hideDialog()
                                            toast(getString(R.string.picture_compress_failed))
                                        }

                                    })
                                    .launch()
                            }
                        })
                }

            }
        }
    }


}
