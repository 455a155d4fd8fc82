/*
 * Collects the fields for a new monitoring entrustment on an existing order and posts them to
 * TsOrderCheckAddApi. The order number and id arrive as intent extras, and the requesting company
 * comes from the stored user info. Click handlers fill the rest: a type dialog backed by a lazily
 * fetched list, a company selector dialog, a date picker, and an address search screen whose
 * result also drops a marker on the embedded Baidu map. The confirm button checks each required
 * field in turn and submits only when all are present. Location updates from LocationManager move
 * the own-position dot while the screen is open, and the map view is sent the activity's lifecycle
 * calls.
 */
package com.tl.siwalu.order.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.address.adapter.CompanyAddressSearchAdapter
import com.tl.siwalu.address.ui.CompanyAddressSearchActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.company.UcCompanyPageApi
import com.tl.siwalu.http.api.ts.TsOrderCheckAddApi
import com.tl.siwalu.http.api.ts.TsOrderCheckCheckTypeAllApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.dialog.CompanySelectorDialog
import com.tl.siwalu.ui.dialog.StringSelectDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.DateUtils
import com.tl.siwalu.widget.BDMapRelativeLayout
import com.tl.widget.view.ClearEditText
import java.util.Calendar

/**
 * Registered with LocationManager in initData and removed again in onDestroy, so locationChanged
 * only runs between those two calls.
 */
class AddEntrustMonitorActivity : AppActivity(), LocationManager.OnLocationChangedListener {

    /**
     * Stays null until the type dialog returns a choice, and confirm refuses to submit while it is
     * null; its dictCode is sent as checkType.
     */
    private var selectType: TsOrderCheckCheckTypeAllApi.Bean? = null

    /**
     * Both values are read from the intent in initData; only orderId is sent to the server, while
     * orderNo is only shown.
     */
    private var orderId: String? = null
    private var orderNo:String? = null
    private val orderNoTv by lazy { findViewById<AppCompatTextView>(R.id.add_wtjz_order_no_tv) }
    private val wtCompanyTv by lazy { findViewById<AppCompatTextView>(R.id.add_wtjz_wt_company_tv) }

    /**
     * Set by the company selector dialog and required before confirm will post; only its companyId
     * is sent.
     */
    internal var jzCompanyEntity: UcCompanyPageApi.Bean? = null
    internal val jzCompanyTv by lazy {findViewById<AppCompatTextView>(R.id.add_wtjz_jz_company_tv)}

    private val createTimeTv by lazy {findViewById<AppCompatTextView>(R.id.add_wtjz_create_time_tv)}
    /**
     * Filled from the address search result, whose address, lat, lng and code are all sent with
     * the request.
     */
    internal var addressEntity: CompanyAddressSearchAdapter.ViewModel? = null
    internal val addressTv by lazy {findViewById<AppCompatTextView>(R.id.add_wtjz_address_tv)}
    private val mMapView by lazy {  findViewById<TextureMapView>(R.id.add_wtjz_map_view) }
    private val mMapParentView by lazy {findViewById<BDMapRelativeLayout>(R.id.add_wtjz_map_parent_view)}
    private val scrollView by lazy {findViewById<NestedScrollView>(R.id.add_wtjz_scroll_view)}
    private val userNameEt by lazy {findViewById<ClearEditText>(R.id.add_wtjz_user_name_et)}
    private val userPhoneEt by lazy {findViewById<ClearEditText>(R.id.add_wtjz_user_phone_et)}
    private val descEt by lazy {findViewById<AppCompatEditText>(R.id.add_wtjz_desc_et)}
    private val typeTv by lazy {findViewById<AppCompatTextView>(R.id.add_wtjz_wt_type_name_tv)}

    /**
     * Null whenever the map view cannot be found, so every map call goes through a safe call and
     * is skipped silently.
     */
    private val mBaiduMap by lazy { mMapView?.map }

    /**
     * Caches the types from the first successful fetch so later clicks open the dialog without
     * another request.
     */
    private val allType by lazy {ArrayList<TsOrderCheckCheckTypeAllApi.Bean>()}

    /**
     * Callers must put the order number and id under these keys, or both fields stay null and the
     * order number label is blank.
     */
    companion object {
        const val INTENT_KEY_ORDER_NO = "orderNo"
        const val INTENT_KEY_ORDER_ID = "orderId"
    }

    override fun getLayoutId() = R.layout.activity_add_entrust_monitor


    override fun initView() {
        // Cuts the name to its first 8 characters and puts the cursor at the end. Calling setText
        // fires the watcher again, but the text is then exactly 8 long, so it stops there.
        userNameEt?.addTextChangedListener(object :SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                if (text != null && text.length > 8){
                    userNameEt?.setText(text.subSequence(0,8))
                    userNameEt?.setSelection(8)
                }
            }
        })

        // Same cap for the phone at 11 characters; for example, 12 pasted digits become the first
        // 11.
        userPhoneEt?.addTextChangedListener(object :SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                if (text != null && text.length > 11){
                    userPhoneEt?.setText(text.subSequence(0,11))
                    userPhoneEt?.setSelection(11)
                }
            }
        })


        // Shows the user's own company name, or an empty label when no user info or name is
        // stored.
        wtCompanyTv?.text = UserInfoManager.getUserInfo()?.companyName?:""

        // Hands the scroll view to the map's parent layout, which needs it before the user can pan
        // the map inside the scrolling form.
        mMapParentView?.mScrollView = scrollView
        mBaiduMap?.isMyLocationEnabled = true

        setOnClickListener(R.id.add_wtjz_jz_company_view,
            R.id.add_wtjz_create_time_view,
            R.id.add_wtjz_address_view,
            R.id.add_wtjz_confirm_button,
            R.id.add_wtjz_wt_type_view
        )
    }

    /**
     * Starts the location manager, then tries to center the map at once on any location it already
     * has; later fixes arrive through locationChanged.
     */
    override fun initData() {
        LocationManager.initManager()

        orderNo  = getString(INTENT_KEY_ORDER_NO)
        orderId = getString(INTENT_KEY_ORDER_ID)
        orderNoTv?.text = orderNo?:""

        // The listener is added before reStart so the first fix produced by the restart is not
        // missed.
        LocationManager.addLocationChangedListener(this)
        LocationManager.reStart()
        LocationManager.getCurrentLocationData()?.let {
            val ll = LatLng(it.latitude,it.longitude)
            moveMap(ll)
        }
    }

    /**
     * SingleClick on this method limits fast repeated taps, which would otherwise open two dialogs
     * or post the entrustment twice.
     */
    @SingleClick
    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            R.id.add_wtjz_wt_type_view -> {

                // An empty cache triggers a fetch. If the server returns no types, the cache stays
                // empty, so the next tap fetches again and the dialog opens with no items.
                if (allType.isEmpty()){
                    EasyHttp.get(this)
                        .api(TsOrderCheckCheckTypeAllApi())
                        .request(object: HttpCallbackProxy<HttpData<List<TsOrderCheckCheckTypeAllApi.Bean>>>(this){
                            override fun onHttpSuccess(result: HttpData<List<TsOrderCheckCheckTypeAllApi.Bean>>?) {
                                // Each bean's _name is set to its dictVal before it is cached.
                                result?.data?.forEach {
                                    allType.add(it.apply {
                                        _name = dictVal
                                    })
                                }
                                showSelectTypeDialog()
                            }
                        })
                }else{
                    showSelectTypeDialog()
                }

            }
            // Checks run in a fixed order: name, type, phone, company, time, address. The first
            // one that is missing shows a warning and returns, so only that one is reported.
            R.id.add_wtjz_confirm_button -> {
                val userName = userNameEt?.text.toString()
                if (userName.isEmpty()){
                    TipsDialog.Builder(this)
                        .setMessage(getString(R.string.need_input_any) + getString(R.string.entrust_user_name))
                        .setIcon(R.drawable.tips_warning_ic)
                        .show()
                    return
                }

                if (selectType == null){
                    TipsDialog.Builder(this)
                        .setMessage(getString(R.string.need_select_any) + getString(R.string.monitoring_type))
                        .setIcon(R.drawable.tips_warning_ic)
                        .show()
                    return
                }

                val phone = userPhoneEt?.text.toString()
                if (phone.isEmpty()){
                    TipsDialog.Builder(this)
                        .setMessage(getString(R.string.input_entrust_phone))
                        .setIcon(R.drawable.tips_warning_ic)
                        .show()
                    return
                }

                if (jzCompanyEntity == null){
                    TipsDialog.Builder(this)
                        .setMessage(getString(R.string.select_monitoring_company))
                        .setIcon(R.drawable.tips_warning_ic)
                        .show()
                    return
                }

                // The time label starts empty and is only filled by the date picker, so an empty
                // string means no date has been picked.
                val time = createTimeTv?.text.toString()
                if (time.isEmpty()){
                    TipsDialog.Builder(this)
                        .setMessage(getString(R.string.select_monitoring_time))
                        .setIcon(R.drawable.tips_warning_ic)
                        .show()
                    return
                }

                if (addressEntity == null){
                    TipsDialog.Builder(this)
                        .setMessage(getString(R.string.select_monitoring_address))
                        .setIcon(R.drawable.tips_warning_ic)
                        .show()
                    return
                }

                // All required fields were checked above, so the non-null values here come from
                // the checked state. The description is optional and may be sent as an empty
                // string.
                EasyHttp.post(this)
                    .api(TsOrderCheckAddApi().apply {
                        address = addressEntity?.address
                        checkCompanyId = jzCompanyEntity?.companyId
                        checkTime = createTimeTv?.text.toString()
                        // The country code is always sent as "CHN", whatever the address.
                        countryCode = "CHN"
                        entrustName = userNameEt?.text.toString()
                        entrustPhone = userPhoneEt?.text.toString()
                        // Coordinates are sent as strings, for example 30.5 becomes "30.5".
                        lat = addressEntity?.lat?.toString()
                        lng = addressEntity?.lng?.toString()
                        orderId = this@AddEntrustMonitorActivity.orderId
                        regionId = addressEntity?.code
                        checkDesc = descEt?.text.toString()
                        checkType = selectType?.dictCode
                    })
                    .request(object: HttpCallbackProxy<HttpData<Any>>(this){
                        override fun onHttpSuccess(result: HttpData<Any>?) {
                            TipsDialog.Builder(this@AddEntrustMonitorActivity)
                                .setIcon(R.drawable.tips_finish_ic)
                                .setMessage(getString(R.string.entrust_success))
                                .addOnDismissListener(object : BaseDialog.OnDismissListener{
                                    // RESULT_OK is set and the screen is closed only after the
                                    // success dialog is dismissed. The caller therefore sees the
                                    // result only after the user closes the dialog.
                                    override fun onDismiss(dialog: BaseDialog?) {
                                        setResult(RESULT_OK)
                                        finish()
                                    }

                                })
                                .show()
                        }
                    })

            }
            R.id.add_wtjz_address_view -> {

                startActivityForResult(
                    CompanyAddressSearchActivity::class.java,
                    object : BaseActivity.OnActivityCallback{
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // A cancelled search, or a result without the "result" extra, leaves
                            // the earlier address and marker as they were.
                            if (resultCode == RESULT_OK && data !=null){
                                val result = data.getSerializableExtra("result")
                                if (result !=null){
                                    addressEntity = result as CompanyAddressSearchAdapter.ViewModel
                                    val ll = LatLng(addressEntity!!.lat,addressEntity!!.lng)

                                    addressTv?.text = addressEntity!!.address

                                    // Any map status listener is removed before the camera is
                                    // moved to the new point at zoom 14.
                                    mBaiduMap?.setOnMapStatusChangeListener(null)
                                    val msu = MapStatusUpdateFactory.newLatLngZoom(ll, 14F)
                                    mBaiduMap?.animateMapStatus(msu)

                                    // Clearing the map first removes the old marker, so only the
                                    // latest chosen address is ever marked.
                                    mBaiduMap?.clear()

                                    //构建Marker图标
                                    var bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_location_orange)
                                    // The orange pin is scaled to the dp_20 by dp_26 sizes in
                                    // pixels, so it has the same on-screen size on any screen
                                    // density.
                                    bitmap = zoomImg(bitmap,resources.getDimension(R.dimen.dp_20).toInt(),resources.getDimension(R.dimen.dp_26).toInt())
                                    val bitmapDecorator: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

                                    //构建MarkerOption，用于在地图上添加Marker
                                    val option: OverlayOptions = MarkerOptions()
                                        .position(ll)
                                        .icon(bitmapDecorator)
                                        .title(addressEntity!!.address)

                                    //在地图上添加Marker，并显示
                                    mBaiduMap?.addOverlay(option)
                                }
                            }
                        }
                    })
            }

            R.id.add_wtjz_jz_company_view -> {
                CompanySelectorDialog.Builder(this)
                    .setTitle(getString(R.string.monitoring_company))
                    .setLabelType("MO_LU")
                    .setListener(object: CompanySelectorDialog.OnListener<UcCompanyPageApi.Bean>{
                        override fun onSelected(dialog: BaseDialog?, data: UcCompanyPageApi.Bean) {
                            jzCompanyEntity = data
                            jzCompanyTv?.text = data.company
                        }

                    })
                    .show()
            }

            // The picker shows only year, month and day and writes the chosen date to the time
            // label using DateUtils.YMD.
            R.id.add_wtjz_create_time_view -> {
                //时间选择器
                val selectedDate = Calendar.getInstance()
                // The range starts today, so past dates cannot be picked.
                val startDate = Calendar.getInstance()

                val endDate = Calendar.getInstance()
                // This sets the end to 31 December 2099, because Calendar months count from zero
                // and 11 is December.
                endDate[2099, 11] = 31
                val pvTime: TimePickerView = TimePickerBuilder(context) { date, v -> //选中事件回调
                    createTimeTv?.text = DateUtils.YMD.format(date)
                }
                    .setType(booleanArrayOf(true, true, true, false, false, false)) //分别对应年月日时分秒，默认全部显示
                    .setCancelText(getString(R.string.cancel)) //取消按钮文字
                    .setSubmitText(getString(R.string.confirm)) //确认按钮文字
                    .setTitleText(getString(R.string.select_monitoring_time)) //标题文字
                    .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(false) //是否循环滚动
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setSubmitColor(Color.BLUE) //确定按钮文字颜色
                    .setCancelColor(Color.GRAY) //取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate) // 如果不设置的话，默认是系统时间
                    .setRangDate(startDate, endDate) //起始终止年月日设定
                    .setLabel(getString(R.string.common_year), getString(R.string.common_month), getString(R.string.common_day),
                        getString(R.string.common_hour), getString(R.string.common_minute), getString(R.string.common_second))
                    .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(false) //是否显示为对话框样式
                    .build()
                pvTime.show()
            }
        }
    }

    /**
     * Opens over the cached list. The selected bean replaces selectType and its dictVal is shown,
     * so picking again simply overwrites the earlier choice.
     */
    private fun showSelectTypeDialog(){
        StringSelectDialog.Builder(this)
            .setTitle(getString(R.string.select_monitoring_type))
            .setData(allType)
            .setListener(object: StringSelectDialog.OnListener<TsOrderCheckCheckTypeAllApi.Bean>{
                override fun onSelected(dialog: BaseDialog, data: TsOrderCheckCheckTypeAllApi.Bean) {
                    typeTv?.text = data.dictVal
                    selectType = data
                }

            })
            .show()
    }

    /**
     * The TextureMapView is given the activity's resume, pause and destroy calls so the map pauses
     * and frees its resources along with the screen.
     */
    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
        // Without this removal the manager would keep calling back into an activity that has been
        // destroyed.
        LocationManager.removeLocationChangedListener(this)
    }

    /**
     * Only updates the own-position dot, using the fix's accuracy radius and direction; it does
     * not move the camera, so a chosen address stays in view.
     */
    override fun locationChanged(location: BDLocation?) {
        if (location !=null){
            val locData = MyLocationData.Builder()
                .accuracy(location.radius) // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.direction)
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
            mBaiduMap?.setMyLocationData(locData)
        }
    }

    /**
     * Centers the camera on the point at zoom 14 and puts the own-position dot there. Only
     * latitude and longitude are given, without accuracy or direction.
     */
    private fun moveMap(ll: LatLng){
        mBaiduMap?.setOnMapStatusChangeListener(null)
        val msu = MapStatusUpdateFactory.newLatLngZoom(ll, 14F)
        mBaiduMap?.animateMapStatus(msu)
        val locData = MyLocationData.Builder()
            .latitude(ll.latitude)
            .longitude(ll.longitude)
            .build()
        mBaiduMap?.setMyLocationData(locData)
    }

    /**
     * 缩放Bitmap图片
     */
    fun zoomImg(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // 获得图片的宽高
        val width = bm.width
        val height = bm.height
        // 计算缩放比例
        val scaleWidth = newWidth.toFloat() / width
        // X and Y are scaled on their own, so the aspect ratio may change. For example, a 60 by 80
        // source scaled to 30 by 26 uses 0.5 across and 0.325 down.
        val scaleHeight = newHeight.toFloat() / height
        // 取得想要缩放的matrix参数
        val matrix = Matrix()
        // createBitmap applies the matrix to the full source area, with filtering turned on for
        // smoother scaling.
        matrix.postScale(scaleWidth, scaleHeight)
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }
}
