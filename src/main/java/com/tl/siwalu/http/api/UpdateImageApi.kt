/*
 * Describes an image upload request whose file is set by a chainable setter.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

import java.io.File

class UpdateImageApi : IRequestApi {
    override fun getApi(): String {
        return "update/image"
    }

    private var image: File? = null

    /**
     * Returns this so calls can be chained.
     */
    fun setImage(image: File?): UpdateImageApi {
        this.image = image
        return this
    }

}
