/*
 * Shows a vertically paged list of videos for one tag and plays the current page with a single
 * shared player view that is moved into whichever page is selected. loadData fetches pages from
 * the server into mDataList, which the pager adapter renders. Page changes call startPlay, which
 * reattaches the player and may prefetch the next page. Scroll state drives PreloadManager pausing
 * and resuming. Menu taps on a video either open other screens, or fetch an IM token and then open
 * a chat. The roles use case is registered in initData and removed in onDestroyView.
 */
package com.tl.siwalu.video.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.tl.base.BaseDialog
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.account.ui.AccountIdentityActivity
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.home.ui.MenuRolesOperationOutput
import com.tl.siwalu.http.api.GetUserImTokenApi
import com.tl.siwalu.http.api.HomeVideoListByTagApi
import com.tl.siwalu.http.api.VideoLikeApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.im.ui.IMChatActivity
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.trans_order.ui.TransOrderActivity
import com.tl.siwalu.trans_order.ui.YiDanTransActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.video.adapter.HomeVideoListPagerAdapter
import com.tl.siwalu.video.cache.PreloadManager
import com.tl.siwalu.video.entity.VideoViewRightOperationData
import com.tl.siwalu.widget.StatusLayout
import com.tl.siwalu.widget.VerticalViewPager
import okhttp3.Call
import xyz.doikki.videoplayer.controller.BaseVideoController
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * Registered with AppObject.rolesUseCase as a MenuRolesOperationOutput, so role changes elsewhere
 * can ask this fragment to redraw its pages.
 */
class HomeVideoListFragment : AppFragment<HomeActivity>(), StatusAction,
    MenuRolesOperationOutput {

    companion object {
        const val INTENT_KEY_TAG_ID = "tagId"

        /**
         * The tag id is stored in the arguments bundle and read back in initData, so it survives
         * fragment recreation.
         */
        fun newInstance(tagId:String): HomeVideoListFragment {
            val fragment = HomeVideoListFragment()
            val bundle = Bundle()
            bundle.putString(INTENT_KEY_TAG_ID, tagId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mStatusLayout: StatusLayout by lazy { findViewById<StatusLayout>(R.id.home_video_list_status_layout) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_list
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById<SmartRefreshLayout?>(R.id.home_video_list_smart_refresh) }

    private val pagerAdapter: HomeVideoListPagerAdapter by lazy { HomeVideoListPagerAdapter(mDataList) }

    private val mViewPager: VerticalViewPager? by lazy { findViewById<VerticalViewPager?>(R.id.home_video_list_recycler_view) }

    /**
     * One player view is shared by all pages; startPlay detaches it from its old page before
     * adding it to the newly selected one.
     */
    private val mViewView : BaseVideoView<IjkPlayer> by lazy { BaseVideoView(getAttachActivity()!!) }

    private val mPreloadManager: PreloadManager by lazy { PreloadManager.getInstance(getAttachActivity()!!) }

    private val mDataList: MutableList<HomeVideoListByTagApi.Bean> by lazy {
        ArrayList<HomeVideoListByTagApi.Bean>()
    }

    /**
     * The controller uses layout id 0, so it has no layout of its own; startPlay adds each page's
     * videoView to it as a control component.
     */
    private val mVideoControl: BaseVideoController by lazy { object : BaseVideoController(getAttachActivity()!! ) {
        override fun getLayoutId(): Int {
            return 0
        }
    }
    }

    private var tagId: String ?= null

    override fun initView() {
        pagerAdapter.onHomeVideoViewChildClickListener = object :
            HomeVideoListPagerAdapter.OnHomeVideoViewChildClickListener {
            override fun attention() {

            }

            // The `return` inside the inline apply leaves the whole operation call, so no menu
            // action runs after the company dialog is shown.
            override fun operation(model: VideoViewRightOperationData, position: Int, data: HomeVideoListByTagApi.Bean) {
                data?.apply {
                    when {
                        // A null isCompany also differs from "0", so a missing roles object takes
                        // this branch and ends at the dialog.
                        model.roles?.isCompany != "0" -> {
                            // Company menus require a certified company identity
                            if (model.roles?.isCompany == "1" && UserInfoManager.getUserInfo()?.companyIdentityType == "Y") {

                            }else {
                                MessageDialog.Builder(getAttachActivity()!!)
                                    .setMessage("请先加入或创建公司")
                                    .setListener(object : MessageDialog.OnListener{
                                        override fun onConfirm(dialog: BaseDialog?) {
                                            startActivity(AccountIdentityActivity::class.java)
                                        }
                                    })
                                    .show()
                                return
                            }
                        }
                    }

                    // Menus act only when isOpen is "1"; any other value, including null, shows
                    // the not-open toast.
                    if (model.roles?.isOpen == "1") {
                        when(model.roles?.menuCode) {
                            "VIDEO" -> { //视频任务
                                startActivity(VideoTaskActivity::class.java)
                            }
                            "TS_ORDER" -> { //拖车订单
                                startActivity(TransOrderActivity::class.java)
                            }
                            "TS" -> { //拖车运营-压车宝
                                startActivity(YiDanTransActivity::class.java)
                            }
                            "TRADE" -> {
                                // The chat needs a goods id, so a TRADE tap on an item without one
                                // does nothing.
                                if (!goodsId.isNullOrEmpty()) {
                                    queryUserIMToken(goodsId, author?.nickname?:"",  author?.avatar?:"")
                                }
                            }
                        }
                    } else {
                        toast("暂未开放")
                    }
                }
            }

            // The item's current zan flag is sent as is ("1" when true), and the empty onSucceed
            // leaves the list unchanged.
            override fun like(position: Int) {
                if (position < mDataList.size) {
                    mDataList[position].apply {
                        EasyHttp.post(this@HomeVideoListFragment)
                            .api(VideoLikeApi().apply {
                                this.sourceVideoId = mDataList[position].sourceVideoId
                                this.zan = if (mDataList[position].zan) "1" else "0"
                            })
                            .request(object : HttpCallback<HttpData<Any>>(this@HomeVideoListFragment){
                                override fun onSucceed(result: HttpData<Any>?) {

                                }
                            })
                    }
                }
            }

        }
        refreshLayout?.setEnableLoadMore(false)
        // Paging is reset and the list is cleared before reloading, so a refresh replaces the
        // content instead of appending to it; the notify keeps the adapter count in step with the
        // emptied list.
        refreshLayout?.setOnRefreshListener {
            haveMoreData = true
            currentPage = AppObject.REQUEST_PAGE_START
            mDataList.clear()
            pagerAdapter.notifyDataSetChanged()
            loadData()
        }
        refreshLayout?.setScrollBoundaryDecider(object :ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean {
                // Pull-to-refresh is allowed only while the first video is playing, so the gesture
                // does not fight vertical paging further down.
                return mCurPos == 0
            }

            override fun canLoadMore(content: View): Boolean {
                return false
            }
        })
        // Keeping four pages on each side alive lets startPlay find the child view for a newly
        // selected page and leaves room for the preload buffer.
        mViewPager?.offscreenPageLimit = 4
        mViewPager?.overScrollMode = View.OVER_SCROLL_NEVER
        mViewPager?.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            var mCurItem = 0
            var mIsReverseScroll = false
            // Scroll direction is worked out from the page reported during a drag: a position
            // below the page recorded at drag start means the user is moving back toward lower
            // indices.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == mCurItem) {
                    return
                }
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Reselecting the page that is already playing would restart the video, so it is
                // ignored.
                if (position == mCurPos) return
                startPlay(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    //记录当前的position
                    mCurItem = mViewPager!!.currentItem
                }
                // Preloading pauses while the user drags and resumes when paging settles, using
                // the current position and scroll direction.
                if (state == ViewPager.SCROLL_STATE_IDLE) { //滚动停止时调用
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll)
                } else { //拖动等过程中
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll)
                }
            }
        })
        mViewPager?.adapter = pagerAdapter
        //设置视频属性
        mViewView.apply {
            //循环播放
            setLooping(true)
            setRenderViewFactory(HomeVideoViewFactory.create())
            //设置控制器
            setVideoController(mVideoControl)
        }
    }

    /**
     * Index of the page that now holds the player; it gates pull-to-refresh and repeated
     * selections.
     */
    private var mCurPos = 0

    /**
     * Does nothing if no attached child's ViewHolder has the given position, for example before
     * the pager has laid out its pages.
     */
    internal fun startPlay(position: Int) {
        val count = mViewPager?.childCount?:0
        if (count > 0) {
            for (i in 0 until count) {
                val viewHolder = mViewPager?.getChildAt(i)?.tag as HomeVideoListPagerAdapter.ViewHolder
                if (viewHolder.mPosition == position) {
                    // The previous stream is released and the view removed from its old container
                    // before the new URL is set, because a view can have only one parent.
                    mViewView.release()
                    if (mViewView.parent is FrameLayout) {
                        (mViewView.parent as FrameLayout).removeView(mViewView)
                    }
                    val item = mDataList[position]
                    // The URL is passed through PreloadManager so playback can use what it has
                    // already cached.
                    val proxyUrl: String = mPreloadManager.getPlayUrl(item.url)
                    mViewView.setUrl(proxyUrl)
                    mVideoControl.addControlComponent(viewHolder.videoView, true)
                    // Inserting at index 0 keeps the player beneath the page's other views.
                    viewHolder.mPlayerContainer?.addView(mViewView, 0)
                    mViewView.start()
                    mCurPos = position
                    // Prefetch trigger: with 10 items loaded, playing position 7 requests the next
                    // page. loadData itself returns early when there is no more data.
                    if (position == mDataList.size - 3) {
                        loadData()
                    }
                    return
                }
            }
        }
    }

    override fun initData() {
        // Must run before loadData, which sends tagId with every request.
        this.tagId = getBundle()?.getString(INTENT_KEY_TAG_ID)
        AppObject.rolesUseCase.addOutput(this)
        loadData()
    }

    var currentPage = AppObject.REQUEST_PAGE_START
    var haveMoreData = true
    /**
     * Later pages are appended to mDataList; a page with fewer than AppObject.REQUEST_SIZE items
     * ends paging until a refresh sets haveMoreData back to true.
     */
    private fun loadData() {
        if (!haveMoreData) {
            return
        }
        EasyHttp.get(this)
            .api(HomeVideoListByTagApi().apply {
                this.videoTagId = this@HomeVideoListFragment.tagId
                this.page = currentPage
            })
            .request(object : HttpCallback<HttpData<List<HomeVideoListByTagApi.Bean>>>(this){
                override fun onStart(call: Call?) {

                }

                // Runs whether the request succeeded or failed, so the refresh spinner always
                // stops and the empty view appears whenever the adapter has no items.
                override fun onEnd(call: Call?) {
                    refreshLayout?.finishRefresh()
                    if (pagerAdapter.count == 0) {
                        showEmpty()
                    } else {
                        showComplete()
                    }
                }

                override fun onSucceed(result: HttpData<List<HomeVideoListByTagApi.Bean>>?) {
                    result?.data?.let {
                        haveMoreData = it.size == AppObject.REQUEST_SIZE
                        mDataList.addAll(it)
                        pagerAdapter.notifyDataSetChanged()
                        // Only the first page starts playback. Posting waits for the pager to lay
                        // out children after notifyDataSetChanged so startPlay can find page 0.
                        if (currentPage == AppObject.REQUEST_PAGE_START && (mViewPager?.childCount?:0) > 0) {
                            mViewPager?.post { startPlay(0) }
                        }
                        // The page number advances only after a full page, so a short page is
                        // never requested past.
                        if (haveMoreData) {
                            currentPage++
                        }
                    }
                }
            })
    }

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        mViewView.resume()
    }

    override fun onPause() {
        super.onPause()
        mViewView.pause()
    }

    /**
     * Unregisters from the roles use case, drops pending preloads, and frees the player when the
     * view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppObject.rolesUseCase.removeOutput(this)
        mPreloadManager.removeAllPreloadTask()
        mViewView.release()
    }

    override fun notifyRefreshRoles() {

    }

    /**
     * A full adapter refresh redraws every page so each one shows the updated menu buttons.
     */
    override fun notifyRefreshButtons() {
        pagerAdapter.notifyDataSetChanged()
    }

    private fun queryUserIMToken(goodsId: String?, userName: String, faceUrl: String) {
        EasyHttp.get(this)
            .api(GetUserImTokenApi().apply {
                this.goodsId = goodsId
            })
            .request(object : HttpCallback<HttpData<String>>(this){
                override fun onSucceed(result: HttpData<String>?) {
                    // A non-empty token becomes the chat id. An empty or missing one shows an
                    // error dialog instead of opening a chat.
                    if (!result?.data.isNullOrEmpty()) {
                        IMChatActivity.start(getAttachActivity()!!, Bundle().apply {
                            putInt("chatType", 1)
                            putString("chatId", result?.data)
                            putString("chatName", userName)
                            putString("faceUrl", faceUrl)
                            putBoolean("isTopChat", false)
                        }, goodsId)
                    } else {
                        TipsDialog.Builder(getAttachActivity()!!)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage("token为空")
                            .show()
                    }
                }
            })
    }
}
