/*
 * Builds a new SHChildAdapter from the given activity each time it is invoked.
 */
package com.tl.siwalu.storehouse.ui

class ShParentChildAdapterProvider(private val activity: AddStoreHouseActivity) : ()->AddStoreHouseActivity.SHChildAdapter{
    override fun invoke(): AddStoreHouseActivity.SHChildAdapter {
       return activity.SHChildAdapter()
    }

}
