/*
 * Upload callbacks used by File2ServerFactory; only uploadResult must be implemented, and the
 * others default to doing nothing.
 */
package com.tl.siwalu.common_module.utils

interface IFile2ServerUploadResultListener {

    fun startUpload(){}

    fun endUpload(){}

    fun uploadResult(isComplete:Boolean, filePath:String, filePathNet:String, resultMsg:String)

    fun uploadProgress(currentSize:Long, totalSize:Long){}
}
