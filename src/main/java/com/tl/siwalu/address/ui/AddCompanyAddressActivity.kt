/*
 * Lets the user create a new company address or edit an existing one, depending on whether an
 * address id came in the intent. initData loads the country list first, and only after that
 * request ends does it load the saved detail. That order lets the detail's country code be matched
 * against the loaded list. selectorCountryEntity is shared mutable state: the country picker, the
 * map search and the loaded detail all write to it, and submit and updateAddress read it. For the
 * country named 中国 the map search is shown, the email row is hidden, and a region id from the
 * coordinate lookup is required before saving.
 */
package com.tl.siwalu.address.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.address.adapter.CompanyAddressSearchAdapter
import com.tl.siwalu.address.entity.CountryEntity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.AddCompanyAddressApi
import com.tl.siwalu.http.api.AllCountryApi
import com.tl.siwalu.http.api.CheckAreaFromLatLngApi
import com.tl.siwalu.http.api.EditCompanyAddressApi
import com.tl.siwalu.http.api.GetAllHarbourApi
import com.tl.siwalu.http.api.QueryCompanyDetailApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.ui.dialog.TipsDialog
import java.io.Serializable
import okhttp3.Call

/**
 * The suppression covers the harbour callback, where a local `data` shadows the callback's `data`
 * parameter.
 */
@Suppress("NAME_SHADOWING")
class AddCompanyAddressActivity : AppActivity() {

    companion object {
        /**
         * A non-empty value under this key puts the screen into edit mode.
         */
        val INTENT_KEY_ADDRESS_ID = "id"
        /**
         * Key under which the harbour picker returns a serializable GetAllHarbourApi.Bean.
         */
        val INTENT_KEY_HARBOUR_DATA = "harbour_data"
    }

    private val countryTextView: AppCompatTextView? by lazy { findViewById(R.id.add_company_check_country_text_view) }
    private val userEdit: AppCompatEditText? by lazy { findViewById(R.id.add_company_check_user_edit) }
    private val phoneEdit: AppCompatEditText? by lazy { findViewById(R.id.add_company_check_phone_edit) }
    /**
     * Row holding the email field; it is visible only when the selected country is not 中国.
     */
    private val emailView: View? by lazy { findViewById(R.id.add_company_check_email_view) }
    private val emailEdit: AppCompatEditText? by lazy { findViewById(R.id.add_company_check_email_edit) }
    private val detailEdit: AppCompatEditText? by lazy { findViewById(R.id.add_company_check_detail_edit) }
    private val harbourText: AppCompatTextView? by lazy { findViewById(R.id.add_company_check_harbour_text_view) }

    private val searchMapBtn: AppCompatImageView? by lazy { findViewById(R.id.add_company_address_search_view) }
    /**
     * Container for the map search; it is hidden in initView and shown once the country request
     * ends in add mode, or for a 中国 address in edit mode.
     */
    private val searchParentView: View? by lazy { findViewById(R.id.add_company_map_parent_view) }

    /**
     * Null or empty means add mode; otherwise it is sent as companyAddressId and selects
     * updateAddress on commit.
     */
    private var editAddressId: String? = null

    /**
     * Holds an adcode from the coordinate lookup or from the loaded detail; it starts empty, so a
     * 中国 address cannot be saved until a region is resolved.
     */
    private var regionId : String? = ""
    private var harbourId : String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_add_company_address
    }

    override fun initView() {
        // Both views start hidden, so nothing location-specific shows before the country request
        // decides the mode.
        searchParentView?.visibility = View.GONE
        emailView?.visibility = View.GONE
        // These ids, including the map button's runtime id, are the ones onClick dispatches on.
        setOnClickListener(R.id.add_company_check_country_button,
            R.id.add_company_check_harbour_view,
            R.id.add_company_address_commit_button,
            searchMapBtn!!.id
        )
    }

    override fun initData() {
        editAddressId = intent?.getStringExtra(INTENT_KEY_ADDRESS_ID)
        queryAllCountry(!editAddressId.isNullOrEmpty())
    }

    /**
     * Filled once by queryAllCountry; while it is empty, the country picker refuses to open and
     * queryDetail cannot match a country.
     */
    private val allCountry by lazy { mutableListOf<AllCountryApi.Bean>() }

    /**
     * Defaults to code CHN, the name 中国 and the device's current location; later steps mutate this
     * single instance rather than replacing it.
     */
    private val selectorCountryEntity by lazy {
        CountryEntity().apply {
            code = "CHN"
            name = "中国"
            lat = LocationManager.getCurrentLocationData()?.latitude
            lng = LocationManager.getCurrentLocationData()?.longitude
        }
    }

    /**
     * Called only from queryAllCountry's onEnd, after allCountry has had its chance to fill.
     */
    fun queryDetail(){
        EasyHttp.get(this).api(QueryCompanyDetailApi().apply {
            this.companyAddressId = editAddressId
        }).request(object : HttpCallback<HttpData<QueryCompanyDetailApi.Bean>>(this@AddCompanyAddressActivity){
            override fun onSucceed(result: HttpData<QueryCompanyDetailApi.Bean>?) {
                val value = result?.data ?: return
                harbourId = value.harbourId
                regionId = value.regionId
                userEdit?.setText(value.linkName)
                phoneEdit?.setText(value.linkPhone)
                emailEdit?.setText(value.email)
                detailEdit?.setText(value.address)
                harbourText?.text = value.harbourName
                // There is no break, so the last entry with a matching code wins; if the list
                // failed to load, the default country stays selected, still with the device
                // location.
                allCountry.forEach {
                    if(it.countryCode == value.countryCode){
                        selectorCountryEntity.apply {
                            name = it.countryName
                            code = it.countryCode
                            // The coordinates come from the saved address, not the country, so a
                            // later map search starts at the stored point.
                            lat = value.lat
                            lng = value.lng
                        }
                    }
                }
                countryTextView?.text = selectorCountryEntity.name
                // This tests the server's countryName, not the selected entity's name, so the
                // layout follows the saved record even if no list entry matched.
                if (value.countryName == "中国") {
                    if (searchParentView?.visibility == View.GONE) {
                        searchParentView?.visibility = View.VISIBLE
                    }
                    if (emailView?.visibility == View.VISIBLE) {
                        emailView?.visibility = View.GONE
                    }
                    if (searchMapBtn?.visibility == View.GONE) {
                        searchMapBtn?.visibility = View.VISIBLE
                    }
                } else {
                    if (searchParentView?.visibility == View.VISIBLE) {
                        searchParentView?.visibility = View.GONE
                    }
                    if (emailView?.visibility == View.GONE) {
                        emailView?.visibility = View.VISIBLE
                    }
                    if (searchMapBtn?.visibility == View.VISIBLE) {
                        searchMapBtn?.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Mirrors submit but also sends companyAddressId and reports a different success text; the
     * checks run in the same order.
     */
    private fun updateAddress(){
        val api = EditCompanyAddressApi()
        api.companyAddressId = editAddressId
        api.address = detailEdit?.text.toString()
        api.countryCode = selectorCountryEntity.code
        api.email = emailEdit?.text.toString()
        api.harbourId = harbourId
        api.linkName = userEdit?.text.toString()
        api.linkPhone = phoneEdit?.text.toString()
        api.regionId = regionId
        // A null coordinate is sent as null rather than as a string.
        api.lat = selectorCountryEntity.lat?.toString()
        api.lng = selectorCountryEntity.lng?.toString()
        // For example, after picking 中国 on the map, a failed area lookup leaves regionId empty, so
        // this returns with a toast and sends nothing.
        if (selectorCountryEntity.name == "中国") {
            if(api.regionId.isNullOrEmpty()){
                toast("获取当前经纬度信息失败，请点击详细地址中【放大镜】按钮在地图中选取地址信息")
                return
            }
        }
        if(api.linkName.isNullOrEmpty()){
            toast("请输入收货人")
            return
        }
        if(api.linkPhone.isNullOrEmpty()){
            toast("请输入手机号码")
            return
        }
        if(api.address.isNullOrEmpty()){
            toast("请输入详细地址")
            return
        }
        EasyHttp.post(this).api(api).request(object : HttpCallback<HttpData<Any>>(this@AddCompanyAddressActivity){
            override fun onSucceed(result: HttpData<Any>?) {
                // RESULT_OK is set and the activity closes only when the dialog is dismissed, not
                // when the request succeeds.
                TipsDialog.Builder(this@AddCompanyAddressActivity).setIcon(R.drawable.tips_finish_ic)
                    .setMessage("修改成功").addOnDismissListener(object : BaseDialog.OnDismissListener {
                        override fun onDismiss(dialog: BaseDialog?) {
                            setResult(RESULT_OK)
                            finish()
                        }
                    }).show()
            }
        })
    }

    /**
     * requestDetail is true in edit mode; it decides what runs after the request ends.
     */
    private fun queryAllCountry(requestDetail: Boolean){
        EasyHttp.get(this@AddCompanyAddressActivity).api(AllCountryApi())
            .request(object : HttpCallback<HttpData<MutableList<AllCountryApi.Bean>>>(
                this@AddCompanyAddressActivity
            ){
                override fun onSucceed(result: HttpData<MutableList<AllCountryApi.Bean>>?) {
                    val value = result?.data ?: return
                    allCountry.addAll(value)
                    value.forEach {
                        // Only the code is taken from the server's 中国 entry; the default name and
                        // device coordinates remain.
                        if (it.countryName == "中国") {
                            selectorCountryEntity.code = it.countryCode
                        }
                    }
                }

                // onEnd runs after success or failure, so the detail request always follows, and
                // it only starts once allCountry has been populated, if it is populated at all.
                override fun onEnd(call: Call) {
                    super.onEnd(call)
                    if (requestDetail) {
                        queryDetail()
                    } else {
                        // In add mode the default country is 中国, so the map search is revealed
                        // here.
                        searchParentView?.visibility = View.VISIBLE
                    }
                }

            })
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.add_company_check_country_button -> {
                // An empty list means the country request failed or has not finished.
                if (allCountry.isNotEmpty()) {
                    val intent = Intent(this, CountrySelectorActivity::class.java)
                    // The backing list itself is passed as the Serializable extra "list".
                    intent.putExtra("list", allCountry as Serializable)
                    startActivityForResult(intent, object : OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            if (resultCode == RESULT_OK && data != null) {
                                val cityEntity: CountryEntity =
                                    data.getSerializableExtra("data") as CountryEntity
                                // The fields are copied into the existing instance so that every
                                // other reader sees the new country.
                                selectorCountryEntity.apply {
                                    code = cityEntity.code
                                    name = cityEntity.name
                                    lat = cityEntity.lat
                                    lng = cityEntity.lng
                                    pinyin = cityEntity.pinyin
                                }
                                countryTextView?.text = selectorCountryEntity.name
                                // The detail text, region and harbour all belong to the previous
                                // country, so they are cleared; for 中国 this forces a new map pick
                                // before saving.
                                detailEdit?.setText("")
                                regionId = ""
                                harbourId = ""
                                harbourText?.text = ""

                                if (cityEntity.name == "中国") {
                                    if (searchParentView?.visibility == View.GONE) {
                                        searchParentView?.visibility = View.VISIBLE
                                    }
                                    if (emailView?.visibility == View.VISIBLE) {
                                        emailView?.visibility = View.GONE
                                    }
                                    if (searchMapBtn?.visibility == View.GONE) {
                                        searchMapBtn?.visibility = View.VISIBLE
                                    }
                                    // The email row is hidden for 中国, so any typed email is
                                    // dropped rather than sent invisibly.
                                    emailEdit?.setText("")
                                } else {
                                    if (searchParentView?.visibility == View.VISIBLE) {
                                        searchParentView?.visibility = View.GONE
                                    }
                                    if (emailView?.visibility == View.GONE) {
                                        emailView?.visibility = View.VISIBLE
                                    }
                                    if (searchMapBtn?.visibility == View.VISIBLE) {
                                        searchMapBtn?.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    })
                } else {
                    toast("获取国家列表失败，请退出页面后重试！")
                }
            }
            R.id.add_company_check_harbour_view -> {
                val intent = Intent(this, HarbourSelectorActivity::class.java)
                // The picker receives the currently selected country's code; a changed country
                // clears harbourId and the harbour text.
                intent.putExtra(HarbourSelectorActivity.INTENT_KEY_CODE,selectorCountryEntity.code)
                startActivityForResult(intent,object : OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK && data != null) {
                            val data = data.getSerializableExtra(INTENT_KEY_HARBOUR_DATA) as GetAllHarbourApi.Bean
                            harbourId = data.harbourId
                            harbourText?.text = data.harbourName
                        }
                    }
                })
            }
            R.id.add_company_address_commit_button->{
                if(editAddressId.isNullOrEmpty()){
                    submit()
                }else{
                    updateAddress()
                }
            }
            // The when subject is compared with the nullable runtime id of the map button.
            searchMapBtn?.id -> {
                val intent = Intent(this, CompanyAddressSearchActivity::class.java)
                // The search starts from the selected entity's coordinates: the device location,
                // the saved address point or the last map pick.
                intent.putExtra("lat", selectorCountryEntity.lat)
                intent.putExtra("lng", selectorCountryEntity.lng)
                startActivityForResult(intent, object : OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK && data != null) {
                            val modelItem = data.getSerializableExtra("result") as CompanyAddressSearchAdapter.ViewModel
                            selectorCountryEntity.lat = modelItem.lat
                            selectorCountryEntity.lng = modelItem.lng

                            // The lookup is asynchronous, so regionId keeps its previous value
                            // until the response arrives or the request fails.
                            checkAreaFromLatLng(modelItem.lat,modelItem.lng)

                            // Falls back to the place name when the result has no address text.
                            detailEdit?.setText(if(modelItem.address.isNullOrEmpty()) modelItem.name else modelItem.address)
                        }
                    }
                })
            }
        }
    }

    /**
     * It only updates regionId; the coordinates were already stored by the caller.
     */
    fun checkAreaFromLatLng(lat: Double, lng: Double) {
        EasyHttp.post(this).api(CheckAreaFromLatLngApi().apply {
            this.latitude = lat.toString()
            this.longitude = lng.toString()
        }).request(object : HttpCallback<HttpData<CheckAreaFromLatLngApi.Bean>>(this@AddCompanyAddressActivity) {
            // Overriding without calling super skips the base callback's start handling for this
            // request.
            override fun onStart(call: Call?) {

            }

            override fun onSucceed(result: HttpData<CheckAreaFromLatLngApi.Bean>?) {
                val bean = result?.data ?: return
                // The adcode becomes the regionId sent by submit or updateAddress.
                regionId = bean.adcode
            }

            // Like onStart, this skips the base end handling.
            override fun onEnd(call: Call) {
            }

            override fun onFail(e: Exception) {
                super.onFail(e)
                // Clearing regionId on failure makes the 中国 check in submit and updateAddress
                // block saving instead of sending a stale region.
                regionId = ""
            }
        })
    }

    /**
     * Validation runs in this order: region for 中国, contact name, phone, then detail address; the
     * first failure shows a toast and stops.
     */
    private fun submit(){
        val api = AddCompanyAddressApi()
        api.address = detailEdit?.text.toString()
        api.countryCode = selectorCountryEntity.code
        api.email = emailEdit?.text.toString()
        api.harbourId = harbourId
        api.linkName = userEdit?.text.toString()
        api.linkPhone = phoneEdit?.text.toString()
        api.regionId = regionId
        api.lat = selectorCountryEntity.lat?.toString()
        api.lng = selectorCountryEntity.lng?.toString()
        if (selectorCountryEntity.name == "中国") {
            if(api.regionId.isNullOrEmpty()){
                toast("获取当前经纬度信息失败，请点击详细地址中【放大镜】按钮在地图中选取地址信息")
                return
            }
        }
        if(api.linkName.isNullOrEmpty()){
            toast("请输入收货人")
            return
        }
        if(api.linkPhone.isNullOrEmpty()){
            toast("请输入手机号码")
            return
        }
        if(api.address.isNullOrEmpty()){
            toast("请输入详细地址")
            return
        }
        // The harbour and email fields are not checked and are sent as they stand.
        EasyHttp.post(this).api(api).request(object : HttpCallback<HttpData<Any>>(this@AddCompanyAddressActivity){
            override fun onSucceed(result: HttpData<Any>?) {
                TipsDialog.Builder(this@AddCompanyAddressActivity).setIcon(R.drawable.tips_finish_ic)
                    .setMessage("添加成功").addOnDismissListener(object : BaseDialog.OnDismissListener {
                        override fun onDismiss(dialog: BaseDialog?) {
                            setResult(RESULT_OK)
                            finish()
                        }
                    }).show()
            }
        })
    }
}
