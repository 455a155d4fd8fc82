/*
 * Drives one screen that either creates a new order or shows an existing one for confirmation,
 * depending on whether a sell id arrived in the launching Intent. Order fields live as rows in two
 * adapters of the same type: the top list holds goods, price and currency rows, and the bottom
 * list holds country, port and date rows. Each row carries display text in rightText and a code in
 * expandId. initView wires the lists and click ids, then initData picks the mode and fills the
 * rows through setData2Ui. Clicks either edit rows, which is allowed only while canEdit is true,
 * or build an SlOrderAdd_EditApi from the current rows and post it.
 */
package com.tl.siwalu.order.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.hjq.http.EasyHttp
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.address.entity.CountryEntity
import com.tl.siwalu.address.ui.CompanyAddressListActivity
import com.tl.siwalu.address.ui.CountrySelectorActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.CompanyAddressListApi
import com.tl.siwalu.http.api.CompanyGoodsListApi
import com.tl.siwalu.http.api.GetImOrderInfoApi
import com.tl.siwalu.http.api.sl.SlOrderAdd_EditApi
import com.tl.siwalu.http.api.IMOrderConfirmApi
import com.tl.siwalu.http.api.NeedUploadFileApi
import com.tl.siwalu.http.api.QueryBaseDataApi
import com.tl.siwalu.order.adapter.IMOrderTopAdapter
import com.tl.siwalu.trans_order.adapter.YDTransNeedUploadFileAdapter
import com.tl.siwalu.ui.dialog.BaseDataSelectorDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.utils.BigDecimalUtils
import com.tl.siwalu.utils.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 创建订单 / 订单确认
 *
 */
class CreateIMOrderActivity : AppActivity(), BaseAdapter.OnItemClickListener {
    /**
     * Shipper (buyer-side) address block: the container is shown only when serviceData carries
     * slAddress, and the two text views show the address and the contact name and phone.
     */
    internal val shipperAddressView by lazy { findViewById<View>(R.id.im_order_shipper_address_view) }
    internal val shipperAddressTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_shipper_address_text_view) }
    internal val shipperUserTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_shipper_user_text_view) }

    /**
     * Consignee (seller-side) address block, filled and toggled together with the shipper block in
     * setData2Ui.
     */
    internal val consigneeAddressView by lazy { findViewById<View>(R.id.im_order_consignee_address_view) }
    internal val consigneeAddressTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_consignee_address_text_view) }
    internal val consigneeUserTextView by lazy { findViewById<AppCompatTextView>(R.id.im_order_consignee_user_text_view) }

    /**
     * Nullable because the view is looked up by id, but initView dereferences it with !!, so the
     * layout must contain this button.
     */
    private val submitButton: AppCompatButton? by lazy { findViewById(R.id.im_order_submit_button) }
    private val myServiceView by lazy { findViewById<View>(R.id.im_order_my_service_view) }

    /**
     * Rows are found by type rather than by position, so the order in which setData2Ui adds rows
     * only affects display.
     */
    private val topAdapter by lazy { IMOrderTopAdapter(this) }

    /**
     * Same adapter class as topAdapter, reused for the country, port and date rows. onItemClick
     * tells the two apart by the RecyclerView id.
     */
    private val bottomAdapter by lazy { IMOrderTopAdapter(this) }

    internal val needUploadFileAdapter by lazy { YDTransNeedUploadFileAdapter(this) }

    /**
     * Passed to CompanyGoodsListDialog when the goods name row is tapped. It stays empty if the
     * Intent has no goods id.
     */
    private var goodsId = ""
    private var token: String? = null
    /**
     * initData sets this to an empty string when the extra is missing. Its emptiness, not null,
     * decides between create mode and confirm mode.
     */
    internal var sellId: String? = null
    private var orderStatus: String? = null
    /**
     * Starts true and is only ever set to false, in setData2Ui. It gates address picking, row
     * clicks and the adapter's own editing.
     */
    private var canEdit = true

    /**
     * Order details used to fill the form. Nothing in this class assigns it, so on the create path
     * setData2Ui runs with it null and every row starts from its fallback value.
     */
    internal var serviceData: GetImOrderInfoApi.Bean? = null

    /**
     * The selected addresses. Their companyAddressId values go into the submit API, and
     * checkApiParams rejects submission while either is null.
     */
    internal var shipperAddress: CompanyAddressListApi.Bean? = null
    internal var consigneeAddress: CompanyAddressListApi.Bean? = null

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.im_order_shipper_view -> {
                if (!canEdit) return
                // Both address rows open the same list activity in choose mode. Only the callback
                // object differs, so the result lands on the matching side.
                val intent = Intent(this, CompanyAddressListActivity::class.java)
                intent.putExtra("is_choose", true)
                startActivityForResult(intent, ShipperAddressCallback(this))
            }

            R.id.im_order_consignee_view -> {
                if (!canEdit) return
                val intent = Intent(this, CompanyAddressListActivity::class.java)
                intent.putExtra("is_choose", true)
                startActivityForResult(intent, ConsigneeAddressCallback(this))
            }

            // The submit button id sits in a when branch, so it is compared at run time. If the
            // button is missing, this branch's value is null and never matches a view id.
            submitButton?.id -> {
                // 提交订单
                if (checkApiParams()) {
                    EasyHttp.post(this)
                        .api(createSubmitApi(false, null))
                        .request(SendSuccessCallback(this))
                }
            }

            R.id.im_order_my_service_cancel_view -> {
                // Cancelling only asks for confirmation here. The actual work is left to
                // CancelOrderListener.
                MessageDialog.Builder(this)
                    .setMessage("确认取消该订单？")
                    .setListener(CancelOrderListener(this))
                    .show()
            }

            R.id.im_order_create_operation_save_btn -> {
                // Saving edits to an existing order sends isEdit true with the sell id from the
                // loaded order details, not the one from the Intent.
                if (checkApiParams()) {
                    EasyHttp.post(this)
                        .api(createSubmitApi(true, serviceData?.sellId))
                        .request(SaveSuccessCallback(this))
                }
            }

            R.id.im_order_create_operation_confirm_btn -> {
                // Confirming sends only the sell id and skips checkApiParams, so it works even on
                // a read-only form.
                EasyHttp.post(this)
                    .api(IMOrderConfirmApi().apply {
                        sellId = this@CreateIMOrderActivity.sellId
                    })
                    .request(ConfirmOrderCallback(this))
            }

            R.id.im_order_my_service_history_view -> {
                // An absent sell id is passed on as an empty string, so the history screen always
                // receives the extra.
                val intent = Intent(this, IMOrderHistoryActivity::class.java).apply {
                    putExtra("sellId", sellId ?: "")
                }
                startActivity(intent)
            }
        }
    }

    /**
     * 创建提交订单的Api
     */
    private fun createSubmitApi(isEdit: Boolean, sellId: String?): SlOrderAdd_EditApi {
        // Builds the request entirely from the current adapter rows and the two address beans.
        // Codes come from expandId and display names from rightText. Rows that are missing leave
        // their fields null.
        return SlOrderAdd_EditApi().apply {
            this.isEdit = isEdit
            this.sellId = sellId
            this.buyNumber = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_COUNT)?.rightText
            this.chatToken = this@CreateIMOrderActivity.token
            this.countryCode = bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.COUNTRY)?.expandId
            this.countryName = bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.COUNTRY)?.rightText
            this.currencyCode = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.CURRENCY)?.expandId
            this.currencyName = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.CURRENCY)?.rightText
            this.exitusDate = bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.DATE)?.rightText
            this.goodsHsId = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.HS_CODE)?.rightText
            this.goodsId = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_NAME)?.expandId
            this.goodsName = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_NAME)?.rightText
            // The price text is multiplied by 100 and truncated by toInt. For example, "12.345"
            // becomes 1234.5 and then "1234". A missing row sends "0". The two amounts below use
            // the same conversion, and setData2Ui reverses it by dividing by 100.
            this.goodsPrice = BigDecimalUtils.mul(
                topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_PRICE)?.rightText?.toDouble() ?: 0.0,
                100.0
            ).toInt().toString()
            this.goodsPriceBefore = BigDecimalUtils.mul(
                topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.ADVANCE_PAYMENT)?.rightText?.toDouble()
                    ?: 0.0, 100.0
            ).toInt().toString()
            this.goodsPriceSum = BigDecimalUtils.mul(
                topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_AMOUNT)?.rightText?.toDouble()
                    ?: 0.0, 100.0
            ).toInt().toString()
            this.portCode = bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.PORT)?.expandId
            this.portCodeName = bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.PORT)?.rightText
            // Buyer and seller address ids come from the selected beans rather than from the rows.
            // They are null if no address was picked.
            this.buyAddressId = shipperAddress?.companyAddressId
            this.sellAddressId = consigneeAddress?.companyAddressId
        }
    }

    /**
     * 验证从输入框中获取到的数据
     */
    private fun checkApiParams(): Boolean {
        // Checks run in a fixed order, and the first failure shows its toast and returns false, so
        // the user sees one message at a time. The goods check looks at the HS code row, which is
        // filled together with the goods name when goods are picked.
        if (topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.HS_CODE)?.rightText.isNullOrEmpty()) {
            toast("请选择商品")
            return false
        }
        // 商品数量
        val goodsCount = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_COUNT)?.rightText ?: ""
        // Only emptiness is tested here. The text is not parsed, and a value of "0" passes.
        if (goodsCount.isEmpty()) {
            toast("商品数量必须大于1")
            return false
        }
        // 商品单价
        val price = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_PRICE)?.rightText ?: ""
        if (price.isEmpty()) {
            toast("请输入商品单价")
            return false
        }
        // 商品总价
        val amount = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_AMOUNT)?.rightText ?: ""
        if (amount.isEmpty()) {
            toast("请输入商品总价")
            return false
        }
        // 预付款
        val firstAmount = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.ADVANCE_PAYMENT)?.rightText ?: ""
        if (firstAmount.isEmpty()) {
            toast("请输入预付款")
            return false
        }
        // 货币
        val currency = topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.CURRENCY)?.expandId ?: ""
        if (currency.isEmpty()) {
            toast("请选择币制")
            return false
        }
        // 境内发货人
        if (shipperAddress == null) {
            toast("请选择境内发货人")
            return false
        }
        // 境外收货人
        if (consigneeAddress == null) {
            toast("请选择境外收货人")
            return false
        }
        // 抵运国
        val country = bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.COUNTRY)?.expandId ?: ""
        if (country.isEmpty()) {
            toast("请选择抵运国")
            return false
        }
        // 离境口岸
        val port = bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.PORT)?.rightText ?: ""
        if (port.isEmpty()) {
            toast("请选择路径口岸")
            return false
        }
        // 出口日期
        val date = bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.DATE)?.rightText ?: ""
        if (date.isEmpty()) {
            toast("请选择出口日期")
            return false
        }
        // This is the only numeric check, and it runs last, after every field is known to be
        // non-empty. For example, an advance payment of "500" against a total of "300" is
        // rejected, while the two being equal passes.
        if (firstAmount.toDouble() > amount.toDouble()) {
            toast("预付款不能大于商品总价")
            return false
        }

        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_order
    }

    /**
     * The list setup runs before any rows are added in initData, so each adapter is attached to
     * its RecyclerView before setData2Ui fills it.
     */
    override fun initView() {
        // 初始化 选择好的商品信息
        initTopRecyclerView()
        initBottomRecyclerView()
        initNeedUploadFileRecyclerView()
        // All seven ids go through the activity's onClick. The submit button's id is read from the
        // view itself rather than from a resource constant.
        setOnClickListener(
            R.id.im_order_shipper_view,
            R.id.im_order_consignee_view,
            submitButton!!.id,
            R.id.im_order_my_service_cancel_view,
            R.id.im_order_create_operation_save_btn,
            R.id.im_order_create_operation_confirm_btn,
            R.id.im_order_my_service_history_view
        )
    }

    /**
     * 初始化需要上传的文件的Adapter
     */
    private fun initNeedUploadFileRecyclerView() {
        // The files section starts hidden. Nothing in this class shows it again. setData2Ui only
        // requests the file list, and only when the order is no longer editable.
        findViewById<View>(R.id.im_order_files_view)?.isVisible = false
        findViewById<RecyclerView>(R.id.im_order_need_upload_recycler_view)?.run {
            layoutManager = NeedUploadFileLayoutManager(this@CreateIMOrderActivity)
            adapter = needUploadFileAdapter
        }
    }

    /**
     * The bottom list shares this activity as its click listener with the top list. onItemClick
     * tells the two apart by recyclerView id.
     */
    private fun initBottomRecyclerView() {
        bottomAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.im_order_bottom_recycler_view)?.run {
            layoutManager = BottomLayoutManager(this@CreateIMOrderActivity)
            adapter = bottomAdapter
        }
    }

    /**
     * 初始化顶部的RecyclerView
     */
    private fun initTopRecyclerView() {
        topAdapter.setOnItemClickListener(this)

        findViewById<RecyclerView>(R.id.im_order_top_recycler_view)?.run {
            layoutManager = TopLayoutManager(this@CreateIMOrderActivity)
            adapter = topAdapter
        }
    }

    /**
     * The right title action is available only when the loaded order has a seller phone.
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call by
     * itself.
     */
    override fun onRightClick(view: View) {
        val sellPhone = serviceData?.slAddress?.sellPhone
        if (sellPhone.isNullOrEmpty()) return
        MessageDialog.Builder(this)
            .setMessage("确认拨打 ${serviceData?.slAddress?.sellPhone}")
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    // 拨打电话
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + serviceData?.slAddress?.sellPhone)
                    startActivity(intent)
                }
            }).show()
    }

    /**
     * A non-empty sell id means an existing order: the screen shows confirm mode, the seller
     * contact action and the operation buttons, and loads the order from the server. Otherwise the
     * screen is in create mode, and the empty form is built right away.
     */
    override fun initData() {
        goodsId = intent?.getStringExtra(INTENT_KEY_GOODS_ID) ?: ""
        token = intent?.getStringExtra(INTENT_KEY_IM_TOKEN)
        sellId = intent?.getStringExtra(INTENT_KEY_SELL_ID) ?: ""
        orderStatus = intent?.getStringExtra(INTENT_KEY_ORDER_STATUS)
        if (!sellId.isNullOrEmpty()) {
            setRightTitle("联系卖家")
            title = "订单确认"
            setRightIcon(R.drawable.ic_msg_blue)
            myServiceView?.isVisible = true
            findViewById<View>(R.id.im_order_submit_view)?.isVisible = false
            findViewById<View>(R.id.im_order_create_operation_view)?.isVisible = true

            // In confirm mode setData2Ui is not called here, so the rows are not built at this
            // point. Nothing in this class builds them on this path.
            queryOrderInfoBySellId()
        } else {
            title = "创建订单"
            myServiceView?.isVisible = false
            findViewById<View>(R.id.im_order_submit_view)?.isVisible = true
            findViewById<View>(R.id.im_order_create_operation_view)?.isVisible = false

            setData2Ui()
        }

        if (orderStatus == "MSG_CREATE") {
        }
    }

    /**
     * 根据sellId 查询出来的订单信息
     */
    private fun queryOrderInfoBySellId() {
        EasyHttp.post(this)
            .api(GetImOrderInfoApi().apply {
                sellId = this@CreateIMOrderActivity.sellId
            })
            .request(OrderInfoCallback(this))
    }

    /**
     * 将订单数据填充到界面
     */
    internal fun setData2Ui() {
        // An order whose tradeStatus is anything other than "W" becomes read-only for the rest of
        // the activity's life. Its operation buttons are hidden and its required files are
        // requested. With no order loaded, as on the create path, the form stays editable.
        if (serviceData != null && serviceData?.tradeStatus != "W") {
            canEdit = false
            findViewById<View>(R.id.im_order_create_operation_view)?.isVisible = false
            // 查询需要上传的文件
            getNeedUploadFile()
        }

        // Passed to the adapter so that its rows follow the same editable state as the activity's
        // own click guards.
        topAdapter.canEdit = canEdit

        // Both Beans are built only when slAddress is present. Otherwise they stay null and the
        // address views below are hidden.
        consigneeAddress = if (serviceData?.slAddress == null) null else CompanyAddressListApi.Bean(
            serviceData?.slAddress?.sellAddress,
            serviceData?.slAddress?.sellAddressId,
            serviceData?.slAddress?.sellUserName,
            serviceData?.slAddress?.sellPhone
        )
        shipperAddress = if (serviceData?.slAddress == null) null else CompanyAddressListApi.Bean(
            serviceData?.slAddress?.buyAddress,
            serviceData?.slAddress?.buyAddressId,
            serviceData?.slAddress?.buyUserName,
            serviceData?.slAddress?.buyPhone
        )
        // The address views are shown exactly when the beans above were built, so the text views
        // never display a half-filled address.
        if (serviceData?.slAddress == null) {
            shipperAddressView?.isVisible = false
            consigneeAddressView?.isVisible = false
        } else {
            shipperAddressView?.isVisible = true
            consigneeAddressView?.isVisible = true
            shipperAddressTextView?.text = shipperAddress?.address
            shipperUserTextView?.text = "${shipperAddress?.linkName}  ${shipperAddress?.linkPhone}"
            consigneeAddressTextView?.text = consigneeAddress?.address
            consigneeUserTextView?.text = "${consigneeAddress?.linkName}  ${consigneeAddress?.linkPhone}"
        }

        // Each row added below takes its value from serviceData when present, and otherwise from
        // an empty or zero fallback. An empty rightText is what checkApiParams treats as "not
        // filled in".
        topAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            leftText = "商品名称："
            type = IMOrderTopAdapter.ImOrderTopType.GOODS_NAME
            rightIcon = R.drawable.arrows_right_ic
            rightText = serviceData?.goodsName ?: ""
            expandId = serviceData?.goodsId ?: ""
        })
        topAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            leftText = "HS编码："
            type = IMOrderTopAdapter.ImOrderTopType.HS_CODE
            rightText = serviceData?.goodsHsId ?: ""
        })
        // The count row has no left label set here. Its unit is shown in parentheses only when the
        // order has a legalUnit.
        topAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            type = IMOrderTopAdapter.ImOrderTopType.GOODS_COUNT
            rightText = serviceData?.buyNumber ?: "0"
            rightUnit = if (serviceData?.legalUnit != null) "(${serviceData?.legalUnit})" else ""
        })
        topAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            leftText = "商品单价："
            type = IMOrderTopAdapter.ImOrderTopType.GOODS_PRICE
            // Stored amounts are divided by 100 before display. For example, 1234 becomes 12.34,
            // the reverse of the multiplication in createSubmitApi. The result is then passed
            // through clearPointZero. A missing amount shows as empty rather than 0, so validation
            // will ask for it.
            rightText = if (serviceData?.goodsPrice != null) {
                BigDecimalUtils.div(serviceData?.goodsPrice ?: 0.0, 100.0).toString().clearPointZero()
            } else {
                ""
            }
        })
        topAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            leftText = "商品总价："
            type = IMOrderTopAdapter.ImOrderTopType.GOODS_AMOUNT
            rightText = if (serviceData?.goodsPriceSum != null) {
                BigDecimalUtils.div(serviceData?.goodsPriceSum ?: 0.0, 100.0).toString().clearPointZero()
            } else {
                ""
            }
        })
        topAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            leftText = "预付款："
            type = IMOrderTopAdapter.ImOrderTopType.ADVANCE_PAYMENT
            rightText = if (serviceData?.goodsPriceBefore != null) {
                BigDecimalUtils.div(serviceData?.goodsPriceBefore ?: 0.0, 100.0).toString().clearPointZero()
            } else {
                ""
            }
        })
        topAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            leftText = "币制："
            type = IMOrderTopAdapter.ImOrderTopType.CURRENCY
            rightText = serviceData?.currencyName ?: ""
            expandId = serviceData?.currencyCode ?: ""
        })

        bottomAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            leftText = "抵运国："
            type = IMOrderTopAdapter.ImOrderTopType.COUNTRY
            rightText = serviceData?.countryName ?: ""
            expandId = serviceData?.countryCode ?: ""
        })

        bottomAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            leftText = "离境口岸："
            type = IMOrderTopAdapter.ImOrderTopType.PORT
            rightText = serviceData?.portCodeName ?: ""
            expandId = serviceData?.portCode ?: ""
        })

        bottomAdapter.addItem(IMOrderTopAdapter.ImOrderViewModel().apply {
            leftText = "出口日期："
            type = IMOrderTopAdapter.ImOrderTopType.DATE
            rightIcon = R.drawable.ic_date_calendar
            rightText = serviceData?.exitusDate ?: ""
        })
    }

    /**
     * Ignored entirely once the order is read-only. Row types with no picker, such as the price,
     * count and HS code rows, fall through to the else branches and do nothing here.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {
        if (!canEdit) return
        if (recyclerView?.id == R.id.im_order_top_recycler_view) {
            val model = topAdapter.getItem(position)
            when (model.type) {
                IMOrderTopAdapter.ImOrderTopType.GOODS_NAME -> {
                    CompanyGoodsListDialog.Builder(this)
                        .setGoodsId(goodsId)
                        .setAutoDismiss(true)
                        .setListener(object : CompanyGoodsListDialog.OnListener {
                            override fun onSelector(data: CompanyGoodsListApi.Bean) {
                                // One goods pick fills three rows at once: name and id, HS code,
                                // and the count's unit. The count is also reset to 1, overwriting
                                // any earlier quantity.
                                topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_NAME)?.apply {
                                    rightText = data.goodsName
                                    expandId = data.goodsId
                                }
                                topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.HS_CODE)?.apply {
                                    rightText = data.hsId
                                }
                                topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.GOODS_COUNT)?.apply {
                                    rightUnit = "(${data.unit})"
                                    rightText = "1"
                                }

                                // The view models are changed in place, so the whole list has to
                                // be redrawn for the new text to appear.
                                topAdapter.notifyDataSetChanged()
                            }

                        }).show()
                }

                // Currency and port both use BaseDataSelectorDialog. The type string decides which
                // list it offers, and the chosen code and name go into expandId and rightText.
                IMOrderTopAdapter.ImOrderTopType.CURRENCY -> {
                    BaseDataSelectorDialog.Builder(this)
                        .setAutoDismiss(true)
                        .setType("CURRENCY")
                        .setListener(object : BaseDataSelectorDialog.OnListener<QueryBaseDataApi.Bean> {
                            override fun onSelected(dialog: BaseDialog?, data: QueryBaseDataApi.Bean) {
                                topAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.CURRENCY)?.apply {
                                    rightText = data.name ?: ""
                                    expandId = data.code
                                }
                                topAdapter.notifyDataSetChanged()
                            }
                        }).show()
                }

                else -> Unit
            }
        } else if (recyclerView?.id == R.id.im_order_bottom_recycler_view) {
            when (bottomAdapter.getItem(position).type) {
                IMOrderTopAdapter.ImOrderTopType.COUNTRY -> {
                    startActivityForResult(CountrySelectorActivity::class.java, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // A cancelled or empty result leaves the country row unchanged. The
                            // extra under "data" is cast directly to CountryEntity.
                            if (resultCode == RESULT_OK && data != null) {
                                val country =
                                    data.getSerializableExtra("data") as CountryEntity
                                bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.COUNTRY)?.apply {
                                    rightText = country.name ?: ""
                                    expandId = country.code
                                }

                                bottomAdapter.notifyDataSetChanged()
                            }
                        }
                    })
                }

                IMOrderTopAdapter.ImOrderTopType.PORT -> {
                    BaseDataSelectorDialog.Builder(this)
                        .setAutoDismiss(true)
                        .setType("CUS_PORT_IN")
                        .setListener(object :
                            BaseDataSelectorDialog.OnListener<QueryBaseDataApi.Bean> {
                            override fun onSelected(dialog: BaseDialog?, data: QueryBaseDataApi.Bean) {
                                bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.PORT)?.apply {
                                    rightText = data.name ?: ""
                                    expandId = data.code
                                }

                                bottomAdapter.notifyDataSetChanged()
                            }
                        }).show()
                }

                IMOrderTopAdapter.ImOrderTopType.DATE -> {
                    // 获取当前日期
                    val selectedDate = Calendar.getInstance()
                    val startDate = Calendar.getInstance()
                    val endDate = Calendar.getInstance()
                    // The Kotlin index-set calls Calendar.set(year, month, day), so the earliest
                    // allowed day is today, taken from a calendar in Locale.CHINA. Calendar months
                    // are zero-based, so index 11 in the end date is the last month of that year.
                    startDate[Calendar.getInstance(Locale.CHINA)[Calendar.YEAR], Calendar.getInstance(
                        Locale.CHINA
                    )[Calendar.MONTH]] = Calendar.getInstance(Locale.CHINA)[Calendar.DAY_OF_MONTH]
                    endDate[2099, 11] = 31

                    // The picked date is written in DateUtils.YMD format. That string is sent
                    // as-is in the submit API's exitusDate.
                    val pvTime = TimePickerBuilder(this) { date: Date?, v: View? ->
                        bottomAdapter.findViewModelByType(IMOrderTopAdapter.ImOrderTopType.DATE)?.apply {
                            rightText = DateUtils.YMD.format(date)
                        }
                        bottomAdapter.notifyDataSetChanged()
                    }
                        .setType(booleanArrayOf(true, true, true, false, false, false))
                        .setCancelText("取消").setSubmitText("确定")
                        .setTitleText("出口日期")
                        .setOutSideCancelable(true)
                        .isCyclic(false)
                        .setTitleColor(Color.BLACK)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.GRAY)
                        .setTitleBgColor(Color.WHITE)
                        .setBgColor(Color.WHITE)
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(true)
                        .isDialog(false)
                        .build()
                    pvTime.show()
                }

                else -> Unit
            }
        }
    }

    /**
     * 查询需要上传的文件
     */
    private fun getNeedUploadFile() {
        // Asks for the files tied to this order as an "SL" order type, keyed by the loaded order's
        // orderId. It is called only from setData2Ui, once the order is known to be read-only.
        EasyHttp.get(this)
            .api(NeedUploadFileApi().apply {
                orderType = "SL"
                orderId = serviceData?.orderId
            })
            .request(NeedUploadFileCallback(this))
    }

    /**
     * Extra keys that callers use when starting this activity. A non-empty sell id selects confirm
     * mode, and the goods id and token feed the goods dialog and the chat token sent with the
     * order.
     */
    companion object {
        const val INTENT_KEY_GOODS_ID = "goods_id"
        const val INTENT_KEY_IM_TOKEN = "token"
        const val INTENT_KEY_SELL_ID = "sell_id"
        const val INTENT_KEY_ORDER_STATUS = "status"
    }
}
