/*
 * Photo slots shown in the left column of the common photo screen. Each constant carries the
 * example icon shown while its slot is empty (null where there is none) and its caption.
 */
package com.tl.siwalu.common_module.entity

import com.tl.siwalu.R

enum class EAppCommonPhotoLeftMode(val icon: Int?, val title: String) {
    CONTAINER(null, "集装箱外观图"),
    CONTAINER_NO(null, "箱号照片"),
    CONTAINER_SEAL(null, "铅封照片"),
    CONTAINER_OPEN_HALF(null, "箱门开一半照片"),
    LOADING_COMPILE(null, "卸完货照片"),
    CONTAINER_IN_NO(null, "集装箱内壁带箱号照片"),
    CONTAINER_EMP(null, "箱门都开启集装箱照片"),
    CONTAINER_OPEN_HALF_EMP(null, "箱门开一半空箱照片"),
    BE_FASTER(R.drawable.ic_car_ctz, "车头照"),
    BE_BODY(R.drawable.ic_car_csz, "侧身照"),
    BE_END(R.drawable.ic_car_cwz, "车尾照"),
    BOX_EMP(R.drawable.ic_car_kzx, "空箱照片"),
    BOX_HALF(R.drawable.ic_car_zhyb, "装箱至一半照片"),
    BOX_OPEN(R.drawable.ic_car_cwz, "装箱后不关门照片"),
    BOX_OPEN_HALF(R.drawable.ic_car_bmz, "关上门带箱号门另一扇门打开的照片"),
    BOX_CLOSE(R.drawable.ic_car_gmz, "两扇门都关上照片"),
    BOX_DOWN(R.drawable.ic_car_cdz, "车底照片"),
    FINISH_FASTER(R.drawable.ic_car_ctz, "车头照"),
    FINISH_BODY(R.drawable.ic_car_csz, "侧身照"),
    FINISH_END(R.drawable.ic_car_cwhz, "接货人站在车尾合照"),
    WEIGHT_IMG(null, "货物重量");

    companion object {
        /** The constant whose name is exactly [name], or null for any other text. */
        fun findModeByName(name: String): EAppCommonPhotoLeftMode? {
            return values().firstOrNull { it.name == name }
        }
    }
}
