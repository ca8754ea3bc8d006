package com.cytavel.homepage.compose.presenter

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.CrossOrderRequest
import com.cytavel.homepage.model.HomeOrdersEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgressOrderPresenterImpl(var view: ProgressOrderPresenter.IView) : ProgressOrderPresenter {

    /**
     * Scope that every order-cross request launches into; onDestroy releases it.
     */
    private val coroutine = CoroutineSupport()

    override fun fetchOrderCross(order: HomeOrdersEntity) {
        // Orders without a cross-order business type get no request and no view callback.
        if (order.crossOrderBusinessType.isNullOrEmpty()) return
        try {
            coroutine.launch(Dispatchers.IO) {
                val aCall = HomePageClient.createService(HomePageService::class.java).getCrossOrder(CrossOrderRequest(
                    order.crossOrderBusinessType, order.orderId, recommendType = order.recommendType))
                // Suspends on the IO dispatcher until the cross-order response arrives.
                val hiResponse = aCall.await()

                // Unsuccessful responses are dropped, so the view hears nothing for them.
                if (hiResponse.isSuccess) {
                    // The view callback runs on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        // Null data is passed on as null; otherwise it is tagged with the order's
                        // business type before delivery.
                        view.afterGetOrderCrossInfo(hiResponse.data?.apply {
                            originalBusinessType = order.crossOrderBusinessType
                        })
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        // Call when the view goes away.
        coroutine.destroy()
    }
}
