/*
 * Online preview request that carries a nullable list of file paths.
 */
package com.tl.siwalu.http.api.file

import com.hjq.http.config.IRequestApi

class FileOnlinePreviewApi: IRequestApi {

    override fun getApi(): String {
        return "file/api/file/onlinePreview"
    }

    var filePath:MutableList<String>? = null

}
