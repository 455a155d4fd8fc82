/*
 * Lists the app's menu entries as plain constants with no data or behaviour beyond each one's name
 * and ordinal. Ordinals and values() follow declaration order, so moving or inserting a constant
 * shifts them.
 */
package com.tl.siwalu.entity

enum class AppMenu {
    IM,//IM
    MESSAGE,
    COMPANY,//企业信息
    PAY_ORDER,//开票
    CHECK_ORDER,//查验
    GOODS,//货损货差
    RISK,
    SH_VEHICLE,//车辆排队
    SH_CHANNEL_DATA,//通道数据
    MY_STOCK,//我的报表
    GOODS_LIST,//我的现货
    CHECK_TASK,
    SH_BOOK,//实货电子账册
    SH_STORE,//仓库
    SH_IN,//入库
    SH_IN_APPROVE,//入库审批
    SH_IN_TASK,//入库任务
    SH_OUT_APPROVE,//发货审批(出库)
    SH_OUT_TASK,//出库任务(发货)
    SH_TOTAL,//实货总览
    SL_ORDER,//录单
    TS_ORDER,//提货
    GE_ORDER,//物流
    ADDRESS,//往来地址
    SH_OUT,//出库（直送提货）
    CAMERA_ORDER,//拍照
    CAMERA_TASK,//拍照任务
    EXPAND_ORDER,//拓展业务
    IMPORT_ORDER,//进口订单
    SL_ORDER_OUT,//录单出运
    SL_ORDER_IN,//录单接单
    YI_DAN_TRANS,//公共报表
    MY_ORDER,//我的工单
    YI_JIAN_TONG_BAN,//一键通办
    FEEDBACK,//意见反馈
    STOREHOUSE_MANAGER,//仓库管理
    SH_MY,//我的-仓单
    SH_IN_APPLY,//自提入库申请
    SH_OUT_APPLY,//发货申请(出库)
    CUSTOMS_PASS_DATA,//通关清单
    RISK_CONTROL,//风控
    ELECTRONIC_BOOKS,//电子账册
    TS,//提示
    TS_ORDER_LIST,//提货列表
    /**
     * VIDEO has the same label as CAMERA_ORDER but is a separate constant.
     */
    VIDEO,//拍照
    GE,//物流
    TRADE,//交易
    FINANCE,//金融
    INSURANCE,//保险
    DRAWBACK,//退税
    BOOKING,//订舱
    INFORMATION,//资讯/信息
    TRAJECTORY,//轨迹
    ACCEPT,//承兑
    TOTAL,//固定台账汇总
    DOC,//单证
    FINANCING,//融资
    DEMAGE,//赔单
    INSURANCE_RISK,//保险风控
    COMPANY_PRESTIGE,//企业画像
    FOREIGN_RISK,//外管风控
    BANK_RISK,//银行风控
    TR_CHAIN,//价值链
    FINANCING_CHAIN,//保险链
    LOGISTICS_CHAIN,//物流链
    ELECTRONICS_ARCHIVES,//电子档案
    ONLINE_PATROL,//在线巡柜
    /**
     * SH_CHANNEL has the same label as SH_CHANNEL_DATA, yet the two never compare equal.
     */
    SH_CHANNEL,//通道数据
}
