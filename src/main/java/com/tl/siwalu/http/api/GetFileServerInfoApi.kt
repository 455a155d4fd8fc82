/*
 * Describes a request to the file server info endpoint. It carries a file name and declares the
 * shape of the storage credentials that come back.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class GetFileServerInfoApi : IRequestApi {

    private var filename: String = ""

    /**
     * This returns the same instance through apply, so calls can be chained. If it is never
     * called, the name stays empty.
     */
    fun setFileName(filename: String) :GetFileServerInfoApi = apply {
        this.filename = filename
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
        var fileBase: String
    )
}
