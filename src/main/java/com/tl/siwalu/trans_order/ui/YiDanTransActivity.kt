/*
 * Drives one screen for creating, temporarily saving, submitting and viewing a single transport
 * order. Every editing handler writes into one shared AddYiDanTransOrderApi instance. The form
 * rows live in YDTransContentAdapter, and YiDanTransContentPresenter finds them by view type;
 * save, submit and price queries read those rows back into request fields. Price-affecting changes
 * (packaging, boxes, delivery date, an adapter refresh) build a fresh QueryOrderAmountStrategyApi
 * from the rows, and picking a strategy row writes tacticId and transPrice back into the shared
 * request. Network replies go to separate callback classes that receive this activity, which is
 * why many members are internal, and isCanEditStatus gates nearly all user edits.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.hjq.http.EasyHttp
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.address.ui.CompanyAddressListActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.toMoneyStr
import com.tl.siwalu.http.api.AddYiDanTransOrderApi
import com.tl.siwalu.http.api.AllShipCompanyListApi
import com.tl.siwalu.http.api.ChangeTransFileApi
import com.tl.siwalu.http.api.GetAllBoxApi
import com.tl.siwalu.http.api.GetHSCodeApi
import com.tl.siwalu.http.api.NeedUploadFileApi
import com.tl.siwalu.http.api.NoticeByCodeApi
import com.tl.siwalu.http.api.QueryOrderAmountStrategyApi
import com.tl.siwalu.http.api.QueryTransOrderDetailApi
import com.tl.siwalu.picture.utils.File2ServerFactory
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter.YDTransContentEditViewModel
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter.YDTransContentPackagingViewModel
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter.YDTransContentSelectorViewModel
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter.YDTransContentSpecViewModel
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter.YDTransContentViewType
import com.tl.siwalu.trans_order.adapter.YDTransNeedUploadFileAdapter
import com.tl.siwalu.trans_order.adapter.YDTransOtherStatusUIAdapter
import com.tl.siwalu.trans_order.adapter.YDTransOtherStatusUIAdapter.Status
import com.tl.siwalu.trans_order.adapter.YDTransStrategyAdapter
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.BaseDataSelectorDialog
import com.tl.siwalu.ui.dialog.CompanySelectorDialog
import com.tl.siwalu.ui.dialog.ContractSelectorDialog
import com.tl.siwalu.ui.dialog.HsCodeSelectorDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.ui.dialog.YdTransAmountDescPop
import com.tl.siwalu.utils.DateUtils
import com.tl.siwalu.utils.FileUtils
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Serves as the item-click listener for the content, strategy and other-status lists, and as the
 * child-click listener for the packaging labels and upload buttons. It is also the
 * strategy-refresh hook handed to the content adapter. onItemClick and onChildClick tell the
 * sources apart by RecyclerView id or child view id.
 */
class YiDanTransActivity : AppActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener, YDTransContentAdapter.OnRefreshStrategy {


    /**
     * Intent extra keys that initData reads into orderId and orderNumber.
     */
    companion object {
        const val INTENT_KEY_ORDER_ID = "id"
        const val INTENT_KEY_ORDER_NO = "orderNumber"
    }

    /**
     * Each view field below is looked up on first access and then cached. Lookup yields null when
     * the id is absent from the inflated layout, so callers use safe calls; the exception is
     * initView, which forces offlineFileConfirmView and tempSaveButton with !!.
     */
    internal val tipTextView: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_tip_text_view) }

    internal val orderIdTextView: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_order_id_text_view) }

    private val orderStatusTextView: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_order_status_text_view) }

    internal val fromAddressRightLabelIv: AppCompatImageView? by lazy { findViewById(R.id.yd_trans_from_address_label_right) }

    private val fromAddressLabelIv: AppCompatImageView? by lazy { findViewById(R.id.yd_trans_from_address_label_iv) }

    private val fromAddressDetailTv: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_from_address_detail_tv) }

    private val fromUserDetailTv: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_from_address_user_tv) }

    private val toAddressLabelIv: AppCompatImageView? by lazy { findViewById(R.id.yd_trans_to_address_label_iv) }

    internal val toAddressRightLabelIv: AppCompatImageView? by lazy { findViewById(R.id.yd_trans_to_address_label_right) }

    private val toAddressDetailTv: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_to_address_detail_tv) }

    private val toUserDetailTv: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_to_address_user_tv) }

    internal val expenseTipTv: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_expense_tip_text_view) }

    internal val strategyNameTextView: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_line_strategy_text_view) }

    internal val strategyTipTextView: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_strategy_tip_text_view) }

    internal val needTimeTextView: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_need_time_text_view) }

    internal val lineDescTextView: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_line_desc_text_view) }

    internal val endAmountTextView: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_end_amount_text_view) }

    private val onlinePayCheckBox: AppCompatCheckBox? by lazy { findViewById(R.id.yd_trans_online_pay_check_box) }

    private val onlineContentView: View? by lazy { findViewById(R.id.yd_trans_online_pay_content_view) }

    private val offlinePayCheckBox: AppCompatCheckBox? by lazy { findViewById(R.id.yd_trans_offline_pay_check_box) }

    private val offlineContentView: View? by lazy { findViewById(R.id.yd_trans_offline_pay_content_view) }

    /**
     * Upload button for the offline payment receipt; the receipt-delete handler makes it visible
     * again while hiding offlinePayFileView.
     */
    internal val offlineFileConfirmView: View? by lazy { findViewById(R.id.yd_tans_offline_pay_photo_btn) }

    private val contractPayCheckBox: AppCompatCheckBox? by lazy { findViewById(R.id.yd_trans_contract_pay_check_box) }

    private val contractContentView: View? by lazy { findViewById(R.id.yd_trans_contract_pay_content_view) }

    internal val contractNameTextView: AppCompatTextView? by lazy { findViewById(R.id.yd_trans_contract_name_text_view) }

    private val bottomOperationView: View? by lazy { findViewById(R.id.yd_trans_botton_operation_view) }

    private val tempSaveButton: AppCompatButton? by lazy { findViewById(R.id.yd_trans_order_temp_save_btn) }

    internal val offlinePayFileView: View? by lazy { findViewById(R.id.yd_trans_offline_pay_file_view) }

    internal val offlinePayFileImageView: AppCompatImageView? by lazy { findViewById(R.id.yd_trans_offline_pay_file_iv) }

    /**
     * Holds the form rows that the presenter searches by view type; the strategy, upload and
     * other-status lists each use their own adapter below.
     */
    internal val contentAdapter: YDTransContentAdapter by lazy { YDTransContentAdapter(this, this) }
    internal val strategyAdapter: YDTransStrategyAdapter by lazy { YDTransStrategyAdapter(this) }
    private val otherStatusUIAdapter: YDTransOtherStatusUIAdapter by lazy { YDTransOtherStatusUIAdapter(this) }

    internal val needUploadFileAdapter: YDTransNeedUploadFileAdapter by lazy { YDTransNeedUploadFileAdapter(this) }

    /**
     * Built lazily from the content adapter and the shared addOrderApi, so the first use of
     * presenter also creates both. Every findViewModelByType, changedEntirety, changedBulk and
     * updateApiCountList call in this class goes through it.
     */
    internal val presenter: YiDanTransContentPresenter by lazy { YiDanTransContentPresenter(contentAdapter, addOrderApi) }

    /**
     * The single order request object for this screen. Handlers and callbacks write the pay
     * choice, addresses, strategy, files and goods fields into it; temp save and submit then post
     * this same instance, and several of its fields seed each price query.
     */
    internal val addOrderApi: AddYiDanTransOrderApi by lazy {
        AddYiDanTransOrderApi()
    }

    /**
     * Filled from the intent in initData and sent by queryOrderDetail as the lookup key; null when
     * the extra is absent.
     */
    internal var orderId: String? = null
    internal var orderNumber: String? = null


    /**
     * Forwarded unchanged, null included, to the schedule screen by onRightClick.
     */
    internal var orderDetailData: QueryTransOrderDetailApi.Bean? = null

    /**
     * When false, the edit handlers return early, createQueryAmountApi returns null so no price
     * query is sent, and deleting an upload switches from clearing the row locally to sending a
     * server file update.
     */
    internal var isCanEditStatus = true //是否可以编辑订单信息，订单发生变化后不能编辑


    override fun getLayoutId(): Int = R.layout.activity_yd_trans

    /**
     * Hides the contact rows, the receipt preview and all three pay detail panes until an address
     * or pay option is chosen. It then wires the three lists and registers this activity as click
     * handler for the fixed controls; the two !! reads throw if those views are missing.
     */
    override fun initView() {
        offlinePayFileView?.visibility = View.GONE
        fromUserDetailTv?.visibility = View.GONE
        toUserDetailTv?.visibility = View.GONE
        onlineContentView?.visibility = View.GONE
        offlineContentView?.visibility = View.GONE
        contractContentView?.visibility = View.GONE


        initContentRecyclerView()

        initNeedUploadRecyclerView()

        initStrategyRecyclerView()

        setOnClickListener(
            R.id.yd_trans_tip_close_view,
            R.id.yd_trans_from_address_view,
            R.id.yd_trans_to_address_view,
            R.id.yd_trans_online_pay_view,
            R.id.yd_trans_offline_pay_view,
            R.id.yd_trans_contract_pay_view,
            offlineFileConfirmView!!.id,
            R.id.yd_trans_submit_button,
            R.id.yd_trans_contract_name_view,
            R.id.yd_trans_amount_desc_view,
            tempSaveButton!!.id,
            R.id.yd_trans_offline_pay_file_del_btn,
            R.id.yd_trans_offline_pay_file_iv
        )
    }

    /**
     * Reads both intent extras and starts only the notice query. The other request starters
     * (queryAllBox, getNeedUploadFile, queryOrderDetail) are internal and not called from here.
     */
    override fun initData() {
        orderId = getString(INTENT_KEY_ORDER_ID)
        orderNumber = getString(INTENT_KEY_ORDER_NO)
        queryNoticeByCode()
    }


    /**
     * Single dispatcher for every id registered in initView, tested in order. Each editing branch
     * first returns when isCanEditStatus is false; closing the tip is the only branch without that
     * check.
     */
    @SingleClick
    override fun onClick(view: View) {
        // Temp save posts the shared request with payType T and the current goods fields; unlike
        // submit, it ignores the pay checkboxes.
        if (tempSaveButton?.id == view.id) {//暂存订单
            if (!isCanEditStatus) {
                return
            }

            // Set before posting; a later submit overwrites it only when one of the pay checkboxes
            // is checked.
            addOrderApi.payType = "T"
            EasyHttp.post(this)
                .api(addOrderApi.apply {
                    // These casts assume the presenter finds a row of the requested type with the
                    // matching view-model class; a missing row makes the cast throw.
                    goodsName = (presenter.findViewModelByType(
                        YDTransContentViewType.GOODS_NAME
                    ) as YDTransContentEditViewModel).rightContent


                    // packType here is the value last written to the request by the packaging
                    // child clicks, not the packaging row itself. W sends box counts; any other
                    // value sends the goods weight.
                    if (packType == "W") {//整柜传参
                        // countList is replaced with a new list, so each save starts from empty.
                        // Only boxes with a positive count are sent: rows counted 2 and 0 yield
                        // one Count. A missing company id or name becomes an empty string.
                        countList = ArrayList()
                        val list = (presenter.findViewModelByType(
                            YDTransContentViewType.BOX_SPEC
                        ) as YDTransContentSpecViewModel).list
                        list?.forEach { data ->
                            if (data._appCount > 0) {
                                countList?.add(
                                    QueryTransOrderDetailApi.Count(
                                        data.boxTypeId,
                                        data.boxName,
                                        data._appSelectorCompanyId ?: "",
                                        data._appSelectorCompanyName ?: "",
                                        data._appCount
                                    )
                                )
                            }
                        }
                    } else {//散货传参
                        // For bulk goods only the weight row is copied; a countList left by an
                        // earlier full-container save stays on the request unchanged.
                        goodsWeight =
                            (presenter.findViewModelByType(
                                YDTransContentViewType.GOODS_WEIGHT
                            ) as YDTransContentEditViewModel).rightContent
                    }
                })
                .request(YiDanTransActivitySaveCallback(this))

        } else if (view.id == R.id.yd_trans_tip_close_view) {//关闭提示信息
            // Hides the whole tip block, not just the close button, and works even when the order
            // can't be edited.
            findViewById<View>(R.id.yd_trans_tip_view)?.visibility = View.GONE
        } else if (view.id == R.id.yd_trans_from_address_view) {//添加发货地址
            if (!isCanEditStatus) {
                return
            }

            // Opens the company address list in choose mode. Start and end use distinct callback
            // objects, so each result is handled by its own class.
            val intent = Intent(this, CompanyAddressListActivity::class.java)
            intent.putExtra("is_choose", true)
            startActivityForResult(intent, YiDanTransActivityStartAddressCallback(this))
        } else if (view.id == R.id.yd_trans_to_address_view) {//添加收货地址
            if (!isCanEditStatus) {
                return
            }
            val intent = Intent(this, CompanyAddressListActivity::class.java)
            intent.putExtra("is_choose", true)
            startActivityForResult(intent, YiDanTransActivityEndAddressCallback(this))
        } else if (view.id == R.id.yd_trans_online_pay_view) {//在线支付
            if (!isCanEditStatus) {
                return
            }

            // Pay option clicks behave like radio buttons: payType is set at once, exactly one
            // checkbox ends up checked, and only its detail pane is shown. The offline (O) and
            // contract (A) branches repeat this pattern.
            addOrderApi.payType = "L"
            onlinePayCheckBox?.isChecked = true
            offlinePayCheckBox?.isChecked = false
            contractPayCheckBox?.isChecked = false

            onlineContentView?.visibility = View.VISIBLE
            offlineContentView?.visibility = View.GONE
            contractContentView?.visibility = View.GONE


        } else if (view.id == R.id.yd_trans_offline_pay_view) {//离线支付
            if (!isCanEditStatus) {
                return
            }

            addOrderApi.payType = "O"
            onlinePayCheckBox?.isChecked = false
            offlinePayCheckBox?.isChecked = true
            contractPayCheckBox?.isChecked = false


            onlineContentView?.visibility = View.GONE
            offlineContentView?.visibility = View.VISIBLE
            contractContentView?.visibility = View.GONE


        } else if (view.id == R.id.yd_trans_contract_pay_view) {//合同支付
            if (!isCanEditStatus) {
                return
            }

            addOrderApi.payType = "A"
            onlinePayCheckBox?.isChecked = false
            offlinePayCheckBox?.isChecked = false
            contractPayCheckBox?.isChecked = true


            onlineContentView?.visibility = View.GONE
            offlineContentView?.visibility = View.GONE
            contractContentView?.visibility = View.VISIBLE
        } else if (view.id == offlineFileConfirmView?.id) {//上传离线交易支付回单
            if (!isCanEditStatus) {
                return
            }

            // Opens the image picker, and YiDanTransActivityPhotoSelectListener receives the
            // selection.
            ImageSelectActivity.start(this, 1, YiDanTransActivityPhotoSelectListener(this))
        } else if (view.id == R.id.yd_trans_submit_button) {//确认下单
            if (!isCanEditStatus) {
                return
            }

            // Same body as temp save, but payType follows the checked pay option.
            EasyHttp.post(this)
                .api(addOrderApi.apply {
                    // Checkbox order sets priority: online, then offline, then contract. With none
                    // checked, payType keeps its current value, which is T if the temp save branch
                    // was the last to set it.
                    payType = when {
                        onlinePayCheckBox?.isChecked == true -> "L"
                        offlinePayCheckBox?.isChecked == true -> "O"
                        contractPayCheckBox?.isChecked == true -> "A"
                        else -> payType
                    }
                    goodsName = (presenter.findViewModelByType(
                        YDTransContentViewType.GOODS_NAME
                    ) as YDTransContentEditViewModel).rightContent

                    if (packType == "W") {//整柜传参
                        countList = ArrayList()
                        val list = (presenter.findViewModelByType(
                            YDTransContentViewType.BOX_SPEC
                        ) as YDTransContentSpecViewModel).list
                        list?.forEach { data ->
                            if (data._appCount > 0) {
                                countList?.add(
                                    QueryTransOrderDetailApi.Count(
                                        data.boxTypeId,
                                        data.boxName,
                                        data._appSelectorCompanyId ?: "",
                                        data._appSelectorCompanyName ?: "",
                                        data._appCount
                                    )
                                )
                            }
                        }
                    } else {//散货传参
                        goodsWeight =
                            (presenter.findViewModelByType(
                                YDTransContentViewType.GOODS_WEIGHT
                            ) as YDTransContentEditViewModel).rightContent
                    }
                })
                .request(YiDanTransActivityPayCallback(this))
        } else if (view.id == R.id.yd_trans_contract_name_view) {//选择合同
            if (!isCanEditStatus) {
                return
            }
            // The chosen contract goes to ContractSelectListener, which is given this activity.
            ContractSelectorDialog.Builder(this)
                .setListener(ContractSelectListener(this))
                .show()
        } else if (view.id == R.id.yd_trans_amount_desc_view) {//费用描述
            if (!isCanEditStatus) {
                return
            }
            // Anchors the fee description popup to the bottom operation bar with TOP gravity, so
            // it opens above that bar.
            YdTransAmountDescPop(this).apply {
                setPopupGravity(Gravity.TOP)
                showPopupWindow(bottomOperationView)
            }
        } else if (view.id == R.id.yd_trans_offline_pay_file_del_btn) {//删除离线交易支付回单
            if (!isCanEditStatus) {
                return
            }

            // Clears both receipt fields so a later save or submit carries no receipt, then swaps
            // the preview back to the upload button.
            addOrderApi.payImg = ""
            addOrderApi.payImgNet = ""
            offlinePayFileView?.visibility = View.GONE
            offlineFileConfirmView?.visibility = View.VISIBLE
        } else if (view.id == R.id.yd_trans_offline_pay_file_iv) {//查看离线交易支付回单
            if (!isCanEditStatus) {
                return
            }
            // Previews the receipt by its network path; an empty string is passed when none is
            // stored.
            ImagePreviewActivity.start(this, addOrderApi.payImgNet ?: "")
        }

    }


    /**
     * Shows the start address as country-address with the country part colored, and reveals the
     * contact row. Kotlin templates print null as the text null, so a null countryName displays as
     * null- while the colored span has length zero.
     */
    internal fun setFromAddressInfo(
        countryName: String?,
        address: String?,
        linkName: String?,
        linkPhone: String?
    ) {
        val fullAddress = "$countryName-$address"
        // The color depends only on whether the country equals 中国; every other value, null
        // included, gets the second color.
        val color = if (countryName == "中国") {
            "#f2451f"
        } else {
            "#4c83fb"
        }

        // The span covers exactly the country prefix: a 2-character country name spans indices 0
        // to 2, leaving the dash and address uncolored.
        SpannableString(fullAddress).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor(color)),
                0,
                countryName?.length ?: 0,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            fromAddressDetailTv?.text = this
        }

        fromAddressLabelIv?.setImageResource(R.drawable.ic_start)
        fromUserDetailTv?.visibility = View.VISIBLE
        // Name and phone are joined by four spaces; a null part prints as null.
        fromUserDetailTv?.text = "$linkName    $linkPhone"


    }


    /**
     * Mirrors setFromAddressInfo for the destination, differing only in the target views and the
     * end marker icon.
     */
    internal fun setToAddressInfo(
        countryName: String?,
        address: String?,
        linkName: String?,
        linkPhone: String?
    ) {
        val fullAddress = "$countryName-$address"
        val color =
            if (countryName == "中国") {
                "#f2451f"
            } else {
                "#4c83fb"
            }


        SpannableString(fullAddress).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor(color)),
                0,
                countryName?.length ?: 0,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            toAddressDetailTv?.text = this
        }

        toAddressLabelIv?.setImageResource(R.drawable.ic_end)
        toUserDetailTv?.visibility = View.VISIBLE
        toUserDetailTv?.text = "$linkName    $linkPhone"

    }


    /**
     * Strategy rows report clicks to onItemClick, which matches them by this RecyclerView's id.
     */
    private fun initStrategyRecyclerView() {
        strategyAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.yd_trans_strategy_recycler_view)?.apply {
            layoutManager = YiDanTransActivityStrategyLayoutManager(this@YiDanTransActivity)
            adapter = strategyAdapter
        }
    }


    /**
     * Upload rows send submit-button clicks to onChildClick; deletions arrive through the listener
     * below instead.
     */
    private fun initNeedUploadRecyclerView() {
        needUploadFileAdapter.setOnChildClickListener(
            R.id.item_yd_trans_upload_file_submit_btn,
            this
        )
        needUploadFileAdapter.onDelUploadFileListener = object : YDTransNeedUploadFileAdapter.OnDelUploadFileListener {
                // Removes the file of the given type. currentPosition becomes the last adapter row
                // whose filetype matches: rows of types A, B, C with type B give 1. selectorData
                // becomes the last matching entry in the request's fileList, and it is removed
                // from that list before either branch runs.
                override fun delUploadFile(position: Int, type: String) {
                    var currentPosition = 0
                    var index = 0
                    needUploadFileAdapter.data?.forEach {
                        if (it.filetype == type) {
                            currentPosition = index
                        }
                        index++
                    }
                    var selectorData: QueryOrderAmountStrategyApi.FileBean? = null

                    addOrderApi.fileList?.forEach {
                        if (type == it.filetype) {
                            selectorData = it
                        }
                    }

                    addOrderApi.fileList?.remove(selectorData)

                    // While the order is editable, removal stays local: only the row at the
                    // reported position is cleared and redrawn. Otherwise the removed bean has its
                    // name and URL fields blanked, and changeOrderFile sends the shortened list
                    // using the row index found by type, not the reported position.
                    if (isCanEditStatus) {
                        needUploadFileAdapter.getItem(position)._appUploadImageName = ""
                        needUploadFileAdapter.notifyItemChanged(position)
                    } else {
                        selectorData?.apply {
                            _appLocalFilename = ""
                            filename = ""
                            previewUrl = ""
                            urlNet = ""
                            url = ""
                        }

                        changeOrderFile(selectorData, currentPosition)
                    }
                }
            }
        findViewById<RecyclerView>(R.id.yd_trans_need_upload_recycler_view)?.apply {
            layoutManager = YiDanTransActivityNeedUploadLayoutManager(this@YiDanTransActivity)
            adapter = needUploadFileAdapter
        }
    }


    /**
     * Content rows report plain clicks to onItemClick; box edit and delete arrive through
     * boxOperationListener, and the two packaging labels through onChildClick.
     */
    private fun initContentRecyclerView() {
        contentAdapter.setOnItemClickListener(this)
        contentAdapter.boxOperationListener = object : YDTransContentAdapter.BoxOperationListener {
            // position indexes the BOX_SPEC row's box list, so the dialog opens on that existing
            // Bean and edits it in place.
            override fun editBox(position: Int) {
                val list =
                    (presenter.findViewModelByType(
                        YDTransContentViewType.BOX_SPEC
                    ) as YDTransContentSpecViewModel).list
                showAddBoxDialog(list?.get(position))
            }

            override fun delBox(position: Int) {
                // Deletion waits for confirmation; YiDanTransActivityDelBoxListener receives this
                // activity and the box position.
                MessageDialog.Builder(this@YiDanTransActivity)
                    .setMessage("确认删除？")
                    .setListener(YiDanTransActivityDelBoxListener(this@YiDanTransActivity, position))
                    .show()
            }

        }
        contentAdapter?.setOnChildClickListener(R.id.item_yd_trans_order_packaging_entirety_tv, this)
        contentAdapter?.setOnChildClickListener(R.id.item_yd_trans_order_packaging_bulk_tv, this)

        findViewById<RecyclerView>(R.id.yd_trans_content_recycler_view)?.apply {
            layoutManager = YiDanTransActivityContentLayoutManager(this@YiDanTransActivity)
            adapter = contentAdapter
        }
    }

    /**
     * Switches the screen to a read-only summary. It hides the strategy area, all pay options,
     * temp save and the bottom bar. It then fills the other-status list with a pay row picked by
     * payType (contract name for A, receipt image for O, none for any other value), followed by an
     * amount row, and shows the list.
     */
    internal fun showOtherStatusResponseView() {
        findViewById<RecyclerView>(R.id.yd_trans_other_status_response_recycler)?.visibility =
            View.GONE
        findViewById<View>(R.id.yd_trans_strategy_view)?.visibility = View.GONE
        findViewById<View>(R.id.yd_trans_online_pay_view)?.visibility = View.GONE
        findViewById<View>(R.id.yd_trans_offline_pay_view)?.visibility = View.GONE
        findViewById<View>(R.id.yd_trans_contract_pay_view)?.visibility = View.GONE
        tempSaveButton?.visibility = View.GONE
        bottomOperationView?.visibility = View.GONE


        // Clicks on summary rows return through onItemClick, matched by this recycler's id.
        otherStatusUIAdapter.setOnItemClickListener(this)

        when (addOrderApi.payType) {
            "A" -> otherStatusUIAdapter.addItem(
                YDTransOtherStatusUIAdapter.ContractViewModel(addOrderApi.contractName)
                    .apply { status = YDTransOtherStatusUIAdapter.Status.CONTRACT_PAY })
            "O" -> otherStatusUIAdapter.addItem(
                YDTransOtherStatusUIAdapter.OfflinePayViewModel(
                    addOrderApi.payImgNet
                ).apply {
                    status = YDTransOtherStatusUIAdapter.Status.OFFLINE_PAY
                })

        }

        // The amount row is added unconditionally after any pay row, so it comes last; a null
        // transPrice yields a null label through the safe call.
        otherStatusUIAdapter.addItem(
            YDTransOtherStatusUIAdapter.AmountInfoViewModel(
                addOrderApi.transPrice?.toMoneyStr()
            ).apply {
                this.status = YDTransOtherStatusUIAdapter.Status.AMOUNT_INFO
            })

        // The layout manager and adapter for the summary list are attached here, when it is first
        // shown, rather than in initView.
        findViewById<RecyclerView>(R.id.yd_trans_other_status_response_recycler)?.apply {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(this@YiDanTransActivity)
            adapter = otherStatusUIAdapter
        }

    }


    /**
     * Requests both notice codes in one call; QueryNoticeByCodeCallback handles the reply.
     */
    private fun queryNoticeByCode() {
        EasyHttp.post(this)
            .api(NoticeByCodeApi().apply {
                this.noticeCodes = ArrayList()
                this.noticeCodes?.add("TS_ORDER_BOAT")
                this.noticeCodes?.add("TS_ORDER_HINT")
            })
            .request(QueryNoticeByCodeCallback(this))
    }


    /**
     * Loads box types with boxPackType set to 1; QueryAllBoxCallback receives the result.
     */
    internal fun queryAllBox() {
        EasyHttp.get(this)
            .api(GetAllBoxApi().apply { this.boxPackType = 1 })
            .request(QueryAllBoxCallback(this))
    }

    /**
     * Requests the list of required files for order type TS;
     * YiDanTransActivityNeedUploadFileCallback receives it.
     */
    internal fun getNeedUploadFile() {
        EasyHttp.get(this)
            .api(NeedUploadFileApi().apply { this.orderType = "TS" })
            .request(YiDanTransActivityNeedUploadFileCallback(this))
    }

    /**
     * Routes item clicks by RecyclerView id. Content and strategy clicks are ignored when editing
     * is off, but summary-row clicks still work, so the read-only rows stay viewable.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (recyclerView?.id == R.id.yd_trans_content_recycler_view) {
            if (!isCanEditStatus) {
                return
            }
            val vm = contentAdapter.getItem(position)


            when (vm.viewType) {
                YDTransContentViewType.TO_USER_COMPANY -> {//选择对方企业
                    // CompanySelectListener receives the clicked row view model, this activity and
                    // the position.
                    CompanySelectorDialog
                        .Builder(this)
                        .setListener(CompanySelectListener(vm, this, position))
                        .show()
                }

                YDTransContentViewType.HS_CODE -> {//选择HS编码
                    HsCodeSelectorDialog
                        .Builder(this)
                        .setListener(object :
                            HsCodeSelectorDialog.OnListener<GetHSCodeApi.Bean> {
                            // A selected HS code updates two rows. The goods-name row takes the
                            // code's goods name, with hsId as its itemExpandId, and the HS row
                            // shows and stores hsId; the request's goodsHsId is set too. The whole
                            // list is refreshed because two rows changed.
                            override fun onSelected(dialog: BaseDialog?, data: GetHSCodeApi.Bean) {
                                val vmName = this@YiDanTransActivity.presenter.findViewModelByType(YDTransContentViewType.GOODS_NAME)

                                vmName?.let {
                                    (vmName as YDTransContentEditViewModel).rightContent = data.goodsName
                                    it.itemExpandId = data.hsId
                                }
                                vm.rightContent = data.hsId
                                vm.itemExpandId = data.hsId
                                this@YiDanTransActivity.addOrderApi.goodsHsId = data.hsId

                                this@YiDanTransActivity.contentAdapter.notifyDataSetChanged()
                            }

                        })
                        .show()
                }


                YDTransContentViewType.PAY_MONTH -> {//选择账期
                    // Opens the base-data picker for type COST_TYPE; it closes itself on
                    // selection, and BaseDataSelectListener handles the choice.
                    BaseDataSelectorDialog.Builder(this)
                        .setAutoDismiss(true)
                        .setType("COST_TYPE")
                        .setListener(BaseDataSelectListener(vm, this, position))
                        .show()
                }


                YDTransContentViewType.END_DATE -> {//选择送达时间
                    // The picker opens on today, cannot go earlier than today, and has a fixed
                    // far-future upper limit. Calendar months are zero-based, so month 11 is
                    // December.
                    val selectedDate = Calendar.getInstance()
                    val startDate = Calendar.getInstance()
                    val endDate = Calendar.getInstance()
                    startDate.set(
                        Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR),
                        Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH),
                        Calendar.getInstance(Locale.CHINA).get(Calendar.DAY_OF_MONTH)
                    )
                    endDate.set(2099, 11, 31)



                    // On pick, the END_DATE row is updated before queryAmount, because
                    // createQueryAmountApi reads estimateDate from that row rather than from
                    // addOrderApi. setType enables only the year, month and day wheels.
                    TimePickerBuilder(this) { date, v ->
                        (presenter.findViewModelByType(
                            YDTransContentViewType.END_DATE
                        ) as YDTransContentSelectorViewModel).rightContent = (DateUtils.YMD.format(date))
                        contentAdapter.notifyItemChanged(position)
                        addOrderApi.estimateDate = DateUtils.YMD.format(date)
                        queryAmount()
                    }
                        .setType(booleanArrayOf(true, true, true, false, false, false))
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleText("送达时间")
                        .setOutSideCancelable(true)
                        .isCyclic(false)
                        .setTitleColor(Color.BLACK)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.GRAY)
                        .setTitleBgColor(Color.WHITE)
                        .setBgColor(Color.WHITE)
                        .setDate(selectedDate)
                        .setRangDate(
                            startDate,
                            endDate
                        )
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(true)
                        .isDialog(false)
                        .build()
                        .show()
                }

                // Opens the box dialog with no Bean, so its result is merged or appended rather
                // than overwriting an entry.
                YDTransContentViewType.ADD_BOX -> {
                    showAddBoxDialog(null)
                }

                else -> {}
            }
        } else if (recyclerView?.id == R.id.yd_trans_strategy_recycler_view) {
            if (!isCanEditStatus) {
                return
            }

            // Storing the selection and refreshing the whole list lets the previously selected row
            // redraw as unselected.
            strategyAdapter.selectorPosition = position
            strategyAdapter.notifyDataSetChanged()

            // Copies the picked strategy into the summary views (tacticDay 5 shows 约5天) and into
            // the request as tacticId and transPrice, which the next save or submit posts.
            needTimeTextView?.text = "约" + strategyAdapter.getItem(position).tacticDay + "天"
            lineDescTextView?.text = strategyAdapter.getItem(position).tacticDesc
            strategyNameTextView?.text = strategyAdapter.getItem(position).tacticName
            endAmountTextView?.text = strategyAdapter.getItem(position).price.toMoneyStr()

            addOrderApi.tacticId = strategyAdapter.getItem(position).tacticId
            addOrderApi.transPrice = strategyAdapter.getItem(position).price
        } else if (recyclerView?.id == R.id.yd_trans_other_status_response_recycler) {
            val viewModel = otherStatusUIAdapter.getItem(position)
            // Offline-pay rows open the receipt preview, the amount row opens the fee popup at the
            // bottom, and other rows do nothing.
            when (viewModel.status) {
                Status.OFFLINE_PAY -> {
                    ImagePreviewActivity.start(this,
                        (viewModel as YDTransOtherStatusUIAdapter.OfflinePayViewModel?)?.urlNet
                            ?: "")
                }

                Status.AMOUNT_INFO -> {
                    YdTransAmountDescPop(this).apply {
                        setPopupGravity(Gravity.BOTTOM)
                        showPopupWindow()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * 显示添加集装箱弹窗
     */
    private fun showAddBoxDialog(bean: GetAllBoxApi.Bean?) {
        // Companies are fetched only while the presenter's list is empty, and
        // ShowAddBoxDialogCallback receives the same Bean; otherwise the cached list is used
        // directly.
        if (presenter.allCompany.isEmpty()) {
            EasyHttp.get(this)
                .api(AllShipCompanyListApi())
                .request(ShowAddBoxDialogCallback(this, bean))
        } else {
            showAddBoxDialog2(bean)
        }
    }

    /**
     * 显示添加集装箱弹窗
     */
    internal fun showAddBoxDialog2(bean: GetAllBoxApi.Bean? = null) {
        // Opens the box dialog over the presenter's box types and companies, prefilled with bean
        // when editing.
        AddBoxDialog.Builder(this)
            .setBoxTypeList(presenter.allBoxList)
            .setCompanies(presenter.allCompany)
            .setData(bean)
            .setListener(object : AddBoxDialog.OnListener {
                // boxPosition indexes allBoxList and companyPosition indexes allCompany. A
                // companyPosition of -1 means no company and maps to an empty name and id.
                override fun onSelected(boxPosition: Int, companyPosition: Int, count: Int) {
                    val vmSpec =
                        presenter.findViewModelByType(
                            YDTransContentViewType.BOX_SPEC
                        ) as YDTransContentSpecViewModel
                    // Adding merges into entries with the same box type id and company id: an
                    // entry at count 2 plus 3 more of the same pair gives 5. A new Bean is
                    // appended only when nothing matches.
                    if (bean == null) {
                        var isAdded = false
                        vmSpec.list?.forEach { data ->
                            val selectedBox = presenter.allBoxList[boxPosition]
                            val companyId = if (companyPosition == -1) {
                                ""
                            } else {
                                presenter.allCompany[companyPosition].shipCompanyId
                            }
                            if (data.boxTypeId == selectedBox.boxTypeId && data._appSelectorCompanyId == companyId) {
                                data._appCount += count
                                isAdded = true
                            }
                        }
                        if (!isAdded) {
                            val companyName = if (companyPosition == -1) {
                                ""
                            } else {
                                presenter.allCompany[companyPosition].shipCompanyName
                            }
                            val companyId = if (companyPosition == -1) {
                                ""
                            } else {
                                presenter.allCompany[companyPosition].shipCompanyId
                            }
                            vmSpec.list?.apply {
                                val selectedBox = presenter.allBoxList[boxPosition]
                                add(
                                    GetAllBoxApi.Bean(
                                        selectedBox.boxName,
                                        selectedBox.boxTypeId,
                                        selectedBox.sequence,
                                        count,
                                        companyName,
                                        companyId
                                    )
                                )
                            }
                        }
                    } else {
                        // Editing overwrites the passed Bean in place. Since it came from the
                        // BOX_SPEC list, that list entry changes without any add or remove.
                        val companyName = if (companyPosition == -1) {
                            ""
                        } else {
                            presenter.allCompany[companyPosition].shipCompanyName
                        }
                        val companyId = if (companyPosition == -1) {
                            ""
                        } else {
                            presenter.allCompany[companyPosition].shipCompanyId
                        }

                        val selectedBox = presenter.allBoxList[boxPosition]
                        bean.boxName = selectedBox.boxName
                        bean.boxTypeId = selectedBox.boxTypeId
                        bean.sequence = selectedBox.sequence
                        bean._appCount = count
                        bean._appSelectorCompanyName = companyName
                        bean._appSelectorCompanyId = companyId
                    }

                    // On either path, the request's counts are resynced from the list, the rows
                    // redraw and the price is queried again.
                    presenter.updateApiCountList(vmSpec.list)
                    contentAdapter.notifyDataSetChanged()
                    queryAmount()
                }
            })
            .show()
    }

    /**
     * Packaging clicks switch the rows through the presenter and set packType on the request
     * before querying the price. The upload button works regardless of edit state.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        if (childView?.id == R.id.item_yd_trans_order_packaging_entirety_tv) {//整柜
            if (!isCanEditStatus) {
                return
            }


            presenter.changedEntirety()

            addOrderApi.packType = "W"
            queryAmount()
        } else if (childView?.id == R.id.item_yd_trans_order_packaging_bulk_tv) {//散货
            if (!isCanEditStatus) {
                return
            }

            presenter.changedBulk()
            addOrderApi.packType = "S"
            queryAmount()
        } else if (childView?.id == R.id.item_yd_trans_upload_file_submit_btn) {//提交上传文件
            // Lets the user pick any openable document type.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == RESULT_OK && data != null) {
                        // Only a successful result carrying a Uri is handled; a cancel does
                        // nothing.
                        data.data?.apply {
                            // uriToFileApiQ turns the content Uri into a File; a null result stops
                            // here with a toast.
                            val file = FileUtils.uriToFileApiQ(this, this@YiDanTransActivity)
                            if (file == null) {
                                toast("文件获取失败！")
                                return@apply
                            }

                            // 文件大小上限 100MB
                            if (file.length() > 100 * 1024 * 1024L) {
                                TipsDialog.Builder(this@YiDanTransActivity)
                                    .setIcon(R.drawable.tips_error_ic)
                                    .setMessage("文件过大")
                                    .show()
                                return
                            }

                            // A progress dialog is shown before the upload starts;
                            // YiDanTransActivityUploadResultListener receives the File and the row
                            // position.
                            showDialog()
                            File2ServerFactory.uploadFile2Server(this@YiDanTransActivity,
                                File(file.path),
                                YiDanTransActivityUploadResultListener(this@YiDanTransActivity, file, position))


                        }
                    }
                }

            })
        }
    }

    /**
     * Sends the order id together with the request's whole current fileList, not just the changed
     * file; the callback receives the row position and the changed bean.
     */
    internal fun changeOrderFile(bean: QueryOrderAmountStrategyApi.FileBean?, position: Int) {
        val api = ChangeTransFileApi()
        api.orderId = addOrderApi.orderId
        api.fileList = addOrderApi.fileList
        EasyHttp.post(this)
            .api(api).request(YiDanTransActivityChangeOrderFileCallback(this, position, bean))
    }

    /**
     * Does nothing when createQueryAmountApi returns null, which happens when the order can't be
     * edited.
     */
    internal fun queryAmount() {
        val api = createQueryAmountApi() ?: return
        EasyHttp.post(this)
            .api(api).request(QueryAmountCallback(this))
    }

    /**
     * Builds a price query from the current rows, not from addOrderApi's goods fields. Pay month
     * name, date, HS id, goods name, weight and boxes come from view models, while costType,
     * country code and both addresses come from the request. Each cast requires that row type to
     * exist.
     */
    fun createQueryAmountApi(): QueryOrderAmountStrategyApi? {
        if (!isCanEditStatus) {
            return null
        }
        val api = QueryOrderAmountStrategyApi()
        return api.apply {
            // companyIdBuy is read with a safe call, so a missing counterparty row gives null
            // instead of throwing.
            companyIdBuy =
                presenter.findViewModelByType(YDTransContentViewType.TO_USER_COMPANY)?.itemExpandId
            costType = addOrderApi.costType
            costTypeName =
                (presenter.findViewModelByType(YDTransContentViewType.PAY_MONTH) as YDTransContentSelectorViewModel).rightContent
            // packType follows the packaging row's selection, with 0 meaning full container, and
            // this can differ from the request's packType set by the child clicks. Unlike save and
            // submit, every box entry is copied, zero counts included.
            if ((presenter.findViewModelByType(
                    YDTransContentViewType.BOX_PACKAGING
                ) as YDTransContentPackagingViewModel).selectorPosition == 0
            ) {//整柜
                packType = "W"
                countList = ArrayList()
                val list = (presenter.findViewModelByType(
                    YDTransContentViewType.BOX_SPEC
                ) as YDTransContentSpecViewModel).list
                list?.forEach { data ->
                    countList?.add(
                        QueryTransOrderDetailApi.Count(
                            data.boxTypeId,
                            data.boxName,
                            data._appSelectorCompanyId ?: "",
                            data._appSelectorCompanyName ?: "",
                            data._appCount
                        )
                    )
                }
            } else {//散货
                packType = "S"
                goodsWeight =
                    (presenter.findViewModelByType(YDTransContentViewType.GOODS_WEIGHT) as YDTransContentEditViewModel).rightContent
            }
            estimateDate =
                (presenter.findViewModelByType(YDTransContentViewType.END_DATE) as YDTransContentSelectorViewModel).rightContent
            goodsHsId =
                (presenter.findViewModelByType(YDTransContentViewType.HS_CODE) as YDTransContentSelectorViewModel).rightContent
            goodsName =
                (presenter.findViewModelByType(YDTransContentViewType.GOODS_NAME) as YDTransContentEditViewModel).rightContent
            countryCode = addOrderApi.countryCode
            startAddress = addOrderApi.startAddress
            endAddress = addOrderApi.endAddress

        }
    }

    /**
     * Lets the content adapter trigger a new price query.
     */
    override fun onRefreshStrategy() {
        queryAmount()
    }


    /**
     * Fetches the order by the orderId read from the intent; QueryOrderDetailCallback handles the
     * result.
     */
    internal fun queryOrderDetail() {
        EasyHttp
            .get(this)
            .api(QueryTransOrderDetailApi().apply {
                this.orderId = this@YiDanTransActivity.orderId
            })
            .request(QueryOrderDetailCallback(this))
    }

    /**
     * Sets the label and the color in two separate passes. Codes 0 to 7 each have a label, but
     * only 0, 1, 2, 6 and 7 have their own color, so 3, 4, 5 and unknown codes are black; unknown
     * codes also get an empty label. For example, 4 shows 已接单 in black.
     */
    internal fun setOrderStatus(transStatus: String?) {
        when (transStatus) {
            "0" -> {
                //暂存草稿
                orderStatusTextView?.text = "暂存草稿"
            }

            "1" -> {
                //待支付
                orderStatusTextView?.text = "待支付"
            }

            "2" -> {
                //待接单
                orderStatusTextView?.text = "待接单"
            }

            "3" -> {
                //取消委托
                orderStatusTextView?.text = "取消委托"
            }

            "4" -> {
                //已接单
                orderStatusTextView?.text = "已接单"
            }

            "5" -> {
                //拒绝运输
                orderStatusTextView?.text = "拒绝运输"
            }

            "6" -> {
                //运输中
                orderStatusTextView?.text = "运输中"
            }

            "7" -> {
                //运输完成
                orderStatusTextView?.text = "运输完成"
            }
            else -> {
                orderStatusTextView?.text = ""
            }
        }
        when (transStatus) {
            "0" -> {
                //暂存草稿
                orderStatusTextView?.setTextColor(Color.parseColor("#767676"))
            }

            "1" -> {
                //待支付
                orderStatusTextView?.setTextColor(Color.parseColor("#F5582E"))
            }

            "2" -> {
                //待接单
                orderStatusTextView?.setTextColor(Color.parseColor("#1B68FA"))
            }


            "6" -> {
                //运输中
                orderStatusTextView?.setTextColor(Color.parseColor("#04A174"))
            }

            "7" -> {
                orderStatusTextView?.setTextColor(Color.parseColor("#606266"))
            }
            else -> orderStatusTextView?.setTextColor(Color.BLACK)
        }
    }

    /**
     * Opens the schedule screen with the order detail (possibly null), the displayed status text
     * and the box type list. If the status view were absent, the text would be null, and toString
     * would turn it into the string null.
     */
    override fun onRightClick(view: View) {
        super.onRightClick(view)
        val intent = Intent(this, TransOrderScheduleActivity::class.java)
        intent.putExtra("data", orderDetailData as Serializable?)
        intent.putExtra("order_status", orderStatusTextView?.text.toString())
        intent.putExtra("all_box", presenter.allBoxList as Serializable)
        startActivity(intent)
    }
}
