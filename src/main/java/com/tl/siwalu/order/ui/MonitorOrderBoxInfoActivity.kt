/*
 * Shows the detail of one monitored box: its name, a monitoring status, two grids of photos and a
 * short list of check details. The screen is opened with a box id, and initData sends a single
 * POST request for that box. The reply fills everything at once: images are sorted by type into
 * the box-out or the lock grid, and three labelled text rows go to the info list. The activity is
 * the click listener for both photo grids and opens a full preview of the tapped image.
 */
package com.tl.siwalu.order.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ts.TsOrderCheckCheckControllerInfoApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.utils.ServiceEnumFormatStringUtil

class MonitorOrderBoxInfoActivity : AppActivity(), BaseAdapter.OnItemClickListener {

    private val boxNameTv : AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.box_info_name_tv)
    }
    private val statusTv : AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.box_info_status_tv)
    }
    /**
     * Set in initData before the request, which is what makes it the container id sent to the
     * server.
     */
    private var boxId : String? = null
    private val boxOutAdapter : PictureAdapter by lazy {
        PictureAdapter()
    }
    private val lockAdapter : PictureAdapter by lazy {
        PictureAdapter()
    }
    private val infoAdapter : InfoAdapter by lazy {
        InfoAdapter()
    }

    companion object {
        /**
         * Puts the id into the intent extras under INTENT_KEY_BOX_ID, the same key initData reads
         * it back with.
         */
        fun start(context : Context,boxId : String) {
            val intent = Intent(context,MonitorOrderBoxInfoActivity::class.java)
            intent.putExtra(INTENT_KEY_BOX_ID,boxId)
            context.startActivity(intent)
        }

        private const val INTENT_KEY_BOX_ID = "boxId"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_monitor_order_box_info
    }

    /**
     * The grids are given their adapters here, before initData fetches data, so items added from
     * the reply show up in lists that are already attached.
     */
    override fun initView() {
        initBoxOutRecyclerView()
        initBoxLockRecyclerView()
        initBaseInfoRecyclerView()
    }

    override fun initData() {
        boxId = getString(INTENT_KEY_BOX_ID)

        queryBoxDetail()
    }

    /**
     * 查询箱子详情
     */
    private fun queryBoxDetail() {
        // The callback proxy is built with this activity, and any result without data is ignored,
        // leaving the screen empty.
        EasyHttp.post(this)
            .api(
                TsOrderCheckCheckControllerInfoApi().apply { containerId = boxId }
            )
            .request(object : HttpCallbackProxy<HttpData<TsOrderCheckCheckControllerInfoApi.Bean>>(this@MonitorOrderBoxInfoActivity){
                override fun onHttpSuccess(result: HttpData<TsOrderCheckCheckControllerInfoApi.Bean>?) {
                    result?.let {
                        // Items are only appended, never cleared, so each adapter holds exactly
                        // what this one reply supplied.
                        it.data?.let { bean ->

                            bean.imageList?.forEach { image ->
                                when (image.imageType) {
                                    "BOX_BEFORE", "BOX_DOWN", "BOX_BETWEEN" -> {
                                        // Only BOX_BEFORE, BOX_DOWN and BOX_BETWEEN images go to
                                        // the box-out grid; for example, a BOX_DOWN image gets its
                                        // display name here and appears in the first grid.
                                        image._appItemName = ServiceEnumFormatStringUtil.serviceTypeFormat2String(image.imageType)
                                        boxOutAdapter.addItem(image)
                                    }
                                    else -> {
                                        // Every other image type, including ones not listed above,
                                        // falls through to the lock grid with its formatted type
                                        // name as caption.
                                        image._appItemName = ServiceEnumFormatStringUtil.serviceTypeFormat2String(image.imageType)
                                        lockAdapter.addItem(image)
                                    }
                                }
                            }

                            boxNameTv?.text = "${getString(R.string.box)} ${bean.containerNo}"

                            // Only the exact value "Y" counts as monitoring enabled (blue); any
                            // other value, or none, shows the disabled text in orange.
                            if (bean.checkStatus == "Y") {
                                statusTv?.setTextColor(Color.parseColor("#2375f6"))
                                statusTv?.text = getString(R.string.enable_monitoring)
                            } else {
                                statusTv?.setTextColor(Color.parseColor("#ff601e"))
                                statusTv?.text = getString(R.string.disable_monitoring)
                            }

                            // A missing name, phone or time becomes an empty string, so the row
                            // still shows its label, such as "label: " with nothing after it.
                            infoAdapter.addItem("${getString(R.string.collator)}: ${bean.checkName ?: ""}")
                            infoAdapter.addItem("${getString(R.string.contact_information)}: ${bean.checkPhone ?: ""}")
                            infoAdapter.addItem("${getString(R.string.proof_time)}: ${bean.checkTime ?: ""}")
                        }

                    }
                }
            })
    }

    private fun initBoxOutRecyclerView() {
        boxOutAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.monitor_detail_pictures_recycler)?.apply {
            // Three photos per row, filled from left to right.
            layoutManager = object : GridLayoutManager(this@MonitorOrderBoxInfoActivity,3){
                // A default vertical grid reports true, so negating it returns false and the grid
                // never scrolls on its own.
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }

            adapter = boxOutAdapter
        }

    }

    private fun initBoxLockRecyclerView() {
        lockAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.box_info_lock_recycler)?.apply {
            layoutManager = object : GridLayoutManager(this@MonitorOrderBoxInfoActivity,3){
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = lockAdapter
        }

    }

    private fun initBaseInfoRecyclerView() {
        findViewById<RecyclerView>(R.id.box_info_base_info_recycler)?.apply {
            // Same negation as the grids: the vertical list reports false and does not scroll by
            // itself.
            layoutManager = object : LinearLayoutManager(this@MonitorOrderBoxInfoActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            adapter = infoAdapter
        }
    }


    /**
     * The RecyclerView id decides which adapter the position belongs to; the info list has no
     * listener, so only the two photo grids reach this method.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when (recyclerView?.id) {
            R.id.monitor_detail_pictures_recycler -> {
                boxOutAdapter.getItem(position).also {
                    ImagePreviewActivity.start(this,it.imgUrlNet)
                }
            }

            R.id.box_info_lock_recycler -> {
                lockAdapter.getItem(position).also {
                    ImagePreviewActivity.start(this,it.imgUrlNet)
                }
            }
        }
    }


    /**
     * Used twice, once per photo grid; each cell shows the network image and the caption set while
     * sorting the reply.
     */
    inner class PictureAdapter : AppAdapter<TsOrderCheckCheckControllerInfoApi.Image>(this@MonitorOrderBoxInfoActivity) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int ): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_monitor_order_box_info_file) {

            private val iv : AppCompatImageView? by lazy { findViewById(R.id.monitor_order_box_info_file_iv) }
            private val tv : AppCompatTextView? by lazy { findViewById(R.id.monitor_order_box_info_name_tv) }

            override fun onBindView(position: Int) {
                getItem(position).also {image ->
                    GlideApp.with(context)
                        .load(image.imgUrlNet)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners(5)))
                        .into(iv!!)

                    // The caption comes from _appItemName, which is filled only in queryBoxDetail
                    // before the image is added.
                    tv?.text = image._appItemName
                }
            }
        }

    }


    /**
     * Holds the ready-made label strings built from the reply, one row each.
     */
    inner class InfoAdapter : AppAdapter<String>(this@MonitorOrderBoxInfoActivity) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_monitor_order_box_info) {
            private val tv : AppCompatTextView? by lazy { findViewById(R.id.item_monitor_detail_info_tv) }
            private val lineView : View? by lazy { findViewById(R.id.item_monitor_detail_info_line) }

            override fun onBindView(position: Int) {
                getItem(position).also {
                    // The divider is hidden only under the last row: with three rows, position 2
                    // equals data.size - 1 and loses its line.
                    lineView?.visibility = if (position == data.size - 1) View.GONE else View.VISIBLE

                    tv?.text = it
                }
            }
        }

    }


}
