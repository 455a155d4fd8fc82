/*
 * Declares only the endpoint path for the SMS cancel request, with no request fields.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi

class GetWriteOffSimCodeApi : IRequestApi {

    override fun getApi() = "user/api/user/sendSms/cancel"


}
