/*
 * Shows an order's transport track on a Baidu map. 500 ms after initData, the track points for the
 * intent's order id are requested. The returned beans are stored in allData, turned into LatLngs,
 * drawn as a polyline plus markers, and the camera is fitted to them. Each marker keeps its list
 * index in its extraInfo bundle, so a tap can find its bean and open the detail screen with that
 * bean's video list. The MapView's lifecycle is passed on from onResume, onPause and onDestroy.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.TransOrderLine2MapApi
import com.tl.siwalu.http.model.HttpData
import java.io.Serializable

/**
 * 运单轨迹地图展示界面
 */
class TransOrderLine2MapActivity : AppActivity() {

    companion object {

        /**
         * Intent extra key for the order id that initData reads.
         */
        const val INTENT_KEY_ORDER_ID = "order_id"

        /**
         * Bundle key under which each marker stores its index into allData.
         */
        const val INTENT_KEY_MARKER_POSITION = "marker_position"
    }

    private var orderId: String? = null

    private val mMapView by lazy { findViewById<MapView>(R.id.trans_order_line_map_view) }

    /**
     * mMapView is asserted non-null, so the layout must contain trans_order_line_map_view before
     * this is first used in initView.
     */
    private val mBaiduMap by lazy { mMapView!!.map }

    /**
     * Filled only in getOrderLineDetail, so its positions match the marker indexes built from the
     * same response.
     */
    internal val allData by lazy { ArrayList<TransOrderLine2MapApi.Bean>() }

    override fun getLayoutId(): Int {
        return R.layout.activity_trans_order_line_2_map
    }

    override fun initView() {
        // 点击事件监听
        mBaiduMap.setOnMarkerClickListener { marker ->
            // 获取extraInfo信息
            val extraInfo = marker.extraInfo
            // A marker without extraInfo falls back to 9999. That fails the size check below
            // unless allData has more than 9999 entries, so the tap does nothing.
            val position = extraInfo?.getInt(INTENT_KEY_MARKER_POSITION) ?: 9999
            // 当这个marker对应的bean存在视频信息时，才可以进入下一步
            if (position < allData.size && allData[position].videoList != null && allData[position].videoList.isNotEmpty()) {
                // The detail screen opens only for a bean whose video list is non-empty, and the
                // list is passed as a Serializable extra under "data".
                startActivity(
                    Intent(this@TransOrderLine2MapActivity, TransOrderMapLineDetailActivity::class.java).apply {
                        putExtra("data", allData[position].videoList as Serializable)
                    }
                )
            }
            // The listener returns true for every tap, including taps that open nothing.
            true
        }
    }

    override fun initData() {
        orderId = intent?.getStringExtra(INTENT_KEY_ORDER_ID)
        // 延迟查询运送轨迹
        postDelayed({
            getOrderLineDetail()
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView?.onDestroy()
    }

    /**
     * 获取运送轨迹
     */
    private fun getOrderLineDetail() {
        val api = TransOrderLine2MapApi()
        api.orderId = orderId
        EasyHttp.get(this)
            .api(api)
            .request(object :
                HttpCallback<HttpData<List<TransOrderLine2MapApi.Bean>>>(this@TransOrderLine2MapActivity) {
                override fun onSucceed(result: HttpData<List<TransOrderLine2MapApi.Bean>>?) {
                    val data = result?.data
                    if (data != null) {
                        // A null data field does nothing at all, while an empty list reaches the
                        // toast below.
                        allData.addAll(data)
                        if (allData.size > 0) {
                            val mLatLngs = ArrayList<LatLng>()
                            data.forEach {
                                mLatLngs.add(LatLng(it.lat, it.lng))
                            }
                            drawLine(mLatLngs)
                            drawAllMarker(mLatLngs)
                            // The same value is used as the bottom padding when fitting the bounds
                            // and as the map's bottom view padding.
                            val paddingBottom = 40
                            setBounds(mLatLngs, paddingBottom)
                        } else {
                            toast("暂无轨迹")
                        }
                    }
                }
            })
    }

    /**
     * 绘制关键点
     */
    internal fun drawAllMarker(mLatLngs: ArrayList<LatLng>) {
        var start: LatLng? = null
        // Example with three points: index 1 gets the center icon, index 2 the end icon, and index
        // 0 is kept and added last as the start. With one point, only the start marker is added,
        // because index 0 matches the first branch before the size - 1 branch.
        mLatLngs.forEachIndexed { index, mLatLng ->
            when (index) {
                0 -> {
                    start = mLatLng
                }
                mLatLngs.size - 1 -> {
                    addMarker(mLatLng, R.drawable.ic_location_end, index)
                }
                else -> {
                    addMarker(mLatLng, R.drawable.ic_location_center, index)
                }
            }
        }
        // The start marker is added after all the other markers.
        start?.let {
            addMarker(it, R.drawable.ic_location_start, 0)
        }
    }

    /**
     * 设置marker的效果
     */
    private fun addMarker(latLng: LatLng, img: Int, position: Int) {
        val bundle = Bundle()
        // The click listener reads this index back to look up the bean in allData.
        bundle.putInt(INTENT_KEY_MARKER_POSITION, position)
        //构建Marker图标及设置坐标及传递的参数
        val markerOptions = MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromResource(img))
            .extraInfo(bundle)
        //在地图上添加Marker，并显示
        val marker = mBaiduMap.addOverlay(markerOptions) as Marker
    }


    /**
     * 设置缩放的区域
     */
    internal fun setBounds(mLatLngs: ArrayList<LatLng>, paddingBottom: Int) {
        // 80 applies to the left, top and right; the bottom uses the caller's value.
        val padding = 80
        val builder = LatLngBounds.Builder()
        builder.include(mLatLngs)
        // Fits the map so that every track point lies inside the bounds built above.
        val mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(
            builder.build(),
            padding, padding, padding, paddingBottom
        )
        //更新地图
        mBaiduMap.setMapStatus(mapStatusUpdate)
        //设置地图内边距
        mBaiduMap.setViewPadding(0, 0, 0, paddingBottom)
    }

    /**
     * 绘制Polyline线
     */
    internal fun drawLine(mLatLngs: ArrayList<LatLng>) {
        // A line is drawn only for two or more points. A single point gets a marker only.
        if (mLatLngs.size >= 2) {
            // The line is 20 wide and drawn in one fixed green through the points in their list
            // order.
            val mOverlayOptions = PolylineOptions()
                .width(20)
                .color(Color.parseColor("#42d867"))
                .points(mLatLngs)

            mBaiduMap.addOverlay(mOverlayOptions)
        }
    }
}
