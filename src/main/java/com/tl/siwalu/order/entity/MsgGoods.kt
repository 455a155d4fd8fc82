/*
 * Goods id, name, picture URL and hsId, held once by IMCreateOrderEntity.
 */
package com.tl.siwalu.order.entity

data class MsgGoods(
    val goodsId: Long,
    val goodsName: String,
    val goodsPicUrl: String,
    val hsId: String
)
