/*
 * Pages through the order list. Each call requests the current pageNo, and only a successful,
 * non-empty page moves pageNo forward for the next call. A first-page result fills the list or
 * shows the empty state. Later pages append to the list or signal that there is no more data.
 * Failures pass on the server message and whether the first page failed.
 */
package com.cytavel.transitcode.business.order.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitQueryOrderListRequest

import kotlinx.coroutines.launch

class TransitOrderListPresenterImp(context: Context, val view: TransitOrderListPresenter.View) : AbstractPresenter(context, view), TransitOrderListPresenter {

    /**
     * This is the next page to request. It starts at 1 and is reset by a refresh.
     */
    private var pageNo = 1

    override fun queryOrderList(isRefresh: Boolean) {
        if (isRefresh) {
            pageNo = 1
        }
        val api = BusNetClient.createService(TransitApi::class.java)
        val request = TransitQueryOrderListRequest()
        // The page is captured before the asynchronous call so it can be compared with pageNo
        // after await.
        val requestedPage = pageNo
        request.pageNo = requestedPage

        val deferred = api.queryOrderList(request)
        coroutine.launch {
            val response = deferred.await()
            // For example, a refresh while page 3 is loading resets pageNo to 1. The page-3
            // response then arrives with requestedPage 3, which is not 1, so it is dropped.
            if (requestedPage != pageNo) return@launch

            val record = response.data?.scanTrades?.list
            if (response.isSuccess) {
                // The page is judged by the page number the request was built with.
                if (requestedPage == 1) {
                    if (record != null && record.size > 0) {
                        // For example, requesting page 1 and getting 10 records sets pageNo to 2,
                        // and the next non-refresh call asks for page 2.
                        pageNo = requestedPage + 1
                        view.showOrders(true, record)
                    } else {
                        view.showEmpty()
                    }
                } else {
                    if (record != null && record.size > 0) {
                        pageNo = requestedPage + 1
                        view.showOrders(false, record)
                    } else {
                        // An empty later page leaves pageNo unchanged, so another load-more call
                        // asks for the same page again.
                        view.showNoMoreData()
                    }
                }
            } else {
                response.msg?.let { view.showMessage(it) }
                view.queryOrderListFail(requestedPage == 1)
            }
        }
    }
}
