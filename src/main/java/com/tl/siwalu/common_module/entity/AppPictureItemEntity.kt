/*
 * A Serializable picture record whose text fields default to empty strings rather than null; only
 * expand may be null.
 */
package com.tl.siwalu.common_module.entity

import java.io.Serializable

data class AppPictureItemEntity(
    var localPath:String= "",
    var filePathNet:String= "",
    var fileName:String = "",
    var isUpload:Boolean = false,
    var expand:String?=null,
    var label:String = "",
    var filePath:String = ""

) : Serializable
