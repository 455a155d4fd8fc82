/*
 * Defines a paged goods query for a company: callers set any of the nullable filters plus page and
 * size, and the client sends them to the path from getApi. Each returned row is read into Bean.
 */
package com.tl.siwalu.http.api

import com.hjq.http.config.IRequestApi
import com.tl.siwalu.AppObject

class GoodsListApi : IRequestApi {

    override fun getApi(): String {
        return "order/api/gsGoods/company/page"
    }

    var approveStatus: String? = null//查询条件审核状态（1.待审核2.已审核3.驳回）

    var companyId: String? = null

    var goodsId: String? = null//查询条件商品id

    var goodsName: String? = null//查询条件商品名称

    var hsId: String? = null

    /**
     * Defaults come from AppObject, so each new instance starts at the same first page and page
     * size.
     */
    var page = AppObject.REQUEST_PAGE_START //页数

    var size = AppObject.REQUEST_SIZE //每页显示条数

    var upStatus: String? = null

    var voStatus: String? = null

    /**
     * One list row; approveStatusDesc is kept beside the approveStatus code, and voCount is text,
     * not a number.
     */
    data class Bean(
        //查询条件审核状态（1.待审核2.已审核3.驳回）
        val approveStatus: String,
        val approveStatusDesc: String,
        //公司名称
        val companyName: String,
        //创建时间
        val createTime: String,
        //产品描述
        val goodsDesc: String,
        //产品id
        val goodsId: String,
        //产品名称
        val goodsName: String,
        //产品图片
        val goodsPic: String,
        //产品图片网络地址
        val goodsPicNet: String,
        //hs编码id
        val hsId: String,
        //联系人名称
        val linkUserName: String,
        //联系人手机号码
        val linkUserPhone: String,
        //计量单位
        val unit: String,
        //商品在企服码系统中的次数
        val voCount: String,
        //商品在企服码系统中的状态
        val voStatus: String
    )
}
