/*
 * Gson fills these public fields by name from an order's goods JSON.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class IMOrderGoodsBean {
    public String goodsId;

    public String goodsPicUrl;

    public String goodsName;

    public String hsId;
}
