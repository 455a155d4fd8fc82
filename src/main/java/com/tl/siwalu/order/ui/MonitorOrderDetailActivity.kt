/*
 * Shows one monitoring order check and lets the user act on it. initData takes the order check id
 * from the launch data and posts TsOrderCheckInfoApi, and RequestDetailListener receives the
 * response. The data field holds the detail bean. Later requests and the start/end choice read
 * orderCheckId and checkStatus from that field, so they send null until it is set. Clicks open
 * confirm dialogs or child screens, and their listener and result-callback objects do the
 * follow-up work. bindCamera, addCheckImg and addCheckVideo post the matching add requests. The
 * camera, picture and video lists each have their own adapter, wired in initView before any data
 * arrives.
 */
package com.tl.siwalu.order.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.common_module.adapter.AddPhotosListAdapter
import com.tl.siwalu.common_module.adapter.AddVideoListAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.api.ts.TsOrderCheckCameraAddApi
import com.tl.siwalu.http.api.ts.TsOrderCheckEditCheckUserApi
import com.tl.siwalu.http.api.ts.TsOrderCheckImgAddApi
import com.tl.siwalu.http.api.ts.TsOrderCheckInfoApi
import com.tl.siwalu.http.api.ts.TsOrderCheckVideoAddApi
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.trans_order.ui.InputCameraNumberActivity
import com.tl.siwalu.trans_order.ui.ScanCameraNumberActivity
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.activity.VideoSelectActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.Selector2MapDialog
import com.tl.siwalu.video.ui.AppVideoPlayActivity
import com.tl.widget.view.ClearEditText
import java.io.Serializable
import java.util.ArrayList

/**
 *    desc   : 监控单详情页
 */
class MonitorOrderDetailActivity : AppActivity() {

    companion object {

        /**
         * Key that the caller uses to supply the order check id, which initData reads back before
         * the detail request.
         */
        const val INTENT_KEY_ID: String = "orderCheckId"

    }

    /** 数据 */
    internal var data: TsOrderCheckInfoApi.Bean? = null

    /** 地址标签 */
    internal val addressTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_address_tv)}
    /** 日期标签 */
    internal val dateTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_date_tv)}
    /** 监控公司标签 */
    internal val companyTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_company_tv)}
    /** 监控人标签 */
    internal val userTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_user_tv)}
    /** 监控人手机标签 */
    internal val phoneTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_phone_tv)}
    /** 下单时间标签 */
    internal val createDateTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_create_date_tv)}
    /** 单号标签 */
    internal val orderNoTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_order_no_tv)}
    /** 货物名称标签 */
    internal val goodsNameTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_goods_name_tv)}
    /** 质量标签 */
    internal val weightTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_weight_tv)}

    /**
     * 监控人姓名标签
     * 监控人手机标签
     * 监控人手机区域
     * 监控人状态标签
     */
    internal val checkUserNameEt: ClearEditText? by lazy{findViewById(R.id.monitor_order_detail_check_user_tv)}
    /**
     * The phone field's text is capped at 11 characters by the watcher set up in initView.
     */
    internal val checkUserPhoneEt: ClearEditText? by lazy{findViewById(R.id.monitor_order_detail_check_phone_et)}
    /**
     * Holder of the phone input; initView hides it when the screen starts.
     */
    internal val checkUserPhoneContentView: View? by lazy{findViewById(R.id.monitor_order_detail_check_phone_content)}
    /**
     * Its text is checked for emptiness before the call-phone dialog for the monitoring user is
     * shown.
     */
    internal val checkUserPhoneTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_check_phone_tv)}
    internal val checkUserLabelTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_check_user_label_tv)}

    /** 监控操作区域 */
    internal val operationView: View? by lazy{findViewById(R.id.monitor_order_detail_operation_view)}

    /** 监控状态区域 */
    private val statusView: View? by lazy{findViewById(R.id.monitor_order_detail_status_view)}
    /** 监控状态标签 */
    internal val statusTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_status_tv)}

    /**
     * 绑定摄像头区域
     * 绑定摄像头搜索区域
     * 绑定摄像头标签
     * 绑定摄像头展开更多区域
     * 绑定摄像头展开更多标签
     * 绑定摄像头展开更多箭头
     */
    internal val bindCameraView: View? by lazy{findViewById(R.id.monitor_order_detail_bind_camera_view)}
    /**
     * These views drive the collapsed or expanded camera list; the show/hide toggle in onClick
     * updates the label and arrow.
     */
    internal val bindCameraSearchView: View? by lazy{findViewById(R.id.monitor_order_detail_bind_camera_search_view)}
    internal val bindCameraLabelTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_bind_camera_label_tv)}
    internal val bindCameraShowHideView: View? by lazy{findViewById(R.id.monitor_order_detail_bind_camera_show_hide_view)}
    private val bindCameraShowHideTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_bind_camera_show_hide_tv)}
    /**
     * Arrow icon that switches between the top and bottom blue drawables as CamerasAdapter.showAll
     * flips.
     */
    private val bindCameraShowHideIv: AppCompatImageView? by lazy{findViewById(R.id.monitor_order_detail_bind_camera_show_hide_iv)}

    /**
     * 查询结果图片标签区域
     * 查询结果视频标签区域
     * 开始监控区域
     * 显示绑定摄像头数据标签区域
     */
    internal val imagesView: View? by lazy{findViewById(R.id.monitor_order_detail_images_view)}
    /**
     * The picture, video and start areas start hidden in initView.
     */
    internal val videoView: View? by lazy{findViewById(R.id.monitor_order_detail_video_view)}
    internal val startView: View? by lazy{findViewById(R.id.monitor_order_detail_start_view)}
    /**
     * This view looks up the same id as bindCameraView, so both refer to one view.
     */
    internal val cameraInfoView: View? by lazy{findViewById(R.id.monitor_order_detail_bind_camera_view)}

    /** 业务详细标签 */
    internal val descTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_check_desc_tv)}
    /** 类型标签 */
    internal val typeTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_type_tv)}

    /** 绑定列表适配器 */
    internal val bindCameraAdapter: CamerasAdapter by lazy{CamerasAdapter()}
    /** 图片列表适配器 */
    internal val imagesAdapter: AddPhotosListAdapter by lazy{AddPhotosListAdapter(this)}
    /** 视频列表适配器 */
    internal val videoAdapter: AddVideoListAdapter by lazy{AddVideoListAdapter(this)}

    override fun getLayoutId(): Int {
        // Layout that holds every id looked up by the lazy fields above.
        return R.layout.activity_monitor_order_detail
    }

    override fun initView() {
        // All of these sections start hidden, and nothing in this method shows them again.
        bindCameraView?.visibility = View.GONE
        operationView?.visibility = View.GONE
        imagesView?.visibility = View.GONE
        videoView?.visibility = View.GONE
        startView?.visibility = View.GONE
        checkUserPhoneContentView?.visibility = View.GONE

        //限制手机长度
        checkUserPhoneEt?.addTextChangedListener(object : SimpleTextWatcher(){
            // The watcher caps the phone number at 11 characters. Pasting 13 digits makes setText
            // put back only the first 11. That triggers the watcher once more, but a length of 11
            // passes the check, so the loop stops.
            override fun textChanger(text: String?) {
                // A null text counts as length 0, so it never triggers truncation.
                val count = text?.length ?: 0
                if(count > 11){
                    checkUserPhoneEt?.setText(text?.subSequence(0, 11))
                }
            }
        })

        // Both monitoring-user fields are disabled at start, so the user cannot type into them
        // here.
        checkUserNameEt?.isEnabled = false
        checkUserPhoneEt?.isEnabled = false

        // 绑定摄像头初始化
        initBindCameraRecycler()
        // 图片视频初始化
        initImagesRecycler()
        // The adapters must be attached before the click ids are registered below.
        initVideosRecycler()

        //点击事件
        setOnClickListener(
            R.id.monitor_order_detail_bind_camera_input_view,
            R.id.monitor_order_detail_bind_camera_scan_view,
            R.id.monitor_order_detail_start_btn,
            bindCameraShowHideView!!.id,
            R.id.monitor_order_detail_cancel_btn,
            R.id.monitor_order_detail_confirm_btn,
            R.id.monitor_order_detail_phone_view,
            R.id.monitor_order_detail_check_phone_view,
            R.id.monitor_order_detail_address_view,
        )
    }

    /** 初始化列表图片 */
    private fun initImagesRecycler(){
        // Picture taps have two modes. When the list can be edited, the last cell is the add slot
        // and the other cells preview. When it cannot be edited, every cell previews.
        imagesAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                if(imagesAdapter.canEdit){//可以编辑
                    // Example: with 3 pictures plus the add slot, count is 4, so tapping position
                    // 3 opens the selector and positions 0 to 2 open the preview.
                    if(position == imagesAdapter.count - 1){
                        ImageSelectActivity.start(this@MonitorOrderDetailActivity,1,ImagePhotoSelectListener(this@MonitorOrderDetailActivity))
                    }
                    else{
                        // The preview gets the network paths of every item in order, so the tapped
                        // position indexes the same picture in the list.
                        val images: ArrayList<String> = arrayListOf()
                        imagesAdapter.data.forEach {
                            images.add(it.filePathNet)
                        }
                        ImagePreviewActivity.start(this@MonitorOrderDetailActivity, images, position)
                    }
                }
                else{
                    // This is the read-only path; the same list is built, and any position
                    // previews.
                    val images: ArrayList<String> = arrayListOf()
                    imagesAdapter.data.forEach {
                        images.add(it.filePathNet)
                    }
                    ImagePreviewActivity.start(this@MonitorOrderDetailActivity, images, position)
                }
            }
        })
        // Delete asks for confirmation first; the tapped position goes to ImageDeleteListener.
        imagesAdapter.setOnChildClickListener(R.id.item_add_image_delete_btn,object: BaseAdapter.OnChildClickListener{
            override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
                MessageDialog.Builder(this@MonitorOrderDetailActivity)
                    .setMessage(getString(R.string.delete_confirm))
                    .setTitle(getString(R.string.delete_picture))
                    .setListener(DeleteImageConfirmListener(this@MonitorOrderDetailActivity, position))
                    .show()
            }
        })

        // 列表展示
        findViewById<RecyclerView>(R.id.monitor_order_detail_images_recycler)?.apply {
            // Pictures are laid out three per row.
            layoutManager = GridLayoutManager(this@MonitorOrderDetailActivity, 3)
            adapter = imagesAdapter
        }
    }

    /** 初始化列表视频 */
    private fun initVideosRecycler(){
        // Video taps also depend on canEdit. In edit mode only the last (add) cell reacts, and a
        // tap on any other cell does nothing.
        videoAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                if(videoAdapter.canEdit){//可以编辑
                    // Example: with 2 videos and the add slot, count is 3, so only position 2
                    // opens the video selector.
                    if(position == videoAdapter.count - 1){
                        VideoSelectActivity.start(this@MonitorOrderDetailActivity,1,VideoSelectListener(this@MonitorOrderDetailActivity))
                    }
                }
                else{
                    // When the list cannot be edited, tapping a cell plays that video from its
                    // network path.
                    val entity = videoAdapter.getItem(position)
                    AppVideoPlayActivity.start(this@MonitorOrderDetailActivity, entity.filePathNet)
                }
            }
        })
        // Video delete mirrors picture delete, using the delete-video title and passing the
        // position to VideoDeleteListener.
        videoAdapter.setOnChildClickListener(R.id.item_add_video_delete_btn,object: BaseAdapter.OnChildClickListener{
            override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
                MessageDialog.Builder(this@MonitorOrderDetailActivity)
                        .setMessage(getString(R.string.delete_confirm))
                    .setTitle(getString(R.string.delete_video))
                    .setListener(DeleteVideoConfirmListener(this@MonitorOrderDetailActivity, position))
                    .show()
            }
        })

        // 列表展示
        findViewById<RecyclerView>(R.id.monitor_order_detail_video_recycler)?.apply {
            // Videos use the same three-column grid as the pictures.
            layoutManager = GridLayoutManager(this@MonitorOrderDetailActivity, 3)
            adapter = videoAdapter
        }
    }

    /** 初始化绑定摄像头 */
    private fun initBindCameraRecycler(){
        bindCameraAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                // Opening a camera passes the camera entity, the whole order bean and a
                // showOperation flag to MonitorCameraDetailActivity.
                val entity = bindCameraAdapter.getItem(position)
                val intent = Intent(this@MonitorOrderDetailActivity, MonitorCameraDetailActivity::class.java)
                intent.putExtra("cameraData", entity as Serializable)
                // The order bean may be null if the detail has not loaded yet; the extra is then
                // null.
                intent.putExtra("orderData", data as Serializable?)
                // showOperation is true only while checkStatus equals "I", the same status that
                // turns the start button into the end action.
                intent.putExtra("showOperation",data?.checkStatus == "I")
                // The result of the detail screen is handled by CameraResultCallback.
                startActivityForResult(intent,BindCameraResultCallback(this@MonitorOrderDetailActivity))
            }
        })

        // 列表展示
        findViewById<RecyclerView>(R.id.monitor_order_detail_bind_camera_recycler)?.apply {
            // The camera list uses its own CameraLayoutManager instead of a grid.
            layoutManager = BindCameraLayoutManager(this@MonitorOrderDetailActivity)
            adapter = bindCameraAdapter
        }
    }

    override fun initData() {
        // The location manager is initialised before the detail request goes out.
        LocationManager.initManager()

        // The id is read from the launch data under INTENT_KEY_ID. If it is missing, the request
        // is still sent with a null id.
        orderCheckId = getString(INTENT_KEY_ID)
        requestDetail()
    }

    /**
     * Set once in initData and used only by requestDetail.
     */
    private var orderCheckId: String? = null

    /**
     * The detail can be requested again through this method; each response goes to a new
     * RequestDetailListener.
     */
    internal fun requestDetail(){
        EasyHttp.post(this)
            .api(TsOrderCheckInfoApi().apply {
                orderCheckId = this@MonitorOrderDetailActivity.orderCheckId
            })
            .request(MonitorOrderDetailRequestCallback(this))
    }

    /**
     * Every clickable id registered in initView arrives here.
     */
    @SingleClick
    override fun onClick(view: View) {
        // The when checks its branches in order. The show/hide branch compares against a view id
        // at runtime and not against a constant.
        when (view.id) {
            // Refusing the monitoring only opens a confirmation; CancelMonitoringListener does the
            // rest.
            R.id.monitor_order_detail_cancel_btn -> {
                MessageDialog.Builder(this)
                    .setTitle(getString(R.string.refuse_monitoring))
                    .setMessage(getString(R.string.refuse_monitoring_confirm))
                    .setListener(RefuseConfirmListener(this))
                    .show()
            }

            // Submitting the monitoring user checks the name first and then the phone, and stops
            // at the first empty one with a toast built from string resources.
            R.id.monitor_order_detail_confirm_btn -> {
                // toString on a null field gives the text "null", which is not empty, so only a
                // present but blank field triggers the toast.
                val userName = checkUserNameEt?.text.toString()
                val userPhone = checkUserPhoneEt?.text.toString()
                if(userName.isEmpty()){
                    toast(getString(R.string.need_input_any) + getString(R.string.monitoring_user_info))
                    return
                }
                if(userPhone.isEmpty()){
                    toast(getString(R.string.need_input_any) + getString(R.string.monitoring_user) + getString(R.string.phone))
                    return
                }
                // The name and phone are sent with the loaded order's id; CheckUserSubmitListener
                // handles the reply.
                EasyHttp.post(this)
                    .api(TsOrderCheckEditCheckUserApi().apply {
                        checkName = userName
                        checkPhone = userPhone
                        orderCheckId = data?.orderCheckId
                    })
                    .request(ChangedCallback(this))
            }

            // The toggle flips showAll, then notifyDataSetChanged makes getCount run again.
            // Example: with 4 cameras the list goes from 1 row to 4 and back.
            bindCameraShowHideView?.id -> {
                bindCameraAdapter.showAll = !bindCameraAdapter.showAll
                bindCameraAdapter.notifyDataSetChanged()
                // The label and arrow follow the new state: expanded shows hide and the top arrow,
                // collapsed shows show and the bottom arrow.
                if (bindCameraAdapter.showAll) {
                    bindCameraShowHideTv?.setText(getString(R.string.hide))
                    bindCameraShowHideIv?.setImageResource(R.drawable.arrows_top_blue_ic)
                }else{
                    bindCameraShowHideTv?.setText(getString(R.string.show))
                    bindCameraShowHideIv?.setImageResource(R.drawable.arrows_bottom_blue_ic)
                }
            }

            // A typed camera number comes back through InputCameraResultCallback.
            R.id.monitor_order_detail_bind_camera_input_view -> {
                val intent = Intent(this, InputCameraNumberActivity::class.java)
                startActivityForResult(intent, CameraNoResultCallback(this))
            }

            // A scanned camera number comes back through ScanCameraResultCallback.
            R.id.monitor_order_detail_bind_camera_scan_view -> {
                val intent = Intent(this, ScanCameraNumberActivity::class.java)
                startActivityForResult(intent, CameraInfoResultCallback(this))
            }

            // One button serves both actions. Status "I" offers to end the monitoring, and any
            // other status, including no data yet, offers to start it.
            R.id.monitor_order_detail_start_btn -> {
                if(data?.checkStatus == "I"){//结束
                    MessageDialog.Builder(this)
                        .setTitle(getString(R.string.end))
                        .setMessage(getString(R.string.end_monitoring_confirm))
                        .setListener(EndConfirmListener(this))
                        .show()
                }else{
                    MessageDialog.Builder(this)
                        .setTitle(getString(R.string.start_monitoring))
                        .setMessage(getString(R.string.start_monitoring_confirm))
                        .setListener(StartConfirmListener(this))
                        .show()
                }
            }

            // The call dialog opens only when the phone label has text, and the number is shown
            // inside the question.
            R.id.monitor_order_detail_phone_view -> {
                if(phoneTv?.text.toString().isNotEmpty()){
                    MessageDialog.Builder(this)
                        .setTitle(getString(R.string.call_phone))
                        .setMessage(getString(R.string.call_phone_confirm) + " " + "${phoneTv?.text}" + " ？")
                        .setListener(CallUserConfirmListener(this))
                        .show()
                }
            }

            // Same flow for the monitoring user's phone, handled by CallCheckPhoneListener.
            R.id.monitor_order_detail_check_phone_view -> {
                if(checkUserPhoneTv?.text.toString().isNotEmpty()){
                    MessageDialog.Builder(this)
                        .setTitle(getString(R.string.call_phone))
                        .setMessage(getString(R.string.call_phone_confirm) + " " + "${checkUserPhoneTv?.text}" + " ？")
                        .setListener(CallCheckUserConfirmListener(this))
                        .show()
                }
            }

            // The map selector opens only when the loaded order has a non-empty lat.
            R.id.monitor_order_detail_address_view -> {
                if(!data?.lat.isNullOrEmpty() && !data?.lat.isNullOrEmpty()){
                    Selector2MapDialog.Builder(this)
                        .setOnListener(MapSelectListener(this))
                        .show()
                }
            }
        }
    }

    /**
     * 绑定摄像头
     */
    internal fun bindCamera(code: String?){
        // The camera number is posted together with the current order id; BindCameraListener
        // handles the reply.
        EasyHttp.post(this)
            .api(TsOrderCheckCameraAddApi().apply {
                cameraNo = code
                orderCheckId = data?.orderCheckId
            })
            .request(BindCameraCallback(this))
    }

    /** 添加质检图片 */
    internal fun addCheckImg(resultData: AppPictureItemEntity){
        // Only the file name of the picked picture is sent as the url. The whole entity is also
        // handed to AddCheckImgListener.
        EasyHttp.post(this)
            .api(TsOrderCheckImgAddApi().apply {
                orderCheckId = data?.orderCheckId
                url = resultData.fileName
            })
            .request(AddCheckImgCallback(this, resultData))
    }

    /** 添加质检视频 */
    internal fun addCheckVideo(resultData: AppPictureItemEntity){
        // The video add mirrors the picture add: the file name is sent as the url, and the entity
        // goes to AddCheckVideoListener.
        EasyHttp.post(this)
            .api(TsOrderCheckVideoAddApi().apply {
                orderCheckId = data?.orderCheckId
                url = resultData.fileName
            })
            .request(AddCheckVideoCallback(this, resultData))
    }

    /** 摄像头适配器 */
    internal inner class CamerasAdapter : AppAdapter<TsOrderCheckInfoApi.Camera>(this@MonitorOrderDetailActivity){

        /** 是否显示全部 */
        var showAll = false

        /**
         * Every row uses the same holder type; viewType is not used.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        /**
         * 获取数量
         */
        override fun getCount(): Int {
            // Example: with 3 cameras the count is 1 while collapsed and 3 when showAll is true.
            // With no cameras, the base class count is used.
            if(data.size > 0){
                return if(showAll){
                    data.size
                } else{
                    1
                }
            }
            else{
                return super.getCount()
            }
        }

        /** 摄像头Holder */
        inner class ViewHolder : AppViewHolder(R.layout.item_monitor_detail_camera){

            /**
             * Label for the camera number in each row.
             */
            private val cameraNoTv: AppCompatTextView? by lazy{findViewById(R.id.monitor_order_detail_camera_no_tv)}

            override fun onBindView(position: Int) {
                // The row at this position takes its text from that camera's cameraNo.
                val camera = getItem(position)
                cameraNoTv?.text = camera.cameraNo
            }

        }

    }


}
