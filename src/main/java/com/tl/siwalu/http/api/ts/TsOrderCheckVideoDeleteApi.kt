/*
 * Request that deletes one quality-check video, identified by the check number and the video's
 * source id.
 */
package com.tl.siwalu.http.api.ts

import com.hjq.http.config.IRequestApi

//质检视频删除接口
class TsOrderCheckVideoDeleteApi: IRequestApi{

    /** 检验编号 */
    var orderCheckId: String? = null

    //视频的 SourceVideoId
    var sourceVideoId: String? = null
    override fun getApi() = "order/api/tsOrderCheck/video/delete"
}
