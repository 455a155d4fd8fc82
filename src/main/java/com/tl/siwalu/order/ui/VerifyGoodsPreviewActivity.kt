/*
 * Shows the inspection results for one container. It reads the container id, posts a
 * TsOrderContainerInfoApi request and fills several three-column image grids and text sections
 * from the returned bean. showUi empties every adapter before refilling, so it can run again when
 * the edit screen returns RESULT_OK and requestDetail reloads. All adapters use this activity as
 * their click listener. onItemClick tells the grids apart by RecyclerView id and opens the image
 * previewer with that grid's full list, or the video player for the loss video grid.
 */
package com.tl.siwalu.order.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.view.ShapeTextView
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ts.TsOrderContainerInfoApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.utils.ServiceEnumFormatStringUtil
import com.tl.siwalu.video.ui.AppVideoPlayActivity
import java.io.Serializable

class VerifyGoodsPreviewActivity : AppActivity(), BaseAdapter.OnItemClickListener {

    companion object {
        /**
         * Key under which the caller passes the container id; initData reads it and every detail
         * request sends it.
         */
        const val INTENT_KEY_CONTAINER_ID = "containerId"
    }

    private val boxNameTv: AppCompatTextView? by lazy { findViewById(R.id.verify_goods_preview_box_name_tv) }
    private val errorStatusTv: AppCompatTextView? by lazy { findViewById(R.id.verify_goods_preview_box_error_status_tv) }
    private val errorDescTv: ShapeTextView? by lazy { findViewById(R.id.verify_goods_preview_box_error_desc_tv) }
    private val lossDescTv: ShapeTextView? by lazy { findViewById(R.id.verify_goods_preview_box_loss_desc_tv) }
    private val appearanceView: View? by lazy { findViewById(R.id.verify_goods_preview_box_appearance_view) }
    private val errorView: View? by lazy { findViewById(R.id.verify_goods_preview_box_error_view) }
    private val lockView: View? by lazy { findViewById(R.id.verify_goods_preview_box_lock_view) }
    private val imgsView: View? by lazy { findViewById(R.id.verify_goods_preview_box_loss_imgs_view) }
    private val videoView: View? by lazy { findViewById(R.id.verify_goods_preview_box_loss_video_view) }
    private val lossDescView: View? by lazy { findViewById(R.id.verify_goods_preview_box_loss_desc_view) }
    /**
     * The first flag shows a label under each thumbnail and the second shows a play icon. Only the
     * video grid turns on the icon.
     */
    private val appearanceAdapter: Adapter by lazy { Adapter(true) }
    private val errorAdapter: Adapter by lazy { Adapter(false) }
    private val lockAdapter: Adapter by lazy { Adapter(true) }
    private val lossImgAdapter: Adapter by lazy { Adapter(false) }
    private val lossVideoAdapter: Adapter by lazy { Adapter(false, true) }

    private var containerId: String? = null
    /**
     * Latest detail bean, null until the first successful response. It is handed to the edit
     * screen and read by showUi.
     */
    private var detailData: TsOrderContainerInfoApi.Bean? = null

    /**
     * Opens the error edit screen with the current bean as a Serializable extra. If no response
     * has arrived yet, that extra is null. A RESULT_OK reply triggers a fresh request so the grids
     * show the edited data.
     */
    override fun onRightClick(view: View) {
        val intent = Intent(this, VerifyGoodsBoxEditErrorActivity::class.java)
        intent.putExtra("data", detailData as Serializable?)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (RESULT_OK == resultCode) requestDetail()
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_verify_goods_preview

    /**
     * Every adapter reports clicks to this activity, so onItemClick must tell them apart by the id
     * of the RecyclerView that was clicked.
     */
    override fun initView() {
        appearanceAdapter.setOnItemClickListener(this)
        errorAdapter.setOnItemClickListener(this)
        lockAdapter.setOnItemClickListener(this)
        lossImgAdapter.setOnItemClickListener(this)
        lossVideoAdapter.setOnItemClickListener(this)
        initAppearanceRecycler()
        initErrorRecycler()
        initLockRecycler()
        initLossImgsRecycler()
        initLossVideoRecycler()
    }

    private fun initLossImgsRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.verify_goods_preview_box_loss_imgs_recycler)
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = lossImgAdapter
    }

    private fun initLossVideoRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.verify_goods_preview_box_loss_video_recycler)
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = lossVideoAdapter
    }

    private fun initLockRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.verify_goods_preview_box_lock_recycler)
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = lockAdapter
    }

    private fun initAppearanceRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.verify_goods_preview_box_appearance_recycler)
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = appearanceAdapter
    }

    private fun initErrorRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.verify_goods_preview_box_error_recycler)
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = errorAdapter
    }

    override fun initData() {
        // The id may be null if the caller did not supply it, and it is sent to the request as it
        // is.
        containerId = getString(INTENT_KEY_CONTAINER_ID)
        requestDetail()
    }

    private fun requestDetail() {
        // Only the success callback is overridden. A failed request leaves detailData and the
        // grids as they were and relies on the proxy's default handling.
        EasyHttp.post(this)
            .api(TsOrderContainerInfoApi().apply {
                containerId = this@VerifyGoodsPreviewActivity.containerId
            })
            .request(object : HttpCallbackProxy<HttpData<TsOrderContainerInfoApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<TsOrderContainerInfoApi.Bean>?) {
                    // A null result or null data sets detailData to null, and showUi then clears
                    // all grids and hides the optional sections.
                    detailData = result?.getData()
                    showUi()
                }

            })
    }

    private fun showUi() {
        // Clearing first keeps a reload after editing from appending duplicate thumbnails to the
        // old ones.
        appearanceAdapter.clearData()
        errorAdapter.clearData()
        lockAdapter.clearData()
        lossImgAdapter.clearData()
        lossVideoAdapter.clearData()
        boxNameTv?.text = detailData?.containerNo
        // Appearance and lock thumbnails carry a label built from the image's imgType through
        // serviceTypeFormat2String, which is why these adapters show bottom text. The two lock
        // types that the inspection sends go to the lock grid.
        detailData?.imgParams?.forEach { img ->
            (if (img.imgType == "BOX_CLOSE" || img.imgType == "BOX_LOCK") lockAdapter else appearanceAdapter)
                .addItem(ViewModel(img.urlNet, ServiceEnumFormatStringUtil.serviceTypeFormat2String(img.imgType)))
        }
        // This section is made visible once it has images, but showUi never hides it again when a
        // later reload returns none.
        if (appearanceAdapter.count > 0)
            appearanceView?.visibility = View.VISIBLE
        lockView?.visibility = if (lockAdapter.count > 0) View.VISIBLE else View.GONE

        // isNullOrEmpty on the null-safe chain treats a missing bean, a missing list and an empty
        // list alike, so all three hide the section.
        if (!detailData?.errImgNetList.isNullOrEmpty()) {
            errorView?.visibility = View.VISIBLE
            detailData?.errImgNetList?.forEach { img -> errorAdapter.addItem(ViewModel(img)) }
            // The elvis fallback shows an empty description instead of a stale one when the bean
            // has no error text.
            errorDescTv?.text = detailData?.errDesc ?: ""
        } else {
            errorView?.visibility = View.GONE
        }

        // Loss images follow the same rule: the section shows only when the list has at least one
        // entry.
        if (!detailData?.imgLossNet.isNullOrEmpty()) {
            imgsView?.visibility = View.VISIBLE
            detailData?.imgLossNet?.forEach { img -> lossImgAdapter.addItem(ViewModel(img)) }
        } else {
            imgsView?.visibility = View.GONE
        }

        // For these entries, imageNet holds a video URL that is used both as the thumbnail source
        // and as the playback target.
        if (!detailData?.videoLossNet.isNullOrEmpty()) {
            videoView?.visibility = View.VISIBLE
            detailData?.videoLossNet?.forEach { img -> lossVideoAdapter.addItem(ViewModel(img)) }
        } else {
            videoView?.visibility = View.GONE
        }

        // The loss description row is shown only for a non-empty string, so an empty string hides
        // it just like null does.
        if (!detailData?.lossDesc.isNullOrEmpty()) {
            lossDescView?.visibility = View.VISIBLE
            lossDescTv?.text = detailData?.lossDesc ?: ""
        } else {
            lossDescView?.visibility = View.GONE
        }
    }

    /**
     * position is the index inside the clicked grid. Each URL list is rebuilt from that adapter's
     * data in the same order, with null URLs replaced by empty strings so indexes stay aligned.
     * For example, tapping the second of three error images passes a list of three URLs and
     * position 1.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when (recyclerView?.id) {
            R.id.verify_goods_preview_box_appearance_recycler -> {
                val urls = ArrayList<String>()
                for (model in appearanceAdapter.data) {
                    urls.add(model.imageNet ?: "")
                }
                ImagePreviewActivity.start(this, urls, position)
            }
            R.id.verify_goods_preview_box_error_recycler -> {
                val urls = ArrayList<String>()
                for (model in errorAdapter.data) {
                    urls.add(model.imageNet ?: "")
                }
                ImagePreviewActivity.start(this, urls, position)
            }
            R.id.verify_goods_preview_box_lock_recycler -> {
                val urls = ArrayList<String>()
                for (model in lockAdapter.data) {
                    urls.add(model.imageNet ?: "")
                }
                ImagePreviewActivity.start(this, urls, position)
            }
            R.id.verify_goods_preview_box_loss_imgs_recycler -> {
                val urls = ArrayList<String>()
                for (model in lossImgAdapter.data) {
                    urls.add(model.imageNet ?: "")
                }
                ImagePreviewActivity.start(this, urls, position)
            }
            R.id.verify_goods_preview_box_loss_video_recycler -> {
                // A video opens only when its URL is non-empty. Otherwise the tap does nothing.
                val model = lossVideoAdapter.getItem(position)
                if (!model.imageNet.isNullOrEmpty()) AppVideoPlayActivity.start(this, model.imageNet ?: "")
            }
        }
    }

    /**
     * imageNet is the network URL of an image or a video. tipText is shown only by adapters built
     * with showBottomTipText.
     */
    private data class ViewModel(var imageNet: String? = null, var tipText: String? = null)

    /**
     * Inner class so each adapter can use the activity as its context. The two flags are the only
     * difference between the grids.
     */
    private inner class Adapter(
        private var showBottomTipText: Boolean,
        private val showPlayerIcon: Boolean = false
    ) : AppAdapter<ViewModel>(this@VerifyGoodsPreviewActivity) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder()

        inner class ViewHolder : AppAdapter<ViewModel>.AppViewHolder(R.layout.item_verify_goods_preview_images) {

            private val imageView by lazy { findViewById<AppCompatImageView>(R.id.verify_goods_preview_img_iv) }
            private val textView by lazy { findViewById<AppCompatTextView>(R.id.verify_goods_preview_img_label_tv) }
            private val playerView by lazy { findViewById<AppCompatImageView>(R.id.verify_goods_preview_player_view) }

            // Both visibilities are set on every bind because holders are reused across items.
            override fun onBindView(position: Int) {
                val model = getItem(position)
                textView?.visibility = if (showBottomTipText) View.VISIBLE else View.GONE
                playerView?.visibility = if (showPlayerIcon) View.VISIBLE else View.GONE
                textView?.text = model.tipText ?: ""

                // The image is center-cropped and then given rounded corners, so the rounding
                // applies to the cropped square. The non-null assertion throws if the item layout
                // has no image view.
                GlideApp.with(context)
                    .load(model.imageNet)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(4)))
                    .into(imageView!!)
            }
        }
    }

}
