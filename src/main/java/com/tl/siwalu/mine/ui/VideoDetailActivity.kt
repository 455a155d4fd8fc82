/*
 * Shows a vertically paged list of videos handed in through the Intent, playing one at a time in a
 * single shared player view that moves into whichever page is selected. The pager's page listener
 * calls startPlay when the page changes, and it pauses or resumes preloading through
 * PreloadManager as scrolling starts and stops. mCurPos is the shared state: the IM action, goods
 * linking and delete all act on the item at mCurPos. The title decides which right-side action the
 * adapter shows and whether the more icon, which opens the delete popup, appears.
 */
package com.tl.siwalu.mine.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.entity.VideoDetailEntity
import com.tl.siwalu.goods.ui.GoodsManagerActivity
import com.tl.siwalu.http.api.DeleteMyVideoApi
import com.tl.siwalu.http.api.GetUserImTokenApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.im.ui.IMChatActivity
import com.tl.siwalu.mine.adapter.MyVideoDetailPagerAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.MyVideoDetailOperationPop
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.video.cache.PreloadManager
import com.tl.siwalu.video.entity.VideoViewRightOperationData
import com.tl.siwalu.video.ui.HomeVideoViewFactory
import com.tl.siwalu.widget.VerticalViewPager
import java.io.Serializable
import xyz.doikki.videoplayer.controller.BaseVideoController
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 *    desc   : 视频详情
 */
class VideoDetailActivity : AppActivity() {

    companion object {

        const val INTENT_KEY_DATA: String = "data"
        const val INTENT_KEY_INDEX: String = "index"
        const val INTENT_KEY_TITLE: String = "title"

        /**
         * The list is cast to Serializable, so callers must pass a serializable implementation
         * such as ArrayList or the cast throws; index is the page shown and played first.
         */
        fun start(context: Context, index: Int, datas: MutableList<VideoDetailEntity>, title: String) {
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_INDEX, index)
            intent.putExtra(INTENT_KEY_DATA, datas as Serializable)
            intent.putExtra(INTENT_KEY_TITLE, title)
            context.startActivity(intent)
        }

    }

    /**
     * Index of the page the player currently sits in; startPlay only updates it once a matching
     * page view is found.
     */
    private var mCurPos: Int = 0

    /**
     * Wraps the same mDataList instance, so adding to or changing that list and calling
     * notifyDataSetChanged is how pages get refreshed.
     */
    private val pagerAdapter: MyVideoDetailPagerAdapter by lazy {
        MyVideoDetailPagerAdapter(mDataList)
    }

    private val mViewPager: VerticalViewPager? by lazy {
        findViewById(R.id.my_video_detail_view_pager)
    }

    /**
     * One player reused for every page; startPlay detaches it from the previous page's container
     * before attaching it to the new one.
     */
    private val mViewView: BaseVideoView<IjkPlayer> by lazy {
        BaseVideoView<IjkPlayer>(this)
    }

    private val mPreloadManager: PreloadManager by lazy {
        PreloadManager.getInstance(this)
    }

    private val mDataList: ArrayList<VideoDetailEntity> by lazy {
        ArrayList<VideoDetailEntity>()
    }

    private val mVideoControl: BaseVideoController by lazy {
        object : BaseVideoController(this) {

            override fun getLayoutId(): Int {
                return 0
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_detail
    }

    override fun initView() {
        // Keeps up to four pages on each side attached; startPlay can only reach pages that are
        // currently children of the pager.
        mViewPager?.offscreenPageLimit = 4

        mViewPager?.overScrollMode = View.OVER_SCROLL_NEVER

        //设置上下滚动监听
        mViewPager?.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            // Page index recorded when a drag begins, used to tell the scroll direction.
            private var mCurItem: Int = 0
            private var mIsReverseScroll: Boolean = false

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == mCurItem) {
                    return
                }
                // Scrolling toward a lower index counts as reverse, for example a drag starting at
                // page 3 that reports position 2.
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Skips replaying when the selection lands back on the page already playing.
                if (position == mCurPos) {
                    return
                }
                startPlay(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    mCurItem = mViewPager!!.currentItem
                }
                // Preloading pauses during any drag or settle, and resumes around mCurPos once the
                // pager is idle, in the recorded direction.
                if (ViewPager.SCROLL_STATE_IDLE == state) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll)
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll)
                }
            }

        })

        pagerAdapter.onMyVideoViewChildClickListener = object : MyVideoDetailPagerAdapter.OnMyVideoViewChildClickListener {
            override fun operation(model: VideoViewRightOperationData, position: Int, data: VideoDetailEntity) {
                when {
                    model.roles?.menuName == "IM" -> {
                        // Acts on the playing item rather than the clicked position, and only when
                        // it has a non-empty goodsId.
                        if (mDataList[mCurPos].goodsId != null && mDataList[mCurPos].goodsId!!.isNotEmpty()) {
                            queryUserIMToken(mDataList[mCurPos].goodsId ?: "", mDataList[mCurPos].userName ?: "", mDataList[mCurPos].userHeader ?: "")
                        }
                    }
                    model.roles?.menuName == "RELEVANCE_GOODS" -> {
                        val intent = Intent(this@VideoDetailActivity, GoodsManagerActivity::class.java)
                        intent.putExtra("goodsID", mDataList[mCurPos].goodsId)
                        intent.putExtra("videoID", mDataList[mCurPos].videoId)
                        intent.putExtra("bindGoods", true)
                        // When data comes back, the returned goods id and image replace those on
                        // the playing item and the pages are redrawn.
                        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                if (data != null) {
                                    val videoData = mDataList[mCurPos]
                                    val goodsId = data.getStringExtra("goodsID")
                                    val goodsImage = data.getStringExtra("goodsImage")
                                    videoData.goodsId = goodsId
                                    videoData.goodsImg = goodsImage
                                    pagerAdapter.notifyDataSetChanged()
                                }
                            }
                        })
                    }
                }
            }
        }

        mViewPager?.adapter = pagerAdapter

        mViewView.setLooping(true)
        mViewView.setRenderViewFactory(HomeVideoViewFactory.create())
        mViewView.setVideoController(mVideoControl)
    }

    /**
     * Requests a chat id for the goods; a non-empty one opens the chat screen as a chatType 1
     * conversation with the given name and face, otherwise an error tip is shown.
     */
    private fun queryUserIMToken(goodsId: String, userName: String, faceUrl: String) {
        EasyHttp.get(this)
            .api(GetUserImTokenApi().apply { this.goodsId = goodsId })
            .request(object : HttpCallback<HttpData<String>>(this@VideoDetailActivity) {
                override fun onSucceed(result: HttpData<String>?) {
                    if (!result?.data.isNullOrEmpty()) {
                        val bundle = Bundle()
                        bundle.putInt("chatType", 1)
                        bundle.putString("chatId", result?.data)
                        bundle.putString("chatName", userName)
                        bundle.putString("faceUrl", faceUrl)
                        bundle.putBoolean("isTopChat", false)
                        IMChatActivity.start(this@VideoDetailActivity, bundle, goodsId)
                    } else {
                        TipsDialog.Builder(this@VideoDetailActivity).setIcon(R.drawable.tips_error_ic).setMessage("token为空").show()
                    }
                }
            })
    }

    /**
     * Reads the start index, list and title from the Intent, then picks the action the adapter
     * shows from the title.
     */
    override fun initData() {
        val intentIndex = intent?.getIntExtra(INTENT_KEY_INDEX, 0) ?: 0
        val intentData = intent?.getSerializableExtra(INTENT_KEY_DATA)
        val titleStr = getString(INTENT_KEY_TITLE)
        setTitle(titleStr)

        // Only these two titles add an action; any other title leaves the adapter's operations
        // unchanged and the right icon as it was.
        when (title) {
            "视频" -> {
                setRightIcon(null)
                pagerAdapter.operations.add("IM")
            }
            "我的作品" -> {
                setRightIcon(R.drawable.ic_more_point_white)
                pagerAdapter.operations.add("RELEVANCE_GOODS")
            }
        }

        if (intentData != null) {
            mDataList.addAll(intentData as List<VideoDetailEntity>)
            pagerAdapter.notifyDataSetChanged()

            mViewPager?.currentItem = intentIndex
            // Posted so the pager has laid out its page views first; startPlay finds nothing to
            // play while the pager has no children.
            mViewPager?.post { startPlay(intentIndex) }
        }

    }

    /**
     * Opens the operation popup; item 0 asks for confirmation, then deletes the playing video on
     * the server.
     */
    override fun onRightClick(view: View) {
        val pop = MyVideoDetailOperationPop(this)
        pop.setOnItemClickListener(object : MyVideoDetailOperationPop.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (position == 0) {//删除
                    MessageDialog.Builder(this@VideoDetailActivity)
                        .setMessage("是否删除这个视频？")
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                EasyHttp.post(this@VideoDetailActivity)
                                    .api(DeleteMyVideoApi().apply { sourceVideoId = mDataList[mCurPos].videoId })
                                    .request(object : HttpCallback<HttpData<Any>>(this@VideoDetailActivity) {
                                        override fun onSucceed(result: HttpData<Any>?) {
                                            pop.dismiss()
                                            // The clamp below assumes removeItem has shrunk
                                            // mDataList. For example, with 3 videos and mCurPos 2,
                                            // the list becomes 2 long, so mCurPos moves to 1; an
                                            // emptied list leaves mCurPos at 0 and nothing plays.
                                            pagerAdapter.removeItem(mCurPos)
                                            mViewView.release()
                                            if (mCurPos > mDataList.size - 1) {
                                                mCurPos = (mDataList.size - 1).coerceAtLeast(0)
                                            }
                                            if (mDataList.isNotEmpty()) {
                                                val nextPos = mCurPos
                                                // Posted so the pager rebuilds its page views after
                                                // the removal before the player looks for the
                                                // matching holder.
                                                mViewPager?.post { startPlay(nextPos) }
                                            }
                                            toast("删除成功")
                                        }
                                    })
                            }
                        }).show()
                }
            }
        })
        pop.showPopupWindow(view)
    }

    //播放
    private fun startPlay(position: Int) {
        val childCount = mViewPager?.childCount ?: 0
        var i = 0
        while (i < childCount) {
            val itemView: View? = mViewPager?.getChildAt(i)
            // Each page view must carry its ViewHolder as its tag; the cast fails on any other
            // child.
            val holder = itemView?.tag as MyVideoDetailPagerAdapter.ViewHolder
            if (holder.mPosition == position) {
                mViewView.release()
                val last = mViewView.parent
                if (last is FrameLayout) {
                    last.removeView(mViewView)
                }

                val bean: VideoDetailEntity = mDataList[position]
                val playUrl: String = mPreloadManager.getPlayUrl(bean.videoPath)
                mViewView.setUrl(playUrl)
                // Registers the page's video view as a control component of the shared controller.
                mVideoControl.addControlComponent(holder.videoView as IControlComponent, true)
                if (holder.mPlayerContainer != null) {
                    holder.mPlayerContainer!!.addView(mViewView, 0)
                }
                mViewView.start()
                mCurPos = position
                break
            }
            i++
        }
    }

    override fun onResume() {
        super.onResume()
        if (mViewView != null) {
            mViewView.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mViewView != null) {
            mViewView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mViewView != null) {
            mViewView.release()
        }
    }

    override fun isStatusBarDarkFont(): Boolean {
        // Inverts the base setting, so this screen uses the opposite status bar font colour from
        // the default.
        return !super.isStatusBarDarkFont()
    }

}
