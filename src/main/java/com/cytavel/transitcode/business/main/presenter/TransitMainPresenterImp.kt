/*
 * Picks which child fragment the transit main screen shows, based on the token, the user's cards
 * and the current location. loadChildFragment first queries the token. If the access token or user
 * id is missing, it loads auth business data and shows the guide. If the token status is not 1, it
 * hides the code fragment and deletes the token. Otherwise it stores the token and user id in
 * TransitCodeDataHolder and queries the user's cards. It then matches those cards against the city
 * card list by the location's adCode, using the cached list or fetching one. A match shows the
 * code fragment; every other outcome shows the guide fragment. TransitCodeDataHolder holds the
 * state shared across these steps.
 */
package com.cytavel.transitcode.business.main.presenter

import android.content.Context
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.core.TransitCodeOperator
import com.cytavel.transitcode.core.TransitCodeTools
import com.cytavel.transitcode.core.model.MyTransitCards
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitCityCardRequest
import com.cytavel.transitcode.network.model.request.TransitDeleteTokenRequest
import com.cytavel.transitcode.network.model.request.TransitGetBizRequest
import com.cytavel.transitcode.network.model.request.TransitQueryTokenRequest
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.cytavel.transitcode.utils.LocationUtils

import java.util.ArrayList

import kotlinx.coroutines.launch

/**
 * The constructor casts view to ErrorMessageView, so a view that does not implement it throws
 * ClassCastException when the presenter is created.
 */
class TransitMainPresenterImp(
        context: Context,
        val view: TransitMainPresenter.View
) : AbstractPresenter(context, view as ErrorMessageView), TransitMainPresenter {

    /**
     * 加载授权信息,跳转到引导页大卡渲染
     */
    private suspend fun getAuthBizData() {
        val networkCall = BusNetClient.createService(TransitApi::class.java).queryBiz(TransitGetBizRequest())
        val appBizModel = networkCall.await(this)

        // On failure nothing is stored and the view is left unchanged.
        if (appBizModel.isSuccess) {
            TransitCodeDataHolder.authBizData = appBizModel.data.authBizData
            view.showGuideFragment()
        }
    }

    /**
     * 匹配城市卡
     * @param adCode String
     * @param myTransitCards ArrayList<MyTransitCards.Card>
     * @param cityCards ArrayList<TransitCityCardResponse.CityBusCards>
     */
    private fun matchCardByAdCode(adCode: String, myTransitCards: ArrayList<MyTransitCards.Card>, cityCards: ArrayList<TransitCityCardResponse.CityBusCards>) {
        // A null result means the located city has no scan card entry, which leads to the guide
        // page.
        val card4City = TransitCodeTools.findCityCards(adCode, cityCards)

        if (card4City != null) {
            val cardTmp = mutableListOf<MyTransitCards.Card>()
            // Keeps the user's cards whose extracted cardType suffix equals the city's cityCode.
            myTransitCards.forEach { card ->
                if (card4City.cityCode == TransitCodeTools.extractCardSuffix(card.cardType)) {
                    cardTmp.add(card)
                }
            }

            // Only the first kept card is compared. The first city card type with the same type is
            // flagged with mFlag = 1 and becomes the current card. The return then stops both the
            // loop and the method, so the guide page is not shown afterwards.
            if (cardTmp.isNotEmpty()) {
                card4City.cardTypes.forEach { cardType: TransitCityCardResponse.CityBusCards.Card ->
                    if (cardTmp[0].cardType == cardType.type) {
                        cardType.mFlag = 1
                        TransitCodeDataHolder.updateCurrentCard(context, cardType, card4City.cityName, card4City.platformcityCode)
                        view.showCodeFragment()
                        return
                    }
                }
                //城市卡类型中没有匹配到我的卡，进入添加引中页
                view.showGuideFragment()
            } else {//我card列表没有匹配到卡，进入添加引中页
                view.showGuideFragment()
            }
        } else {//定位的卡没有找到
            view.showGuideFragment()
        }
    }

    /**
     * 按当前定位匹配我的卡
     * @param myCards ArrayList<MyTransitCards.Card>
     */
    private fun matchTransitCardByLocation(myCards: ArrayList<MyTransitCards.Card>) {
        val curAMapLocation = LocationManager.getInstance().getCurrentLocation()
        // && binds tighter than ||, so this triggers on a null location, or when cityCode and
        // adCode are both empty. If only one of them is present, it passes, and adCode may then
        // still be empty when matched.
        if (curAMapLocation == null || curAMapLocation.cityCode.isNullOrEmpty() && curAMapLocation.adCode.isNullOrEmpty()) {
            view.showGuideFragment()
            return
        }

        // Location services being off also leads to the guide, even when a previous location is
        // available.
        if (!LocationUtils.isLocationEnabled(context)) {
            view.showGuideFragment()
            return
        }

        // 先从cache取扫码列表
        TransitCodeDataHolder.obtainCityCards()?.run {
            if (scanBusCards.size > 0) {
                matchCardByAdCode(curAMapLocation.adCode, myCards, this.scanBusCards)
                return
            }
        }

        // cache没有从网络取
        val call = BusNetClient.createService(TransitApi::class.java).queryCityCard(TransitCityCardRequest())
        // Matching finishes asynchronously, so this method returns before any fragment is chosen
        // on this path.
        coroutine.launch {
            val networkResponse = call.await()
            val cityCardResp = networkResponse.data

            if (networkResponse.isSuccess && cityCardResp != null) {
                if (cityCardResp.scanBusCards.size > 0) {
                    TransitCodeDataHolder.updateCityCards(cityCardResp)
                    // The list is read back from the holder after storing it, and the !! relies on
                    // updateCityCards making obtainCityCards non-null.
                    matchCardByAdCode(curAMapLocation.adCode, myCards, TransitCodeDataHolder.obtainCityCards()!!.scanBusCards)
                } else {
                    view.showGuideFragment()
                }
            } else {
                view.showGuideFragment()
            }
        }
    }

    /**
     * Only refreshes the city card cache; a failed or empty response is ignored silently.
     */
    override fun queryCityCards() {
        val call = BusNetClient.createService(TransitApi::class.java).queryCityCard(TransitCityCardRequest())
        coroutine.launch {
            val networkResponse = call.await()
            networkResponse.takeIf { it.isSuccess }?.data?.let {
                TransitCodeDataHolder.updateCityCards(it)
            }
        }
    }

    override fun loadChildFragment() {
        coroutine.launch {
            val networkCall = BusNetClient.createService(TransitApi::class.java).queryToken(TransitQueryTokenRequest())
            val tokenResponse = networkCall.await()

            if (tokenResponse.isSuccess) {
                // If either the access token or the user id is missing, the user is treated as
                // unauthorized, and the auth data is loaded instead.
                if (tokenResponse.data?.accessToken.isNullOrEmpty() || tokenResponse.data?.aliPayUserId.isNullOrEmpty()) {
                    getAuthBizData()
                    return@launch
                }

                // This is reached only when both values are present; any tokenStatus other than 1
                // clears the session.
                if (tokenResponse.data == null || tokenResponse.data?.tokenStatus != 1) {
                    view.hideCodeFragment()//授权失败,清理缓存跳转到首页
                    deleteToken()
                    return@launch
                }

                // The holder values are set before queryMyCard and matching run, because those
                // steps read them.
                tokenResponse.data?.accessToken?.let { TransitCodeDataHolder.accessToken = it }
                tokenResponse.data?.aliPayUserId?.let { TransitCodeDataHolder.aliPayUserId = it }

                TransitCodeOperator.queryMyCard(context,
                        TransitCodeDataHolder.aliPayUserId,
                        TransitCodeDataHolder.accessToken,
                        onSuccess = { response ->
                            val transitCards = response?.cards
                            if (transitCards.isNullOrEmpty()) {
                                view.showGuideFragment()
                            } else {
                                //是否需要修复当前扫码
                                matchTransitCardByLocation(transitCards)
                                TransitCodeDataHolder.updateMyCards(transitCards)
                            }
                        },
                        onFailure = {
                            if (TransitCodeDataHolder.isTokenExpire()) {
                                view.showGuideFragment()
                            } else {
                                //刷新页面,提示MY卡查询失败
                                val arg = Bundle().apply {
                                    putString("KEY_GUIDE_ERROR", "Auth_But_Fail_MyCard")
                                }
                                view.showGuideFragment(data = arg)
                            }
                        }
                )

                // Skips the final fallback, since the callbacks choose the fragment.
                return@launch
            }

            //执行到此处,视为授权初始化
            view.showGuideFragment()
        }
    }

    /**
     * Reloads the auth business data, which shows the guide fragment on success.
     */
    override fun reAuth() {
        coroutine.launch {
            getAuthBizData()
        }
    }

    override fun logoutSDK() {
        // Both callbacks are empty, so the logout result is ignored.
        TransitCodeOperator.accountLogout(context, TransitCodeDataHolder.aliPayUserId,
                TransitCodeDataHolder.accessToken, {}, {})
    }

    override fun deleteToken() {
        coroutine.launch {
            val call = BusNetClient.createService(TransitApi::class.java).deleteToken(TransitDeleteTokenRequest())
            val response = call.await(this@TransitMainPresenterImp)

            // The cache is cleared and the fragments are hidden only on success; on failure the
            // cached data stays.
            if (response.isSuccess) {
                TransitCodeDataHolder.clearCacheData()
                view.hideAllFragments()
            }
        }
    }
}
