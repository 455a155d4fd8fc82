/*
 * Builds a new SHChildAdapter, an inner instance of the given activity, each time it is invoked.
 */
package com.tl.siwalu.storehouse.ui

class ShChildChildAdapterProvider(private val activity: AddStoreHouseActivity) :
    () -> AddStoreHouseActivity.SHChildAdapter {
    override fun invoke(): AddStoreHouseActivity.SHChildAdapter {
        return activity.SHChildAdapter()
    }

}
