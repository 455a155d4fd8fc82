/*
 * Supplies a new, empty ArrayList of line beans on each call, so each caller gets its own list to
 * fill.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.http.api.TransOrderWaitReceiveLineApi

/**
 * 全部地点列表
 */
object AllPlaceListFactory: (() -> ArrayList<TransOrderWaitReceiveLineApi.Bean>) {
    override fun invoke(): ArrayList<TransOrderWaitReceiveLineApi.Bean> {
        return ArrayList()
    }
}
