/*
 * Lets the user record or pick a video, upload it, optionally add a compressed and uploaded cover
 * image, write a description of up to 40 characters, choose push channels, and publish it all
 * through PublishVideoAPi. initView wires the views and click handlers, then initData reads the
 * launch extras and fetches the channel list; when that list arrives, the video source dialog
 * opens. Whichever video source is chosen leads to uploadVideo, which stores the server file name
 * in videoPathByServer and plays the local file. Submit checks that state, the description and the
 * chosen channels in that order before posting. On success, dismissing the tips dialog sets the
 * activity result and finishes, adding a MineVideoApi.Bean only when launched with fromGoods.
 */
package com.tl.siwalu.video.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.liys.view.LineProView
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.HomeVideoTagApi
import com.tl.siwalu.http.api.MineVideoApi
import com.tl.siwalu.http.api.PublishVideoAPi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.picture.entity.AddPhotosItemEntity
import com.tl.siwalu.picture.utils.File2ServerFactory
import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.activity.VideoSelectActivity
import com.tl.siwalu.ui.dialog.SelectorVideoDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.FileUtils
import com.tl.siwalu.video.adapter.PublishVideoChooseChannelAdapter
import java.io.File
import java.io.Serializable
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * Also acts as the item click listener of the chosen-channel adapter, so tapping a chip anywhere
 * removes it, not only through its delete icon.
 */
class PublishVideoActivity : AppActivity(), BaseAdapter.OnItemClickListener {
    /**
     * Holds the channels the user picked; on submit its items' videoTagId values become
     * pushTagList, and an empty adapter blocks submission.
     */
    private val chooseChannelAdapter by lazy { PublishVideoChooseChannelAdapter(this) }
    /**
     * Player view, hidden from initView until a video upload succeeds, and hidden again when the
     * video is deleted.
     */
    private val videoPlayer by lazy { findViewById<BaseVideoView<IjkPlayer>?>(R.id.publish_video_player_view) }
    private val placeImageView by lazy { findViewById<AppCompatImageView?>(R.id.publish_video_place_iv) }
    private val delVideoImageView by lazy { findViewById<AppCompatImageView?>(R.id.publish_video_close_iv) }
    private val videoFirstImageView by lazy { findViewById<AppCompatImageView?>(R.id.publish_first_image_view) }
    private val videoFirstDelButton by lazy { findViewById<AppCompatImageView?>(R.id.publish_first_image_del_view) }
    private val descEditText by lazy { findViewById<AppCompatEditText?>(R.id.publish_video_desc_edit_text) }
    private val descCountTextView by lazy { findViewById<AppCompatTextView?>(R.id.publish_video_desc_count_text_view) }
    private val progressView by lazy { findViewById<View?>(R.id.publish_video_progress_view) }
    private val progressLineView by lazy { findViewById<LineProView?>(R.id.publish_video_progress_line_view) }
    private val submitBtn by lazy { findViewById<AppCompatButton?>(R.id.publish_video_submit_btn) }

    /**
     * Every channel returned by HomeVideoTagApi, appended once in queryVideoTabs; the selector pop
     * shows this list, and while it is empty the channel area only shows a toast.
     */
    private val allChannelTabs by lazy { mutableListOf<HomeVideoTagApi.Bean>() }
    /**
     * Set when a video upload starts and cleared when its result reports success.
     */
    private var isUploadFileIng = false
    /**
     * Read from INTENT_KEY_TASK_ID in initData and sent as videoTaskId.
     */
    private var taskId: String? = null
    /**
     * When true, the submit button reads "保存" and the success result carries a MineVideoApi.Bean.
     */
    private var isFromGoods: Boolean = false
    /**
     * Name returned by the file upload for the video; null or empty makes submit stop with a
     * toast, and the delete button resets it to null.
     */
    private var videoPathByServer: String? = null
    /**
     * Cover image state: fileName is sent as firstPic and serverPath is returned to the caller;
     * nothing requires a cover before submitting.
     */
    private val videoFirstImage by lazy {
        AddPhotosItemEntity()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_video
    }

    override fun initView() {
        // Delete controls and the player stay hidden until there is a cover or a video to act on.
        videoFirstDelButton?.visibility = View.GONE
        videoPlayer?.visibility = View.GONE
        delVideoImageView?.visibility = View.GONE
        descEditText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String) {
                // The watcher removes itself before trimming so its own setText does not call
                // textChanger again, then re-adds itself. Pasting 45 characters keeps the first
                // 40, puts the cursor at the end and shows "40/40".
                descEditText?.removeTextChangedListener(this)
                // 描述最多 40 个字符
                if (descEditText?.text.toString().length > 40) {
                    descEditText?.setText(descEditText?.text.toString().substring(0, 40))
                    descEditText?.setSelection(descEditText?.text.toString().length)
                }
                descCountTextView?.setText(descEditText?.text.toString().length.toString().plus("/40"))
                descEditText?.addTextChangedListener(this)
            }

        })
        initVideoPlayer()
        initExpectChannelRecyclerView()
        // The force unwraps throw a NullPointerException if any of these views is missing from the
        // layout.
        setOnClickListener(
            placeImageView!!.id,
            submitBtn!!.id,
            delVideoImageView!!.id,
            R.id.publish_video_expect_channel_parent_view,
            videoFirstDelButton!!.id,
            videoFirstImageView!!.id,
        )
    }

    @SingleClick
    override fun onClick(view: View) {
        // Branches compare against the views' ids read at click time; the channel area is matched
        // by its resource id because it has no field.
        when (view.id) {
            delVideoImageView?.id -> {
                // Clearing the server name makes submit refuse until a new video is uploaded; the
                // player is released and the placeholder returns.
                videoPathByServer = null
                videoPlayer?.release()
                videoPlayer?.visibility = View.GONE
                placeImageView?.visibility = View.VISIBLE
                delVideoImageView?.visibility = View.GONE
            }
            placeImageView?.id -> {
                showSelectorDialog()
            }
            submitBtn?.id -> {
                // Checks run in a fixed order: video, then description, then at least one channel.
                // The first one that fails shows its toast and stops.
                val videoDesc = descEditText?.text.toString()
                if (videoPathByServer.isNullOrEmpty()) {
                    this.toast("请选择视频")
                    return
                }
                if (videoDesc.isEmpty()) {
                    this.toast("请输入描述")
                    return
                }
                if (chooseChannelAdapter.count == 0) {
                    this.toast("至少选择一个推送频道")
                    return
                }

                val api = PublishVideoAPi()
                // firstPic is whatever name the cover entity holds, which is empty after the cover
                // is deleted.
                api.firstPic = videoFirstImage.fileName
                api.name = videoDesc
                api.videoTaskId = taskId
                api.pushTagList = mutableListOf()
                // Tag ids are added in the order the chips appear.
                chooseChannelAdapter.data?.forEach { bean ->
                    api.pushTagList?.add(bean.videoTagId)
                }
                api.url = videoPathByServer
                EasyHttp.post(this)
                    .api(api)
                    .request(object : HttpCallback<HttpData<String?>>(this) {
                        override fun onSucceed(result: HttpData<String?>?) {
                            TipsDialog.Builder(this@PublishVideoActivity).setIcon(R.drawable.tips_finish_ic)
                                .setMessage("发布成功")
                                .addOnDismissListener {
                                    val intent = Intent()
                                    if (isFromGoods) {
                                        // The bean is built from the cover's server path, the
                                        // response data (or "" when it is null) and the
                                        // description that was sent.
                                        intent.putExtra(
                                            "video", MineVideoApi.Bean(
                                                videoFirstImage.serverPath,
                                                result?.data ?: "",
                                                api.name ?: "",
                                            ) as Serializable
                                        )
                                    }
                                    setResult(RESULT_OK, intent)
                                    finish()
                                }
                                .show()
                        }
                    })


            }
            R.id.publish_video_expect_channel_parent_view -> {
                if (allChannelTabs.size == 0) {
                    this.toast("无更多频道")
                    return
                }
                PublishVideoChannelSelectorPop(this)
                    .setData(allChannelTabs)
                    .setOnItemClickListener(object : PublishVideoChannelSelectorPop.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            val model = allChannelTabs[position]
                            // The loop walks backwards so that removing an index does not shift
                            // entries not yet checked. Any chip with the same name is removed and
                            // the model is appended, so re-picking moves it to the end: [A, B]
                            // plus A gives [B, A].
                            for (index in chooseChannelAdapter.data.size - 1 downTo 0) {
                                if (chooseChannelAdapter.getItem(index).name == model.name) {
                                    chooseChannelAdapter.removeItem(index)
                                }
                            }
                            chooseChannelAdapter.addItem(model)
                        }
                    })
                    .setPopupGravity(Gravity.TOP)
                    .showPopupWindow(findViewById(R.id.publish_video_expect_channel_recycler_view))
            }
            videoFirstImageView?.id -> {
                // Selects a single image, compresses it with Luban, uploads the result and only
                // then records it as the cover.
                ImageSelectActivity.start(this,
                    1,
                    object : ImageSelectActivity.OnPhotoSelectListener {
                        override fun onSelected(data: MutableList<String>) {
                            // This loading dialog is closed by hideDialog in both the upload
                            // result and the compression error paths.
                            this@PublishVideoActivity.showDialog()
                            //使用Luban框架压缩图片
                            Luban.with(this@PublishVideoActivity).load(data[0]) // 传入要压缩的图片
                                .ignoreBy(500) // 不压缩的阈值，单位为K
                                .filter { path ->
                                    !(TextUtils.isEmpty(path) || path.lowercase(Locale.ROOT).endsWith(".gif"))
                                } //gif格式不压缩
                                .setCompressListener(object : OnCompressListener {
                                    override fun onStart() {}
                                    override fun onSuccess(file: java.io.File?) {
                                        //压缩成功
                                        //将压缩结果上传到服务器
                                        File2ServerFactory.uploadFile2Server(this@PublishVideoActivity,
                                            java.io.File(file!!.path),
                                            object : IFile2ServerUploadResultListener {
                                                override fun uploadResult(
                                                    result: Boolean,
                                                    pictureName: String,
                                                    picturePath: String,
                                                    errMsg: String
                                                ) {
                                                    // The result is handled through post so that the
                                                    // cover state and view changes run from the UI
                                                    // thread's queue.
                                                    post {
                                                        if (result) {
                                                            videoFirstImage.serverPath =
                                                                picturePath //服务器图片路径
                                                            videoFirstImage.localPath =
                                                                file.path //本机图片路径
                                                            videoFirstImage.isUpload =
                                                                true //是否已上传
                                                            videoFirstImage.fileName =
                                                                pictureName //文件名
                                                            // The preview is loaded from the local compressed
                                                            // file, not from the server path.
                                                            GlideApp.with(this@PublishVideoActivity).load(file)
                                                                .transform(MultiTransformation<Bitmap?>(CenterCrop()))
                                                                .into(videoFirstImageView!!)
                                                            videoFirstDelButton?.visibility = View.VISIBLE
                                                        } else {
                                                            toast(errMsg)
                                                        }
                                                        hideDialog()
                                                    }
                                                }

                                                override fun uploadProgress(
                                                    currentSize: Long,
                                                    totalSize: Long
                                                ) {
                                                }

                                            }
                                        )
                                    }

                                    override fun onError(e: Throwable) {
                                        //压缩失败
                                        this@PublishVideoActivity.hideDialog()
                                        toast("图片处理失败！")
                                    }

                                }).launch() //启动压缩
                        }
                    })
            }
            videoFirstDelButton?.id -> {
                // Resets every cover field to empty, so a later submit sends an empty firstPic,
                // and restores the add placeholder.
                videoFirstImage.fileName = ""
                videoFirstImage.isUpload = false //是否已上传
                videoFirstImage.localPath = ""
                videoFirstImage.serverPath = ""
                videoFirstDelButton?.visibility = View.GONE
                GlideApp.with(this)
                    .load(R.drawable.ic_add_big)
                    .into(videoFirstImageView!!)
            }
        }
    }

    /**
     * 初始化视频播放器
     */
    private fun initVideoPlayer() {
        // Controller with orientation switching off and prepare, complete, error, VOD control and
        // gesture components; seeking is enabled through setCanChangePosition.
        val controller = StandardVideoController(this)
        controller.setEnableOrientation(false)
        val prepareView = PrepareView(this)
        prepareView.setClickStart()
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        val titleView = VodControlView(this)
        controller.addControlComponent(titleView)
        val gestureControlView = GestureView(this)
        controller.addControlComponent(gestureControlView)
        controller.setCanChangePosition(true)
        videoPlayer?.setVideoController(controller)
    }

    private fun initExpectChannelRecyclerView() {
        chooseChannelAdapter.setOnItemClickListener(this)
        // The delete icon on a chip removes that chip by its adapter position.
        chooseChannelAdapter.setOnChildClickListener(
            R.id.item_publish_video_choose_channel_del_iv,
            object : BaseAdapter.OnChildClickListener {
                override fun onChildClick(
                    recyclerView: RecyclerView?,
                    childView: View?,
                    position: Int
                ) {
                    chooseChannelAdapter.removeItem(position)
                }

            })
        val expectChannelRecyclerView =
            findViewById<RecyclerView?>(R.id.publish_video_expect_channel_recycler_view)
        if (expectChannelRecyclerView != null) {
            // The flexbox manager is only set when the view exists; the adapter is assigned
            // through a safe call either way.
            val flexboxLayoutManager = FlexboxLayoutManager(this)
            //超出一行时自动换行
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            //方向 主轴为水平方向，起点在左端。
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            expectChannelRecyclerView.layoutManager = flexboxLayoutManager
        }
        expectChannelRecyclerView?.adapter = chooseChannelAdapter
    }

    override fun initData() {
        // Reads the task id and the goods flag before loading channels, so the button label is set
        // before any dialog appears.
        taskId = getString(INTENT_KEY_TASK_ID)
        isFromGoods = getBoolean(INTENT_KEY_FROM_GOODS)
        if (isFromGoods) {
            submitBtn?.text = "保存"
        }
        queryVideoTabs()
    }

    /**
     * 获取推送频道
     */
    private fun queryVideoTabs() {
        // On success, every returned channel is appended and the video source dialog opens
        // automatically; if data is null, neither happens. On failure, an error dialog is shown
        // and the activity finishes after 2000 ms.
        EasyHttp.get(this)
            .api(HomeVideoTagApi())
            .request(object : HttpCallback<HttpData<MutableList<HomeVideoTagApi.Bean>?>>(this) {
                override fun onSucceed(result: HttpData<MutableList<HomeVideoTagApi.Bean>?>?) {
                    result?.data?.let {
                        allChannelTabs.addAll(it)
                        showSelectorDialog()
                    }

                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    TipsDialog.Builder(this@PublishVideoActivity).setIcon(R.drawable.tips_error_ic)
                        .setMessage("获取频道失败")
                        .show()
                    postDelayed({
                        finish()
                    }, 2000)
                }

            })
    }

    /**
     * 显示视频选择框
     */
    private fun showSelectorDialog() {
        SelectorVideoDialog.Builder(this)
            .setOnListener(object : SelectorVideoDialog.OnListener {
                override fun onSelected(dialog: BaseDialog?, position: Int) {
                    // Position 0 records through RecordVideoActivity and expects RESULT_OK with a
                    // non-empty "path" extra. Position 1 picks one video from the gallery. Any
                    // other position does nothing, and both handled paths end in uploadVideo.
                    if (position == 0) {
                        val intent = Intent(this@PublishVideoActivity, RecordVideoActivity::class.java)
                        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                if (resultCode == RESULT_OK && data != null) {
                                    val videoPath = data.getStringExtra("path")
                                    if (!videoPath.isNullOrEmpty()) {
                                        uploadVideo(videoPath)
                                    }
                                }
                            }

                        })

                    } else if (position == 1) {
                        VideoSelectActivity.start(this@PublishVideoActivity,
                            1,
                            object : VideoSelectActivity.OnVideoSelectListener {
                                override fun onSelected(data: List<VideoSelectActivity.VideoBean>) {
                                    val videoPath = data[0].videoPath
                                    if (!videoPath.isNullOrEmpty()) {
                                        uploadVideo(videoPath)
                                    }
                                }

                            })
                    }
                }

            }).show()
    }

    /**
     * 上传视频到服务器
     */
    private fun uploadVideo(videoPath: String) {
        // Shows the progress overlay and uploads the file. On success it stores the returned name
        // as videoPathByServer, swaps the placeholder for the player and plays the local copy. The
        // overlay is hidden and submit is enabled whatever the outcome.
        progressView?.visibility = View.VISIBLE
        isUploadFileIng = true
        val file = File(videoPath)
        File2ServerFactory.uploadFile2Server(this,
            file,
            object : IFile2ServerUploadResultListener {
                override fun uploadResult(
                    result: Boolean,
                    pictureName: String,
                    picturePath: String,
                    errMsg: String
                ) {
                    post {
                        if (result) {
                            isUploadFileIng = false
                            videoPathByServer = pictureName
                            delVideoImageView?.visibility = View.VISIBLE
                            videoPlayer?.visibility = View.VISIBLE
                            placeImageView?.visibility = View.GONE
                            // From API 24 (N) the Uri comes from FileProvider with the authority
                            // "<packageName>.provider"; on older versions a plain file Uri is
                            // used. Either way it is then passed through FileUtils.uriToFileApiQ
                            // to get the player URL.
                            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    this@PublishVideoActivity, packageName.plus(".provider"), file
                                )
                            } else {
                                Uri.fromFile(file)
                            }
                            val url = FileUtils.uriToFileApiQ(uri, this@PublishVideoActivity)
                            videoPlayer?.setUrl(url.toString())
                            videoPlayer?.start()
                        } else {
                            toast(errMsg)
                        }
                        progressView?.visibility = View.GONE
                        submitBtn?.isEnabled = true
                    }
                }

                override fun uploadProgress(currentSize: Long, totalSize: Long) {
                    post {
                        // currentSize is converted to Double, so the division is floating point:
                        // 25 of 100 bytes gives 25.0. A totalSize of 0 gives NaN or Infinity
                        // instead of throwing.
                        progressLineView?.progress = currentSize.toDouble() / totalSize * 100
                    }
                }

            })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {
        // Removes a chip only when the click came from the chosen-channel list.
        if (recyclerView?.id == R.id.publish_video_expect_channel_recycler_view) {
            chooseChannelAdapter.removeItem(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player and cancels EasyHttp requests tagged with File2ServerFactory's class
        // name.
        videoPlayer?.release()
        EasyHttp.cancel(File2ServerFactory::class.java.name)
    }


    companion object {


        const val INTENT_KEY_TASK_ID = "task_id"
        const val INTENT_KEY_FROM_GOODS = "fromGoods"

        /**
         * Launches with startActivity, passing the task id and the goods flag, which defaults to
         * false.
         */
        fun start(context: Context, taskId: String,fromGoods:Boolean = false) {
            val intent = Intent(context, PublishVideoActivity::class.java)
            intent.putExtra(INTENT_KEY_TASK_ID, taskId)
            intent.putExtra(INTENT_KEY_FROM_GOODS, fromGoods)
            context.startActivity(intent)
        }
    }
}
