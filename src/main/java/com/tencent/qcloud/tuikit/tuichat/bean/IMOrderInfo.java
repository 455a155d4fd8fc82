/*
 * Order payload that Gson builds from a message's JSON, so field names must match the JSON keys.
 * OrderInfoMessageHolder parses goodsPriceSum and goodsPriceBefore as integers and divides them by
 * 100 for display.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.List;

/**
 * IM 订单传输类
 */
public class IMOrderInfo {

    /**
     * 订单状态
     */
    public String msgStatus;

    public String title;

    public IMOrderGoodsBean msgGoods;


    /**
     * 自定义项
     */
    public List<IMOrderMsgContentBean> msgContents;

    /**
     * 商号
     */
    public String sellId;

    /**
     * 商品数量单位
     */
    public String goodsUnit;

    /**
     * 购买数量
     */
    public String buyNumber;

    /**
     * 商品总金额
     */
    public String goodsPriceSum;

    /**
     * OrderInfoMessageHolder shows this value as the final amount.
     */
    public String goodsPriceBefore;

    public String goodsPrice;
    public String goodsPriceEnd;


}
