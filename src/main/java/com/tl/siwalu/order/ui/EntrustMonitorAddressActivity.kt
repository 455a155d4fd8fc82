/*
 * Lets the user pick an address from Baidu POI search results and hands the chosen entry back to
 * the calling screen. At start, and whenever the search box is emptied, it runs a nearby search
 * around the current location. Any typed text runs a city keyword search instead. Both searches
 * report to one listener, which rebuilds the adapter list and switches the status layout between
 * its empty and content views. Tapping a row returns that row and closes the screen.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.order.adapter.EntrustMonitorAddressAdapter
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.view.ClearEditText
import java.io.Serializable

class EntrustMonitorAddressActivity : AppActivity(), StatusAction {

    companion object {
        /**
         * Extra key under which the picked ViewModel is put into the result intent; the caller
         * reads it back with the same key.
         */
        const val INTENT_KEY_RESULT = "result"
    }

    /**
     * Shared by the nearby and city searches, so the single result listener set in initData
     * handles both; it is destroyed in onDestroy.
     */
    private val poiSearch by lazy {
        PoiSearch.newInstance()
    }
    private val suggestionSearch by lazy {
        SuggestionSearch.newInstance()
    }

    private val mStatusLayout by lazy {
        findViewById<StatusLayout>(R.id.entrust_monitor_address_status_layout)
    }
    private val searchContentEt by lazy {
        findViewById<ClearEditText>(R.id.entrust_monitor_address_search_content_et)
    }
    private val adapter by lazy {
        EntrustMonitorAddressAdapter(this)
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.entrust_monitor_address_search_close_iv -> finish()
            else -> {

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_entrust_monitor_address
    }

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val intent = Intent()
                // The clicked ViewModel is passed as a Serializable extra, and setResult runs
                // before finish so the caller gets RESULT_OK together with the data.
                intent.putExtra(INTENT_KEY_RESULT, adapter.getItem(position) as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        searchContentEt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                // Null or empty text falls back to the nearby list; any other text, even one
                // character, starts a new city search on every change.
                if (text.isNullOrEmpty()) {
                    searchNearby()
                } else {
                    searchPoi()
                }
            }
        })

        initRecyclerView()

        setOnClickListener(R.id.entrust_monitor_address_search_close_iv)
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.entrust_monitor_address_recycler)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
        }
        recyclerView?.adapter = adapter
    }


    override fun initData() {
        // Registered before the searchNearby call at the end of initData, so the first response
        // already has a handler; each response replaces the list rather than appending to it.
        poiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(result: PoiResult?) {
                Log.i("ADDRESS_POI", result?.toString() ?: "")
                adapter.clearData()
                // Missing fields become empty strings, so a POI without a location gets "" for
                // latitude and longitude; coordinates are kept as text.
                result?.allPoi?.forEach {
                    adapter.addItem(
                        EntrustMonitorAddressAdapter.ViewModel(
                            it.name ?: "",
                            it.address ?: "",
                            it.adCode?.toString() ?: "",
                            it.location?.latitude?.toString() ?: "",
                            it.location?.longitude?.toString() ?: ""
                        )
                    )
                }
                // A null result or one without POIs leaves the adapter empty and shows the
                // empty-search icon and hint; otherwise the list is refreshed and the content view
                // is shown.
                if (adapter.count == 0) {
                    showEmpty()
                    statusLayout?.setIcon(R.drawable.ic_search_empty)
                    statusLayout?.setHint(getString(R.string.no_search_data))

                } else {
                    adapter.notifyDataSetChanged()
                    showComplete()
                }
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {

            }

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {

            }

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {

            }
        })

        // Mirrors the POI listener, but builds rows from each suggestion's key, address and point,
        // and uses the same empty/content switch.
        suggestionSearch.setOnGetSuggestionResultListener {
            Log.i("ADDRESS_SUGGES", it?.toString() ?: "")
            adapter.clearData()
            it?.allSuggestions?.forEach {suggestion ->
                adapter.addItem(
                    EntrustMonitorAddressAdapter.ViewModel(
                        suggestion.key,
                        suggestion.address,
                        suggestion.adCode?.toString() ?: "",
                        suggestion.pt.latitude.toString(),
                        suggestion.pt.longitude.toString()
                    )
                )
            }

            if (adapter.count == 0) {
                showEmpty()
                statusLayout?.setIcon(R.drawable.ic_search_empty)
                statusLayout?.setHint(getString(R.string.no_search_data))

            } else {
                adapter.notifyDataSetChanged()
                showComplete()
            }
        }

        searchNearby()
    }

    /**
     * 附近搜索
     */
    private fun searchNearby() {
        // Without a current location the centre falls back to latitude 0.0, longitude 0.0. Only
        // the first page, with at most 30 results within 200 metres, is requested, and the keyword
        // string joins several terms with $ separators.
        poiSearch.searchNearby(
            PoiNearbySearchOption()
                .location(
                    LatLng(
                        LocationManager.currentLocationData?.latitude ?: 0.0,
                        LocationManager.currentLocationData?.longitude ?: 0.0
                    )
                )
                .radius(200)
                .keyword("银行\$酒店\$住宅\$小区\$公司\$大厦\$医院\$商场\$街道\$其它")
                .pageCapacity(30)
                .pageNum(0)
                .scope(2)
        )
    }

    private fun searchPoi() {
        // Searches one fixed city for the box text and asks for the first page of up to 99
        // results; cityLimit(false) lets results from outside that city come back too.
        poiSearch.searchInCity(
            PoiCitySearchOption().city("郑州").pageCapacity(99).scope(2).cityLimit(false)
                .keyword(searchContentEt?.text.toString()).pageNum(0)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the shared POI search instance once the activity is destroyed.
        poiSearch.destroy()
        suggestionSearch.destroy()
    }

    override fun getStatusLayout(): StatusLayout? {
        // Hands StatusAction the layout that showEmpty and showComplete switch between.
        return mStatusLayout
    }
}
