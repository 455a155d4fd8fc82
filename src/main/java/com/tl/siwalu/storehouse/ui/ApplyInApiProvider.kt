/*
 * Supplies a new ShReleaseAddInApi request object each time it is invoked.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.siwalu.http.api.storehouse.ShReleaseAddInApi

internal object ApplyInApiProvider : Function0<ShReleaseAddInApi> {
    override fun invoke() = ShReleaseAddInApi()
}
