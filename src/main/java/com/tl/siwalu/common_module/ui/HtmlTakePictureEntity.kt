/*
 * Serializable record of a captured picture: its URLs, name, time, address and coordinates, all
 * stored as strings.
 */
package com.tl.siwalu.common_module.ui

import java.io.Serializable

data class HtmlTakePictureEntity(
    val code: String,
    val fullUrl: String,
    val name: String,
    val previewUrl: String,
    val url: String,
    val dateTime: String,
    val address: String,
    val lat: String,
    val lng: String,
    val isCamera: String
) : Serializable
