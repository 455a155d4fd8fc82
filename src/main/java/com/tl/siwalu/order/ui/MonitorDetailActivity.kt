/*
 * Shows the detail of one monitoring order. initData reads an order-check id and posts it with
 * TsOrderCheckInfoApi, and the returned Bean is kept in data. initView gives the embedded
 * VideoView its controller and wires one RecyclerView per section, each backed by an inner
 * AppAdapter subclass. Most of these lists refuse vertical scrolling, so the page scrolls as a
 * whole. Tapping a row opens camera detail, image preview, video playback, the dialer, box info or
 * a file preview request; returning from camera detail re-runs requestDetail. onClick expands and
 * collapses the camera list and handles the cancel and recall buttons, and onDestroy releases the
 * player.
 */
package com.tl.siwalu.order.ui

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
import com.hjq.http.listener.OnHttpListener
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.file.FileOnlinePreviewApi
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi.Bean
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi.BoxInfo
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi.Camera
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi.File
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi.OrderCheckImg
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi.OrderCheckVideo
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.utils.IntentUtils
import com.tl.siwalu.video.ui.AppVideoPlayActivity
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.LiveControlView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.VideoView

/**
 * des   :   监控 - 详情界面
 */
class MonitorDetailActivity: AppActivity() {

    companion object {
        /**
         * Key handed to getString in initData to obtain the order-check id used by every detail
         * request.
         */
        const val INTENT_KEY_ID = "id"
    }

    /**
     * Latest Bean from requestDetail. It is null until a successful response arrives, and is
     * overwritten, possibly with null, on each success. It is passed as "orderData" when a camera
     * row is opened.
     */
    internal var data: Bean? = null

    /**
     * Order-check id set once in initData and sent as orderCheckId by requestDetail, including the
     * refreshes after camera detail returns.
     */
    private var id: String? = null

    /**
     * Views are looked up lazily on first access, so none may be read before the layout from
     * getLayoutId is in place. Each is nullable and used through ?., so a missing id leaves the
     * screen unchanged instead of throwing.
     */
    internal val descTv:AppCompatTextView? by lazy { findViewById(R.id.monitor_detail_desc_tv) }
    internal val companyNameTv:AppCompatTextView? by lazy { findViewById(R.id.monitor_detail_company_name_tv) }
    internal val statusTv:AppCompatTextView? by lazy { findViewById(R.id.monitor_detail_status_tv) }
    internal val companyAddressTv:AppCompatTextView? by lazy { findViewById(R.id.monitor_detail_company_address_tv) }

    /**
     * Expand and collapse controls of the camera list. initView hides hideCamerasView, and onClick
     * swaps which of the two is visible together with the list.
     */
    private val showCamerasView:View? by lazy { findViewById(R.id.monitor_detail_cameras_show_view) }
    private val hideCamerasView:View? by lazy { findViewById(R.id.monitor_detail_cameras_hide_view) }

    private val camerasRecyclerView:RecyclerView? by lazy { findViewById(R.id.monitor_detail_cameras_recycler_view) }

    internal val camerasVIew: View? by lazy { findViewById(R.id.monitor_detail_cameras_view) }
    internal val imagesView: View? by lazy { findViewById(R.id.monitor_detail_pictures_view) }
    internal val videosView:View? by lazy { findViewById(R.id.monitor_detail_videos_view) }

    internal val operationView:View? by lazy { findViewById(R.id.monitor_detail_operation_view) }

    /**
     * Player that initVideoView configures and onDestroy releases.
     */
    internal val videoView:VideoView? by lazy { findViewById(R.id.monitor_detail_camera_video_view) }
    internal val cameraNoTv:AppCompatTextView? by lazy { findViewById(R.id.monitor_detail_camera_no_tv) }
    internal val taskInfoTv:AppCompatTextView? by lazy { findViewById(R.id.monitor_detail_task_info_tv) }
    internal val cameraVideoView:View? by lazy { findViewById(R.id.monitor_detail_video_view) }

    // 监控任务信息
    internal val dateView:View? by lazy { findViewById(R.id.monitor_detail_date_view) }
    internal val userView:View? by lazy { findViewById(R.id.monitor_detail_user_view) }

    // 箱号信息
    internal val boxInfoView:View? by lazy { findViewById(R.id.monitor_detail_box_info_view) }
    internal val boxInfoTv:AppCompatTextView? by lazy { findViewById(R.id.monitor_detail_box_info_tv) }

    // 文件信息
    internal val fileView:View? by lazy { findViewById(R.id.monitor_detail_file_view) }
    private val fileIconIv:AppCompatImageView? by lazy { findViewById(R.id.monitor_detail_file_icon_iv) }
    private val fileNameIv:AppCompatImageView? by lazy { findViewById(R.id.monitor_detail_file_name_tv) }
    private val fileDateIv:AppCompatImageView? by lazy { findViewById(R.id.monitor_detail_file_date_tv) }

    /**
     * Adapters are created on first use inside the init*Recycler methods. The four InfoAdapter
     * instances are separate objects, so each key/value section keeps its own rows.
     */
    internal val camerasAdapter by lazy { CamerasAdapter() }
    internal val pictureAdapter by lazy { PictureAdapter() }
    internal val videoAdapter by lazy { VideoAdapter() }

    internal val userInfoAdapter by lazy { InfoAdapter() }
    internal val entrustAdapter by lazy { InfoAdapter() }
    internal val infoAdapter by lazy { InfoAdapter() }
    internal val goodsAdapter by lazy { InfoAdapter() }

    internal val boxInfoAdapter by lazy { BoxInfoAdapter() }
    internal val fileAdapter by lazy { FileAdapter() }


    /**
     * Dispatches on the clicked view's id. The camera title expands the list: it hides the expand
     * control and shows the list and the collapse control. The collapse control reverses this.
     * Each change is guarded by a visibility check, so tapping an already expanded title changes
     * nothing.
     */
    @SingleClick
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.monitor_detail_cameras_title_view){
            if (showCamerasView?.visibility == View.VISIBLE){
                showCamerasView?.visibility = View.GONE
            }
            if (camerasRecyclerView?.visibility == View.GONE){
                camerasRecyclerView?.visibility = View.VISIBLE
            }
            if (hideCamerasView?.visibility == View.GONE){
                hideCamerasView?.visibility = View.VISIBLE
            }
        } else if (hideCamerasView != null && id == hideCamerasView!!.id){
            if (showCamerasView?.visibility == View.GONE){
                showCamerasView?.visibility = View.VISIBLE
            }
            if (camerasRecyclerView?.visibility == View.VISIBLE){
                camerasRecyclerView?.visibility = View.GONE
            }
            if (hideCamerasView?.visibility == View.VISIBLE){
                hideCamerasView?.visibility = View.GONE
            }
        } else if (id == R.id.monitor_detail_cancel_btn){
            // Cancel closes the screen without any request.
            finish()
        } else if (id == R.id.monitor_detail_recall_btn){
            // Recall first asks for confirmation in a MessageDialog with the confirm title and the
            // revocation message.
            MessageDialog.Builder(this)
                .setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.revocation_monitoring_confirm))
                .setListener(ConfirmListener(this))
                .show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_monitor_detail
    }

    /**
     * The collapse control, the camera list and the operation view are hidden before anything
     * else, so the camera section opens collapsed with only the expand control showing. The player
     * and lists are configured next, and the click targets are registered last.
     */
    override fun initView() {
        hideCamerasView?.visibility = View.GONE
        camerasRecyclerView?.visibility = View.GONE
        operationView?.visibility = View.GONE

        // 视频
        initVideoView()

        initCamerasRecycler()
        initPicturesRecycler()
        initVideosRecycler()

        initUserInfoRecycler()
        initEntrustRecycler()
        initInfoRecycler()
        initGoodsRecycler()
        initBoxInfoRecycler()
        initFileRecycler()

        // hideCamerasView!! requires the layout to contain the collapse view. Its runtime id is
        // registered so that onClick's second branch can match it.
        setOnClickListener(R.id.monitor_detail_cameras_title_view, hideCamerasView!!.id,
            R.id.monitor_detail_cancel_btn, R.id.monitor_detail_recall_btn)
    }

    /**
     * The file list previews a tapped file by handing its checkFilePathNet to previewFile.
     */
    private fun initFileRecycler() {
        fileAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val model = fileAdapter.getItem(position)
                previewFile(model.checkFilePathNet)

            }
        })
        val fileRecyclerView = findViewById<RecyclerView>(R.id.monitor_detail_file_recycler_view)
        // 列表不可纵向滚动
        fileRecyclerView?.layoutManager = object : LinearLayoutManager(this@MonitorDetailActivity) {
            override fun canScrollVertically(): Boolean = false
        }
        fileRecyclerView?.adapter = fileAdapter
    }

    /**
     * A tapped box row opens MonitorOrderBoxInfoActivity with that box's containerId.
     */
    private fun initBoxInfoRecycler() {
        boxInfoAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val model = boxInfoAdapter.getItem(position)
                MonitorOrderBoxInfoActivity.start(this@MonitorDetailActivity, model.containerId)
            }
        })
        val boxInfoRecycler = findViewById<RecyclerView>(R.id.monitor_detail_box_info_recycler)
        boxInfoRecycler?.layoutManager = object : LinearLayoutManager(this@MonitorDetailActivity) {
            override fun canScrollVertically(): Boolean = false
        }
        boxInfoRecycler?.adapter = boxInfoAdapter
    }

    /**
     * Builds the player controller with orientation switching off and a prepare view that starts
     * on click. It also adds completion, error, live-control and gesture components before
     * attaching the controller to videoView.
     */
    private fun initVideoView() {
        val controller = StandardVideoController(this)
        controller.setEnableOrientation(false)
        val prepareView = PrepareView(this)
        prepareView.setClickStart()
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        controller.addControlComponent(LiveControlView(this))

        val gestureControlView = GestureView(this)
        controller.addControlComponent(gestureControlView)

        // Stops gestures from changing the playback position, which fits the live control
        // component added above.
        controller.setCanChangePosition(false)
        videoView?.setVideoController(controller)
    }

    /**
     * Goods rows are display-only, so no item listener is set.
     */
    private fun initGoodsRecycler() {
        val goodsRecycler = findViewById<RecyclerView>(R.id.monitor_detail_goods_recycler)
        goodsRecycler?.layoutManager = object : LinearLayoutManager(this@MonitorDetailActivity) {
            override fun canScrollVertically(): Boolean = false
        }
        goodsRecycler?.adapter = goodsAdapter
    }

    /**
     * A tap dials only when the row's left label contains the contact-information string and its
     * right value is non-empty. For example, a contact row with rightStr "" is ignored.
     */
    private fun initEntrustRecycler() {
        entrustAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val model = entrustAdapter.getItem(position)
                if (model.leftStr.contains(getString(R.string.contact_information))){

                    if (!model.rightStr.isNullOrEmpty()){
                        // Any exception from building or starting the dial intent is swallowed, so
                        // the tap then does nothing.
                        try {
                            val intent = IntentUtils.callTel(model.rightStr)
                            startActivity(intent)
                        } catch (e: Exception) { }
                    }
                }
            }
        })
        val entrustRecycler = findViewById<RecyclerView>(R.id.monitor_detail_entrust_user_recycler)
        entrustRecycler?.layoutManager = object : LinearLayoutManager(this@MonitorDetailActivity) {
            override fun canScrollVertically(): Boolean = false
        }
        entrustRecycler?.adapter = entrustAdapter
    }

    /**
     * User rows are display-only, with no item listener.
     */
    private fun initUserInfoRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.monitor_detail_user_recycler)
        recyclerView?.layoutManager = object : LinearLayoutManager(this@MonitorDetailActivity) {
            override fun canScrollVertically(): Boolean = false
        }
        recyclerView?.adapter = userInfoAdapter
    }

    /**
     * Date and info rows are display-only. They sit in the recycler with the date id.
     */
    private fun initInfoRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.monitor_detail_date_recycler)
        recyclerView?.layoutManager = object : LinearLayoutManager(this@MonitorDetailActivity) {
            override fun canScrollVertically(): Boolean = false
        }
        recyclerView?.adapter = infoAdapter
    }

    /**
     * Videos use a three-column grid, and a tap plays that item's urlNet in AppVideoPlayActivity.
     */
    private fun initVideosRecycler() {
        videoAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val model = videoAdapter.getItem(position)
                AppVideoPlayActivity.start(this@MonitorDetailActivity, model.urlNet)
            }
        })

        val videosRecycler = findViewById<RecyclerView>(R.id.monitor_detail_video_recycler)
        videosRecycler?.layoutManager = GridLayoutManager(this, 3)
        videosRecycler?.adapter = videoAdapter
    }

    /**
     * Pictures use a three-column grid. A tap passes the whole gallery so the preview can page
     * through it.
     */
    private fun initPicturesRecycler() {
        pictureAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                // The list collects every urlNet in adapter order, so the tapped position indexes
                // the same picture. Tapping the third of five items gives a five-entry list and
                // position 2.
                val list = mutableListOf<String?>()
                for (item in pictureAdapter.getData()){
                    list.add(item.urlNet)
                }
                ImagePreviewActivity.start(this@MonitorDetailActivity, list.toMutableList(), position)
            }
        })

        val picturesRecycler = findViewById<RecyclerView>(R.id.monitor_detail_pictures_recycler)
        picturesRecycler?.layoutManager = GridLayoutManager(this, 3)
        picturesRecycler?.adapter = pictureAdapter
    }

    /**
     * A tapped camera opens MonitorCameraDetailActivity with the camera, the current data
     * (possibly null) and showOperation set to false.
     */
    private fun initCamerasRecycler() {
        camerasAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val model = camerasAdapter.getItem(position)

                val intent = Intent(this@MonitorDetailActivity, MonitorCameraDetailActivity::class.java)
                intent.putExtra("cameraData", model)
                intent.putExtra("orderData", data)
                intent.putExtra("showOperation", false)
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    // Any result code, including cancel, triggers requestDetail, so data is
                    // refreshed whenever camera detail returns.
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        requestDetail()
                    }
                })
            }
        })

        // Unlike the info sections, the camera list keeps a normal, scrollable
        // LinearLayoutManager.
        camerasRecyclerView?.layoutManager = LinearLayoutManager(this)
        camerasRecyclerView?.adapter = camerasAdapter

    }

    /**
     * The id must be stored before requestDetail runs, because the request reads it.
     */
    override fun initData() {
        id = getString(INTENT_KEY_ID)
        requestDetail()

    }

    /**
     * Posts TsOrderCheckInfoApi with orderCheckId set to the current id. On success, data is
     * replaced by the response payload. On failure, data keeps its previous value.
     */
    fun requestDetail(){
        EasyHttp.post(this)
            .api(TsOrderCheckInfoApi().apply {
                orderCheckId = id
            })
            .request(RequestDetailCallback(this))
    }

    /**
     * The player is released after the base teardown, so playback resources do not outlive the
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
    }


    /**
     * Each camera row shows only the camera's cameraNo.
     */
    inner class CamerasAdapter : AppAdapter<Camera>(this@MonitorDetailActivity){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_monitor_detail_camera){
            internal val cameraNoTv:AppCompatTextView? by lazy { findViewById(R.id.item_monitor_detail_camera_no_tv) }
            override fun onBindView(position: Int) {
                val camera = getItem(position)
                cameraNoTv?.text = camera.cameraNo
            }
        }
    }

    /**
     * Shares its item layout with VideoAdapter, so the play icon is hidden for pictures.
     */
    inner class PictureAdapter :AppAdapter<OrderCheckImg>(this@MonitorDetailActivity){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_monitor_detail_picture){
            private val imageView:AppCompatImageView? by lazy { findViewById(R.id.item_monitor_detail_picture_iv) }
            private val playImageView:AppCompatImageView? by lazy { findViewById(R.id.item_monitor_detail_picture_play_iv) }

            override fun onBindView(position: Int) {
                val picture = getItem(position)
                playImageView?.visibility = View.GONE
                // Glide center-crops first and then rounds the corners with an 8-pixel radius.
                // Because of this order, the rounding applies to the cropped frame.
                GlideApp.with(getContext())
                    .load(picture.urlNet)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(8)))
                    .into(imageView!!)

            }
        }
    }


    /**
     * Uses the picture item layout but loads the video's firstPicNet as a thumbnail. The play icon
     * is never changed here, so it keeps the visibility the layout gives it.
     */
    inner class VideoAdapter : AppAdapter<OrderCheckVideo>(this@MonitorDetailActivity){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_monitor_detail_picture){
            private val imageView:AppCompatImageView? by lazy { findViewById(R.id.item_monitor_detail_picture_iv) }
            private val playImageView:AppCompatImageView? by lazy { findViewById(R.id.item_monitor_detail_picture_play_iv) }

            override fun onBindView(position: Int) {
                val video = getItem(position)
                GlideApp.with(getContext())
                    .load(video.firstPicNet)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(8)))
                    .into(imageView!!)

            }
        }
    }



    /**
     * Renders label/value rows, with an optional icon after the value.
     */
    inner class InfoAdapter : AppAdapter<InfoViewModel>(this@MonitorDetailActivity){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_monitor_detail_info){
            private val leftTv:AppCompatTextView? by lazy { findViewById(R.id.item_monitor_detail_info_left_tv) }
            private val rightTv:AppCompatTextView? by lazy { findViewById(R.id.item_monitor_detail_info_right_tv) }
            private val rightLabelIv:AppCompatImageView? by lazy { findViewById(R.id.item_monitor_detail_info_right_label_iv) }
            private val lineView:View? by lazy { findViewById(R.id.item_monitor_detail_info_line_view) }

            override fun onBindView(position: Int) {
                val info = getItem(position)
                // The divider is hidden only on the last row. With three rows, positions 0 and 1
                // show a line and position 2 does not.
                lineView?.visibility = if (position == getData().size - 1) View.GONE else View.VISIBLE
                leftTv?.text = info.leftStr
                rightTv?.text = info.rightStr

                // The icon is shown and loaded only when rightIcon is set, and hidden otherwise.
                // Both branches are needed because a recycled holder may still show a previous
                // row's icon.
                if (info.rightIcon != null) {
                    rightLabelIv?.visibility = View.VISIBLE
                    GlideApp.with(getContext())
                        .load(info.rightIcon!!)
                        .into(rightLabelIv!!)
                } else rightLabelIv?.visibility = View.GONE


            }
        }
    }

    /**
     * One label/value row. The defaults are empty strings and no icon. rightIcon is an Int that
     * Glide loads as a resource id.
     */
    data class InfoViewModel(var leftStr: String = "", var rightStr: String = "", var rightIcon: Int? = null)


    /**
     * Each box row shows the box label followed by containerNo, plus a status line.
     */
    inner class BoxInfoAdapter : AppAdapter<BoxInfo>(this@MonitorDetailActivity){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }
        
        inner class ViewHolder : AppViewHolder(R.layout.item_monitor_detail_box_info){
            private val nameTv:AppCompatTextView? by lazy { findViewById(R.id.item_monitor_detail_box_info_name_tv) }
            internal val statusTv:AppCompatTextView? by lazy { findViewById(R.id.item_monitor_detail_box_info_status_tv) }
            private val lineView:View? by lazy { findViewById(R.id.item_monitor_detail_box_info_line_view) }

            override fun onBindView(position: Int) {
                val box = getItem(position)
                // Same last-row rule as InfoAdapter, counted with getCount.
                lineView?.visibility = if (position == getCount() - 1) View.GONE else View.VISIBLE
                nameTv?.text = "${getString(R.string.box)} ${box?.containerNo}"
                // Only "Y" selects the enabled text and its color. Any other value, including
                // null, selects the disabled pair. Both branches set color and text so recycled
                // rows never mix them.
                if (box?.checkStatus == "Y"){
                    statusTv?.setTextColor(Color.parseColor("#2375f6"))
                    statusTv?.text = getString(R.string.enable_monitoring)
                } else {
                    statusTv?.setTextColor(Color.parseColor("#ff601e"))
                    statusTv?.text = getString(R.string.disable_monitoring)
                }
            }
        }
    }

    /**
     * Each file row shows checkFileName and createTime. The icon view is left as the layout sets
     * it.
     */
    inner class FileAdapter : AppAdapter<File>(this@MonitorDetailActivity){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_monitor_detail_file){
            private val fileIconIv:AppCompatImageView? by lazy { findViewById(R.id.item_monitor_detail_file_icon_iv) }
            private val fileNameTv:AppCompatTextView? by lazy { findViewById(R.id.item_monitor_detail_file_name_tv) }
            private val fileDateTv:AppCompatTextView? by lazy { findViewById(R.id.item_monitor_detail_file_date_tv) }

            override fun onBindView(position: Int) {
                val file = getItem(position)
                fileNameTv?.text = file.checkFileName
                fileDateTv?.text = file.createTime
            }
        }
    }

    /**
     * Wraps the single path in a one-element list, because FileOnlinePreviewApi takes filePath as
     * a list.
     */
    private fun previewFile(path: String){
        EasyHttp.post(this)
            .api(FileOnlinePreviewApi().apply {
                filePath = mutableListOf<String>().apply { add(path) }
            })
            .request(PreviewFileHttpCallback(this))
    }


}
