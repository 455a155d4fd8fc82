/*
 * Lists the image categories, mostly photos plus one weight image, as constants that each pair a
 * content string with a display label.
 */
package com.tl.siwalu.manager

/**
 * The content string is always spelled the same as the constant's name, so the two are
 * interchangeable. Labels are not unique: BE_FASTER and FINISH_FASTER share one, as do BE_BODY and
 * FINISH_BODY, so a label alone cannot identify a constant.
 */
enum class ServiceKey(val content: String, val label: String) {
    // 集装箱外观图
    CONTAINER("CONTAINER", "集装箱外观图"),
    // 箱号照片
    CONTAINER_NO("CONTAINER_NO", "箱号照片"),
    // 铅封照片
    CONTAINER_SEAL("CONTAINER_SEAL", "铅封照片"),
    // 箱门开一半照片
    CONTAINER_OPEN_HALF("CONTAINER_OPEN_HALF", "箱门开一半照片"),
    // 卸完货照片
    LOADING_COMPILE("LOADING_COMPILE", "卸完货照片"),
    // 集装箱内壁带箱号照片
    CONTAINER_IN_NO("CONTAINER_IN_NO", "集装箱内壁带箱号照片"),
    // 箱门都开启集装箱照片
    CONTAINER_EMP("CONTAINER_EMP", "箱门都开启集装箱照片"),
    // 箱门开一半空箱照片
    CONTAINER_OPEN_HALF_EMP("CONTAINER_OPEN_HALF_EMP", "箱门开一半空箱照片"),
    // 车头照
    BE_FASTER("BE_FASTER", "车头照"),
    // 侧身照
    BE_BODY("BE_BODY", "侧身照"),
    // 车尾照
    BE_END("BE_END", "车尾照"),
    // 空箱照片
    BOX_EMP("BOX_EMP", "空箱照片"),
    // 装箱至一半照片
    BOX_HALF("BOX_HALF", "装箱至一半照片"),
    // 装箱后不关门照片
    BOX_OPEN("BOX_OPEN", "装箱后不关门照片"),
    // 关上门带箱号门另一扇门打开的照片
    BOX_OPEN_HALF("BOX_OPEN_HALF", "关上门带箱号门另一扇门打开的照片"),
    // 两扇门都关上照片
    BOX_CLOSE("BOX_CLOSE", "两扇门都关上照片"),
    // 车底照片
    BOX_DOWN("BOX_DOWN", "车底照片"),
    // 车头照
    FINISH_FASTER("FINISH_FASTER", "车头照"),
    // 侧身照
    FINISH_BODY("FINISH_BODY", "侧身照"),
    // 接货人站在车尾合照
    FINISH_END("FINISH_END", "接货人站在车尾合照"),
    // 货物重量
    WEIGHT_IMG("WEIGHT_IMG", "货物重量"),
}
