/*
 * Holds a download's file URL, type and name, all as required strings.
 */
package com.tl.siwalu.entity

data class HtmlDownloadEntity(val fileUrl:String,val type:String,val name:String)
