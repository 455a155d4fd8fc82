/*
 * Bundles a photo type, a media mode, a start index and a list of picture items into one
 * Serializable object.
 */
package com.tl.siwalu.common_module.entity

import java.io.Serializable

class AppCommonPhotoParams : Serializable {
    var type: EAppCommonPhotoType? = null
    var mode: EAppCommonPhotoMode? = null
    var defaultShowPos: Int = 0
    var sourceData: MutableList<AppPictureItemEntity>? = null
}
