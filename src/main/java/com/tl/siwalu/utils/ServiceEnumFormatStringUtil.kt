/*
 * Maps string codes for container and box photo types to caption text using one when expression.
 * It holds no state and has no other functions.
 */
package com.tl.siwalu.utils

object ServiceEnumFormatStringUtil {

    /**
     * Maps a service photo type code to its display label; unknown codes map to an empty string.
     */
    fun serviceTypeFormat2String(serviceFormat: String): String {
        // Matching is exact and case-sensitive: "box_end" falls to else and gets "". Two pairs of
        // codes share a caption: BOX_CLOSE with BOX_LOCK, and BOX_DOWN with BOX_END. So a caption
        // cannot be mapped back to a single code.
        when (serviceFormat) {
            "CONTAINER" -> {
                return "集装箱外观图"
            }

            "CONTAINER_NO" -> {
                return "箱号照片"
            }

            "CONTAINER_SEAL" -> {
                return "铅封照片"
            }

            "BOX_BEFORE" -> {
                return "集装箱前部"
            }

            "BOX_BETWEEN" -> {
                return "集装箱中部"
            }

            "BOX_CLOSE" -> {
                return "封箱锁"
            }

            "BOX_LOCK" -> {
                return "封箱锁"
            }

            "CONTAINER_IN_NO" -> {
                return "集装箱内壁带箱号照片"
            }

            "CONTAINER_EMP" -> {
                return "箱门都开启集装箱照片"
            }

            "CONTAINER_OPEN_HALF_EMP" -> {
                return "箱门开一半空箱照片"
            }

            "CONTAINER_OPEN_HALF" -> {
                return "箱门开一半照片"
            }

            "BOX_ERR" -> {
                return "异常照片"
            }

            "BOX_LOSS" -> {
                return "货损照片"
            }

            "LOADING_COMPILE" -> {
                return "卸完货照片"
            }

            "PLATE_LOCK" -> {
                return "平台电子锁"
            }

            "BOX_DOWN" -> {
                return "集装箱后部"
            }

            "BOX_END" -> {
                return "集装箱后部"
            }

            else -> {
                return ""
            }
        }
    }
}
