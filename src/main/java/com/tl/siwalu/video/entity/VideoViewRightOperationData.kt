package com.tl.siwalu.video.entity

import com.tl.siwalu.http.api.MenuRolesApi

/**
 * 状态数据
 * **/
data class VideoViewRightOperationData(
    /**角色*/
    var roles: MenuRolesApi.Roles? = null,
    /**标题*/
    var name: String = "",
    /**图标*/
    var icon: Int? = null,
    /**alpha*/
    var imageAlpha: Float = 1f,
    /**图标by服务器*/
    var iconByService: String? = null,
)
