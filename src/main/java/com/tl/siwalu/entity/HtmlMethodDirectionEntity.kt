/*
 * Holds an optional direction string, which is null when it is left out.
 */
package com.tl.siwalu.entity

data class HtmlMethodDirectionEntity(
    val direction: String? = null
)
