/*
 * One key/content text pair; IMCreateOrderEntity keeps a list of them.
 */
package com.tl.siwalu.order.entity

data class MsgContent(
    val fieldContent: String,
    val fieldKey: String
)
