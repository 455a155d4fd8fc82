/*
 * Builds the user profile tab: a header with avatar, name, phone, company status, tags, wallet
 * figures and video stats, plus three server-driven grids of menu shortcuts. A pull-to-refresh,
 * started again each time the fragment or its activity resumes, runs refreshUserInfo and queryMenu
 * side by side. refreshUserInfo stores the fetched user in UserInfoManager and then chains the
 * video statistics and custom-jump queries. queryMenu rebuilds all three OperationAdapter grids
 * only when the serialized menu response differs from the previous one. Grid taps go through
 * onItemClick, and header buttons go through onClick, which may fetch the custom-jump config first
 * and then jump.
 */
package com.tl.siwalu.mine.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.account.ui.AccountIdentityActivity
import com.tl.siwalu.account.ui.CompanyDetailActivity
import com.tl.siwalu.account.ui.CreateCompanyActivity
import com.tl.siwalu.account.ui.EnterCompanyDetailActivity
import com.tl.siwalu.account.ui.WithdrawDepositActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.TitleBarFragment
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.home.ui.MenuRolesOperationOutput
import com.tl.siwalu.http.api.company.UcCompanyInfoApi
import com.tl.siwalu.http.api.se.SeVideoTaskStatApi
import com.tl.siwalu.http.api.ts.TsOrderCensusApi
import com.tl.siwalu.http.api.us.UsLabelMenuApi
import com.tl.siwalu.http.api.us.UsLabelMyMenuApi
import com.tl.siwalu.http.api.user.UserApiUsLabelCustomImMenuApi
import com.tl.siwalu.http.api.user.UserApiUsLabelCustomMenuApi
import com.tl.siwalu.http.api.GetUserInfoApi as UserInfoApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.adapter.MineWorkAdapter
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.utils.AppCommonMenuJumpManager
import com.tl.siwalu.utils.BigDecimalUtils
import okhttp3.Call
import java.io.Serializable

/**
 *    desc   : 用户信息页
 */
class MineNewFragment : TitleBarFragment<HomeActivity>(), UserInfoManager.UserInfoObserver, BaseAdapter.OnItemClickListener, MenuRolesOperationOutput {

    companion object {

        /**
         * Returns a fresh fragment with no arguments; all state is loaded from the network or
         * UserInfoManager once it is shown.
         */
        fun newInstance(): MineNewFragment {
            return MineNewFragment()
        }
    }

    private val userHeaderImageView by lazy { findViewById<AppCompatImageView>(R.id.mine_user_header_image_view) }
    private val userNikeNameTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_user_name_text_view) }
    private val userPhoneTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_user_tel_text_view) }
    private val companyVerifyStatusImageView by lazy { findViewById<AppCompatImageView>(R.id.mine_company_auth_image_view) }

    private val authDriverView by lazy { findViewById<View>(R.id.mine_auth_driver_view) }

    /**
     * Forces attachActivity non-null on first access, so it must first be touched after
     * attachment, which initView does.
     */
    private val workAdapter by lazy { MineWorkAdapter(attachActivity!!) }
    /**
     * Snapshot taken in loadDate2Ui; queryCompanyInfo compares its userId with the company
     * creator, so it must be loaded before a company tap is resolved.
     */
    private var userInfo: UserInfoApi.UserInfoEntity? = null

    private val driverMoneyTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_driver_money_text_view) }
    private val driverScoreTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_auth_driver_score_view) }

    internal val smartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.mine_refresh_layout) }

    private val mSourceTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_my_source_text_view) }

    /**
     * Cached jump configuration for the withdraw, video and points buttons; null until
     * queryCustomJumpRole succeeds, and onClick uses null to decide whether to fetch before
     * jumping.
     */
    private var customJumpRole: UserApiUsLabelCustomMenuApi.Bean? = null

    override fun getLayoutId() = R.layout.framgnet_mine_new

    override fun initView() {
        // The header cannot be scrolled while refreshing, and load-more is off because the page
        // has no paging.
        smartRefreshLayout?.setRefreshHeader(MaterialHeader(attachActivity!!).setScrollableWhenRefreshing(false))
        smartRefreshLayout?.setEnableLoadMore(false)
        // Both requests start together; only refreshUserInfo ends the refresh animation, so the
        // spinner does not wait for the menu response.
        smartRefreshLayout?.setOnRefreshListener {
            refreshUserInfo()
            queryMenu()
        }
        initWorkRecyclerView()
        initCommonRecyclerView()
        initOrderInfoRecyclerView()
        initOtherUtilsRecyclerView()

        // Paired with removeObserver in onDestroy; from then on notifyChangeUserInfo redraws the
        // header whenever the shared user info changes.
        UserInfoManager.addObserver(this)

        // The company icon is registered by its runtime id, so the view must exist in the layout
        // or the non-null assertion throws here.
        setOnClickListener(
            R.id.mine_enter_info_view,
            companyVerifyStatusImageView!!.id,
            R.id.mine_helper_btn,
            R.id.mine_withdraw_deposit_button,
            R.id.mine_my_video_button,
            R.id.mine_my_source_button
        )
    }

    /**
     * The horizontal list shows the user's tag strings; every item opens the same profile screen
     * whatever position is tapped.
     */
    private fun initWorkRecyclerView() {
        workAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                startActivity(MineInfoOperationActivity::class.java)
            }
        })
        findViewById<RecyclerView>(R.id.mine_work_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(lifecycleActivity, RecyclerView.HORIZONTAL, false)
        }?.adapter = workAdapter
    }

    /////////////////////
    /////// 常用操作
    ////////////////////
    internal val commonOperationAdapter by lazy { OperationAdapter() }

    /**
     * Four columns per row, with the fragment itself as click listener so onItemClick can tell the
     * three grids apart by RecyclerView id.
     */
    private fun initCommonRecyclerView() {
        commonOperationAdapter.setOnItemClickListener(this@MineNewFragment)
        findViewById<RecyclerView>(R.id.mine_common_operation_recycler)?.apply {
            layoutManager = object : GridLayoutManager(attachActivity!!, 4) {
                override fun canScrollVertically(): Boolean {
                    // Reports the opposite of the base class's answer for vertical scrolling.
                    return !super.canScrollVertically()
                }
            }
        }?.adapter = commonOperationAdapter
    }

    /////////////////////
    /////// 订单信息
    ////////////////////
    internal val orderInfoAdapter by lazy { OperationAdapter() }

    /**
     * Same setup as the common grid but with five columns.
     */
    private fun initOrderInfoRecyclerView() {
        orderInfoAdapter.setOnItemClickListener(this@MineNewFragment)
        findViewById<RecyclerView>(R.id.mine_order_info_recycler)?.apply {
            layoutManager = object : GridLayoutManager(attachActivity!!, 5) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        }?.adapter = orderInfoAdapter
    }

    /////////////////////
    /////// 其他工具
    ////////////////////
    internal val otherUtilsAdapter by lazy { OperationAdapter() }

    /**
     * Same five-column setup; this grid also always holds the local feedback entry added by
     * resetAppMenuByRoles.
     */
    private fun initOtherUtilsRecyclerView() {
        otherUtilsAdapter.setOnItemClickListener(this@MineNewFragment)
        findViewById<RecyclerView>(R.id.mine_other_utils_recycler)?.apply {
            layoutManager = object : GridLayoutManager(attachActivity!!, 5) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        }?.adapter = otherUtilsAdapter
    }

    override fun initData() {
        // Registers as an output of the shared roles use case, which may call
        // notifyRefreshButtons.
        AppObject.rolesUseCase.addOutput(this)
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // Refreshing again on every resume keeps profile, wallet and menus current after returning
        // from screens they open.
        smartRefreshLayout?.autoRefresh()
    }

    /**
     * Rebinding the common grid makes each holder reread HomeActivity.imUnreadCount for the item
     * whose menuCode is IM.
     */
    fun refreshImUnreadNum() {
        commonOperationAdapter.notifyDataSetChanged()
    }

    internal val orderView by lazy { findViewById<View>(R.id.mine_order_info_view) }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.mine_enter_info_view -> {
                startActivity(MineInfoOperationActivity::class.java)
            }
            // Compared at click time against the icon's id; a null view makes this branch never
            // match.
            companyVerifyStatusImageView?.id -> requestCompanyInfo()
            R.id.mine_helper_btn -> {
                startActivity(HelpAndFeedbackActivity::class.java)
            }
            // When the config is not cached yet, the button fetches it and passes its index so the
            // jump runs once the response arrives; otherwise it jumps at once.
            R.id.mine_withdraw_deposit_button ->
                if (customJumpRole == null) {
                    queryCustomJumpRole(0)
                    return
                } else {
                    jumpCustomRole(0)
                }

            R.id.mine_my_video_button ->
                if (customJumpRole == null) {
                    queryCustomJumpRole(1)
                } else {
                    jumpCustomRole(1)
                }

            R.id.mine_my_source_button ->
                if (customJumpRole == null) {
                    queryCustomJumpRole(2)
                } else {
                    jumpCustomRole(2)
                }
        }
    }

    /**
     * Reads the cached user from UserInfoManager rather than a response, so it also runs after a
     * failed refresh with whatever was stored before; a null user leaves the header untouched.
     */
    internal fun loadDate2Ui() {
        userInfo = UserInfoManager.getUserInfo()
        userInfo?.run {
            // Center crop followed by circle crop gives a round avatar filled to the view's size.
            GlideApp.with(attachActivity!!)
                    .load(avatarNet)
                    .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                    .into(userHeaderImageView!!)
            userNikeNameTextView?.text = nickname
            userPhoneTextView?.text = phone

            // Y shows the verified badge, E the failed badge, and any other value, null included,
            // the unverified badge.
            if (companyIdentityType == "Y") {
                companyVerifyStatusImageView?.setImageResource(R.drawable.ic_company_auth_success)
            } else if (companyIdentityType == "E") {
                companyVerifyStatusImageView?.setImageResource(R.drawable.ic_company_auth_failed)
            } else {
                companyVerifyStatusImageView?.setImageResource(R.drawable.ic_company_un_auth)
            }
            //标签
            val works = ArrayList<String>()
            // The tag list starts with labelTypeStr when it is non-empty and is followed by every
            // entry of roleStr in order; for example, a label and two roles give three chips.
            labelTypeStr?.run { if (isNotEmpty()) works.add(this) }
            roleStr?.let { roles ->
                roles.forEach { works.add(it) }
            }
            // Clearing first stops tags from piling up across repeated refreshes.
            workAdapter.clearData()
            workAdapter.setData(works)

            driverMoneyTextView?.text = BigDecimalUtils.div(wallet?.money)
            // A null or empty score shows the temp_no placeholder string instead of a number.
            driverScoreTextView?.text = if (driverScore.isNullOrEmpty()) getString(R.string.temp_no) else {
                driverScore?.clearPointZero()
            }
            mSourceTextView?.text = wallet?.score?.toString()?.clearPointZero()
        }
    }

    /**
     * Both status bar flags report the opposite of the base class's values for this page.
     */
    override fun isStatusBarEnabled() = !super.isStatusBarEnabled()

    override fun isStatusBarDarkFont() = !super.isStatusBarDarkFont()

    /**
     * Fetches the user profile, then in onHttpEnd redraws, loads statistics, stops the refresh
     * animation and reloads the custom-jump config, so these follow success and failure alike.
     */
    private fun refreshUserInfo() {

        EasyHttp.get(this)
            .api(UserInfoApi())
            .request(object : HttpCallbackProxy<HttpData<UserInfoApi.UserInfoEntity>>(this) {
                override fun onHttpStart(call: Call?) {
                }

                override fun onHttpSuccess(result: HttpData<UserInfoApi.UserInfoEntity>?) {
                    // A response without data leaves the stored user as it was.
                    result?.data?.let { UserInfoManager.setUserInfo(it) }
                }

                override fun onHttpEnd(call: Call?) {
                    loadDate2Ui()
                    queryUploadStatistics()
                    smartRefreshLayout?.finishRefresh()
                    // Called with the default -1, so it only refreshes the cache and never
                    // navigates.
                    queryCustomJumpRole()
                }
            })
    }

    /**
     * Serialized form of the last menu response applied to the grids; null until the first
     * successful menu load.
     */
    private var lastMenuInfoStr: String? = null

    override fun notifyChangeUserInfo() {
        loadDate2Ui()
    }

    /**
     * 企业点击操作
     */
    private fun requestCompanyInfo() {
        EasyHttp.get(this)
            .api(UserApiUsLabelCustomImMenuApi().apply { menuCode = "MY_COMPANY_INFO" })
            .request(object : HttpCallbackProxy<HttpData<UsLabelMenuApi.Roles>>(this) {

                override fun onHttpSuccess(result: HttpData<UsLabelMenuApi.Roles>?) {
                    result?.data?.run {

                        if (jumpType == "H") {
                            AppCommonMenuJumpManager.jump2Web(attachActivity!!, jumpUrl, null, null)
                        } else {
                            queryCompanyInfo()
                        }
                    } ?: queryCompanyInfo()
                }
            })
    }

    /**
     * With the default -1 it only caches the config; with 0, 1 or 2 it also jumps once data
     * arrives. A response without data leaves the cache null, so the next tap queries again.
     */
    private fun queryCustomJumpRole(jump: Int = -1) {
        EasyHttp.get(this)
            .api(UserApiUsLabelCustomMenuApi())
            .request(object : HttpCallbackProxy<HttpData<UserApiUsLabelCustomMenuApi.Bean>>(this) {
                override fun onHttpStart(call: Call?) {
                }

                override fun onHttpSuccess(result: HttpData<UserApiUsLabelCustomMenuApi.Bean>?) {
                    customJumpRole = result?.data
                    customJumpRole?.run {
                        if (jump != -1) {
                            jumpCustomRole(jump)
                        }
                    }
                }
            })
    }

    /**
     * 跳转外链
     * //0 提现
     * //1 我的视频
     * // 2 积分
     */
    internal fun jumpCustomRole(jump: Int = -1) {
        // Requires customJumpRole to be non-null, as every caller checks or sets it first; an
        // index other than 0, 1 or 2 does nothing.
        when (jump) {
            0 -> {
                // The external link wins only when jumpStatus is Y and the URL is non-empty;
                // otherwise the in-app screen opens.
                if (customJumpRole!!.cash.jumpStatus == "Y" && !customJumpRole!!.cash.jumpUrl.isNullOrEmpty()) {
                    //外链
                    AppCommonMenuJumpManager.jump2Web(attachActivity!!, customJumpRole!!.cash.jumpUrl, null)
                } else
                //跳转提现
                    startActivity(WithdrawDepositActivity::class.java)
            }
            1 -> {
                // Index 1 reads the works section, opening the link or else the in-app video list.
                if (customJumpRole!!.works.jumpStatus == "Y" && !customJumpRole!!.works.jumpUrl.isNullOrEmpty()) {
                    //外链
                    AppCommonMenuJumpManager.jump2Web(attachActivity!!, customJumpRole!!.works.jumpUrl, null)
                } else startActivity(MyVideoActivity::class.java)
            }
            2 -> {
                // Index 2 reads the points section, opening the link or else the source record
                // screen.
                if (customJumpRole!!.points.jumpStatus == "Y" && !customJumpRole!!.points.jumpUrl.isNullOrEmpty()) {
                    //外链
                    AppCommonMenuJumpManager.jump2Web(attachActivity!!, customJumpRole!!.points.jumpUrl, null)
                } else
                //我的来源
                    startActivity(MySourceRecordActivity::class.java)
            }
        }
    }

    /**
     * Routes by approveStatus: 0 opens identity verification, 4 opens company details, 1, 2, 3 and
     * 5 fall through to the creator check, and any other value shows an unknown-state toast.
     */
    internal fun queryCompanyInfo() {
        EasyHttp.get(this)
            .api(UcCompanyInfoApi())
            .request(object : HttpCallbackProxy<HttpData<UcCompanyInfoApi.Bean>>(this) {

                override fun onHttpSuccess(result: HttpData<UcCompanyInfoApi.Bean>?) {
                    result?.data?.run {
                        if (approveStatus == "0") {
                            attachActivity?.startActivity(AccountIdentityActivity::class.java)
                            return@run
                        }

                        // The creator is the user whose id matches the company's userId; a null
                        // userInfo makes this false.
                        val isCreateUser = userId == userInfo?.userId

                        when (approveStatus) {
                            "1", "2", "3", "5" -> {
                            }
                            "4" -> {
                                val intent = Intent(attachActivity, CompanyDetailActivity::class.java)
                                // The company object itself is passed as the Serializable extra
                                // together with whether the viewer created it.
                                intent.putExtra(CompanyDetailActivity.INTENT_KEY_COMPANY_DATA, this as Serializable)
                                intent.putExtra(CompanyDetailActivity.INTENT_KEY_IS_CREATE, isCreateUser)
                                startActivity(intent)
                                return@run
                            }
                            else -> {
                                toast(getString(R.string.unknow_state))
                                return@run
                            }
                        }

                        // For example, status 2 with matching ids opens CreateCompanyActivity with
                        // type 2 for the creator, while any other member gets
                        // EnterCompanyDetailActivity.
                        if (isCreateUser) {
                            val intent = Intent(attachActivity, CreateCompanyActivity::class.java)
                            // toInt is safe here because only the numeric codes 1, 2, 3 and 5
                            // reach this point.
                            intent.putExtra(CreateCompanyActivity.INTENT_KEY_TYPE, approveStatus.toInt())
                            intent.putExtra(CreateCompanyActivity.INTENT_KEY_COMPANY_DATA, this as Serializable)
                            startActivity(intent)
                        } else {
                            val intent = Intent(attachActivity, EnterCompanyDetailActivity::class.java)
                            intent.putExtra(EnterCompanyDetailActivity.INTENT_KEY_DATA, this as Serializable)
                            startActivity(intent)
                        }
                    }
                }
            })
    }

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        // Fragment-level resume also starts a refresh, such as when switching back to this tab, so
        // the data reloads on both kinds of resume.
        smartRefreshLayout?.autoRefresh()
    }

    internal val uploadAllSizeTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_upload_video_all_count_text_view) }
    internal val usedVideoSizeTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_used_video_all_count_text_view) }
    internal val adoptionRateTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_used_video_text_view) }
    internal val todayUploadVideoTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_upload_video_today_count_text_view) }

    /**
     * Fills total uploads, adopted count and today's uploads from the statistics response; a
     * failure or empty data leaves the previous text.
     */
    internal fun queryUploadStatistics() {
        EasyHttp.get(this)
            .api(SeVideoTaskStatApi())
            .request(object : HttpCallbackProxy<HttpData<SeVideoTaskStatApi.Bean>>(this) {
                override fun onHttpStart(call: Call?) {
                }

                override fun onHttpSuccess(result: HttpData<SeVideoTaskStatApi.Bean>?) {
                    result?.data?.run {
                        uploadAllSizeTextView?.text = totalUpload.toString()
                        usedVideoSizeTextView?.text = totalAdopt.toString()
                        // The adoption rate is written only when something was adopted; with zero
                        // adoptions the view keeps whatever text it had.
                        if (totalAdopt != 0) {
                            adoptionRateTextView?.text =
                                rate.clearPointZero() + "%"
                        }
                        todayUploadVideoTextView?.text = upload.toString()
                    }
                }

                override fun onHttpEnd(call: Call?) {
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initView.
        UserInfoManager.removeObserver(this)
    }

    /**
     * Inner class so it can use the fragment's attachActivity; shared by all three menu grids,
     * each holding its own instance.
     */
    inner class OperationAdapter : AppAdapter<UsLabelMyMenuApi.Menu>(attachActivity!!) {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppAdapter<UsLabelMyMenuApi.Menu>.AppViewHolder(R.layout.item_mine_operation) {

            private val iconImageView by lazy { findViewById<AppCompatImageView>(R.id.mine_operation_label_iv) }
            private val labelTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_operation_text_view) }
            private val tipTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_operation_count_tv) }

            /**
             * A non-empty appMenuLogo URL wins; otherwise the local drawable in app_icon is used
             * when non-zero, so server items without a logo and no local icon show no image.
             */
            override fun onBindView(position: Int) {
                val menu = getItem(position)
                //icon
                if (menu.appMenuLogo.isNullOrEmpty()) {
                    if (menu.app_icon != 0)
                        GlideApp.with(context)
                            .load(menu.app_icon)
                            .into(iconImageView!!)
                } else
                    GlideApp.with(context)
                        .load(menu.appMenuLogo)
                        .into(iconImageView!!)
                //label
                labelTextView?.text = menu.menuName
                //tips
                if (TextUtils.equals("IM", menu.menuCode)) {
                    // The IM entry's count always comes from the activity's unread counter,
                    // overwriting the server value each time it binds.
                    menu.tip = HomeActivity.imUnreadCount
                }
                // A zero count hides the badge; any other value, including negative, is shown as
                // text.
                if (menu.tip == 0) {
                    tipTextView?.visibility = View.GONE
                } else {
                    tipTextView?.visibility = View.VISIBLE
                    tipTextView?.text = menu.tip.toString()
                }
            }
        }

    }

    /**
     * Picks the adapter by the RecyclerView's id; any id other than the first two, or a null view,
     * falls to the other-tools grid.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val model =
            if (recyclerView?.id == R.id.mine_common_operation_recycler) {
                commonOperationAdapter.getItem(position)
            } else if (recyclerView?.id == R.id.mine_order_info_recycler) {
                orderInfoAdapter.getItem(position)
            } else
                otherUtilsAdapter.getItem(position)
        // An isOpen of 0 marks a menu as not yet available, so only a toast is shown and nothing
        // opens.
        if (model.isOpen == "0") {
            toast(getString(R.string.function_under_development))
            return
        }

        // A jumpStatus of Y opens jumpUrl in a web page, using an empty string when it is null;
        // otherwise jump2Any routes by menuCode.
        if (model.jumpStatus == "Y") {
            AppCommonMenuJumpManager.jump2Web(
                attachActivity!!, model.jumpUrl ?: "",
                null
            )
        } else
            AppCommonMenuJumpManager.jump2Any(
                model.menuCode ?: "", model.jumpUrl, attachActivity!! as AppActivity,
                null
            )
    }

    private fun queryItemTipCount() {

        EasyHttp.post(this).api(TsOrderCensusApi())
            .request(object : HttpCallbackProxy<HttpData<TsOrderCensusApi.Bean>>(this) {
                override fun onHttpSuccess(result: HttpData<TsOrderCensusApi.Bean>?) {
                    result?.data?.run {

                    }
                }

                override fun onHttpStart(call: Call?) {
                }

                override fun onHttpFail(e: Exception?) {
                }

                override fun onHttpEnd(call: Call?) {
                }
            })
    }

    override fun notifyRefreshButtons() {
    }

    /** The menus follow the roles, so a roles change reloads them. */
    override fun notifyRefreshRoles() {
        queryMenu()
    }

    /**
     * Fetches up to three menu groups: the first fills the common grid, the second the order grid
     * and the third the other-tools grid, and any further groups are ignored.
     */
    private fun queryMenu() {
        EasyHttp.get(this).api(UsLabelMyMenuApi())
            .request(object : HttpCallbackProxy<HttpData<List<UsLabelMyMenuApi.Bean>>>(this) {
                override fun onHttpStart(call: Call?) {
                }

                override fun onHttpSuccess(result: HttpData<List<UsLabelMyMenuApi.Bean>>?) {
                    // A response without data is treated as the text {} so the comparison still
                    // has a value.
                    val json = result?.data?.toString() ?: "{}"

                    val curStr = GsonUtils.toJson(json)
                    // Identical responses are skipped, so the grids are not cleared and refilled
                    // on every pull.
                    if (lastMenuInfoStr.isNullOrEmpty() || lastMenuInfoStr != curStr) {
                        lastMenuInfoStr = curStr
                        // Clearing and re-adding the feedback item must come before the loop, so
                        // server menus are appended after it.
                        resetAppMenuByRoles()
                        for (index in 0 until (result?.data?.size ?: 0)) {
                            when (index) {
                                0 -> {
                                    result!!.data!![0].menuList.forEach {
                                        commonOperationAdapter.addItem(it)
                                    }
                                }
                                1 -> {
                                    result!!.data!![1].menuList.forEach {
                                        orderInfoAdapter.addItem(it)
                                    }
                                }
                                2 -> {
                                    result!!.data!![2].menuList.forEach {
                                        otherUtilsAdapter.addItem(it)
                                    }
                                }
                            }
                        }

                        // The order section hides when its group is missing or empty; for example,
                        // a response with one group leaves the order grid empty and hides it.
                        orderView?.visibility = if (orderInfoAdapter.count == 0) View.GONE else View.VISIBLE
                    }
                }

                override fun onHttpEnd(call: Call?) {
                }
            })
    }

    /**
     * Hides the driver view, empties all three grids and puts a local feedback entry first in the
     * other-tools grid; the entry has no logo URL, so its app_icon drawable is shown.
     */
    internal fun resetAppMenuByRoles() {
        authDriverView?.visibility = View.GONE

        commonOperationAdapter.clearData()
        orderInfoAdapter.clearData()
        otherUtilsAdapter.clearData()

        otherUtilsAdapter.addItem(UsLabelMyMenuApi.Menu().apply {
            app_icon = R.drawable.ic_yjfk
            menuName = getString(R.string.opinions_feedback)
            menuCode = "FEEDBACK"
        })
    }
}
