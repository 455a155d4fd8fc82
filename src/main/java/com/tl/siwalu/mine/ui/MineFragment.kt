/*
 * Shows the signed-in user's profile page: avatar, name, verification badges, money and driver
 * score, role labels, role-driven shortcut grids, and a tab strip over a two-page pager. Data
 * starts in the UserInfoManager cache and is drawn by loadDate2Ui. uploadUserInfo then asks the
 * server for fresh data, and the UserInfoObserver callback redraws when the cache changes. Visible
 * menus are rebuilt from AppObject.mineMenuRoles on every resume. Plain clicks are routed by view
 * id and grid item clicks by RecyclerView id. initView must run before initData, because
 * loadDate2Ui reads pager pages that initTabRecyclerView adds.
 */
package com.tl.siwalu.mine.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.hjq.http.EasyHttp
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.address.ui.CompanyAddressListActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.app.TitleBarFragment
import com.tl.siwalu.app.toMoneyStr
import com.tl.siwalu.goods.ui.GoodsManagerActivity
import com.tl.siwalu.http.api.GetUserInfoApi
import com.tl.siwalu.http.api.OrderTipCountApi
import com.tl.siwalu.http.api.QueryCompanyInfoApi
import com.tl.siwalu.http.api.UploadVideoStatisticsApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.im.ui.IMCenterActivity
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.adapter.MineItemOperationsAdapter
import com.tl.siwalu.mine.adapter.MineWorkAdapter
import com.tl.siwalu.trade_order.ui.TheTradeOrderActivity
import com.tl.siwalu.trans_order.entity.YiJianTransStatus
import com.tl.siwalu.trans_order.ui.YiJianTransListActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.ui.adapter.TabAdapter
import com.tl.siwalu.ui.dialog.MessageDialog

class MineFragment : TitleBarFragment<HomeActivity>(), UserInfoManager.UserInfoObserver,
    TabAdapter.OnTabListener, ViewPager.OnPageChangeListener, BaseAdapter.OnItemClickListener {
    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * Each view below is looked up on first access and then cached, so none may be touched before
     * the layout exists. The nullable type lets callers skip a missing view with ?.
     */
    private val userHeaderImageView: AppCompatImageView? by lazy {
        findViewById<AppCompatImageView>(R.id.mine_user_header_image_view)
    }

    private val userNikeNameTextView: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.mine_user_name_text_view)
    }
    private val userPhoneTextView: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.mine_user_tel_text_view)
    }

    private val companyVerifyStatusImageView: AppCompatImageView? by lazy {
        findViewById<AppCompatImageView>(R.id.mine_company_auth_image_view)
    }

    private val driverVerifyStatusImageView: AppCompatImageView? by lazy {
        findViewById<AppCompatImageView>(R.id.mine_driver_auth_image_view)
    }
    private val authDriverView:View? by lazy {
        findViewById<View>(R.id.mine_auth_driver_view)
    }

    /**
     * The lazy `attachActivity!!` means this adapter must first be used while the fragment is
     * attached, otherwise the first access throws.
     */
    private val workAdapter: MineWorkAdapter by lazy {
        MineWorkAdapter(attachActivity!!)
    }

    private val tabView: RecyclerView? by lazy {
        findViewById<RecyclerView>(R.id.mine_tab_recycler_view)
    }

    private val viewPager: ViewPager? by lazy {
        findViewById<ViewPager>(R.id.mine_view_pager)
    }

    internal val uploadAllSizeTextView: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.mine_upload_video_all_count_text_view)
    }
    internal val usedVideoSizeTextView: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.mine_used_video_all_count_text_view)
    }
    internal val adoptionRateTextView:AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.mine_used_video_text_view)
    }
    internal val todayUploadVideoTextView:AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.mine_upload_video_today_count_text_view)
    }


    private val driverMoneyTextView: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.mine_driver_money_text_view)
    }
    private val driverScoreTextView:AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.mine_auth_driver_score_view)
    }

    private val tradeOrderView:View? by lazy {
        findViewById<View>(R.id.mine_goods_root_view)
    }

    internal val smartRefreshLayout: SmartRefreshLayout? by lazy {
        findViewById<SmartRefreshLayout>(R.id.mine_refresh_layout)
    }

    private val yjtbOrderView:View? by lazy {
        findViewById<View>(R.id.mine_universal_order_view)
    }

    private val yjysOrderView:View? by lazy {
        findViewById<View>(R.id.mine_transit_order_view)
    }

    private val importGoodsVIew:View? by lazy {
        findViewById<View>(R.id.mine_import_goods_view)
    }
    private val exportGoodsVIew:View? by lazy {
        findViewById<View>(R.id.mine_export_order_view)
    }

    /**
     * Snapshot taken by loadDate2Ui; onClick reads the driver verification state from it rather
     * than from the manager.
     */
    internal var userInfo: GetUserInfoApi.UserInfoEntity? = null

    private val tabAdapter: TabAdapter? by lazy {
        TabAdapter(attachActivity!!)
    }

    private val pagerAdapter: FragmentPagerAdapter<AppFragment<*>> by lazy {
        FragmentPagerAdapter(this)
    }

    /**
     * Each of these adapters is filled once, in initView or resetAppMenuByRoles. The order of its
     * items is what onItemClick turns positions into.
     */
    private val goodsOrAddressOrMsgAdapter: MineItemOperationsAdapter by lazy { MineItemOperationsAdapter(attachActivity!!) }
    internal val importOrderAdapter: MineItemOperationsAdapter by lazy { MineItemOperationsAdapter(attachActivity!!) }
    internal val exportOrderAdapter: MineItemOperationsAdapter by lazy { MineItemOperationsAdapter(attachActivity!!) }
    internal val transOrderAdapter: MineItemOperationsAdapter by lazy { MineItemOperationsAdapter(attachActivity!!) }
    internal val universalOrderAdapter: MineItemOperationsAdapter by lazy { MineItemOperationsAdapter(attachActivity!!) }

    /**
     * Branches are compared with view.id. The two badge branches use the ids of the lazy views,
     * and when a view is null its `?.id` is null and never matches.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.mine_enter_info_view -> {
                startActivity(MineInfoOperationActivity::class.java)
            }
            driverVerifyStatusImageView?.id -> {
                // The value "N" shows a pending dialog and "E" shows a failure dialog. Any other
                // value, including "Y", null or one loadDate2Ui never received, opens the info
                // editing screen.
                when (userInfo?.driverIdentityType) {
                    "N" -> {
                        val builder = MessageDialog.Builder(attachActivity!!)
                            .setTitle("审核中")
                            .setMessage("资料审核中，请等待！")
                            .setCancel(null)
                        builder.show()
                    }
                    "E" -> {
                        val builder = MessageDialog.Builder(attachActivity!!)
                            .setTitle("认证失败")
                            .setMessage("资料认证失败，请重新认证！")
                            .setCancel(null)
                        builder.show()
                    }
                    else -> {
                        startActivity(MineInfoOperationActivity::class.java)
                    }
                }
            }
            companyVerifyStatusImageView?.id -> {
                // The company badge does not use local state. It requests company info, and
                // CompanyInfoCallback receives the response.
                requestCompanyInfo()
            }
            R.id.mine_transit_order_all_text_view -> {
                YiJianTransListActivity.start(attachActivity!!)
            }
            R.id.mine_import_goods_view -> {
                // The header entries pass 0 as the third argument, while grid items in onItemClick
                // pass position+1 (1 to 4), so 0 differs from every grid entry.
                TheTradeOrderActivity.start(attachActivity!!,"IN",0)
            }
            R.id.mine_export_order_view -> {
                TheTradeOrderActivity.start(attachActivity!!,"OUT",0)
            }
            R.id.mine_helper_btn -> {
                startActivity(HelpAndFeedbackActivity::class.java)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.framgnet_mine
    }

    /**
     * The refresh header cannot scroll while refreshing, and load-more is off, so only pull-down
     * refresh is possible.
     */
    override fun initView() {
        smartRefreshLayout?.setRefreshHeader(
            MaterialHeader(attachActivity!!).setScrollableWhenRefreshing(
                false
            )
        )
        smartRefreshLayout?.setEnableLoadMore(false)
        // A pull re-fetches user info and tells both pager pages to refresh. The casts depend on
        // initTabRecyclerView adding the video page at index 0 and the score page at index 1.
        smartRefreshLayout?.setOnRefreshListener {
            uploadUserInfo()
            var item0=pagerAdapter.getItem(0) as MineVideoParentFragment
            item0.notifyDataSetChanged()
            var item1=pagerAdapter.getItem(1) as MineScoreFragment
            item1.notifyDataSetChanged()
        }

        // The grids are filled here, once per view creation, while the top grid stays empty until
        // resetAppMenuByRoles fills it.
        initTopRecyclerView()
        initTabRecyclerView()
        initWorkRecyclerView()
        this.initImportOrderRecyclerView()
        this.initExportOrderRecyclerView()
        this.initTransOrderRecyclerView()
        this.initUniversalOrderRecyclerView()

        // Registered here and removed in onDestroy, so notifyChangeUserInfo arrives only between
        // those two points.
        UserInfoManager.addObserver(this)
        // The `!!` on both badge views requires them in the layout, or initView throws before any
        // listener is set.
        setOnClickListener(
            R.id.mine_enter_info_view,
            companyVerifyStatusImageView!!.id,
            R.id.mine_transit_order_all_text_view,
            R.id.mine_import_goods_view,
            R.id.mine_export_order_view,
            R.id.mine_helper_btn,
            driverVerifyStatusImageView!!.id
        )
    }

    /**
     * Four status entries with an empty third argument. Their order fixes the index sent as
     * position+1 in onItemClick: the first entry opens index 1 and the last opens index 4.
     */
    private fun initImportOrderRecyclerView() {
        importOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_order_wait_confirm,
                "待确认",
                "",
            )
        )
        importOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_order_confirm,
                "已确认",
                ""
            )
        )
        importOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_order_trans,
                "运输中",
                ""
            )
        )
        importOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_order_finish,
                "已送达",
                "",

                )
        )
        importOrderAdapter.onItemClickListener = this
        val importOrderRecyclerView = findViewById<RecyclerView>(R.id.mine_import_order_operation_recycler)
        importOrderRecyclerView?.layoutManager=ImportOrderLayoutManager(attachActivity)
        importOrderRecyclerView?.adapter=importOrderAdapter

    }

    /**
     * Same four entries as the import grid, sent with "OUT" instead of "IN" when clicked.
     */
    private fun initExportOrderRecyclerView() {
        exportOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_order_wait_confirm,
                "待确认",
                "",
            )
        )
        exportOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_order_confirm,
                "已确认",
                ""
            )
        )
        exportOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_order_trans,
                "运输中",
                ""
            )
        )
        exportOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_order_finish,
                "已送达",
                "",

                )
        )
        exportOrderAdapter.setOnItemClickListener(this)
        val exportRecyclerView = findViewById<RecyclerView>(R.id.mine_export_order_operation_recycler)
        exportRecyclerView?.layoutManager=ExportOrderLayoutManager(attachActivity)
        exportRecyclerView?.adapter=exportOrderAdapter
    }

    /**
     * The positions of these four entries, 0 to 3, are mapped to YiJianTransStatus values in
     * onItemClick, so reordering them changes which list opens.
     */
    private fun initTransOrderRecyclerView() {
        transOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_wait_submit,
                "待提交",
                "",
            )
        )
        transOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_wait_receive,
                "待接单",
                ""
            )
        )
        transOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_wait_trans,
                "运输中",
                ""
            )
        )
        transOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_complete,
                "已送达",
                "",

            )
        )
        transOrderAdapter.setOnItemClickListener(this)
        val transRecyclerView = findViewById<RecyclerView>(R.id.mine_transit_order_operation_recycler)
        transRecyclerView?.layoutManager=TransOrderLayoutManager(attachActivity)
        transRecyclerView?.adapter=transOrderAdapter
    }

    /**
     * Four entries shown inside yjtbOrderView. This fragment is their click listener.
     */
    private fun initUniversalOrderRecyclerView() {
        universalOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_wait_submit,
                "待提交",
                "",
            )
        )
        universalOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_applying,
                "审核中",
                ""
            )
        )
        universalOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_waiting,
                "办理中",
                ""
            )
        )
        universalOrderAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_mine_complete,
                "已完成",
                "",

            )
        )
        universalOrderAdapter.setOnItemClickListener(this)
        val universalRecyclerView = findViewById<RecyclerView>(R.id.mine_universal_order_operation_recycler)
        universalRecyclerView?.layoutManager=UniversalOrderLayoutManager(attachActivity)
        universalRecyclerView?.adapter=universalOrderAdapter
    }

    /**
     * The adapter starts empty. resetAppMenuByRoles fills it with role-dependent entries and
     * always appends the messages entry.
     */
    private fun initTopRecyclerView() {
        goodsOrAddressOrMsgAdapter.onItemClickListener = this
        val recyclerView = findViewById<RecyclerView>(R.id.mine_address_or_goods_or_im_view)
        recyclerView?.layoutManager=TopLayoutManager(attachActivity!!)
        recyclerView?.adapter=goodsOrAddressOrMsgAdapter
    }

    /**
     * Every chip in this horizontal list opens the info editing screen, whatever its position.
     */
    private fun initWorkRecyclerView() {
        workAdapter.onItemClickListener=object :BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                startActivity(MineInfoOperationActivity::class.java)
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.mine_work_recycler_view)
        recyclerView?.layoutManager=LinearLayoutManager(lifecycleActivity,RecyclerView.HORIZONTAL,false)
        recyclerView?.adapter=workAdapter
    }

    /**
     * The cached data is drawn first so the page has content at once, then the server fetch runs,
     * then the menus are rebuilt.
     */
    override fun initData() {
        loadDate2Ui()
        uploadUserInfo()
        resetAppMenuByRoles()
    }


    /**
     * Repeats the initData sequence each time the host activity resumes.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        loadDate2Ui()
        uploadUserInfo()
        resetAppMenuByRoles()
    }

    /**
     * Tab labels and pager pages are added in the same order, so tab i drives page i.
     */
    private fun initTabRecyclerView() {
        tabAdapter?.addItem("我的作品")
        tabAdapter?.addItem("我的积分")
        tabAdapter?.onTabListener = this
        pagerAdapter.addFragment(MineVideoParentFragment(), "我的作品")
        val info = UserInfoManager.getUserInfo()
        // Seeds the score page from the cached wallet. If info, wallet or score is null, it starts
        // at 0.
        val score: Int = info?.wallet?.score ?: 0;
        pagerAdapter.addFragment(MineScoreFragment.newInstance(score), "我的积分")
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)
        tabView?.adapter = tabAdapter
    }


    /**
     * Reads only the cache. When no user info is cached, nothing on screen changes and userInfo
     * becomes null.
     */
    internal fun loadDate2Ui() {
        userInfo = UserInfoManager.getUserInfo()
        // The avatar is centre-cropped and then circle-cropped. The `!!` requires the avatar view
        // to exist whenever info is present.
        userInfo?.let { info ->
            GlideApp.with(attachActivity as FragmentActivity)
                .load(info.avatarNet)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(userHeaderImageView!!)
            userNikeNameTextView?.setText(info.nickname)
            // A null or empty driver state hides the badge. For "E", "Y" and "N" the badge gets
            // the matching image. Any other non-empty value shows the badge with whatever image it
            // already had.
            if (info.driverIdentityType.isNullOrEmpty()) {
                driverVerifyStatusImageView?.visibility = View.GONE
            } else {
                driverVerifyStatusImageView?.visibility = View.VISIBLE
                when (info.driverIdentityType) {
                    "E" -> driverVerifyStatusImageView?.setImageResource(R.drawable.ic_driver_auth_failed)
                    "Y" -> driverVerifyStatusImageView?.setImageResource(R.drawable.ic_driver_auth_complete)
                    "N" -> driverVerifyStatusImageView?.setImageResource(R.drawable.ic_driver_authing)
                }
            }
            // Only "Y" and "E" get their own images; null or any other value shows the unverified
            // image.
            when (info.companyIdentityType) {
                "Y" -> companyVerifyStatusImageView?.setImageResource(R.drawable.ic_company_auth_success)
                "E" -> companyVerifyStatusImageView?.setImageResource(R.drawable.ic_company_auth_failed)
                else -> companyVerifyStatusImageView?.setImageResource(R.drawable.ic_company_un_auth)
            }
            // The label type comes first, then each role in order. For example, a label "A" with
            // roles ["B","C"] gives ["A","B","C"], and empty or null fields add nothing.
            val works = ArrayList<String>()
            if (!info.labelTypeStr.isNullOrEmpty()) {
                works.add(info.labelTypeStr!!)
            }
            info.roleStr?.let {
                for (role in it) {
                    works.add(role)
                }
            }
            // Clearing before setting keeps repeated calls from stacking old labels.
            workAdapter.clearData()
            workAdapter.setData(works)
            // A null money value shows "0" without calling toMoneyStr. A null or empty driver
            // score shows the placeholder text instead.
            driverMoneyTextView?.setText(if (info.money == null) "0" else toMoneyStr(info.money!!))
            driverScoreTextView?.setText(if (info.driverScore.isNullOrEmpty())"暂无"else info.driverScore)
            // Pushes the cached wallet score to the score page at index 1 once the pager has
            // pages.
            if(pagerAdapter.count>0){
                var item0 = pagerAdapter.getItem(1) as MineScoreFragment
                item0?.refreshAllScore(info?.wallet?.score ?: 0)
            }
        }
    }

    /**
     * Sends a GET for GetUserInfoApi with this fragment passed to EasyHttp.get.
     * UserInfoUploadCallback receives the response.
     */
    private fun uploadUserInfo() {
        EasyHttp.get(this)
            .api(GetUserInfoApi())
            .request(UserInfoUploadCallback(this))
    }
    /**
     * Sends a GET for upload statistics, and UploadStatisticsCallback receives the response.
     */
    internal fun queryUploadStatistics(){
        EasyHttp.get(this)
            .api(UploadVideoStatisticsApi())
            .request(UploadStatisticsCallback(this))
    }

    /**
     * Inverts whatever the parent class returns for this flag.
     */
    override fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }

    /**
     * Called by UserInfoManager when the cached user changes, and redraws from the cache without a
     * network request.
     */
    override fun notifyChangeUserInfo() {
        loadDate2Ui()
    }

    private fun requestCompanyInfo() {
        EasyHttp.get(this)
            .api(QueryCompanyInfoApi())
            .request(CompanyInfoCallback(this))
    }

    /**
     * Menus are rebuilt on every resume. Data is reloaded only on later resumes, because initData
     * already loaded it for the first one.
     */
    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        resetAppMenuByRoles()
        if (!first) {
            loadDate2Ui()
            uploadUserInfo()
        }
    }

    /**
     * Hides every role-dependent view and empties the top grid, then shows only what the current
     * role list grants. Hiding first stops menus from a previous role list from staying visible.
     * yjtbOrderView and tradeOrderView are hidden here and no role code shows them again.
     */
    private fun resetAppMenuByRoles() {
        authDriverView?.visibility = View.GONE
        yjtbOrderView?.visibility=View.GONE
        yjysOrderView?.visibility= View.GONE
        tradeOrderView?.visibility= View.GONE
        importGoodsVIew?.visibility= View.GONE
        exportGoodsVIew?.visibility= View.GONE
        goodsOrAddressOrMsgAdapter.clearData()
        val mineRoles = AppObject.mineMenuRoles
        // Unknown codes fall through the `when` and change nothing. "GE_ORDER" and "PAY_ORDER"
        // match but also change nothing.
        for (roles in mineRoles) {
            when (roles.menuCode) {
                "SL_ORDER" -> {
                    importGoodsVIew?.visibility = View.VISIBLE
                    exportGoodsVIew?.visibility = View.VISIBLE
                }
                "TS_ORDER" -> yjysOrderView?.visibility = View.VISIBLE
                "GE_ORDER" -> {
                }
                "PAY_ORDER" -> {
                }
                "GOODS" -> {
                    // The label check stops a repeated role code from adding the same entry twice.
                    if (null == goodsOrAddressOrMsgAdapter.findItemByLabel("商品管理")) {
                        goodsOrAddressOrMsgAdapter.addItem(
                            MineItemOperationsAdapter.ViewModel(
                                R.drawable.ic_googs_manager,
                                "商品管理",
                                "",
                            attachActivity?.resources?.getDimension(R.dimen.dp_34),
                            attachActivity?.resources?.getDimension(R.dimen.dp_31)
                            )
                        )
                    }
                }
                "ADDRESS" -> {
                    if (null == goodsOrAddressOrMsgAdapter.findItemByLabel("地址管理")) {
                        goodsOrAddressOrMsgAdapter.addItem(
                            MineItemOperationsAdapter.ViewModel(
                                R.drawable.ic_mine_address_manager,
                                "地址管理",
                                "",
                                attachActivity?.resources?.getDimension(R.dimen.dp_34),
                                attachActivity?.resources?.getDimension(R.dimen.dp_31)
                            )
                        )
                    }
                }
                "DRIVER" -> {
                    authDriverView?.visibility = View.VISIBLE
                }
            }
        }
        // The messages entry is always appended last. For example, roles [ADDRESS, GOODS] give
        // address, goods, messages in that order.
        goodsOrAddressOrMsgAdapter.addItem(
            MineItemOperationsAdapter.ViewModel(
                R.drawable.ic_im_message,
                "我的消息",
                "",
                attachActivity?.resources?.getDimension(R.dimen.dp_34),
                attachActivity?.resources?.getDimension(R.dimen.dp_31)
            )
        )
    }

    /**
     * Tab to page: selecting a tab moves the pager to the same index.
     */
    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Page to tab: swiping the pager marks the matching tab, closing the two-way link with
     * onTabSelected.
     */
    override fun onPageSelected(position: Int) {
        tabAdapter?.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Removing the observer stops UserInfoManager from calling loadDate2Ui on a destroyed
     * fragment. Clearing the adapter and listeners ends the links between pager, tabs and this
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        UserInfoManager.removeObserver(this)
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter?.onTabListener = null
    }

    /**
     * Several grids share this listener, so the RecyclerView id decides which grid was clicked.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val viewId=recyclerView?.id
        when(viewId){
            R.id.mine_address_or_goods_or_im_view->{
               // The top grid is matched by label text, so these strings must stay identical to
               // the labels added in resetAppMenuByRoles.
               goodsOrAddressOrMsgAdapter?.getItem(position)?.label?.let {
                   when(it){
                       "地址管理"->{
                           startActivity(CompanyAddressListActivity::class.java)
                       }
                       "我的消息"->{
                           startActivity(IMCenterActivity::class.java)
                       }
                       "商品管理"->{
                           // Opens the goods screen with an empty goods id and bindGoods set to
                           // false.
                           val intent=Intent(attachActivity!!,GoodsManagerActivity::class.java)
                           intent.putExtra("goodsID","")
                           intent.putExtra("bindGoods",false)
                           startActivity(intent)
                       }
                   }
               }

            }
            R.id.mine_import_order_operation_recycler->{
                // The grid position is shifted by one, so the first entry sends 1. The header link
                // in onClick sends 0 instead.
                TheTradeOrderActivity.start(attachActivity!!,"IN",position+1)
            }
            R.id.mine_export_order_operation_recycler->{
                TheTradeOrderActivity.start(attachActivity!!,"OUT",position+1)
            }
            R.id.mine_transit_order_operation_recycler->{
                // Positions 0 to 3 follow the entry order set in initTransOrderRecyclerView. Any
                // other position opens the ALL list.
                when(position){
                    0->{
                        YiJianTransListActivity.start(attachActivity!!,YiJianTransStatus.WAIT_COMMIT)
                    }
                    1->{
                        YiJianTransListActivity.start(attachActivity!!,YiJianTransStatus.WAIT_RECEIVE)
                    }
                    2->{
                        YiJianTransListActivity.start(attachActivity!!,YiJianTransStatus.TRANING)
                    }
                    3->{
                        YiJianTransListActivity.start(attachActivity!!,YiJianTransStatus.SUCCESS)
                    }
                    else->{
                        YiJianTransListActivity.start(attachActivity!!,YiJianTransStatus.ALL)
                    }
                }

            }
        }
    }

    /**
     * 获取当前用户订单数量
     */
    internal fun queryItemTipCount(){
        // Sends a POST for order tip counts, and ItemTipCountCallback receives the response.
        EasyHttp.post(this).api(OrderTipCountApi()).request(ItemTipCountCallback(this))
    }
}
