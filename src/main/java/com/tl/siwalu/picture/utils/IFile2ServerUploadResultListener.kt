/*
 * Callbacks for an upload's byte progress and its final success or failure.
 */
package com.tl.siwalu.picture.utils

interface IFile2ServerUploadResultListener {

    fun uploadResult(result: Boolean, pictureName: String, picturePath: String, resultMsg: String)

    fun uploadProgress(currentSize: Long, totalSize: Long)

}
