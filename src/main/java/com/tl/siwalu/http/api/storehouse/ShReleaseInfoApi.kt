/*
 * Describes the goods-release detail request: getApi supplies the endpoint path, releaseId is the
 * one request field, and Bean, with its nested BoxVehicle, FileVo and UserVo lists, models the
 * detail returned for a release.
 */
package com.tl.siwalu.http.api.storehouse

import com.hjq.http.config.IRequestApi

// 货物放行详情 接口
class ShReleaseInfoApi: IRequestApi {
    /**
     * The path is relative, so the full address also depends on the server base set in the HTTP
     * configuration.
     */
    override fun getApi(): String {
        return "storehouse/api/shRelease/info"
    }

    /**
     * Null until the caller sets it, and the path itself carries no id, so it must be set before
     * the request is sent.
     */
    var releaseId: String? = null

    /**
     * Top-level detail record, holding one list of each nested type below.
     */
    data class Bean(
        val applyCompanyId: String,
        val applyCompanyName: String,
        val applyUserId: String,
        val booksDesc: String,
        val booksId: String,
        val booksName: String,
        val booksNo: String,
        val boxVehicleList: List<BoxVehicle>,
        val createTime: String,
        val fileVos: List<FileVo>,
        val goodsName: String,
        val goodsWeight: Double,
        val hsCode: String,
        val linkName: String,
        val linkPhone: String,
        val orderId: String,
        val orderNo: String,
        val placeAddress: String,
        val portCode: String,
        val portName: String,
        val releaseDate: String,
        val releaseDesc: String,
        val releaseDay: String,
        val releaseId: String,
        val releaseNo: String,
        val releaseStatus: String,
        val releaseStatusName: String,
        val releaseType: String,
        val releaseTypeDesc: String,
        val senderCompanyCode: String,
        val senderName: String,
        val storeCompanyId: String,
        val storeCompanyName: String,
        val userVoList: List<UserVo>
    )

    data class BoxVehicle(
        val boxNo: String,
        val boxVehicle: String,
        val boxVehicleStatus: String,
        val licensePlate: String,
        val releaseId: String
    )

    data class FileVo(
        val releaseFileId: String,
        val releaseFileName: String,
        val releaseFileType: String,
        val releaseFileUrl: String,
        val releaseFileUrlNet: String
    )

    /**
     * Unlike the other types, every field here is mutable and defaulted, so an empty instance can
     * be built; _isSwipeEnable starts true.
     */
    data class UserVo(
        var releasePhone: String = "",
        var releaseUser: String = "",
        var releaseUserId: String = "",
        var releaseUserName: String = "",
        var _isSwipeEnable: Boolean = true
    )
}
