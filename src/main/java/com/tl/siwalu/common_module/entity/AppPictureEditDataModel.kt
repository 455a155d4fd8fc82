/*
 * A Serializable data class of picture fields that are all nullable and all default to null, so an
 * instance can be built empty and filled in later.
 */
package com.tl.siwalu.common_module.entity

import java.io.File
import java.io.Serializable

data class AppPictureEditDataModel(
    var previewUrl: String? = null,
    var url: String? = null,
    var fullUrl: String? = null,
    var name: String? = null,
    var localFile: File? = null,
    var code: String? = null,
    var dateTime: String? = null,
    var address: String? = null,
    var lat: String? = null,
    var lng: String? = null,
    var isCamera: String? = null
) : Serializable
