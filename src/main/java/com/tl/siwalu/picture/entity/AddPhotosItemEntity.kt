package com.tl.siwalu.picture.entity

/**
 * 功能：AddPhotos相关实体类
 */
data class AddPhotosItemEntity(
    var localPath: String = "",
    var serverPath: String = "",
    var fileName: String = "",
    var isUpload: Boolean = false
)
