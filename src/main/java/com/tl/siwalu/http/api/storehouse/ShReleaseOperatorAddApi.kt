/*
 * Adds operators to a release: releaseId picks the release, and each User supplies a non-null
 * phone and name.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

class ShReleaseOperatorAddApi : IRequestApi {


    override fun getApi(): String {
        return "storehouse/api/shRelease/operator/add"
    }

    var releaseId: String? = null

    var userList: MutableList<User>? = null



    data class User(
        var releasePhone: String,
        var releaseUser: String
    )

}
