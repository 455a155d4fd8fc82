/*
 * Acts as a no-argument function that returns a new, empty, mutable list of exchange beans on
 * every call.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.http.api.sl.SlExchangeAllApi

internal object AllExchangeListFactory : () -> ArrayList<SlExchangeAllApi.Bean> {
    override fun invoke(): ArrayList<SlExchangeAllApi.Bean> {
        return ArrayList()
    }
}
