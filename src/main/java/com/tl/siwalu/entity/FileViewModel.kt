/*
 * Holds one file's local path, network URL, names, date, type and preview URL, all optional.
 */
package com.tl.siwalu.entity

data class FileViewModel(var url:String? = null,var urlNet:String? = null,var fileName:String? = null,
var itemName:String? = null, var uploadDate:String? = null, var fileType:String? = null, var filePreviewUrl:String? = null)
