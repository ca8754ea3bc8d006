/*
 * Loads one page of driver match orders for the presenter and passes the result to its list and
 * view. A click-started call shows the refresh state and the active request type before the
 * request and clears them afterwards. On success each order is tagged with its page and request
 * type before the list is updated. On failure the view shows a server error. An exposure event
 * carrying the response code is tracked on every call.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.PlugInUtil

internal suspend fun HitchDriverSuccessPresenterImpl.fetchMatchPage(
        isFromClick: Boolean,
        requestType: Int,
        pageIndex: Int,
        secondParam: RequestType2Param?,
        thirdParam: RequestType3Param?,
        clickX: String?,
        clickY: String?,
        needUbtAcross: Boolean,
        isLoadMore: Boolean,
        lon: String?,
        lat: String?
) {
    //由用户点击主动刷新
    if (isFromClick) {
        setRefreshing(true)
        setRequestType(requestType)
    }
    // Type 2 sends sortType and the second param. Any other type sends sortTypeAcross. Only type 3
    // sends the third param.
    val response = HitchDriverRepo.getDriverMatchOrderList(
            pageSessionId = "",
            pageIndex = pageIndex,
            pageSize = 10,
            sortType = if (requestType == 2) this.sortType else sortTypeAcross,
            requestType = requestType,
            requestType2Param = if (requestType == 2) secondParam else null,
            requestType3Param = if (requestType == 3) thirdParam else null,
            timeRange = 0,
            clickLon = clickX,
            clickLat = clickY
    )
    // Both params are stored whatever was sent; for example, a type 3 call still saves
    // secondParam.
    setRequestType2Param(secondParam)
    setRequestType3Param(thirdParam)
    val orderList = response.data
    //关闭加载等待
    if (isFromClick) {
        setRefreshing(false)
        setRequestType(-1)
    }
    if (response.isSuccess && orderList != null) {
        refreshMatchOrders(requestType == 2, orderList, needUbtAcross)
        val lonLat = lon + "," + lat
        orderList.list?.forEach {
            it.pageIndex = pageIndex
            it.requestType = requestType
            // The start position is recorded only when a second or third param was supplied
            // and both coordinates are known.
            if ((secondParam != null || thirdParam != null) && lon != null && lat != null) {
                it.ubtDriverStartPosition = lonLat
            }
        }
        updateMatchOrderList(orderList, isLoadMore)
    } else {
        if (response.code == PlugInUtil.getPlugInErrorCode()) {
            PlugInUtil.handlePlugInError(context, response.msg)
        }
        view.onServerError()
    }
    // The map is shown after every load except load-more, whether the request succeeded or failed.
    if (!isLoadMore) {
        view.showMapView()
    }
    HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_JOURNEYLIST,
            "code" to response.code.toString(),
            "errorMessage" to (response.msg ?: "")
    )
}
