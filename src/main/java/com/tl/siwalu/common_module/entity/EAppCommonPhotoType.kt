/*
 * Enum of photo scenarios; each constant is constructed with a title string, which the title
 * property exposes.
 */
package com.tl.siwalu.common_module.entity

/**
 * title is fixed for each constant, but valueOf and Java enum serialization use the constant name,
 * not the title.
 */
enum class EAppCommonPhotoType(val title:String) {
    JIE_HUO_SAN("接货三视图"),
    ZHUANG_XIANG_6("装箱六视图"),
    JIAO_FU_SAN("交付三视图"),
    XIE_HUO_2("卸货二视图"),
    XIE_HUO_3("卸货三视图"),
    TS_WEIGHT_IMAGE("重量照片"),
    SONG_DA("货物送达图"),
    STORE_HOUSE_IN_IMAGE("入库图片"),
    STORE_HOUSE_IN_VIDEO("入库视频"),
    JIAN_ZHUANG_IMAGE("监装图片"),
    STORE_HOUSE_ICON("新增仓库"),
    YANHUO_BOX("集装箱外观照片"),
    YANHUO_BOX_ERROR("集装箱异样图"),
    YANHUO_CLOCK("封锁与电子锁照片"),
    VERIFY_GOODS_ERROR("货损照"),
    BOX_ORC("集装箱识别"),
    IM_ORDER_WU_LI_WANG_IMG("物理网照片"),
    IM_ORDER_WU_LI_WANG_VIDEO("物理网视频"),


}
