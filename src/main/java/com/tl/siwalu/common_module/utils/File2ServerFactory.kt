/*
 * Uploads a local file to OSS object storage in two stages. First an EasyHttp request fetches
 * temporary STS credentials, an endpoint, a bucket and an object name for the file. Then, 1.5
 * seconds later on the caller's Handler, a resumable multipart upload runs with those values.
 * Progress, the result, and the start and end of the whole process go to an
 * IFile2ServerUploadResultListener. startUpload fires when the credential request begins, and
 * endUpload follows each outcome from the upload or from a failed credential request.
 */
package com.tl.siwalu.common_module.utils

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.file.FileOssRoleResponseApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.utils.Md5Util
import okhttp3.Call
import java.io.File

/**
 * Holds no state, so each call builds its own request, client and callbacks, and concurrent
 * uploads share nothing here.
 */
object File2ServerFactory {
    //阿里云方式上传文件
    fun <A : AppActivity> uploadFile2Server(
        activity: A,
        file: File,
        resultListener: IFile2ServerUploadResultListener,
        mHandler:Handler
    ) {

        //从服务器获取文件上传临时角色
        EasyHttp.get(activity)
            .api(FileOssRoleResponseApi().setFileName(file.name))
            .tag(javaClass.name)
            .request(object :
                HttpCallbackProxy<HttpData<FileOssRoleResponseApi.FileServerInfoResponse>>(
                    activity
                ) {
                // Runs when the role request succeeds. Only a non-null result with non-null data
                // starts the upload. Otherwise a failure is reported and endUpload is called.
                override fun onHttpSuccess(result: HttpData<FileOssRoleResponseApi.FileServerInfoResponse>?) {
                    //判断结果
                    if (result != null) {
                        //从服务器中获取到了临时角色数据
                        val serverInfo = result.data
                        if (serverInfo != null) {
                            //初始化阿里云
                            Log.i("easy", "============================")
                            Log.i(
                                "easy",
                                "准备开始上传文件：" + file.path + " ，服务器地址：" + serverInfo.fileBase + serverInfo.fileName
                            )
                            // Reads the whole file to compute its MD5 before the upload is
                            // scheduled, only for this log line.
                            Log.i("easy", "md5: " + Md5Util.getFileMD5(file))
                            // The upload body runs on mHandler's looper after 1500 ms and captures
                            // serverInfo, file, activity and resultListener from this scope.
                            mHandler.postDelayed({
                                // Builds credentials from the temporary key pair and security
                                // token returned by the role request, so the upload can do only
                                // what that role allows.
                                val stsProvider = OSSStsTokenCredentialProvider(
                                    serverInfo.accessKeyId,
                                    serverInfo.accessKeySecret,
                                    serverInfo.securityToken
                                )
                                //数据准备完成
                                val conf = ClientConfiguration()
                                // 60 * 1000 gives 60,000 ms, one minute, for both the connect
                                // timeout and the socket timeout.
                                conf.connectionTimeout = 60 * 1000
                                conf.socketTimeout = 60 * 1000
                                // This client runs at most five requests at once and retries a
                                // failed request up to twice before the failure callback fires.
                                conf.maxConcurrentRequest = 5
                                conf.maxErrorRetry = 2
                                //配置权限
                                val meta = ObjectMetadata()
                                // The x-oss-object-acl header stores the object as public-read, so
                                // the URL built from fileBase and fileName can be opened without
                                // credentials.
                                meta.setHeader(
                                    "x-oss-object-acl",
                                    "public-read"
                                )
                                // A new client is built for each upload and points at the endpoint
                                // named by the role request.
                                val oss: OSSClient = OSSClient(
                                    activity.context,
                                    serverInfo.endpoint,
                                    stsProvider,
                                    conf
                                )
                                // 创建可断点续传的上传请求
                                var rq = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                    // From Android Q on, the request gets a file Uri from
                                    // Uri.fromFile. Earlier versions pass the plain path string.
                                    // Both use the same bucket, object name and metadata.
                                    file.toURI()
                                    val uri2 = Uri.fromFile(file)
                                    ResumableUploadRequest(
                                        serverInfo.bucketName,
                                        serverInfo.fileName,
                                        uri2,
                                        meta
                                    )
                                }else{
                                    ResumableUploadRequest(
                                        serverInfo.bucketName,
                                        serverInfo.fileName,
                                        file.path,
                                        meta
                                    )
                                }
                                // Parts are 2 * 1024 * 1024 = 2,097,152 bytes, so a 5 MiB file is
                                // sent as parts of 2, 2 and 1 MiB. Progress reaches uploadProgress
                                // as bytes sent and total bytes.
                                rq.partSize = (2 * 1024 * 1024).toLong()
                                // 设置上传回调
                                rq.setProgressCallback { request, currentSize, totalSize ->
                                    //上传进度
                                    resultListener.uploadProgress(currentSize, totalSize)
                                }

                                // Returns at once. The outcome arrives later through onSuccess or
                                // onFailure.
                                oss.asyncMultipartUpload(
                                    rq,
                                    object :
                                        OSSCompletedCallback<MultipartUploadRequest<*>, CompleteMultipartUploadResult?> {
                                        // Reports fileName as filePath and fileBase joined
                                        // directly with fileName as filePathNet, so fileBase must
                                        // end with its own separator. The message is empty, and
                                        // endUpload follows.
                                        override fun onSuccess(
                                            request: MultipartUploadRequest<*>?,
                                            result: CompleteMultipartUploadResult?
                                        ) {
                                            Log.i(
                                                "easy",
                                                "上传成功：" + serverInfo.fileBase + serverInfo.fileName
                                            )
                                            Log.i("easy", "上传成功：" + result?.location)
                                            Log.i("easy", "上传成功：" + result?.toString())
                                            Log.i(
                                                "easy",
                                                "上传成功：" + result?.serverCallbackReturnBody
                                            )
                                            //上传成功
                                            resultListener.uploadResult(
                                                true,
                                                serverInfo.fileName,
                                                serverInfo.fileBase + serverInfo.fileName,
                                                ""
                                            )
                                            resultListener.endUpload()
                                        }

                                        // A client error is reported with its message, or an
                                        // empty string. A service error is logged field by field and
                                        // reported with a fixed server-error text. If both
                                        // exceptions are present, uploadResult is called twice.
                                        override fun onFailure(
                                            request: MultipartUploadRequest<*>?,
                                            clientExcepion: ClientException?,
                                            serviceException: ServiceException?
                                        ) {
                                            Log.i(
                                                "easy",
                                                "上传异常：" + clientExcepion?.message
                                            )
                                            clientExcepion?.printStackTrace()
                                            // 请求异常
                                            clientExcepion?.let {
                                                //上传失败
                                                resultListener.uploadResult(false,"","", it.message ?: "")
                                            }
                                            serviceException?.let {
                                                Log.e("FILE_SERVER_ErrorCode", it.errorCode)
                                                Log.e("FILE_SERVER_RequestId", it.requestId)
                                                Log.e("FILE_SERVER_HostId", it.hostId)
                                                Log.e("FILE_SERVER_RawMessage", it.rawMessage)
                                                //上传失败
                                                resultListener.uploadResult(false,"","", "服务器异常")
                                            }
                                            // endUpload runs on every failure, even when neither
                                            // exception led to an uploadResult call.
                                            resultListener.endUpload()
                                        }
                                    })
                            }, 1500)

                        } else {
                            resultListener.uploadResult(false, "", "", "")
                            resultListener.endUpload()
                        }
                    } else {
                        resultListener.uploadResult(false, "", "", "")
                        resultListener.endUpload()
                    }

                }

                // Fires when the role request starts, at least 1.5 seconds before any file bytes
                // are sent.
                override fun onHttpStart(call: Call?) {
                    resultListener.startUpload()
                }

                // Does nothing when the role request ends; the upload callbacks call endUpload
                // later.
                override fun onHttpEnd(call: Call?) {
                }


                // After the proxy's own handling, reports a failure with the exception message, or
                // an empty string if there is none, and then calls endUpload.
                override fun onHttpFail(e: Exception?) {
                    super.onHttpFail(e)
                    resultListener.uploadResult(false, "","", e?.message ?: "")
                    resultListener.endUpload()
                }
            })
    }
}
