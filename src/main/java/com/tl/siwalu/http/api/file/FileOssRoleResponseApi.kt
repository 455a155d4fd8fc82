/*
 * Requests OSS credentials for one file name; the reply maps to FileServerInfoResponse, which
 * carries the access keys, security token, bucket, endpoint and region.
 */
package com.tl.siwalu.http.api.file

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 获取 OSS 授权
 */
class FileOssRoleResponseApi: IRequestApi {

    private var filename = ""

    /**
     * Returns this, so the call can be chained while building the request.
     */
    fun setFileName(filename:String): FileOssRoleResponseApi {
        this.filename = filename
        return this
    }

    override fun getApi(): String {
        return "file/api/file/ossRoleResponse"
    }

    data class FileServerInfoResponse(
        var accessKeyId: String,
        var securityToken: String,
        var bucketName: String,
        var endpoint: String,
        var accessKeySecret: String,
        var fileName: String,
        var region: String,
        var fileBase: String)

}
