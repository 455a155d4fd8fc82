/*
 * Uploads one local file to OSS storage in two steps. A GET request tied to the activity's
 * lifecycle asks the app server for temporary credentials, endpoint, bucket, object name and base
 * address for that file name. An OSS client built from these then puts the file asynchronously.
 * Progress and the outcome go to the caller's listener, which gets the object name and full
 * address on success, or empty strings and a message on failure. The application context lives in
 * a shared field that each call overwrites before the client is created.
 */
package com.tl.siwalu.picture.utils

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.GetFileServerInfoApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call
import java.io.File

object File2ServerFactory {

    /**
     * Set from the activity's application context at the start of every upload and read when the
     * OSS client is built.
     */
    private lateinit var context: Context

    /**
     * 上传单文件到 阿里云
     */
    fun<A: AppActivity> uploadFile2Server(
        activity: A,
        file: File,
        resultListener: IFile2ServerUploadResultListener
    ) {
        this.context = activity.applicationContext

        // The request carries the file's name and is bound to the activity as lifecycle owner; the
        // activity also backs the HTTP callback.
        EasyHttp.get(activity as LifecycleOwner)
            .api(GetFileServerInfoApi().setFileName(file.name))
            .tag(this.javaClass.name)
            .request(object : HttpCallback<HttpData<GetFileServerInfoApi.FileServerInfoResponse?>?>(activity) {
                override fun onStart(call: Call) {}
                // 请求结束
                override fun onEnd(call: Call) {}
                // 请求成功
                override fun onSucceed(result: HttpData<GetFileServerInfoApi.FileServerInfoResponse?>?) {
                    // A null result or null data is reported to the listener as a failure.
                    if (result == null) {
                        resultListener.uploadResult(false, "", "", "")
                        return
                    }
                    val data = result.data
                    if (data == null) {
                        resultListener.uploadResult(false, "", "", "")
                        return
                    }
                    val accessKeyId = data.accessKeyId
                    val accessKeySecret = data.accessKeySecret
                    val securityToken = data.securityToken

                    // The returned key pair and security token form temporary STS credentials for
                    // the OSS client.
                    val credentialProvider = OSSStsTokenCredentialProvider(
                        accessKeyId,
                        accessKeySecret,
                        securityToken
                    )

                    val conf = ClientConfiguration()
                    // Each connection and socket waits at most 15000 ms, up to 5 requests run at
                    // once, and a failed request is retried up to 2 more times.
                    conf.connectionTimeout = 15 * 1000 // 连接超时时间
                    conf.socketTimeout = 15 * 1000 // socket超时时间
                    conf.maxConcurrentRequest = 5 // 最大并发请求数
                    conf.maxErrorRetry = 2 // 失败后最大重试次数
                    val oss: OSSClient = OSSClient(context, data.endpoint, credentialProvider, conf)
                    // 构造上传请求。
                    val put = PutObjectRequest(data.bucketName, data.fileName, file.path)
                    // Only exceptions thrown while setting up the request land here; errors during
                    // the asynchronous upload arrive through onFailure.
                    try {
                        put.setProgressCallback { request, currentSize, totalSize ->
                            resultListener.uploadProgress(currentSize, totalSize)
                        }
                        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                                // The full address joins fileBase and fileName directly, so base
                                // "b/" and name "x.jpg" give "b/x.jpg".
                                resultListener?.uploadResult(true, data.fileName, data.fileBase + data.fileName, "")
                            }

                            override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                                clientExcepion?.printStackTrace()
                                // A client error with a message is reported, and the fixed
                                // server-error message below follows as well, so the listener can
                                // be called twice for one failure.
                                clientExcepion?.message?.apply {
                                    resultListener?.uploadResult(false, "", "", this)
                                }
                                if (serviceException != null) {
                                    Log.e("FILE_SERVER_ErrorCode", serviceException.errorCode)
                                    Log.e("FILE_SERVER_RequestId", serviceException.requestId)
                                    Log.e("FILE_SERVER_HostId", serviceException.hostId)
                                    Log.e("FILE_SERVER_RawMessage", serviceException.rawMessage)
                                }
                                resultListener?.uploadResult(false, "", "", "服务器异常")
                            }
                        })
                    } catch (e: java.lang.Exception) {
                        resultListener?.uploadResult(false, "", "", "数据异常，${e.message}")
                    }
                }

                // 请求失败
                override fun onFail(e: Exception?) {
                    // The base callback's own failure handling runs before the listener gets the
                    // exception message, or an empty one.
                    super.onFail(e)
                    if (resultListener != null) {
                        resultListener.uploadResult(false, "", "", e?.message ?: "")
                    }
                }
            })
    }
}
