/*
 * Fetches the cameras tied to one order, looked up by orderId. Each result is a Bean that
 * describes the camera on one order cell, its stream links, and the driver and vehicle carrying
 * the box.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi
import java.io.Serializable

class TsOrderCameraOrderIdApi : IRequestApi {
    var orderId: String? = null
    override fun getApi(): String {
        return "order/api/tsOrder/camera/orderId"
    }
  /**
   * Every property is a non-null String, online flags included. Separate stream URLs are kept for
   * Android and iOS clients.
   */
  data class Bean(  val address: String,
                      val addressTime: String,
                      val boxNo: String,
                      val cameraId: String,
                      val cameraNo: String,
                      val cameraOnLine:String,
                      val cameraUrlAndroid: String,
                      val cameraUrlIos:String,
                      val driverName:String,
                      val driverPhone:String,
                      val isOnLine:String,
                      val licensePlate:String,
                      val orderCellId:String,
   ):Serializable

}
