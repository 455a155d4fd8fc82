/*
 * Supplies a list of work-type dictionary entries; each call returns a new, empty list.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.http.api.user.UserDictListByTypesApi

internal object AllWorkTypeProvider : () -> ArrayList<UserDictListByTypesApi.Response> {

    override fun invoke(): ArrayList<UserDictListByTypesApi.Response> {
        return ArrayList()
    }
}
