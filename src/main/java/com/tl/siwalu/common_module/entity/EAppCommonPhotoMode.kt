/*
 * A two-value enum that tells video media from photo media.
 */
package com.tl.siwalu.common_module.entity

enum class EAppCommonPhotoMode {
    VIDEO, // 视频
    PHOTO, //  图片
}
