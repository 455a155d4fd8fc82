/*
 * Requests a release's inbound flow by releaseId; Bean models one step, with its status and step
 * number.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

class ShReleaseFlowInApi : IRequestApi {

    override fun getApi() = "storehouse/api/shRelease/flow/in"


    var releaseId: String? = null


    data class Bean(
        val executeStatus:String,
        val releaseStatusName:String,
        val releaseStatusType:String,
        val step:Int

    )
}
