/*
 * Lets the user pick an address on a Baidu map, either by typing a keyword or by moving the map.
 * Typing runs a suggestion search, and moving the map while the search box is empty runs a nearby
 * POI search around the new centre. Both search callbacks rebuild the same adapter and then either
 * preselect its first row or show an empty state. Tapping a row selects it and recentres the map,
 * and moveMap mutes the map-status listener during that animation. The complete button returns the
 * selected adapter item to the caller, while location updates only feed the map's my-location
 * layer.
 */
package com.tl.siwalu.address.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.address.adapter.CompanyAddressSearchAdapter
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.view.ClearEditText

class CompanyAddressSearchActivity : AppActivity(), LocationManager.OnLocationChangedListener, StatusAction {

    /**
     * Keys shared with the caller: LAT and LNG give the starting point, and RESULT carries the
     * chosen item back.
     */
    companion object {
        // 地址信息
        const val INTENT_KEY_RESULT = "result"
        // 纬度
        const val INTENT_KEY_LAT = "lat"
        // 经度
        const val INTENT_KEY_LNG = "lng"
    }

    private val mStatusLayout by lazy { findViewById<StatusLayout>(R.id.company_address_search_status_layout) }
    private val searchContentEdit by lazy { findViewById<ClearEditText>(R.id.company_address_search_edit_text) }
    private val mMapView by lazy { findViewById<MapView>(R.id.company_address_search_map_view) }
    /**
     * Null when the map view is missing, so every map call below goes through ?.
     */
    private val mBaiduMap by lazy { mMapView?.map }
    /**
     * Both searchers are created on first use and released in onDestroy.
     */
    private val poiSearch by lazy { PoiSearch.newInstance() }
    private val suggestionSearch by lazy { SuggestionSearch.newInstance() }
    private val adapter by lazy { CompanyAddressSearchAdapter(this) }

    // 当前地图中心所在的纬度
    private var currentLat: Double? = null
    // 当前地图中心所在的经度
    private var currentLng: Double? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_company_address_search
    }

    override fun initView() {
        mBaiduMap?.isMyLocationEnabled = true
        searchContentEdit?.addTextChangedListener(object : SimpleTextWatcher(){
            override fun textChanger(text: String) {
                // Each text change requests suggestions for the whole current text, scoped to the
                // last located city or to a fixed fallback name when no location is known yet.
                suggestionSearch.requestSuggestion(
                    SuggestionSearchOption().city(LocationManager.currentLocationData?.city ?: "中国")
                        .keyword(searchContentEdit?.text.toString())
                )
            }
        })
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                // Selects and redraws the tapped row, then centres the map on it; moveMap keeps
                // this move from starting a nearby search that would replace the list.
                val viewModel = adapter.getItem(position)
                adapter.selectedPosition = position
                adapter.notifyDataSetChanged()
                moveMap(LatLng(viewModel.lat, viewModel.lng))
            }
        })
        // 设置搜索结果列表
        findViewById<RecyclerView>(R.id.company_address_search_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this@CompanyAddressSearchActivity)
            adapter = this@CompanyAddressSearchActivity.adapter
        }
        // Both buttons are routed to onClick below.
        setOnClickListener(R.id.company_address_search_close_btn, R.id.company_address_search_complete_btn)
    }

    override fun initData() {
        // A zero coordinate from the caller, for example lat 0.0 when none was passed, makes the
        // map fall back to the last known device location; if none is known, the map is not moved.
        val lat = getDouble(INTENT_KEY_LAT)
        val lng = getDouble(INTENT_KEY_LNG)
        // Registered before the restart so that the first fix after it reaches locationChanged.
        LocationManager.addLocationChangedListener(this)
        LocationManager.reStart()
        if (lat == 0.0 || lng == 0.0) {
            LocationManager.currentLocationData?.let {
                moveMap(LatLng(it.latitude, it.longitude))
            }
        } else {
            moveMap(LatLng(lat, lng))
        }
        poiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(result: PoiResult?) {
                // Clearing first makes each result replace the list instead of appending to it;
                // POIs without a location get coordinates 0.0, 0.0.
                adapter.resetData()
                // 搜索的全部结果
                result?.allPoi?.forEach {
                    adapter.addItem(CompanyAddressSearchAdapter.ViewModel(
                        it.name,
                        it.address,
                        it.location?.latitude ?: 0.0,
                        it.location?.longitude ?: 0.0,
                        it.adCode.toString() ?: ""
                    ))
                }
                // No results shows the status layout with the search-empty icon and hint.
                if (adapter.count == 0) {
                    showEmpty()
                    getStatusLayout()?.setIcon(R.drawable.ic_search_empty)
                    getStatusLayout()?.setHint(getString(R.string.no_search_data))
                } else {
                    // The first row is preselected so the complete button works without a tap.
                    adapter.selectedPosition = 0
                    adapter.notifyDataSetChanged()
                    showComplete()
                }
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {}

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {}

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {}
        })
        // Suggestion results fill the adapter exactly as POI results do, using each suggestion's
        // key as the name.
        suggestionSearch.setOnGetSuggestionResultListener {
            adapter.resetData()
            // 搜索的全部结果
            it?.allSuggestions?.forEach {
                adapter.addItem(CompanyAddressSearchAdapter.ViewModel(
                    it.key,
                    it.address,
                    it.pt?.latitude ?: 0.0,
                    it.pt?.longitude ?: 0.0,
                    it.adCode.toString() ?: ""
                ))
            }
            if (adapter.count == 0) {
                showEmpty()
                getStatusLayout()?.setIcon(R.drawable.ic_search_empty)
                getStatusLayout()?.setHint(getString(R.string.no_search_data))
            } else {
                adapter.selectedPosition = 0
                adapter.notifyDataSetChanged()
                showComplete()
            }
        }
        // moveMap's delayed reattach later sets this same instance again.
        mBaiduMap?.setOnMapStatusChangeListener(mapStatusChangeListener)
    }

    /**
     * Held lazily as one instance so that moveMap can detach it and reattach the same object.
     */
    private val mapStatusChangeListener by lazy {
        object : BaiduMap.OnMapStatusChangeListener{
            override fun onMapStatusChangeStart(status: MapStatus?) {

            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {

            }

            override fun onMapStatusChange(status: MapStatus?) {

            }

            override fun onMapStatusChangeFinish(status: MapStatus?) {
                if (status == null) {
                    return
                }
                // Skipped while a keyword is typed, so panning the map keeps the suggestion
                // results shown.
                if (searchContentEdit?.text.toString().isEmpty()) {
                    currentLat = status.target.latitude
                    currentLng = status.target.longitude
                    // Searches within 200 m of the new centre for a fixed $-separated keyword list
                    // and asks for the first page, up to 30 results.
                    poiSearch.searchNearby(PoiNearbySearchOption()
                        .location(LatLng(currentLat ?: 0.0, currentLng ?: 0.0))
                        .radius(200)
                        .keyword("银行\$酒店\$住宅\$小区\$公司\$大厦\$医院\$商场\$街道\$其它")
                        .pageCapacity(30)
                        .pageNum(0)
                        .scope(2))
                }
            }
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id){
            R.id.company_address_search_close_btn -> {
                finish()
            }
            R.id.company_address_search_complete_btn -> {
                // -1 means no row is selected.
                if (adapter.selectedPosition == -1) {
                    toast(getString(R.string.select_address))
                    return
                }
                setResult(Activity.RESULT_OK, Intent().apply {
                    // The whole adapter ViewModel is passed back as the result extra.
                    putExtra(INTENT_KEY_RESULT, adapter.getItem(adapter.selectedPosition))
                })
                finish()
            }
        }
    }

    private fun moveMap(latLng: LatLng) {
        // Detaches the status listener, animates to zoom 14, and reattaches after 400 ms, so the
        // camera move it triggers does not start a nearby search.
        mBaiduMap?.setOnMapStatusChangeListener(null)
        val update = MapStatusUpdateFactory.newLatLngZoom(latLng, 14f)
        mBaiduMap?.animateMapStatus(update)
        postDelayed({ mBaiduMap?.setOnMapStatusChangeListener(mapStatusChangeListener) }, 400)
    }

    override fun onResume() {
        super.onResume()
        // The MapView must follow the activity lifecycle.
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    /**
     * Frees the map and both searchers and unregisters from LocationManager so it stops calling
     * back into this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
        suggestionSearch.destroy()
        poiSearch.destroy()
        LocationManager.removeLocationChangedListener(this)
    }

    override fun locationChanged(location: BDLocation?) {
        if (location == null){
            return
        }
        // Copies the fix's accuracy radius, direction and coordinates into the map's my-location
        // data; a null fix is ignored.
        val locData = MyLocationData.Builder()
                .accuracy(location.radius)
                .direction(location.direction)
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
        mBaiduMap?.setMyLocationData(locData)
    }

    /**
     * Lets StatusAction's showEmpty and showComplete act on this screen's status layout.
     */
    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }
}
