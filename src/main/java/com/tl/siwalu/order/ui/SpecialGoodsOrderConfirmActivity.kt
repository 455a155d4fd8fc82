/*
 * Displays one special-goods sell order, lets the user switch into an edit mode, and drives the
 * pickers, uploads and confirmation screens tied to that order. The order bean arrives in the
 * launching intent, initData renders it through showData2Ui and then locks the form with
 * hideLabel, while queryOrderData fetches the bean again from the server. The title bar's right
 * action enters edit mode and the left action leaves it, refetching so that unsaved edits are
 * replaced by server data. Three adapters back the required-file list, the photo grid and the
 * video grid. Most network and picker results go to separate listener classes, each built with
 * this activity, and all state (order, chosen work type, chosen addresses) lives on the activity
 * where every callback shares it.
 */
package com.tl.siwalu.order.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.address.ui.CompanyAddressListActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.common_module.adapter.AddPhotosListAdapter
import com.tl.siwalu.common_module.adapter.AddVideoListAdapter
import com.tl.siwalu.common_module.adapter.AppFileListAdapter
import com.tl.siwalu.common_module.adapter.AppSelectPictureLeftAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.entity.AppSelectPictureMode
import com.tl.siwalu.common_module.ui.AppSelectPictureActivity
import com.tl.siwalu.common_module.ui.AppSelectVideoActivity
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.http.api.company.UcCompanyAddressListApi
import com.tl.siwalu.http.api.file.FileOnlinePreviewApi
import com.tl.siwalu.http.api.file.SmartSmartFileApi
import com.tl.siwalu.http.api.sl.SlOrderAdd_EditApi
import com.tl.siwalu.http.api.sl.SlOrderEditFileApi
import com.tl.siwalu.http.api.sl.SlOrderInfoApi
import com.tl.siwalu.http.api.sl.SlOrderVideoAddApi
import com.tl.siwalu.http.api.ts.TsOrderPriceEnquiryApi
import com.tl.siwalu.http.api.user.UserDictListByTypesApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.BrowserActivity
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.VideoSelectActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.StringSelectDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.BigDecimalUtils
import com.tl.siwalu.utils.FileUtils
import com.tl.siwalu.video.ui.AppVideoPlayActivity
import com.warkiz.widget.IndicatorSeekBar
import java.io.File
import java.io.Serializable

/**
 * Implements OnChildClickListener itself, so the add, delete and open buttons of the required-file
 * adapter all arrive in onChildClick below.
 */
class SpecialGoodsOrderConfirmActivity : AppActivity(), BaseAdapter.OnChildClickListener {

    companion object{
        /**
         * Extra key under which the launching intent must put a SlOrderInfoApi.Bean; initData
         * reads it back with getSerializable.
         */
        const val INTENT_KEY_DATA = "data"
    }
    /**
     * Current order, null until initData runs; every request in this class reads sellId or orderId
     * from it and sends null when it is absent. Being a public var it can be replaced from
     * outside, after which showData2Ui must run again to refresh the views.
     */
    var serviceData: SlOrderInfoApi.Bean? = null
    /**
     * True between onRightClick and onLeftClick; the work-type and address rows ignore taps while
     * it is false.
     */
    private var isEditMode: Boolean = false
    /**
     * Views are looked up lazily on first access, which must come after the layout from
     * getLayoutId is inflated; before that findViewById returns null and the lazy delegate keeps
     * that null permanently.
     */
    private val s_filesView by lazy { findViewById<View>(R.id.special_goods_order_confirm_files_view) }
    private val s_cancelView by lazy { findViewById<View>(R.id.im_order_my_service_cancel_view) }
    private val s_goodsNameTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_goods_name_tv) }
    private val s_hsCodeTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_hs_code_tv) }
    private val s_workTypeTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_work_type_tv) }
    private val s_weightEt by lazy { findViewById<AppCompatEditText>(R.id.im_confirm_order_s_weight_tv) }
    private val s_pureWeightEt by lazy { findViewById<AppCompatEditText>(R.id.im_confirm_order_s_pure_weight_tv) }
    private val s_waterWeightTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_water_weight_tv) }
    private val s_currencyMoneyTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_currency_money_tv) }
    private val s_createDateTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_create_date_tv) }
    private val s_payAmountTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_pay_amount_tv) }
    private val s_payBeforeAmountTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_pay_before_amount_tv) }
    private val s_billTradeStatusTempTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_bill_trade_status_temp_tv) }
    private val s_billTradeStatusTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_bill_trade_status_tv) }
    private val s_costTypeTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_cost_type_tv) }
    /**
     * Address, bill-file and adapter members are internal rather than private so other code in the
     * module can read or change them.
     */
    internal val s_shipperAddressView by lazy { findViewById<View>(R.id.im_confirm_order_s_shipper_address_view) }
    internal val s_shipperAddressTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_shipper_address_text_view) }
    internal val s_shipperUserTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_shipper_user_text_view) }
    internal val s_consigneeAddressView by lazy { findViewById<View>(R.id.im_confirm_order_s_consignee_address_view) }
    internal val s_consigneeAddressTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_consignee_address_text_view) }
    internal val s_consigneeUserTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_consignee_user_text_view) }
    private val s_loadPortTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_load_port_tv) }
    private val s_unloadPortTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_unload_port_tv) }
    private val s_billNoEt by lazy { findViewById<AppCompatEditText>(R.id.im_confirm_order_s_bill_no_et) }
    private val s_billSignAddressEt by lazy { findViewById<AppCompatEditText>(R.id.im_confirm_order_receipt_sign_address_et) }
    private val s_billSignDateTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_receipt_sign_date_tv) }
    private val s_ourRefDealEt by lazy { findViewById<AppCompatEditText>(R.id.im_confirm_order_s_our_ref_deal_et) }
    private val s_descEt by lazy { findViewById<AppCompatEditText>(R.id.im_confirm_order_s_desc_et) }
    private val confirmChangedBtn by lazy { findViewById<AppCompatButton>(R.id.im_confirm_order_s_confirm_change_btn) }
    private val s_sendAmountTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_send_amount_tv) }
    private val s_endAmountTv by lazy { findViewById<AppCompatTextView>(R.id.im_confirm_order_s_end_amount_tv) }
    private val s_seekbar by lazy { findViewById<IndicatorSeekBar>(R.id.goods_order_confirm_seek_bar) }
    private val s_payProgressStatusTv by lazy { findViewById<AppCompatTextView>(R.id.im_order_pay_progress_status_tv) }
    private val s_payProgressTv by lazy { findViewById<AppCompatTextView>(R.id.im_order_pay_progress_tv) }
    internal val s_billFileTipView by lazy { findViewById<View>(R.id.im_order_bill_file_tip_label_view) }
    internal val s_billFilePreviewTipView by lazy { findViewById<AppCompatTextView>(R.id.im_order_bill_file_preview_label) }
    internal val s_billFileView by lazy { findViewById<View>(R.id.im_order_bill_file_view) }
    internal val s_billFileNameTv by lazy { findViewById<AppCompatTextView>(R.id.im_order_bill_file_name_tv) }
    internal val s_billFileDateTv by lazy { findViewById<AppCompatTextView>(R.id.im_order_bill_file_date_tv) }
    private val s_goodsNameLabel by lazy { findViewById<AppCompatImageView>(R.id.im_confirm_order_s_goods_name_label) }
    private val s_workTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.im_confirm_order_s_work_type_label) }
    private val s_currencyMoneyLabel by lazy { findViewById<AppCompatImageView>(R.id.im_confirm_order_s_currency_money_label) }
    private val s_shipperAddressLabel by lazy { findViewById<AppCompatImageView>(R.id.im_order_shipper_address_label_iv) }
    private val s_consigneeAddressLabel by lazy { findViewById<AppCompatImageView>(R.id.im_confirm_order_s_consignee_address_label_iv) }
    private val s_costTypeLabel by lazy { findViewById<AppCompatImageView>(R.id.im_confirm_order_cost_type_label) }
    private val s_loadPortLabel by lazy { findViewById<AppCompatImageView>(R.id.im_confirm_order_load_port_label) }
    private val s_unloadPortLabel by lazy { findViewById<AppCompatImageView>(R.id.im_confirm_order_unload_port_label) }
    private val s_receiptSignDatelabel by lazy { findViewById<AppCompatImageView>(R.id.im_confirm_order_receipt_sign_date_label) }
    /**
     * Work type picked in the dialog; set only by showWorkTypeDialog and otherwise null.
     */
    private var workType: UserDictListByTypesApi.Response? = null
    /**
     * Cache of WORK_TYPE dictionary entries; onClick only requests the dictionary while this list
     * is empty, so the request's listener is expected to fill it.
     */
    internal val allWorkType by lazy { mutableListOf<UserDictListByTypesApi.Response>() }

    /**
     * Backs the required-file list; each item's url, urlNet, preview url, name and type are copied
     * into the request when the upload-files button is pressed.
     */
    internal val fileAdapter by lazy { AppFileListAdapter(this) }
    internal val wuLiWangPhotoAdapter by lazy { AddPhotosListAdapter(this) }
    internal val wuLiWangVideoAdapter by lazy { AddVideoListAdapter(this) }
    /**
     * Addresses chosen through CompanyAddressListActivity in edit mode; both stay null until a
     * pick returns RESULT_OK.
     */
    internal var shipperAddress: UcCompanyAddressListApi.Bean? = null
    internal var consigneeAddress: UcCompanyAddressListApi.Bean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_special_goods_order_confirm
    }

    /**
     * Edit mode is refused when tradeStatus is "W". Otherwise the right title is cleared, the left
     * title becomes cancel with no icon, the confirm button appears and the editable fields are
     * enabled.
     */
    override fun onRightClick(view: View) {
        if (serviceData?.tradeStatus != "W"){
            setRightTitle("")
            setLeftTitle(getString(R.string.cancel))
            setLeftIcon(null)
            isEditMode = true
            confirmChangedBtn?.visibility = View.VISIBLE
            showLabelAndEnable()
        }
    }

    /**
     * In edit mode, restores the normal title bar, hides the confirm button and locks the fields,
     * then refetches the order so that text typed during editing is overwritten by the server
     * copy; outside edit mode the screen closes.
     */
    override fun onLeftClick(view: View) {
        if (isEditMode){
            setRightTitle(getString(R.string.change_order))
            setLeftTitle("")
            setLeftIcon(R.drawable.arrows_left_black_ic)
            isEditMode = false
            confirmChangedBtn?.visibility = View.GONE
            hideLabel()
            queryOrderData()
        }else{
            super.finish()
        }
    }

    override fun initView() {
        // The file section, both amount rows and the confirm button start hidden; showData2Ui or
        // edit mode reveals them later.
        s_filesView?.visibility = View.GONE
        findViewById<View?>(R.id.im_order_s_send_amount_view)?.setVisibility(View.GONE)
        findViewById<View?>(R.id.im_order_s_all_amount_view)?.setVisibility(View.GONE)
        confirmChangedBtn?.visibility = View.GONE
        initNeedUploadFileRecyclerView()
        initWuLiWangPhotoRecyclerView()
        initWULiWangVideoRecyclerView()
        // Every id listed here is dispatched to onClick. The two !! operators throw if the layout
        // lacks the confirm button or the bill file tip view.
        setOnClickListener(R.id.im_confirm_order_s_bill_trade_status_temp_view,
            R.id.im_confirm_order_s_bill_trade_status_view,
            confirmChangedBtn!!.id,
            R.id.im_confirm_order_s_work_type_view,
            R.id.im_confirm_order_s_shipper_view,
            R.id.im_confirm_order_s_consignee_view,
            R.id.im_order_create_upload_files_btn,
            R.id.im_order_pay_progress_view,
            R.id.im_order_bill_file_del_view,
            s_billFileTipView!!.id)
    }

    /**
     * A tap on a video cell has three outcomes: a position at or past the end of data opens
     * VideoSelectActivity for one video, an entry with no network path is removed from the list,
     * and an uploaded entry is played from filePathNet.
     */
    private fun initWULiWangVideoRecyclerView() {
        wuLiWangVideoAdapter.setOnItemClickListener(object: BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                if (position >= wuLiWangVideoAdapter.data.size){
                    VideoSelectActivity.start(this@SpecialGoodsOrderConfirmActivity, 1, WuLiVideoSelectListener(this@SpecialGoodsOrderConfirmActivity))
                }else{
                    if (wuLiWangVideoAdapter.getItem(position).filePathNet.isNullOrEmpty()){
                        wuLiWangVideoAdapter.removeItem(wuLiWangVideoAdapter.getItem(position))
                    }else{
                        AppVideoPlayActivity.start(this@SpecialGoodsOrderConfirmActivity, wuLiWangVideoAdapter.getItem(position).filePathNet)
                    }
                }
            }
        })
        // Deleting asks for confirmation first; the tapped position is captured now and passed to
        // DeleteVideoListener together with this activity.
        wuLiWangVideoAdapter.setOnChildClickListener(R.id.item_add_video_delete_btn, object: BaseAdapter.OnChildClickListener{
            override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
                MessageDialog.Builder(this@SpecialGoodsOrderConfirmActivity)
                    .setMessage(this@SpecialGoodsOrderConfirmActivity.getString(R.string.delete_video_confirm))
                    .setTitle(this@SpecialGoodsOrderConfirmActivity.getString(R.string.delete_video))
                    .setListener(VideoDeleteConfirmListener(this@SpecialGoodsOrderConfirmActivity, position))
                    .show()
            }
        })
        // The layout manager and adapter are attached only after both listeners are registered on
        // the adapter.
        findViewById<RecyclerView?>(R.id.im_order_wuli_video_recycler_view)?.layoutManager = WuLiWangVideoGridLayoutManager(this@SpecialGoodsOrderConfirmActivity)
        findViewById<RecyclerView?>(R.id.im_order_wuli_video_recycler_view)?.adapter = wuLiWangVideoAdapter
    }

    /**
     * Registers a video against the order: filePath is sent as the url, sellId as objectId and the
     * last path segment as the name. For example "/storage/a/clip.mp4" splits into "", "storage",
     * "a", "clip.mp4" and yields "clip.mp4"; a path with no slash is used whole.
     * AddWuLiVideoListener receives the model along with the reply.
     */
    internal fun addWuLiVideo(model: AppPictureItemEntity) {
        EasyHttp.post(this@SpecialGoodsOrderConfirmActivity)
            .api(SlOrderVideoAddApi().apply {
                this.url = model.filePath
                this.objectId = serviceData?.sellId
                this.videoName = if (model.filePath.split("/").isNotEmpty())
                    model.filePath.split("/")[model.filePath.split("/").size -1]
                else
                    null
            }).request(AddWuLiVideoCallback(this@SpecialGoodsOrderConfirmActivity, model))
    }

    /**
     * Photo cells mirror the video cells, except that a tap on the add position and a tap on a
     * photo not yet uploaded both reopen the picker, while an uploaded photo opens
     * ImagePreviewActivity on filePathNet.
     */
    private fun initWuLiWangPhotoRecyclerView() {
        wuLiWangPhotoAdapter.setOnChildClickListener(R.id.item_add_image_delete_btn, object: BaseAdapter.OnChildClickListener{
            override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
                MessageDialog.Builder(this@SpecialGoodsOrderConfirmActivity)
                    .setMessage(this@SpecialGoodsOrderConfirmActivity.getString(R.string.delete_pictur_confirm))
                    .setTitle(this@SpecialGoodsOrderConfirmActivity.getString(R.string.delete_picture))
                    .setListener(PhotoDeleteConfirmListener(this@SpecialGoodsOrderConfirmActivity, position))
                    .show()
            }
        })
        wuLiWangPhotoAdapter.setOnItemClickListener(object: BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                if (position >= wuLiWangPhotoAdapter.data.size){
                    toTakePhoto()
                }else{
                    if (wuLiWangPhotoAdapter.getItem(position).filePathNet.isNullOrEmpty()){
                        toTakePhoto()
                    }else{
                        ImagePreviewActivity.start(this@SpecialGoodsOrderConfirmActivity, wuLiWangPhotoAdapter.getItem(position).filePathNet)
                    }
                }
            }
        })
        findViewById<RecyclerView?>(R.id.im_order_wuli_photo_recycler_view)?.layoutManager = WuLiWangPhotoGridLayoutManager(this@SpecialGoodsOrderConfirmActivity)
        findViewById<RecyclerView?>(R.id.im_order_wuli_photo_recycler_view)?.adapter = wuLiWangPhotoAdapter
    }

    /**
     * Opens AppSelectPictureActivity with the current photos as its starting selection and the
     * order's sellId as "expand". On RESULT_OK (-1) with a "result" list, that list replaces the
     * adapter contents entirely instead of being appended.
     */
    private fun toTakePhoto() {
        val intent = Intent(this@SpecialGoodsOrderConfirmActivity, AppSelectPictureActivity::class.java)
        intent.putExtra("type", AppSelectPictureMode.IM_ORDER_WU_LI_WANG_IMG)
        intent.putExtra("title", getString(R.string.physical_network_photo))
        intent.putExtra("expand", serviceData?.sellId)
        // The cast needs the adapter's data list to be Serializable, as an ArrayList is.
        intent.putExtra("data", wuLiWangPhotoAdapter.data as Serializable)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            @SuppressLint("NotifyDataSetChanged")
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == -1 && data != null) {
                    val listReturn: List<*>? = data.getSerializableExtra("result") as List<*>?
                    if (listReturn != null){
                        wuLiWangPhotoAdapter.clearData()
                        for (item in listReturn){
                            // Every returned element must be an
                            // AppSelectPictureLeftAdapter.ViewModel; any other type makes this
                            // cast throw ClassCastException.
                            item as AppSelectPictureLeftAdapter.ViewModel
                            wuLiWangPhotoAdapter.addItem(AppPictureItemEntity().apply {
                                this.filePath = item.filePath
                                this.filePathNet = item.filePathNet
                                // The name is the last path segment, e.g. "/dcim/p1.png" gives
                                // "p1.png". Since split always returns at least one element, only
                                // a null filePath falls back to the current time in milliseconds
                                // plus ".jpg".
                                this.fileName = if (item.filePath != null && item.filePath!!.split("/").isNotEmpty())item.filePath!!.split("/")[item.filePath!!.split("/").size -1] else "${System.currentTimeMillis()}.jpg"
                                this.expand = item.type
                            })
                        }
                        // One full refresh after the loop, because clearData and addItem changed
                        // the whole list.
                        wuLiWangPhotoAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }
    /**
     * Same round trip as toTakePhoto but against AppSelectVideoActivity and the video adapter,
     * sending an empty string as "expand" when sellId is null.
     */
    private fun toTakeVideo() {
        val intent = Intent(this@SpecialGoodsOrderConfirmActivity, AppSelectVideoActivity::class.java)
        intent.putExtra("title", getString(R.string.physical_network_video))
        intent.putExtra("type", AppSelectPictureMode.IM_ORDER_WU_LI_WANG_VIDEO)
        intent.putExtra("data", wuLiWangVideoAdapter.data as Serializable)
        intent.putExtra("expand", serviceData?.sellId ?: "")
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            @SuppressLint("NotifyDataSetChanged")
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == -1 && data != null) {
                    val listReturn: List<*>? = data.getSerializableExtra("result") as List<*>?
                    if (listReturn != null){
                        wuLiWangVideoAdapter.clearData()
                        for (item in listReturn){
                            item as AppSelectPictureLeftAdapter.ViewModel
                            wuLiWangVideoAdapter.addItem(AppPictureItemEntity().apply {
                                this.filePath = item.filePath
                                this.filePathNet = item.filePathNet
                                this.fileName = if (item.filePath != null && item.filePath!!.split("/").isNotEmpty())item.filePath!!.split("/")[item.filePath!!.split("/").size -1] else "${System.currentTimeMillis()}.jpg"
                                this.expand = item.type
                            })
                        }
                        wuLiWangVideoAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }


    /**
     * The nullable cast means a missing extra leaves serviceData null, and then showData2Ui does
     * nothing. showData2Ui runs before hideLabel so the screen is filled first and then put into
     * read-only mode.
     */
    override fun initData() {
        serviceData = getSerializable(INTENT_KEY_DATA) as SlOrderInfoApi.Bean?
        showData2Ui()
        hideLabel()
    }

    /**
     * 选择工作类型
     */

    internal fun showWorkTypeDialog() {
        // Each entry's _name is overwritten with its dictVal before the list is handed to
        // StringSelectDialog.
        allWorkType.forEach { item -> item._name = item.dictVal }
        StringSelectDialog.Builder(this)
            .setTitle(getString(R.string.made_way))
            .setData(allWorkType)
            .setListener(object: StringSelectDialog.OnListener<UserDictListByTypesApi.Response>{
                override fun onSelected(
                    dialog: BaseDialog,
                    data: UserDictListByTypesApi.Response
                ) {
                    // Keeps the picked entry and shows its dictVal in the work-type row.
                    this@SpecialGoodsOrderConfirmActivity.workType = data
                    s_workTypeTv?.setText(workType?.dictVal)
                }
            })
            .show()

    }
    /**
     * 查询订单详情
     */
    internal fun queryOrderData() {
        // Posts SlOrderInfoApi with the current sellId; QueryOrderDataListener receives the reply
        // along with this activity. onLeftClick calls this when edit mode is cancelled.
        EasyHttp.post(this@SpecialGoodsOrderConfirmActivity)
            .api(SlOrderInfoApi().apply {
                this.sellId = serviceData?.sellId
            }).request(OrderInfoHttpCallback(this@SpecialGoodsOrderConfirmActivity))
    }

    /**
     * Copies every shown field of serviceData into the views and skips everything when it is null.
     * Fields with ?: "" get empty text when missing; the others are passed null.
     */
    internal fun showData2Ui() {
        if (serviceData != null){
            s_goodsNameTv?.setText(serviceData?.goodsName)
            s_hsCodeTv?.setText(serviceData?.goodsHsId)
            s_workTypeTv?.setText(serviceData?.workTypeDesc)
            s_weightEt?.setText(serviceData?.goodsWeight ?: "")
            s_pureWeightEt?.setText(serviceData?.dryWeight ?: "")
            // Water weight is gross weight minus dry weight, computed only when both strings are
            // non-empty: "10.5" and "9.5" give 1.0, and its text "1.0" goes through clearPointZero
            // before display.
            if (!serviceData?.goodsWeight.isNullOrEmpty() &&
                !serviceData?.dryWeight.isNullOrEmpty()) {
                s_waterWeightTv?.setText(java.math.BigDecimal(serviceData!!.goodsWeight!!.trim()).subtract(java.math.BigDecimal(serviceData!!.dryWeight!!.trim())).toPlainString().clearPointZero())
            }
            s_currencyMoneyTv?.setText(serviceData?.currencyName)
            s_createDateTv?.setText(serviceData?.createTime ?: "")
            s_payAmountTv?.setText(serviceData?.goodsPriceSum ?: "")
            s_payBeforeAmountTv?.setText(serviceData?.goodsPriceBefore ?: "")
            // Both bill status rows map the same four codes to text and color: N shows
            // wait_upload, S confirmed_by_seller, B confirmed_by_buyer and F all_confirmed. Any
            // other code leaves the row's earlier text and color unchanged.
            when(serviceData?.billTradeStatusTemp){
                "N" ->{
                    s_billTradeStatusTempTv?.setText(getString(R.string.wait_upload))
                    s_billTradeStatusTempTv?.setTextColor(Color.parseColor("#1677FF"))
                }
                "S" ->{
                    s_billTradeStatusTempTv?.setText(getString(R.string.confirmed_by_seller))
                    s_billTradeStatusTempTv?.setTextColor(Color.parseColor("#FA6400"))
                }
                "B" ->{
                    s_billTradeStatusTempTv?.setText(getString(R.string.confirmed_by_buyer))
                    s_billTradeStatusTempTv?.setTextColor(Color.parseColor("#FA6400"))
                }
                "F" ->{
                    s_billTradeStatusTempTv?.setText(getString(R.string.all_confirmed))
                    s_billTradeStatusTempTv?.setTextColor(Color.parseColor("#1677FF"))
                }
            }
            when(serviceData?.billTradeStatus){
                "N" ->{
                    s_billTradeStatusTv?.setText(getString(R.string.wait_upload))
                    s_billTradeStatusTv?.setTextColor(Color.parseColor("#1677FF"))
                }
                "S" ->{
                    s_billTradeStatusTv?.setText(getString(R.string.confirmed_by_seller))
                    s_billTradeStatusTv?.setTextColor(Color.parseColor("#FA6400"))
                }
                "B" ->{
                    s_billTradeStatusTv?.setText(getString(R.string.confirmed_by_buyer))
                    s_billTradeStatusTv?.setTextColor(Color.parseColor("#FA6400"))
                }
                "F" ->{
                    s_billTradeStatusTv?.setText(getString(R.string.all_confirmed))
                    s_billTradeStatusTv?.setTextColor(Color.parseColor("#1677FF"))
                }
            }
            // Address rows are filled only when slAddress exists; a null slAddress leaves them
            // with whatever visibility and text they already had. Country name and address are
            // joined with no separator, name and phone with two spaces.
            if (serviceData?.slAddress != null){
                s_shipperAddressView?.visibility = View.VISIBLE
                s_shipperAddressTv?.setText("${serviceData?.slAddress?.sellCountryCodeName}${serviceData?.slAddress?.sellAddress}")
                s_shipperUserTv?.setText("${serviceData?.slAddress?.sellUserName}  ${serviceData?.slAddress?.sellPhone}")
                s_consigneeAddressView?.visibility = View.VISIBLE
                s_consigneeAddressTv?.setText("${serviceData?.slAddress?.buyCountryCodeName}${serviceData?.slAddress?.buyAddress}")
                s_consigneeUserTv?.setText("${serviceData?.slAddress?.buyUserName}  ${serviceData?.slAddress?.buyPhone}")
            }
            s_costTypeTv?.setText(serviceData?.costTypeStr)
            s_loadPortTv?.setText(serviceData?.portLoadStr)
            s_unloadPortTv?.setText(serviceData?.portDischargeStr)
            s_billNoEt?.setText(serviceData?.billNo ?: "")
            s_billSignAddressEt?.setText(serviceData?.issuePlace ?: "")
            s_billSignDateTv?.setText(serviceData?.issueDate ?: "")
            s_ourRefDealEt?.setText(serviceData?.ourRefDeal ?: "")
            s_descEt?.setText(serviceData?.priceDesc ?: "")
            s_sendAmountTv?.setText(serviceData?.dispatchFee?.clearPointZero() ?: "")
            s_endAmountTv?.setText(serviceData?.lastPrice?.clearPointZero() ?: "")
            // The file, photo and video section is shown only for tradeStatus C, R or T. In that
            // case the cancel view hides, the right title becomes contact_seller and the
            // required-file list is requested.
            if (serviceData?.tradeStatus != "W" &&
                (serviceData?.tradeStatus == "C" ||
                        serviceData?.tradeStatus == "R" ||
                        serviceData?.tradeStatus == "T")){
                s_cancelView?.visibility = View.GONE
                s_filesView?.visibility = View.VISIBLE
                setRightTitle(getString(R.string.contact_seller))
                getNeedUploadFile()
                // Server photos and videos rebuild both grids from scratch; each item is marked
                // upload = true and carries its source image or video id in expand.
                wuLiWangPhotoAdapter.clearData()
                serviceData?.imagesVoList?.let { list ->
                    list.forEach { item ->
                        wuLiWangPhotoAdapter.addItem(
                            AppPictureItemEntity().apply {
                                this.fileName = item.name
                                this.filePathNet = item.urlNet
                                this.filePath = item.url
                                this.isUpload = true
                                this.expand = item.sourceImagesId
                            }
                        )
                    }
                }
                wuLiWangVideoAdapter.clearData()
                serviceData?.videoVoList?.let { list ->
                    list.forEach { item ->
                        wuLiWangVideoAdapter.addItem(
                            AppPictureItemEntity().apply {
                                this.fileName = item.name
                                this.filePathNet = item.urlNet
                                this.filePath = item.url
                                this.isUpload = true
                                this.expand = item.sourceVideoId
                            }
                        )
                    }
                }
            }
            // The seek bar only displays payment progress and cannot be dragged. moneyRate is
            // written as two parts separated by a slash.
            serviceData?.moneyInfoVo?.let { moneyInfo ->
                s_seekbar?.setUserSeekAble(false)
                // For "30/100" the parts are "30" and "100"; their quotient from
                // BigDecimalUtils.div is multiplied by 100 and set as progress. A rate without a
                // second part leaves the bar unchanged, and any exception while dividing or
                // converting is ignored.
                if (!moneyInfo.moneyRate.isNullOrEmpty()) {
                    val rateArray = moneyInfo.moneyRate!!.split("/")
                    if (rateArray.size > 1) {
                        try {
                            s_seekbar?.setProgress(BigDecimalUtils.div(rateArray[0], rateArray[1]).toFloat() * 100)
                        }catch (e: Exception){

                        }
                    }
                }
                // Missing values show the placeholders "-/-" and "-" rather than blank text.
                s_payProgressTv?.text = moneyInfo.moneyRate ?: "-/-"
                s_payProgressStatusTv?.text = moneyInfo.moneyMsg ?: "-"
                // The indicator always shows the payment status message instead of the progress value
                s_seekbar?.indicator?.setOnIndicatorTextChangeListener { _, _, _ ->
                    moneyInfo.moneyMsg
                }
            }
            // When the proforma invoice has a network path, its name, time and preview label are
            // shown and the tip view is hidden. Without one, only the tip view shows, and tapping
            // it opens the file chooser in onClick.
            if (!serviceData?.proformaInvoiceNet.isNullOrEmpty()){
                s_billFileView?.visibility = View.VISIBLE
                s_billFilePreviewTipView?.visibility = View.VISIBLE
                s_billFileTipView?.visibility = View.GONE
                s_billFileDateTv?.setText(serviceData?.proformaInvoiceTime)
                s_billFileNameTv?.setText(serviceData?.proformaInvoiceName)
            }else{
                s_billFileView?.visibility = View.GONE
                s_billFilePreviewTipView?.visibility = View.GONE
                s_billFileTipView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * All three child ids go to this activity's onChildClick; the surrounding files view starts
     * hidden.
     */
    private fun initNeedUploadFileRecyclerView() {
        fileAdapter.setOnChildClickListener(R.id.item_app_file_add_btn, this)
        fileAdapter.setOnChildClickListener(R.id.item_app_file_del_view, this)
        fileAdapter.setOnChildClickListener(R.id.item_app_file_content_view, this)
        findViewById<View?>(R.id.im_order_files_view)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.im_order_need_upload_recycler_view)?.layoutManager = NeedUploadFileLayoutManager(this)
        findViewById<RecyclerView>(R.id.im_order_need_upload_recycler_view)?.adapter = fileAdapter
    }

    /**
     * Read-only mode hides every edit-indicator icon and disables all editable fields, including
     * both weight fields.
     */
    private fun hideLabel() {
        s_goodsNameLabel?.visibility = View.GONE
        s_workTypeLabel?.visibility = View.GONE
        s_shipperAddressLabel?.visibility = View.GONE
        s_consigneeAddressLabel?.visibility = View.GONE
        s_currencyMoneyLabel?.visibility = View.GONE
        s_costTypeLabel?.visibility = View.GONE
        s_loadPortLabel?.visibility = View.GONE
        s_unloadPortLabel?.visibility = View.GONE
        s_receiptSignDatelabel?.visibility = View.GONE
        s_weightEt?.isEnabled = false
        s_pureWeightEt?.isEnabled = false
        s_billNoEt?.isEnabled = false
        s_ourRefDealEt?.isEnabled = false
        s_billSignAddressEt?.isEnabled = false
        s_descEt?.isEnabled = false
    }
    /**
     * Edit mode shows only the work-type and the two address icons and enables bill number,
     * reference, sign place and description. Weights, goods name, currency, cost type, ports and
     * sign date stay locked because nothing here enables them.
     */
    private fun showLabelAndEnable() {
        s_workTypeLabel?.visibility = View.VISIBLE
        s_shipperAddressLabel?.visibility = View.VISIBLE
        s_consigneeAddressLabel?.visibility = View.VISIBLE
        s_billNoEt?.isEnabled = true
        s_ourRefDealEt?.isEnabled = true
        s_billSignAddressEt?.isEnabled = true
        s_descEt?.isEnabled = true
    }

    @SingleClick
    override fun onClick(view: View) {
        // Both bill status rows open ImOrderBillPriceConfirmActivity with the sellId: type "0" for
        // the temporary status and "1" for the final one, each with its own result listener.
        if (view.id == R.id.im_confirm_order_s_bill_trade_status_temp_view){
           val intent = Intent(this, ImOrderBillPriceConfirmActivity::class.java).apply {
               this.putExtra("type", "0")
               this.putExtra("sellId", serviceData?.sellId ?: "")
           }
            startActivityForResult(intent, OrderReloadOnOkCallback(this))
        }else if (view.id == R.id.im_confirm_order_s_bill_trade_status_view){
            val intent = Intent(this, ImOrderBillPriceConfirmActivity::class.java).apply {
                this.putExtra("type", "1")
                this.putExtra("sellId", serviceData?.sellId ?: "")
            }
            startActivityForResult(intent, OrderReloadOnOkCallbackAlt(this))
        }else if (view.id == confirmChangedBtn?.id){
            // Sends what edit mode opens (work type, addresses, bill number, reference, sign place,
            // description); a row left alone goes as null. Once saved, edit mode ends and the
            // order is fetched again.
            EasyHttp.post(this)
                .api(SlOrderAdd_EditApi().apply {
                    this.isEdit = true
                    this.sellId = serviceData?.sellId
                    this.workType = this@SpecialGoodsOrderConfirmActivity.workType?.dictCode
                    this.sellAddressId = shipperAddress?.companyAddressId
                    this.buyAddressId = consigneeAddress?.companyAddressId
                    this.billParam = SlOrderAdd_EditApi.SpecialParams(billNo = s_billNoEt?.text?.toString(),
                        ourRefDeal = s_ourRefDealEt?.text?.toString(), issuePlace = s_billSignAddressEt?.text?.toString(),
                        priceDesc = s_descEt?.text?.toString())
                }).request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                    override fun onHttpSuccess(result: HttpData<Any>?) {
                        onLeftClick(view)
                    }
                })
        }else if (view.id == R.id.im_confirm_order_s_work_type_view){
            // Work type responds only in edit mode. The dictionary is requested with the single
            // type WORK_TYPE while allWorkType is empty; later taps reuse the cached list.
            if (isEditMode){
                if (allWorkType.isEmpty()){
                    EasyHttp.post(this)
                        .api(UserDictListByTypesApi().apply {
                            this.dictTypes = arrayListOf()
                            this.dictTypes?.add("WORK_TYPE")
                        }).request(WorkTypeHttpCallback(this))
                }else{
                    showWorkTypeDialog()
                }
            }
        }else if (view.id == R.id.im_confirm_order_s_shipper_view){
            // Address rows respond only in edit mode. CompanyAddressListActivity opens in choose
            // mode, and on RESULT_OK the returned intent must carry a bean under PUT_EXTRAS_BEAN
            // for the non-null cast to succeed. The label joins country, region, city and detail
            // with no separators.
            if (isEditMode){
                val intent = Intent(this, CompanyAddressListActivity::class.java).apply {
                    this.putExtra("is_choose", true)
                }
                startActivityForResult(intent, object: BaseActivity.OnActivityCallback{
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK){
                            data?.let {
                                this@SpecialGoodsOrderConfirmActivity.shipperAddress = data.getSerializableExtra(
                                    CompanyAddressListActivity.PUT_EXTRAS_BEAN
                                ) as UcCompanyAddressListApi.Bean
                                s_shipperAddressTv?.text = "${shipperAddress?.country}${shipperAddress?.region}${shipperAddress?.city}${shipperAddress?.addressDetailed}"
                                s_shipperUserTv?.text = "${shipperAddress?.contactUsername}  ${shipperAddress?.contactNumber}"
                            }
                        }
                    }
                })
            }
        }else if (view.id == R.id.im_confirm_order_s_consignee_view){
            // Same flow as the shipper row, with the result stored in consigneeAddress.
            if (isEditMode){
                val intent = Intent(this, CompanyAddressListActivity::class.java).apply {
                    this.putExtra("is_choose", true)
                }
                startActivityForResult(intent, object: BaseActivity.OnActivityCallback{
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK){
                            data?.let {
                                this@SpecialGoodsOrderConfirmActivity.consigneeAddress = data.getSerializableExtra(
                                    CompanyAddressListActivity.PUT_EXTRAS_BEAN
                                ) as UcCompanyAddressListApi.Bean
                                s_consigneeAddressTv?.text = "${consigneeAddress?.country}${consigneeAddress?.region}${consigneeAddress?.city}${consigneeAddress?.addressDetailed}"
                                s_consigneeUserTv?.text = "${consigneeAddress?.contactUsername}  ${consigneeAddress?.contactNumber}"
                            }
                        }
                    }
                })
            }
        }else if (view.id == R.id.im_order_create_upload_files_btn){
            // Sends every row of the required-file list, including rows cleared by the delete
            // button, whose url, urlNet and name are then empty strings;
            // OnClickUploadFilesListener handles the reply.
            EasyHttp.post(this)
                .api(SlOrderEditFileApi().apply {
                    this.sellId = serviceData?.sellId
                    this.fileList = arrayListOf()
                    fileAdapter.data.forEach { item ->
                        this.fileList?.add(
                            TsOrderPriceEnquiryApi.FileBean().apply {
                                this.url = item.url
                                this.urlNet = item.urlNet
                                this.previewUrl = item.filePreviewUrl
                                this.filename = item.fileName
                                this.filetype = item.fileType
                            }
                        )

                    }
                }).request(SaveSuccessHttpCallback(this))
        }else if (view.id == R.id.im_order_pay_progress_view){
            // The progress screen needs moneyInfoVo; without it an error tip is shown instead.
            if (serviceData?.moneyInfoVo != null) {
                ImOrderPayProgressActivity.start(this, serviceData?.moneyInfoVo!!)
            }else{
                TipsDialog.Builder(this)
                    .setIcon(R.drawable.tips_error_ic)
                    .setMessage(getString(R.string.data_error))
                    .show()
            }
        }else if (view.id == R.id.im_order_bill_file_del_view){
            // Deleting the proforma invoice waits for confirmation, and OnClickDeleteFileListener
            // acts on the answer.
            MessageDialog.Builder(this)
                .setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.delete_confirm))
                .setListener(BillFileTipListener(this))
                .show()
        }else if (s_billFileTipView?.id == view.id){
            // The invoice tip view opens the system document picker for any MIME type, limited to
            // openable content, and hands the result to OnClickProformaInvoiceListener.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(intent, BillFileResultCallback(this))
        }
    }
    /**
     * Handles the three child buttons of the required-file list; position indexes fileAdapter's
     * data.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        if (childView?.id == R.id.item_app_file_add_btn){
            // Adding a file does nothing at all when tradeStatus is F or C.
            if (serviceData?.tradeStatus != "F" &&
                serviceData?.tradeStatus != "C") {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == -1 && data != null) {
                            val uri = data.data
                            if (uri != null) {
                                // The picked URI is converted to a File through
                                // FileUtils.uriToFileApiQ; a null result shows the
                                // get_file_type_failed toast.
                                val file: File? = FileUtils.uriToFileApiQ(uri, this@SpecialGoodsOrderConfirmActivity)
                                if (file != null) {
                                    // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. A file
                                    // of exactly that size is accepted, and one byte more shows an
                                    // error tip without uploading.
                                    if (file.length() > 100 * 1024 * 1024){
                                        TipsDialog.Builder(this@SpecialGoodsOrderConfirmActivity)
                                            .setIcon(R.drawable.tips_error_ic)
                                            .setMessage("文件过大")
                                            .show()
                                    }else{
                                        // A progress dialog is shown before the upload starts;
                                        // UploadResultListener receives the row position and the
                                        // picked file, and handler is passed to the upload.
                                        showDialog()
                                        File2ServerFactory.uploadFile2Server(
                                            this@SpecialGoodsOrderConfirmActivity,
                                            File(file.path),
                                            OnChildFileUploadListener(
                                                this@SpecialGoodsOrderConfirmActivity,
                                                position,
                                                file
                                            ),
                                            handler
                                        )
                                    }
                                } else {
                                    this@SpecialGoodsOrderConfirmActivity.toast(
                                        this@SpecialGoodsOrderConfirmActivity.getString(R.string.get_file_type_failed)
                                    )
                                }
                            }
                        }
                    }
                })
            }
        }else if (childView?.id == R.id.item_app_file_del_view){
            // Delete clears url, urlNet, name and date in place instead of removing the row, so
            // the list keeps its length and only that row is redrawn.
            fileAdapter.getItem(position).let { fileModel ->
                fileModel.url = ""
                fileModel.urlNet = ""
                fileModel.fileName = ""
                fileModel.uploadDate = ""
                fileAdapter.notifyItemChanged(position)
            }
        }else if (childView?.id == R.id.item_app_file_content_view){
            // A cached preview URL is opened directly in BrowserActivity. Without one,
            // FileOnlinePreviewApi is asked for a preview of the file's url (an empty string when
            // url is null), and OnChildClick4 gets the model along with the reply.
            val model = fileAdapter.getItem(position)
            if (model.filePreviewUrl.isNullOrEmpty()){
                EasyHttp.post(this)
                    .api(FileOnlinePreviewApi().apply {
                        this.filePath = arrayListOf()
                        this.filePath?.add(model.url ?: "")
                    }).request(OnChildPreviewHttpCallback(this, model))

            }else {
                BrowserActivity.start(this, model.filePreviewUrl ?: "" , "", false)
            }
        }
    }

    /**
     * Fetches the files required for this order, keyed by orderType "SL" and the order's orderId
     * rather than its sellId; NeedUploadFileListener handles the reply.
     */
    private fun getNeedUploadFile() {
        EasyHttp.get(this)
            .api(SmartSmartFileApi().apply {
                this.orderType = "SL"
                this.orderId = serviceData?.orderId
            })
            .request(NeedUploadFileListener(this))
    }
}
