/*
 * Builds the rows of a transport order form inside a YiJianTransDetailAdapter and later reads them
 * back into a QueryOrderAmountStrategyApi request. createOrderData fills the adapter once from an
 * order detail bean. changedEntirety and changedBulk swap one row in place when the GOODS_BOX
 * selector changes. createQueryAmountApi collects the current row values. Every lookup goes
 * through findViewModelByType, which finds rows by their type rather than their position, and
 * allBoxList is the one list of box beans shared by every spec row this class creates.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.R
import com.tl.siwalu.http.api.GetAllBoxApi
import com.tl.siwalu.http.api.QueryOrderAmountStrategyApi
import com.tl.siwalu.http.api.QueryTransOrderDetailApi
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.trans_order.adapter.YiJianTransDetailAdapter
import com.tl.siwalu.trans_order.entity.YJTransDetailItemType

/**
 * Holds no state of its own apart from allBoxList; all other form state lives in the adapter's
 * rows.
 */
class YiJianTransOrderDetailPresenter(private val detailAdapter: YiJianTransDetailAdapter){
    /**
     * The list is created empty on first access, and nothing in this class adds entries to it. The
     * same instance is given to each SpecViewModel built here, so counts written onto its beans
     * are visible through all of them.
     */
    val allBoxList:List<GetAllBoxApi.Bean> by lazy {
        mutableListOf<GetAllBoxApi.Bean>()
    }
    /**
     * Requires createOrderData to have run first, because each row is cast to a non-null view
     * model type and a missing row makes the cast throw. orderDetailData supplies only the order
     * id, order number and addresses; if it is null, those fields stay null.
     */
    fun createQueryAmountApi(orderDetailData: QueryTransOrderDetailApi.Bean?): QueryOrderAmountStrategyApi {
        val queryOrderAmountStrategyApi = QueryOrderAmountStrategyApi()
        queryOrderAmountStrategyApi.bookingBoxCount = (findViewModelByType(YJTransDetailItemType.BOX_COUNT) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.bookingDesc = (findViewModelByType(YJTransDetailItemType.REMARK) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.bookingVolume = (findViewModelByType(YJTransDetailItemType.VOLUME) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.bookingWeight = (findViewModelByType(YJTransDetailItemType.ALL_WEIGHT) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.businessMatter = (findViewModelByType(YJTransDetailItemType.OTHER_REMARK) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        // CHARGE selector position 0 maps to "FOB", and any other position maps to "CIF".
        queryOrderAmountStrategyApi.costType =  if ((findViewModelByType(YJTransDetailItemType.CHARGE) as YiJianTransDetailAdapter.BoxViewModel).selectorPosition == 0) {
            "FOB"
        } else {
            "CIF"
        }
        // Position 0 means whole containers, otherwise bulk cargo
        if ((findViewModelByType(YJTransDetailItemType.GOODS_BOX) as YiJianTransDetailAdapter.BoxViewModel).selectorPosition == 0) {
            // countList is replaced with a new list on each call, with one Count per bean in the
            // spec list, including beans whose _appCount was never set from the order. A null
            // selected company id or name is sent as an empty string.
            queryOrderAmountStrategyApi.countList = mutableListOf()
            (findViewModelByType(YJTransDetailItemType.BOX_SPEC) as YiJianTransDetailAdapter.SpecViewModel).list?.let {
                for ( countBean in it) {
                    queryOrderAmountStrategyApi.countList?.add(QueryTransOrderDetailApi.Count(countBean.boxTypeId,countBean.boxName,countBean._appSelectorCompanyId ?: "" ,countBean._appSelectorCompanyName?: "", countBean._appCount))
                }
            }
        } else {
            // The GOODS_WEIGHT row exists only after changedBulk has inserted it, because
            // createOrderData adds BOX_SPEC instead. If the selector is 1 and that row is missing,
            // this cast throws.
            queryOrderAmountStrategyApi.goodsWeight = (findViewModelByType(YJTransDetailItemType.GOODS_WEIGHT) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        }
        // The safe call means a missing TO_COUNTRY row yields a null countryCode rather than an
        // exception. expandId holds the code, while contentStr holds the display name.
        queryOrderAmountStrategyApi.countryCode = findViewModelByType(YJTransDetailItemType.TO_COUNTRY)?.expandId
        queryOrderAmountStrategyApi.endAddress = orderDetailData?.endAddress


        // The harbour id comes from the row's expandId and the name from its contentStr. The same
        // split is used for the starting harbour below.
        queryOrderAmountStrategyApi.endHarbourId = findViewModelByType(YJTransDetailItemType.TO_HARBOUR)?.expandId
        queryOrderAmountStrategyApi.endHarbourName = (findViewModelByType(YJTransDetailItemType.TO_HARBOUR) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.estimateDate = (findViewModelByType(YJTransDetailItemType.END_DATE) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.goodsHsId = (findViewModelByType(YJTransDetailItemType.HS_CODE) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.goodsName = (findViewModelByType(YJTransDetailItemType.GOODS_NAME) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.linkName = (findViewModelByType(YJTransDetailItemType.LINK_NAME) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.linkPhone = (findViewModelByType(YJTransDetailItemType.LINK_PHONE) as YiJianTransDetailAdapter.NormalViewModel).contentStr
        queryOrderAmountStrategyApi.orderId = orderDetailData?.orderId
        queryOrderAmountStrategyApi.orderNo = orderDetailData?.orderNo
        // packType reads the same GOODS_BOX selector as the branch above: 0 gives "W" with
        // countList filled, and anything else gives "S" with goodsWeight filled.
        queryOrderAmountStrategyApi.packType =   if ((findViewModelByType(YJTransDetailItemType.GOODS_BOX) as YiJianTransDetailAdapter.BoxViewModel).selectorPosition == 0) {
            "W"
        } else {
            "S"
        }
        // Sends the shipping company's expandId, which createOrderData fills with shipCompanyId,
        // not with the displayed name.
        queryOrderAmountStrategyApi.shipCompanyId = (findViewModelByType(YJTransDetailItemType.SHIPPING_COMPANY)as YiJianTransDetailAdapter.NormalViewModel).expandId

        queryOrderAmountStrategyApi.startAddress = orderDetailData?.startAddress
        queryOrderAmountStrategyApi.startHarbourId = (findViewModelByType(YJTransDetailItemType.FROM_HARBOUR)as YiJianTransDetailAdapter.NormalViewModel).expandId
        queryOrderAmountStrategyApi.startHarbourName = (findViewModelByType(YJTransDetailItemType.FROM_HARBOUR)as YiJianTransDetailAdapter.NormalViewModel).contentStr
        return queryOrderAmountStrategyApi
    }

    // Returns the last item of the given type, or null if there is none
    fun findViewModelByType(type: YJTransDetailItemType): YiJianTransDetailAdapter.YJTransDetailBaseViewModel? {
        // The scan has no early exit, so it visits every row and keeps overwriting the match. With
        // two TITLE rows, a TITLE lookup returns the second one, "其他信息：". If the adapter data is
        // null, the result is null.
        var tempViewModel: YiJianTransDetailAdapter.YJTransDetailBaseViewModel? = null
        detailAdapter.data?.forEach {
            if(it.type == type) {
                tempViewModel = it
            }
        }
        return tempViewModel
    }

    /**
     * Appends rows in a fixed order and never clears existing ones. Calling it twice duplicates
     * every row, and findViewModelByType would then return the second copy of each type.
     */
    fun createOrderData(orderDetailData: QueryTransOrderDetailApi.Bean?) {
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "单位名称："
            // The comparison is between two nullable values, so a missing user info and a null
            // bean both give null == null, which is true. In that case the first branch runs and
            // writes nulls.
            if (UserInfoManager.getUserInfo()?.companyId == orderDetailData?.companyId) {
                contentStr = UserInfoManager.getUserInfo()?.companyName
                expandId = UserInfoManager.getUserInfo()?.companyName
            } else {
                contentStr = orderDetailData?.companyName
                expandId = orderDetailData?.countryCode
            }
            labelStr = ""
            labelImage = null
            type = YJTransDetailItemType.COMPANY
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "出货货物："
            contentStr = orderDetailData?.goodsName
            labelStr = ""
            labelImage = null
            // The goods name row stores the HS id in expandId, the same value that the HS_CODE row
            // below carries.
            expandId = orderDetailData?.goodsHsId
            type = YJTransDetailItemType.GOODS_NAME
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "HS编码："
            contentStr = orderDetailData?.goodsHsId
            expandId = orderDetailData?.goodsHsId
            labelStr = ""
            labelImage = R.drawable.ic_search_blue
            type =  YJTransDetailItemType.HS_CODE
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "出口国家："
            contentStr = orderDetailData?.countryName
            expandId = orderDetailData?.countryCode
            labelStr = ""
            labelImage = R.drawable.arrows_right_ic
            type =  YJTransDetailItemType.TO_COUNTRY
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "始发港："
            contentStr = orderDetailData?.startHarbourName
            expandId = orderDetailData?.startHarbourId
            labelStr = ""
            labelImage = R.drawable.ic_search_blue
            type =  YJTransDetailItemType.FROM_HARBOUR
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "目的港："
            contentStr = orderDetailData?.endHarbourName
            expandId = orderDetailData?.endHarbourId
            labelStr = ""
            labelImage = R.drawable.ic_search_blue
            type =  YJTransDetailItemType.TO_HARBOUR
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "船务公司："
            contentStr = orderDetailData?.shipCompanyName
            expandId = orderDetailData?.shipCompanyId
            labelStr = ""
            labelImage = R.drawable.ic_search_blue
            type =  YJTransDetailItemType.SHIPPING_COMPANY
        })
        // GOODS_BOX starts at position 0, which is why BOX_SPEC is added next rather than
        // GOODS_WEIGHT.
        detailAdapter.addItem(YiJianTransDetailAdapter.BoxViewModel().apply {
            selectorPosition = 0
            type =  YJTransDetailItemType.GOODS_BOX
        })

        detailAdapter.addItem(YiJianTransDetailAdapter.SpecViewModel().apply {
            // For each box bean, any order count with the same boxTypeId overwrites _appCount, so
            // with duplicate boxTypeIds the last one wins. For example, with beans A and B and
            // countList [{B, 3}], only B's _appCount becomes 3, and A keeps whatever value it
            // already had.
            allBoxList.forEach { boxBean ->
                orderDetailData?.countList?.forEach {countBean ->
                    if(countBean.boxTypeId == boxBean.boxTypeId) {
                        boxBean._appCount = countBean.count
                    }
                }
            }
            list = allBoxList
            leftStr = "规格："
            type =  YJTransDetailItemType.BOX_SPEC
        })

        // The two TITLE rows share one type and are never read by createQueryAmountApi.
        detailAdapter.addItem(YiJianTransDetailAdapter.TitleViewModel().apply {
            leftStr = "订舱信息："
            rightStr = "非必填"
            type =  YJTransDetailItemType.TITLE
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "箱数："
            contentStr = orderDetailData?.bookingBoxCount
            labelStr = "(箱)"
            labelImage = null
            type =  YJTransDetailItemType.BOX_COUNT
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "毛重："
            contentStr = orderDetailData?.bookingWeight
            labelStr = "(千克)"
            labelImage = null
            type =  YJTransDetailItemType.ALL_WEIGHT
        })

        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "体积："
            contentStr = orderDetailData?.bookingVolume
            labelStr = "(立方米)"
            labelImage = null
            type =  YJTransDetailItemType.VOLUME
        })


        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "备注："
            contentStr = orderDetailData?.bookingDesc
            labelStr = ""
            labelImage = null
            type =  YJTransDetailItemType.REMARK
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.TitleViewModel().apply {
            leftStr = "其他信息："
            rightStr = ""
            type =  YJTransDetailItemType.TITLE
        })

        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "到达时间："
            contentStr = orderDetailData?.estimateDate
            labelStr = ""
            labelImage = R.drawable.ic_date
            type =  YJTransDetailItemType.END_DATE
        })

        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "其他需求："
            contentStr = orderDetailData?.businessMatter
            labelStr = ""
            labelImage = null
            type =  YJTransDetailItemType.OTHER_REMARK
        })

        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "联系人："
            contentStr = orderDetailData?.linkName
            labelStr = ""
            labelImage = null
            type =  YJTransDetailItemType.LINK_NAME
        })
        detailAdapter.addItem(YiJianTransDetailAdapter.NormalViewModel().apply {
            leftStr = "联系电话："
            contentStr = orderDetailData?.linkPhone
            labelStr = ""
            labelImage = null
            type =  YJTransDetailItemType.LINK_PHONE
        })
        // CHARGE starts at position 0, so a request built without any change uses "FOB".
        detailAdapter.addItem(YiJianTransDetailAdapter.BoxViewModel().apply {
            leftStr = "计费方式："
            type =  YJTransDetailItemType.CHARGE
            selectorPosition = 0
        })
    }

    /**
     * Sets the selector to 0 first. It then replaces the GOODS_WEIGHT row only if one exists, so
     * calling it while already in whole-container mode changes no rows. notifyDataSetChanged runs
     * in both cases so that the selector change is redrawn.
     */
    fun changedEntirety(orderDetailData: QueryTransOrderDetailApi.Bean?) {
        (findViewModelByType(YJTransDetailItemType.GOODS_BOX) as YiJianTransDetailAdapter.BoxViewModel).selectorPosition = 0
        findViewModelByType(YJTransDetailItemType.GOODS_WEIGHT)?.let {
            // The index is taken before removal so the new spec row goes into the same slot and
            // the row order on screen is kept.
            val position =  detailAdapter.data.indexOf(it)
            detailAdapter.removeItem(position)
            val specViewModel = YiJianTransDetailAdapter.SpecViewModel().apply {
                // Same merge as in createOrderData. Because the beans are the shared allBoxList
                // instances, any _appCount already on them is kept unless a matching order count
                // overwrites it.
                allBoxList.forEach { boxBean ->
                    orderDetailData?.countList?.forEach {countBean ->
                        if(countBean.boxTypeId == boxBean.boxTypeId) {
                            boxBean._appCount = countBean.count
                        }
                    }
                }
                list = allBoxList
                leftStr = "规格："
                type = YJTransDetailItemType.BOX_SPEC
            }
            detailAdapter.addItem(position, specViewModel)
        }
        detailAdapter.notifyDataSetChanged()
    }


    /**
     * The mirror of changedEntirety. It sets the selector to 1 and replaces BOX_SPEC with a
     * GOODS_WEIGHT row in the same slot, doing nothing to the rows if no BOX_SPEC row exists. The
     * allBoxList beans keep their counts for a later switch back.
     */
    fun changedBulk(orderDetailData: QueryTransOrderDetailApi.Bean?) {
        (findViewModelByType(YJTransDetailItemType.GOODS_BOX) as YiJianTransDetailAdapter.BoxViewModel).selectorPosition = 1
        findViewModelByType(YJTransDetailItemType.BOX_SPEC)?.let {
            // The index is read before removeItem, so addItem puts the weight row back at the spec
            // row's former position.
            val position =  detailAdapter.data.indexOf(it)
            detailAdapter.removeItem(position)
            val weightVM = YiJianTransDetailAdapter.NormalViewModel().apply {
                // When orderDetailData or goodsWeight is null, contentStr stays null and the
                // field is left blank.
                contentStr =  orderDetailData?.goodsWeight?.toString()
                leftStr = "货物重量："
                labelStr = "吨"
                type = YJTransDetailItemType.GOODS_WEIGHT
            }
            detailAdapter.addItem(position, weightVM)
        }
        // Runs even when no row was swapped, so the new selector position is still shown.
        detailAdapter.notifyDataSetChanged()
    }
}
