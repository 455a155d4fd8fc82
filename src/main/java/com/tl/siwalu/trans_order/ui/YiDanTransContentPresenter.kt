/*
 * Builds and updates the form rows that a YDTransContentAdapter shows for an order, reading values
 * from an AddYiDanTransOrderApi request and writing box choices back into it. initAddOrderApi
 * copies a fetched order detail into the request, and initContentViewModel then turns that request
 * into rows, choosing editable or read-only rows by canEdit and box rows or weight rows by
 * packType. changedEntirety and changedBulk swap rows in place when the packing choice flips,
 * finding rows through findViewModelByType. updateApiCountList writes the selected boxes back into
 * the request.
 */
package com.tl.siwalu.trans_order.ui

import com.tl.siwalu.R
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.AddYiDanTransOrderApi
import com.tl.siwalu.http.api.AllShipCompanyListApi
import com.tl.siwalu.http.api.GetAllBoxApi
import com.tl.siwalu.http.api.QueryTransOrderDetailApi
import com.tl.siwalu.trans_order.adapter.YDTransContentAdapter

/**
 * The adapter's data list is the only row store, and every lookup and swap works on it directly,
 * so rows must keep unique view types for the swaps to hit the right row.
 */
class YiDanTransContentPresenter(
    val contentAdapter: YDTransContentAdapter,
    val api: AddYiDanTransOrderApi,
) {

    /**
     * Read here only to turn box type ids into names for the read-only spec row. This class never
     * fills it, so it must be filled before a read-only build or the spec text comes out empty.
     */
    val allBoxList: MutableList<GetAllBoxApi.Bean> by lazy { ArrayList<GetAllBoxApi.Bean>() }
    val allCompany: MutableList<AllShipCompanyListApi.Bean> by lazy { ArrayList<AllShipCompanyListApi.Bean>() }

    /**
     * Only appends rows, so it expects an empty adapter. Rows go in a fixed order: buyer company,
     * arrival date, HS code, goods name and cost type, then the packaging-dependent rows. With
     * canEdit false, icons and required flags stay at their defaults.
     */
    fun initContentViewModel(canEdit:Boolean) {

        val toUserCompanyModel = YDTransContentAdapter.YDTransContentSelectorViewModel().apply {
            if (canEdit) leftIcon = R.drawable.ic_search_blue
            mustInput = false
            viewType = YDTransContentAdapter.YDTransContentViewType.TO_USER_COMPANY
            leftStr = "收货人公司："
            rightContent = api.companyNameBuy
            // Keeps the buyer company id next to its shown name, so the selector row carries both
            // values.
            itemExpandId = api.companyIdBuy
        }
        contentAdapter.addItem(toUserCompanyModel)

        val endDateModel = YDTransContentAdapter.YDTransContentSelectorViewModel().apply {
            if (canEdit) {
                rightIcon = R.drawable.ic_date
                mustInput = true
            }
            viewType = YDTransContentAdapter.YDTransContentViewType.END_DATE
            leftStr = "指定到达时间："
            rightContent = api.estimateDate
        }
        contentAdapter.addItem(endDateModel)

        val hsCodeModel = YDTransContentAdapter.YDTransContentSelectorViewModel().apply {
            if (canEdit) mustInput = true
            viewType = YDTransContentAdapter.YDTransContentViewType.HS_CODE
            leftStr = "HS编码："
            rightContent = api.goodsHsId
        }
        contentAdapter.addItem(hsCodeModel)

        val goodsNameModel = YDTransContentAdapter.YDTransContentEditViewModel().apply {
            if (canEdit) mustInput = true
            viewType = YDTransContentAdapter.YDTransContentViewType.GOODS_NAME
            leftStr = "商品名称："
            rightContent = api.goodsName
            // Only the edit model takes canEdit directly; selector rows show editability only
            // through their icons and required flags.
            this.canEdit = canEdit
        }
        contentAdapter.addItem(goodsNameModel)

        val costTypeModel = YDTransContentAdapter.YDTransContentSelectorViewModel().apply {
            if (canEdit) {
                mustInput = true
                rightIcon = R.drawable.arrows_right_ic
            }
            viewType = YDTransContentAdapter.YDTransContentViewType.PAY_MONTH
            leftStr = "计费方式："
            rightContent = api.costTypeName
            // The cost type id rides along with its display name, the same way the company id
            // does.
            itemExpandId = api.costType
        }
        contentAdapter.addItem(costTypeModel)

        if (canEdit) {
            val packageModel = YDTransContentAdapter.YDTransContentPackagingViewModel().apply {
                viewType = YDTransContentAdapter.YDTransContentViewType.BOX_PACKAGING
                // "W" maps to position 0 and any other value, null included, maps to 1. These are
                // the same positions that changedEntirety and changedBulk set.
                selectorPosition = if (api.packType == "W") 0 else 1
            }
            contentAdapter.addItem(packageModel)

            if (api.packType == "W"){
                val boxSpecModel = YDTransContentAdapter.YDTransContentSpecViewModel().apply {
                    list = ArrayList()
                    api.countList?.forEach {
                        // Each order Count becomes a box Bean carrying its name, type id, count
                        // and ship company, so the spec row edits the same entries the request
                        // holds.
                        list?.add(GetAllBoxApi.Bean(it.boxName,it.boxTypeId,-1,it.count,it.shipCompanyName,it.shipCompanyId))
                    }
                    leftStr = ""
                    mustInput = true
                    viewType = YDTransContentAdapter.YDTransContentViewType.BOX_SPEC
                }
                contentAdapter.addItem(boxSpecModel)

                // The add-box row always follows the spec row in whole-packing mode; changedBulk
                // removes it again.
                val addBoxModel = YDTransContentAdapter.YDTransContentEditViewModel().apply {
                    rightContent = ""
                    leftStr = ""
                    rightLabelStr = ""
                    mustInput = true
                    onlyInputNumber = true
                    viewType = YDTransContentAdapter.YDTransContentViewType.ADD_BOX
                }
                contentAdapter.addItem(addBoxModel)
            }else{
                val weightModel = YDTransContentAdapter.YDTransContentEditViewModel().apply {
                    rightContent = api.goodsWeight
                    leftStr = "货物重量："
                    rightLabelStr = "（吨）"
                    mustInput = true
                    onlyInputNumber = true
                    viewType = YDTransContentAdapter.YDTransContentViewType.GOODS_WEIGHT
                }
                contentAdapter.addItem(weightModel)
            }
        } else { //不可修改
            // The read-only view shows the packing mode as plain text, 整装 for "W" and 散装
            // otherwise, instead of a selector.
            val packageModel = YDTransContentAdapter.YDTransContentSelectorViewModel().apply {
                viewType = YDTransContentAdapter.YDTransContentViewType.SHOW_TEXT
                leftStr = "集装箱需求："
                rightContent = if (api.packType == "W") "整装" else "散装"
            }
            contentAdapter.addItem(packageModel)

            if (api.packType == "W"){
                val boxSpecModel = YDTransContentAdapter.YDTransContentSelectorViewModel().apply {
                    viewType = YDTransContentAdapter.YDTransContentViewType.SHOW_TEXT
                    leftStr = "规格："
                    val content = StringBuilder()
                    // Pairs every count with every box of the same type id. With counts {A,2} and
                    // {B,1}, this gives "nameA x 2\nnameB x 1". A count with no matching box is
                    // left out, and a box that appears twice in allBoxList adds its line twice.
                    api.countList?.forEach { count ->
                        allBoxList?.forEach { box ->
                            if (box.boxTypeId == count.boxTypeId) {
                                content.append(box.boxName).append(" x ").append(count.count).append("\n")
                            }
                        }
                    }
                    // Drops only the final newline, so the joined lines have no blank tail.
                    if (content.endsWith("\n")) {
                        content.delete(content.length - 1, content.length)
                    }
                    rightContent = content.toString()
                }
                contentAdapter.addItem(boxSpecModel)
            }else{
                val weightModel = YDTransContentAdapter.YDTransContentEditViewModel().apply {
                    viewType = YDTransContentAdapter.YDTransContentViewType.GOODS_WEIGHT
                    leftStr = "货物重量："
                    rightContent = api.goodsWeight?.clearPointZero()
                    rightLabelStr = "（吨）"
                    this.canEdit = false
                }
                contentAdapter.addItem(weightModel)
            }
        }
    }

    /**
     * Must only run after an editable build. In a read-only build there is no BOX_PACKAGING row,
     * and the non-null cast throws.
     */
    fun changedEntirety() {
        (findViewModelByType(YDTransContentAdapter.YDTransContentViewType.BOX_PACKAGING) as YDTransContentAdapter.YDTransContentPackagingViewModel).selectorPosition = 0

        // Puts the spec row at the weight row's old index, so the list order stays the same. If
        // there is no weight row, nothing is replaced.
        val weightModel = findViewModelByType(YDTransContentAdapter.YDTransContentViewType.GOODS_WEIGHT)
        if (weightModel != null) {
            val index = contentAdapter?.data?.indexOf(weightModel)
            contentAdapter.removeItem(index!!)

            // The spec list is rebuilt from api.countList, so boxes chosen earlier and saved with
            // updateApiCountList come back.
            val boxSpecModel = YDTransContentAdapter.YDTransContentSpecViewModel().apply {
                list = ArrayList()
                api.countList?.forEach {
                    list?.add(GetAllBoxApi.Bean(it.boxName,it.boxTypeId,-1,it.count,it.shipCompanyName,it.shipCompanyId))
                }
                leftStr = "："
                viewType = YDTransContentAdapter.YDTransContentViewType.BOX_SPEC
            }
            contentAdapter.addItem(index, boxSpecModel)
        }

        // Adds the add-box row only when it is missing, so calling this more than once does not
        // create duplicates.
        val addBoxModel = findViewModelByType(YDTransContentAdapter.YDTransContentViewType.ADD_BOX)
        if (addBoxModel == null) {
            val addBoxModel = YDTransContentAdapter.YDTransContentEditViewModel().apply {
                rightContent = ""
                leftStr = ""
                rightLabelStr = ""
                mustInput = true
                onlyInputNumber = true
                viewType = YDTransContentAdapter.YDTransContentViewType.ADD_BOX
            }
            contentAdapter.addItem(addBoxModel)
        }
        // Rows were removed and inserted by index, so the whole list is refreshed at once
        // afterwards.
        contentAdapter.notifyDataSetChanged()
    }

    /**
     * Mirrors changedEntirety and carries the same cast precondition; api.countList is left as it
     * is.
     */
    fun changedBulk() {
        (findViewModelByType(YDTransContentAdapter.YDTransContentViewType.BOX_PACKAGING) as YDTransContentAdapter.YDTransContentPackagingViewModel).selectorPosition = 1

        val specModel = findViewModelByType(YDTransContentAdapter.YDTransContentViewType.BOX_SPEC)
        if (specModel != null) {
            val index = contentAdapter?.data?.indexOf(specModel)
            contentAdapter.removeItem(index!!)

            // The new weight row starts empty rather than holding api.goodsWeight.
            val weightModel = YDTransContentAdapter.YDTransContentEditViewModel().apply {
                rightContent = ""
                leftStr = "货物重量："
                rightLabelStr = "（吨）"
                mustInput = true
                onlyInputNumber = true
                viewType = YDTransContentAdapter.YDTransContentViewType.GOODS_WEIGHT
            }
            contentAdapter.addItem(index, weightModel)
        }

        val addBoxModel = findViewModelByType(YDTransContentAdapter.YDTransContentViewType.ADD_BOX)
        if (addBoxModel != null) {
            val index = contentAdapter?.data?.indexOf(addBoxModel)
            contentAdapter.removeItem(index!!)
        }
        contentAdapter.notifyDataSetChanged()
    }

    /**
     * findLast returns the last row with a matching type, or null when there is none, which is
     * what the swap methods check for.
     */
    fun findViewModelByType(type: YDTransContentAdapter.YDTransContentViewType): YDTransContentAdapter.YDTransContentBaseViewModel? {
        return contentAdapter?.data?.findLast {
            it.viewType == type
        }
    }

    /**
     * Must run before initContentViewModel, which builds its rows from these fields. Scalar fields
     * are overwritten even with null, but the count and file lists are replaced only when the
     * source list is non-null, so a null list keeps the request's earlier list.
     */
    fun initAddOrderApi(bean: QueryTransOrderDetailApi.Bean) {
        api.bookingBoxCount = bean.bookingBoxCount
        api.bookingDesc = bean.bookingDesc
        api.bookingVolume = bean.bookingVolume
        api.bookingWeight = bean.bookingWeight
        api.businessMatter = bean.businessMatter
        api.companyIdBuy = bean.companyIdBuy
        api.contractId = bean.contractId
        api.contractName = bean.contractName
        api.costType = bean.costType
        api.costTypeName = bean.costTypeName
        bean.countList?.let {
            api.countList = it.toMutableList()
        }
        api.countryCode = bean.countryCode
        api.endAddress = bean.endAddress
        api.endHarbourId = bean.endHarbourId
        api.endHarbourName = bean.endHarbourName
        api.estimateDate = bean.estimateDate
        bean.fileList?.let {
            api.fileList = it.toMutableList()
        }
        api.goodsHsId = bean.goodsHsId
        api.goodsName = bean.goodsName
        api.goodsWeight = bean.goodsWeight
        api.linkName = bean.linkName
        api.linkPhone = bean.linkPhone
        api.orderId = bean.orderId
        api.orderNo = bean.orderNo
        api.packType = bean.packType
        api.payImg = bean.payImg
        api.payImgNet = bean.payImgNet
        api.payType = bean.payType
        api.sellId = bean.sellId
        api.shipCompanyId = bean.shipCompanyId
        api.startAddress = bean.startAddress
        api.startHarbourId = bean.startHarbourId
        api.startHarbourName = bean.startHarbourName
        api.tacticId = bean.tacticId
        api.transPrice = bean.transPrice
        api.transStatus = bean.transStatus
        api.companyNameBuy = bean.companyNameBuy
        api.countryNameStart = bean.countryNameStart
        api.countryNameEnd = bean.countryNameEnd
        api.startPlaceAddress = bean.startPlaceAddress
        api.endPlaceAddress = bean.endPlaceAddress
        api.endUserName = bean.endUserName
        api.endPhone = bean.endPhone
    }

    /**
     * Rebuilds the request's box counts from the UI beans, creating the list if it is missing. A
     * null argument leaves the list empty. Missing ship company id and name become empty strings.
     */
    fun updateApiCountList(list: List<GetAllBoxApi.Bean>?) {
        if (api.countList == null) {
            api.countList = ArrayList()
        }
        api.countList?.clear()
        list?.forEach {
            api.countList?.add(
                QueryTransOrderDetailApi.Count(it.boxTypeId,it.boxName, it._appSelectorCompanyId ?: "",it._appSelectorCompanyName ?: "",it._appCount)
            )
        }
    }
}
