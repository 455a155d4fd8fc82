/*
 * Sends a checklists request for a release, carrying releaseId, booksId and users whose phone and
 * name are non-null.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

class ShReleaseChecklistsApi : IRequestApi {

    override fun getApi() = "storehouse/api/shRelease/checklists"


    var releaseId: String? = null


    var booksId: String? = null

    var userList: MutableList<User>? = null



    data class User(
        var releasePhone: String,
        var releaseUser: String
    )


}
