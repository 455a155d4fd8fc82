/*
 * Shows one storehouse's details from a Bean passed in the starting Intent, then loads its shelf
 * tree and its goods from the server. initData fills the header and calls requestTree, whose end
 * callback calls requestGoods("B"); after that, each tab selection reloads the goods list with "B"
 * or "T". baseData is shared by the header, the description toggle and every goods request. The
 * header clicks open a reminder dialog or other storehouse screens.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.storehouse.ShSlGoodsPageApi
import com.tl.siwalu.http.api.storehouse.ShSlTreeApi
import com.tl.siwalu.http.api.storehouse.ShStorehousePageApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.adapter.TabAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.widget.StatusLayout
import okhttp3.Call

/**
 * 仓库详情
 */
class StoreHouseDetailActivity: AppActivity(), StatusAction,
    com.tl.siwalu.ui.adapter.TabAdapter.OnTabListener {

    companion object {
        /**
         * Extra key under which the caller must put a serializable ShStorehousePageApi.Bean;
         * without it the header stays empty and no request is made.
         */
        const val INTENT_KEY_DATA = "data"
    }

    /**
     * Bean read in initData, kept so that onClick and requestGoods can reach the full description
     * and the storehouse id.
     */
    private var baseData: ShStorehousePageApi.Bean? = null
    /**
     * False while the description is cut to descMaxShowLength characters, true while it is shown
     * in full; onClick flips it.
     */
    private var isShowAllDesc = false
    private val descMaxShowLength = 23 // 描述最多显示的字数
    // 最近一次货品请求的序号
    private var goodsRequestSeq = 0

    // 状态布局
    private val mStatusLayout by lazy { findViewById<StatusLayout?>(R.id.sh_detail_goods_status_layout) }
    // 仓库图标
    private val shIconIv by lazy { findViewById<AppCompatImageView?>(R.id.store_house_detail_iv) }
    // 仓库名称
    private val shNameTv by lazy { findViewById<AppCompatTextView>(R.id.store_house_detail_name_tv) }
    // 库存数量
    private val allCountTv by lazy { findViewById<AppCompatTextView>(R.id.store_house_detail_all_count_tv) }
    // 空仓货架数量
    private val emptyCountTv by lazy {
        findViewById<AppCompatTextView>(R.id.store_house_detail_empty_count_tv)
    }
    // 仓库描述
    private val shDescTv by lazy { findViewById<AppCompatTextView>(R.id.store_house_detail_desc_tv) }
    // 点击控制仓库描述显示
    private val shDescShowAllBtn by lazy {
        findViewById<AppCompatTextView?>(R.id.store_house_detail_show_all_btn)
    }
    // 库存最后盘点时间
    private val lastOperationTimeTv by lazy {
        findViewById<AppCompatTextView>(R.id.store_house_detail_last_operation_time_tv)
    }
    // tab view
    private val tabView by lazy { findViewById<RecyclerView?>(R.id.sh_detail_tab_view) }
    /**
     * Two tabs, added in initTabView, whose width is not fixed; the mode value 8 is passed to
     * TabAdapter unchanged.
     */
    private val tabAdapter by lazy { TabAdapter(this).apply {
        setTabMode(8)
        setFixed(false)
    } }

    // 货架列表
    private val shListAdapter by lazy { ShListAdapter() }
    // 货物列表
    private val goodsAdapter by lazy { GoodsAdapter() }


    override fun getLayoutId(): Int = R.layout.activity_store_house_detail

    override fun getStatusLayout(): StatusLayout? = mStatusLayout

    override fun initView() {
        initShRecycler()
        initTabView()
        initGoodsRecycler()

        // The show-all button is the only view looked up through its field, so it must exist in
        // the layout or this !! throws.
        setOnClickListener(shDescShowAllBtn!!.id,
            R.id.sh_detail_remind_btn,
            R.id.sh_detail_goods_view,
            R.id.sh_detail_check_task_view,
            R.id.sh_detail_manager_view)
    }


    private fun initGoodsRecycler() {
        findViewById<RecyclerView?>(R.id.sh_detail_goods_recycler)?.apply {
            layoutManager = object : LinearLayoutManager(this@StoreHouseDetailActivity) {
                // With the default vertical orientation super returns true, so this returns false
                // and the goods list never scrolls by itself.
                override fun canScrollVertically(): Boolean { return !super.canScrollVertically() }
            }
            adapter = goodsAdapter
        }
    }

    private fun initTabView() {
        // The order of these items matters: onTabSelected maps position 0 to "B" and any other
        // position to "T".
        tabAdapter.addItem(getString(R.string.beyond_the_deadline))
        tabAdapter.addItem(getString(R.string.near_deadline))
        tabAdapter.setOnTabListener(this)
        tabView?.adapter = tabAdapter
    }

    private fun initShRecycler() {
        // The listener is empty, so tapping a shelf row does nothing.
        shListAdapter.setOnItemClickListener { _, _, _ -> }
        findViewById<RecyclerView?>(R.id.sh_detail_sh_recycler)?.apply {
            layoutManager = object : LinearLayoutManager(this@StoreHouseDetailActivity) {
                // As with the goods list, this makes the shelf list not scroll vertically on its
                // own.
                override fun canScrollVertically(): Boolean { return !super.canScrollVertically() }
            }
            adapter = shListAdapter
        }
    }

    override fun initData() {
        // A null Bean skips the whole block below, so no tree or goods request is sent.
        val baseData = getSerializable(INTENT_KEY_DATA) as ShStorehousePageApi.Bean?
        this.baseData = baseData
        baseData?.let {
            // The photo is centre-cropped before its corners are rounded with a radius of 5
            // pixels.
            GlideApp.with(this).load(it.storehousePhotoUrl)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(5))).into(shIconIv!!)
            shNameTv?.text = it.storehouseName
            allCountTv?.text = it.totalCount.toString()
            emptyCountTv?.text = it.emptyCount.toString()

            // A description longer than 23 characters shows only its first 23 and keeps the toggle
            // button. For example, a 30-character text shows 23 characters until the button is
            // pressed. Shorter text is shown whole and the button is hidden.
            if (it.storehouseDesc.length > descMaxShowLength) {
                shDescTv?.text = it.storehouseDesc?.substring(0, descMaxShowLength)
            } else {
                shDescTv?.text = it.storehouseDesc ?: ""
                shDescShowAllBtn?.visibility = View.GONE
            }
            // When checkTime is null, a "-" is shown after the label.
            lastOperationTimeTv?.text = """${getString(R.string.last_count_time)}：${it.checkTime ?: '-'}"""

            // The goods list is loaded only after this request ends, through its onHttpEnd.
            requestTree(it.storehouseId)
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when(view.id) {
            // The button stays visible only when the description is longer than descMaxShowLength,
            // so the 23-character substring here always has enough characters.
            shDescShowAllBtn?.id -> {
                isShowAllDesc = !isShowAllDesc
                shDescShowAllBtn?.text = getString(if (isShowAllDesc) R.string.hide else R.string.show)

                if (isShowAllDesc) {
                    shDescTv?.text = baseData?.storehouseDesc
                } else {
                    shDescTv?.text = baseData?.storehouseDesc?.substring(0, descMaxShowLength)
                }
            }
            // Opens a confirmation dialog with the reminder text; its confirm callback is empty.
            R.id.sh_detail_remind_btn -> {
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.tip_user))
                    .setMessage(getString(R.string.one_key_tip_user)+getString(R.string.expiration_time))
                    .setListener(object : MessageDialog.OnListener {
                        override fun onCancel(dialog: BaseDialog?) {
                            super.onCancel(dialog)
                        }

                        override fun onConfirm(dialog: BaseDialog?) {

                        }

                    }).show()
            }
            R.id.sh_detail_goods_view -> startActivity(StoreHouseGoodsActivity::class.java)
            R.id.sh_detail_check_task_view -> startActivity(StoreHouseCheckTaskActivity::class.java)
            R.id.sh_detail_manager_view -> {
                val intent = Intent(this, AddStoreHouseActivity::class.java)
                // The result callback is empty, so the header does not change after the manage
                // screen returns.
                startActivityForResult(intent, object : OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {

                    }

                })
            }
        }
    }

    /**
     * 查询仓库树形结构
     */
    private fun requestTree(id: String?) {
        EasyHttp.post(this)
            .api(ShSlTreeApi().apply {
                storehouseId = id
            })
            .request(object : HttpCallbackProxy<HttpData<List<ShSlTreeApi.Bean>>>(this) {
                // Replaces the shelf rows with a mutable copy of the returned list; a null body
                // leaves the adapter with null data.
                override fun onHttpSuccess(result: HttpData<List<ShSlTreeApi.Bean>>?) {
                    shListAdapter.data = result?.data?.toMutableList()
                }

                // onHttpEnd runs after success and after failure, so the first tab's goods ("B")
                // are loaded in both cases.
                override fun onHttpEnd(call: Call?) {
                    requestGoods("B")
                    super.onHttpEnd(call)
                }
            })
    }

    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        // Returning true accepts the selection; each tab change sends a new goods request for that
        // status.
        requestGoods(if(position == 0) "B" else "T")
        return true
    }

    /**
     * 查询货品
     */
    fun requestGoods(status: String) {
        val requestSeq = ++goodsRequestSeq
        EasyHttp.post(this)
            .api(ShSlGoodsPageApi().apply {
                // A page size of 999 asks for all goods in one page; there is no paging in this
                // screen.
                size = 999
                storehouseId = baseData?.storehouseId
                storeStatus = status
            })
            .request(object : HttpCallbackProxy<HttpData<List<ShSlGoodsPageApi.Bean>>>(this) {

                // Clearing at the start keeps rows of the previous status from showing while the
                // new request runs.
                override fun onHttpStart(call: Call?) {
                    super.onHttpStart(call)
                    goodsAdapter.clearData()
                }

                override fun onHttpSuccess(result: HttpData<List<ShSlGoodsPageApi.Bean>>?) {
                    if (requestSeq != goodsRequestSeq) return
                    goodsAdapter.data = result?.data?.toMutableList()
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    if (requestSeq != goodsRequestSeq) return
                    // When the request fails or returns nothing, the count stays 0 after the clear
                    // in onHttpStart, so the empty state with the no-data hint and no icon is
                    // shown.
                    if (goodsAdapter.count == 0) {
                        showEmpty()
                        statusLayout?.setHint(getString(R.string.no_data))
                        statusLayout?.setIcon(null)
                    } else {
                        showComplete()
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the tab listener so the adapter no longer holds this activity after it is
        // destroyed.
        tabAdapter.setOnTabListener(null)
    }

    /**
     * Inner class, so it can call getString and reuse the activity as its context; it binds goods
     * rows for the selected status.
     */
    inner class GoodsAdapter: AppAdapter<ShSlGoodsPageApi.Bean>(this) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

        inner class ViewHolder: AppAdapter<ShSlGoodsPageApi.Bean>.AppViewHolder(R.layout.item_sh_detail_goods) {
            // 仓库名称
            private val shNameTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_detail_goods_sh_name_tv) }
            // 状态
            private val statusTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_detail_goods_status_tv) }
            // 货物名称
            private val goodsNameTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_detail_goods_name_tv) }
            // 公司名称
            private val companyTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_detail_goods_company_tv) }
            // 货物重量
            private val weightTv by lazy { findViewById<AppCompatTextView?>(R.id.sh_detail_goods_weight_tv) }
            override fun onBindView(position: Int) {
                getItem(position).let {
                    shNameTv?.text = it.slName
                    // Maps the status code back to the same tab labels: "B" to
                    // beyond_the_deadline, "T" to near_deadline, and any other value to an empty
                    // string.
                    statusTv?.text = when(it.storeStatus) {
                        "B" -> getString(R.string.beyond_the_deadline)
                        "T" -> getString(R.string.near_deadline)
                        else -> ""
                    }
                    // The goods name is always set to an empty string; the Bean field is not used
                    // here.
                    goodsNameTv?.text = ""
                    companyTv?.text = it.companyName
                    weightTv?.text = it.slGoodsSurplus.toString()
                }
            }
        }
    }

    /**
     * Binds one row per entry in the shelf tree, showing its name and the not-empty percentage as
     * a string.
     */
    inner class ShListAdapter: AppAdapter<ShSlTreeApi.Bean>(this) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

        inner class ViewHolder: AppAdapter<ShSlTreeApi.Bean>.AppViewHolder(R.layout.item_sh_detail_list) {
            private val nameTv by lazy { findViewById<AppCompatTextView>(R.id.sh_detail_list_name_tv) }
            private val percentageTv by lazy { findViewById<AppCompatTextView>(R.id.sh_detail_list_percentage_tv) }

            override fun onBindView(position: Int) {
                getItem(position).let {
                    nameTv?.text = it.slName
                    percentageTv?.text = it.notEmptyPercentage
                }
            }

        }
    }
}
