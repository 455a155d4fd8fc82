/*
 * Shows the driver profile tied to an order cell: the id given to start is read back in initData,
 * sent with TsOrderCellDriverApi, and the returned bean is kept in userInfoData and rendered by
 * showData2Ui. The bean fills the round avatar, a five-row label/value list and two three-column
 * image grids. None of the lists scrolls on its own. Taps on the avatar or on a grid image open
 * ImagePreviewActivity, using userInfoData or the adapter contents. Until the request succeeds,
 * these taps show nothing.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ts.TsOrderCellDriverApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.ImagePreviewActivity

/**
 * desc   : 用戶信息窗口
 *
 */
class DriverInfoActivity : AppActivity(), BaseAdapter.OnItemClickListener {
    companion object {
        /**
         * The key is named for a user id, but start stores the order cell id under it, and
         * initData reads it back into orderCellId.
         */
        private const val INTENT_KEY_USER_ID = "userId"

        /**
         * 開啟用戶信息界面
         */
        fun start(context: Context, orderCallId: String) {
            val intent = Intent(context, DriverInfoActivity::class.java)
            intent.putExtra(INTENT_KEY_USER_ID, orderCallId)
            context.startActivity(intent)
        }

    }

    /**
     * Copied from the launching intent in initData and sent as the request parameter.
     */
    private var orderCellId: String? = null
    /**
     * Stays null until the request succeeds, so an avatar tap before then does nothing.
     */
    private var userInfoData: TsOrderCellDriverApi.Bean? = null

    /**
     * Nullable lookup, yet initView and showData2Ui both unwrap it with !!, so the layout must
     * contain this view or they throw.
     */
    private val userHeaderIv: AppCompatImageView? by lazy { findViewById(R.id.driver_info_header_iv) }

    private val baseInfoAdapter: BaseInfoAdapter by lazy { BaseInfoAdapter() }

    /**
     * The two image adapters are separate instances because onItemClick tells them apart by the id
     * of the RecyclerView that was tapped.
     */
    private val driverCardAdapter: ImageAdapter by lazy { ImageAdapter() }

    private val workCardAdapter: ImageAdapter by lazy { ImageAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_driver_info
    }

    override fun initView() {
        initBaseInfoRecycler()
        initDriverCardRecycler()
        initWorkCardRecycler()
        // Registers the avatar with the base click handling so that taps reach onClick below.
        setOnClickListener(userHeaderIv!!.id)
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // The branch is matched against the avatar's id at click time. It opens the preview
            // only when the bean has a non-empty avatar URL.
            userHeaderIv?.id -> {
                val avatarNet = userInfoData?.avatarNet
                if (!avatarNet.isNullOrEmpty()) {
                    ImagePreviewActivity.start(this, avatarNet)
                }
            }
            else -> {}
        }
    }

    /**
     * 基礎信息
     */
    private fun initBaseInfoRecycler() {
        val recyclerView: RecyclerView? = findViewById(R.id.driver_info_base_recycler_view)
        // 自定义线性布局管理器实现不能上下滚动
        recyclerView?.layoutManager = object : LinearLayoutManager(this@DriverInfoActivity) {
            override fun canScrollVertically(): Boolean {
                // For a vertical manager the parent returns true, so negating it turns off
                // vertical scrolling. The list then relies on the surrounding layout to scroll.
                return !super.canScrollVertically()
            }
        }
        recyclerView?.adapter = baseInfoAdapter
    }

    /**
     * 駕照信息
     */
    private fun initDriverCardRecycler() {
        driverCardAdapter.setOnItemClickListener(this)
        val recyclerView: RecyclerView? = findViewById(R.id.driver_info_driver_card_recycler_view)
        // 自定义线性布局管理器实现不能上下滚动
        recyclerView?.layoutManager =
            object : GridLayoutManager(this@DriverInfoActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        recyclerView?.adapter = driverCardAdapter
    }

    /**
     * 工作证信息
     */
    private fun initWorkCardRecycler() {
        workCardAdapter.setOnItemClickListener(this)
        val recyclerView: RecyclerView? = findViewById(R.id.driver_info_work_card_recycler_view)
        // 自定义线性布局管理器实现不能上下滚动
        recyclerView?.layoutManager =
            object : GridLayoutManager(this@DriverInfoActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        recyclerView?.adapter = workCardAdapter
    }

    override fun initData() {
        orderCellId = getString(INTENT_KEY_USER_ID)
        // The request is bound to this activity, and the proxy callback receives it as its host.
        EasyHttp.get(this).api(TsOrderCellDriverApi().apply {
            orderCellId = this@DriverInfoActivity.orderCellId
        }).request(object : HttpCallbackProxy<HttpData<TsOrderCellDriverApi.Bean?>>(this@DriverInfoActivity) {
            override fun onHttpSuccess(result: HttpData<TsOrderCellDriverApi.Bean?>?) {
                // The bean is saved before rendering so that onClick can reach avatarNet later.
                userInfoData = result?.data
                showData2Ui(result?.data)
            }

        })
    }

    /**
     * A null bean leaves the screen empty. Each call appends rows and images to the adapters
     * rather than replacing them.
     */
    private fun showData2Ui(data: TsOrderCellDriverApi.Bean?) {
        if (data != null) {
            GlideApp.with(this)
                .load(data.avatarNet)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(userHeaderIv!!)
            // The order of these five calls fixes the row order. The last row, the register time,
            // is the one whose divider is hidden.
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.user_name), data.realName))
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.user_gander), data.genderStr))
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.phone_number), data.phone))
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.affiliated_enterprises), data.companyName))
            baseInfoAdapter.addItem(BaseInfoViewModel(getString(R.string.register_time), data.createTime))

            // The driver-card list and the work-card list may be null, which skips that grid.
            data.userAnnexDriverList?.forEach {
                driverCardAdapter.addItem(it.annexUrlNet)
            }

            data.userAnnexList?.forEach {
                workCardAdapter.addItem(it.annexUrlNet)
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Both grids share this listener, so the tapped RecyclerView's id picks the source list.
        // The list is copied into a new list and handed to the preview together with the tapped
        // index.
        when (recyclerView?.id) {
            R.id.driver_info_driver_card_recycler_view -> {
                val list = mutableListOf<String>()
                driverCardAdapter.data.forEach { list.add(it) }
                ImagePreviewActivity.start(this, list.toMutableList(), position)
            }
            R.id.driver_info_work_card_recycler_view -> {
                val list = mutableListOf<String?>()
                workCardAdapter.data.forEach { list.add(it) }
                ImagePreviewActivity.start(this, list.toMutableList(), position)
            }
        }
    }

    /**
     * 基礎信息
     */
    private inner class BaseInfoAdapter : AppAdapter<BaseInfoViewModel>(this@DriverInfoActivity) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        private inner class ViewHolder : AppViewHolder(R.layout.item_driver_info_base) {
            private val leftTv: AppCompatTextView? by lazy { findViewById(R.id.driver_info_base_left_tv) }
            private val rightTv: AppCompatTextView? by lazy { findViewById(R.id.driver_info_base_right_tv) }
            private val lineView: View? by lazy { findViewById(R.id.driver_info_base_line_view) }

            override fun onBindView(position: Int) {
                val data: BaseInfoViewModel = getItem(position)
                // The divider is hidden only on the final row. With the five rows added in
                // showData2Ui, count is 5, so position 4 gets GONE and positions 0 to 3 stay
                // VISIBLE.
                lineView?.visibility = if (position == count - 1) View.GONE else View.VISIBLE
                leftTv?.text = data.leftStr
                rightTv?.text = data.rightStr
            }

        }

    }

    /**
     * 圖片
     */
    private inner class ImageAdapter : AppAdapter<String>(this@DriverInfoActivity) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        /**
         * Each cell loads the URL at its position into a single image view.
         */
        private inner class ViewHolder : AppViewHolder(R.layout.item_driver_info_image) {
            private val iv: AppCompatImageView? by lazy { findViewById(R.id.driver_info_image_iv) }

            override fun onBindView(position: Int) {
                val url: String = getItem(position)
                GlideApp.with(context)
                    .load(url)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(5)))
                    .into(iv!!)
            }

        }

    }

    /**
     * Holds one row of the base info list: the label text on the left and the value text on the
     * right.
     */
    private data class BaseInfoViewModel(
        var leftStr: String,
        var rightStr: String
    )
}
