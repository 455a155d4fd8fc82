package com.tl.siwalu.storehouse.ui

import com.tl.siwalu.common_module.entity.AppPictureItemEntity

/**
 * A singleton factory that returns a new AppPictureItemEntity, with expand set to "SH_ICON", on
 * every call.
 */
object ShIconEntityProvider:()-> AppPictureItemEntity {
    override fun invoke(): AppPictureItemEntity {
        val entity = AppPictureItemEntity()
        entity.expand = "SH_ICON"
        return entity
    }
}
