/*
 * Shows the user's bus card and turns card clicks into navigation. On the first refresh in the
 * process, it shows a card response cached as JSON in shared preferences, then starts a network
 * query. A successful query is shown, kept in memory and written back to the cache. Clicks read
 * only the in-memory response, so they do nothing until a network query has succeeded. The
 * first-load flag lives in the companion object and is shared by every presenter instance.
 */
package com.cytavel.transitcode.business.wallet.presenter

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.platform.butcherknife.framework.WhiteBoard
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.transitcode.business.wallet.BusCardContract
import com.cytavel.transitcode.environment.BusH5Helper
import com.cytavel.transitcode.flutter.TransitFlutterContainerActivity
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitCardRequest
import com.cytavel.transitcode.network.model.response.TransitCardResponse
import com.cytavel.transitcode.ubt.TransitClickEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.ubt.event.TransitEvent
import com.cytavel.user.service.services.walletb.CardClickAction
import kotlinx.coroutines.launch
import retrofit2.Call

class BusCardPresenterImp(context: Context?, view: BusCardContract.View?, whiteBoard: WhiteBoard) :
    AbstractPresenter(context, view as ErrorMessageView?), BusCardContract.Presenter {

    var view: BusCardContract.View? = view

    var whiteBoard = whiteBoard
    private var response: TransitCardResponse? = null

    companion object {
        const val SP_NAME = "bus_card_sp"
        const val WALLET_CACHE_KEY = "bus_card_wallet_cache"
        const val WALLET_INFO_KEY  = "wallet_bus_card_info"

        /**
         * Shared by all instances, so once any presenter has refreshed, later presenters skip the
         * cached display and go straight to the network.
         */
        private var firstLoad: Boolean = true

        public fun setFirstLoad(first: Boolean) {
            firstLoad = first
        }

        fun isFirstLoad(): Boolean {
            return firstLoad
        }
    }


    private fun setResponse(response: TransitCardResponse?) {
        this.response = response
    }

    private val gson = Gson()

    private fun saveToCache(response: TransitCardResponse) {
        val json = gson.toJson(response)
        SPHandle.getInstance(context, SP_NAME).putString(WALLET_CACHE_KEY, json)
    }

    private fun cacheResponse(response: TransitCardResponse) {
        saveToCache(response)
    }

    /**
     * Parse errors from a malformed cached JSON are caught here and only printed, so a bad cache
     * never stops refresh from making its network request.
     */
    private fun loadCachedData() {
        try {
            val cached = readCachedResponse()
            if (cached != null) {
                view?.showCard(cached)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun readCachedResponse(): TransitCardResponse? {
        // A missing key and an empty stored string are both treated as no cache and give null.
        val json = SPHandle.getInstance(context, SP_NAME).getString(WALLET_CACHE_KEY) ?: ""
        return if (json.isNullOrEmpty()) {
            null
        } else {
            gson.fromJson(json, TransitCardResponse::class.java)
        }
    }

    /**
     * The cached card is shown before the request starts, and the network result then replaces it
     * on screen.
     */
    override fun refresh() {
        if (isFirstLoad()) {
            setFirstLoad(false)
            loadCachedData()
        }
        val request: TransitCardRequest = TransitCardRequest()
        val call: Call<HiResponse<TransitCardResponse>> = BusNetClient.createService(
                TransitApi::class.java).queryCardInfo(request)

        // A failed response changes nothing: the view keeps what it had and the in-memory response
        // keeps its previous value.
        coroutine.launch {
            val response = call.await()
            if (response.isSuccess) {
                view?.showCard(response.data)
                // This is the only place the response used by onCardAction is set; the cached data
                // shown on first load is never stored here.
                setResponse(response.data)
                val data: TransitCardResponse? = response.data
                if (data != null) {
                    cacheResponse(data)
                }
            }

        }
    }


    override fun onCardAction(action: CardClickAction, extras: Bundle) {

        // With no successful response yet, every click is ignored.
        val response1: TransitCardResponse? = response
        if (response1 != null) {
            // An opened card uses the spuId of its first card and a closed one uses the product's
            // spuId; a missing value gives an empty string.
            val spuId: String = if (response1.open) {
                val mutableList = response1.cards
                val get: TransitCardResponse.CardInfo? = mutableList?.firstOrNull()
                get?.spuId ?: ""
            } else {
                response1.product?.spuId ?: ""
            }

            // The spuId goes into a hash route appended after the page URL and its query
            // parameters, so it must come last.
            val params: String =
                BusH5Helper.appendParams(BusH5Helper.getPageUrl(""), "hiddenNavBar", "1", "from", "1") +
                    "#/TicketDetail?spuId=" + spuId
            // An item click on an opened card opens the Flutter card page, and all other cases
            // open the web page. Only non-item clicks are logged, with businessType "1" for open
            // and "0" otherwise.
            when (action) {
                CardClickAction.ITEM_CLICK -> {
                    if (response1.open) {
                        TransitFlutterContainerActivity.openMyCardPage(context, HashMap())
                    } else {
                        WebStarter.with(context).setUrl(params).start()
                    }
                }
                else -> {
                    WebStarter.with(context).setUrl(params).start()
                    TransitUbt.onEvent(
                        TransitClickEventValue.getWalletBusCardBtn() as TransitEvent,
                        Pair(
                            "businessType",
                            if (response1.open) "1" else "0"
                        )
                    )
                }
            }
        }
    }
}
