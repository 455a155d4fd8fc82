/*
 * A serializable request for taking pictures: two flags, a request id, a type and a mutable list
 * of photo entries.
 */
package com.tl.siwalu.entity

import com.tl.siwalu.common_module.ui.HtmlTakePictureEntity
import java.io.Serializable

data class HtmlTakePictureDataEntity(
    val anyCount: Boolean,
    val readOnly: Boolean,
    val requestId: String,
    val type: String,
    val takePhotoList: MutableList<HtmlTakePictureEntity>,
) : Serializable
