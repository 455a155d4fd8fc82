/*
 * Describes a paged request for a user's friends, filtered by condition. Each returned Bean
 * extends BaseIndexPinyinBean, so the list can feed an index bar that groups friends by the pinyin
 * of their real name.
 */
package com.tl.siwalu.http.api.user

import com.hjq.http.config.IRequestApi
import com.tencent.qcloud.tuikit.tuicontact.component.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.tl.siwalu.AppObject
import java.io.Serializable

class UserFriendApi : IRequestApi {
    override fun getApi(): String {

        return "user/api/user/friend"
    }


    var userId: String? = null
    /**
     * page starts at 1 and size at 30; raise page to request the following block of 30.
     */
    var page: Int = AppObject.REQUEST_PAGE_START
    var size: Int = AppObject.REQUEST_SIZE
    var condition: String? = null

    data class Bean(
        val avatar: String,
        val avatarNet: String,
        val chatToken: String,
        val nickname: String,
        val phone: String,
        val realName: String,
        val userId: String
    ) : BaseIndexPinyinBean(), Serializable {
        override fun getTarget(): String {

            // The pinyin index is built from realName; a null realName becomes an empty string.
            return realName ?: ""
        }
    }
}
