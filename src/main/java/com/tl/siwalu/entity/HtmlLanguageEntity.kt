package com.tl.siwalu.entity

/**
 * 类名：HtmlLanguageEntity
 */
data class HtmlLanguageEntity(val language: String)
