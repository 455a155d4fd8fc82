/*
 * Camera binding record, Serializable so it can travel as an Intent extra.
 */
package com.tl.siwalu.trans_order.entity

import java.io.Serializable

data class BindCameraInfo(
    var cameraId: String? = null,
    var cameraNumber: String? = null,
    var cameraUrlAndroid:String? = null): Serializable {
}
