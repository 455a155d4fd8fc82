/*
 * Lists the kinds of entries a transport order detail item can be; the constants carry no values
 * or behavior.
 */
package com.tl.siwalu.trans_order.entity

enum class YJTransDetailItemType{
    TITLE,
    COMPANY,
    GOODS_NAME,
    HS_CODE,
    TO_COUNTRY,
    FROM_HARBOUR,
    TO_HARBOUR,
    SHIPPING_COMPANY,
    END_DATE,
    GOODS_BOX,
    BOX_SPEC,
    GOODS_WEIGHT,
    BOX_COUNT,
    ALL_WEIGHT,
    VOLUME,
    REMARK,
    OTHER_REMARK,
    LINK_NAME,
    LINK_PHONE,
    CHARGE
}
