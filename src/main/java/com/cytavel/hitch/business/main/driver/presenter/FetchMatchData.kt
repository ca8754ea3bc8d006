/*
 * Loads one page of driver match orders from HitchDriverRepo and hands the result to the view. A
 * click-triggered fetch calls updateSortOrder(true) and setSelectedIndex(requestType) before the
 * request. Once the request returns, it undoes them with false and -1, whether or not the request
 * succeeded. On success it tracks exposure, stamps each order with its page, its request type and
 * sometimes a start position, and then shows the list. Any failure goes to onServerError.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.PlugInUtil

internal suspend fun HitchDriverSuccessPresenterImplV1.fetchMatchData(
    isFromClick: Boolean,
    requestType: Int,
    pageIndex: Int,
    pageSize: Int,
    secondParam: RequestType2Param?,
    thirdParam: RequestType3Param?,
    clickX: String,
    clickY: String?,
    needUbtAcross: Boolean,
    isLoadMore: Boolean,
    lon: String,
    lat: String
) {
    if (isFromClick) {
        updateSortOrder(true)
        setSelectedIndex(requestType)
    }
    HitchDriverRepo.getDriverMatchOrderList(
        "",
        pageIndex,
        pageSize,
        if (requestType == 2) {
            // Only type 2 requests send the nearby sort; other types use the city sort.
            this.nearbyFilterType
        } else {
            this.cityFilterType
        },
        requestType,
        null,
        0,
        null,
        if (requestType == 2) {
            // Only type 2 sends secondParam and only type 3 sends thirdParam, so a param passed
            // with any other type is left out of the request, though it is still stored after the
            // response.
            secondParam
        } else {
            null
        },
        if (requestType == 3) {
            thirdParam
        } else {
            null
        },
        null,
        null,
        null,
        null,
        0,
        null,
        null,
        null,
        null,
        null,
        0,
        0,
        null,
        clickX,
        clickY
    ).let { result ->
        setRequestType2Param(secondParam)
        setRequestType3Param(thirdParam)
        val orderList = result.data
        if (isFromClick) {
            updateSortOrder(false)
            setSelectedIndex(-1)
        }
        if (result.isSuccess && orderList != null) {
            trackOrderListExpose(
                requestType == 2,
                orderList,
                needUbtAcross
            )
            orderList.list?.forEach {
                it.pageIndex = pageIndex
                it.requestType = requestType
                // The start position is set only when a param was passed in; for example, lon
                // "121.47" and lat "31.23" give "121.47,31.23".
                if (secondParam != null || thirdParam != null) {
                    it.ubtDriverStartPosition = "$lon,$lat"
                }
            }
            showMatchListViews(orderList, isLoadMore)
            // The last page ends load more.
            if (!orderList.hasNext) view.showEmptyPage()
        } else {
            var msg = ""
            // Only the plug-in error code is handed to PlugInUtil and passes its message on; other
            // failures, including a success with null data, report an empty msg.
            if (result.code == PlugInUtil.getPlugInErrorCode()) {
                PlugInUtil.handlePlugInError(
                    context,
                    result.msg
                )
                msg = result.msg ?: ""
            }
            view.onServerError(msg = msg)
        }
    }
    // Load-more fetches leave the refresh state open; only a full fetch ends it, after success or
    // failure.
    if (!isLoadMore) {
        view.finishRefresh()
    }
}
