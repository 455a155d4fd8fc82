/*
 * Groups quantity, price fields, unit, title, status and seller id with a list of MsgContent
 * entries and one MsgGoods record.
 */
package com.tl.siwalu.order.entity

data class IMCreateOrderEntity(
    val buyNumber: Any,
    val goodsPrice: Any,
    val goodsPriceBefore: Int,
    val goodsPriceEnd: Int,
    val goodsPriceSum: Int,
    val goodsUnit: String,
    val msgContents: List<MsgContent>,
    val msgGoods: MsgGoods,
    val msgStatus: String,
    val sellId: Long,
    val title: String
)
