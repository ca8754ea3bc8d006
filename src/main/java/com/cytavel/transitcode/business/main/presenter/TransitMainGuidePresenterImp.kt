/*
 * Drives the transit-code guide screen: it decides which card to present from cached state and the
 * device location, fetches city cards, owned cards and guide adverts, and walks the user through
 * activating a card. All shared state lives in TransitCodeDataHolder (current card, city cards,
 * owned cards, access token, Alipay user id), so methods communicate by reading and writing it
 * rather than by passing results. Activation runs checkToken, then either receiveCard directly or
 * authTransitCode, generateToken, owned-card lookup and handleMyCards or receiveCard. Network
 * calls are awaited inside coroutine launches and their outcomes are reported back through the
 * View.
 */
package com.cytavel.transitcode.business.main.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.android.phone.inside.api.result.buscode.BusAuthCode
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.core.TransitCodeOperator
import com.cytavel.transitcode.core.TransitCodeTools
import com.cytavel.transitcode.core.model.MyTransitCards
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitCheckTokenRequest
import com.cytavel.transitcode.network.model.request.TransitCityCardRequest
import com.cytavel.transitcode.network.model.request.TransitDeleteTokenRequest
import com.cytavel.transitcode.network.model.request.TransitFirstOpenCardRequest
import com.cytavel.transitcode.network.model.request.TransitGenerateTokenRequest
import com.cytavel.transitcode.network.model.request.TransitGuideAdvertRequest
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.cytavel.transitcode.ubt.TransitClickEventValue
import com.cytavel.transitcode.ubt.TransitCustomerEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.utils.LocationUtils
import com.cytavel.transitcode.utils.TransitEntryPromptDialog
import com.cytavel.transitcode.utils.sha1Hex
import com.cytavel.userbundle.business.login.LoginActivity
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * Presenter for the guide screen; every outcome reaches the UI only through view, and most
 * decisions depend on what TransitCodeDataHolder already contains when a method runs.
 */
class TransitMainGuidePresenterImp(context: Context, val view: TransitMainGuidePresenter.View) : AbstractPresenter(context, view), TransitMainGuidePresenter {
    
    /**
     * Shared-preferences file and key holding a boolean that says whether the ad-source prompt may
     * still be shown; the flag defaults to true and is set to false once the prompt has appeared.
     */
    companion object {
        val spName = "ticket_mainguide_sp"
        val adSourceKey = "ticket_adsource_show"
    }
    
    /**
     * A cached current card wins outright; otherwise a usable location is required, city cards
     * come from the cache or from queryCityCard, and showCardState picks the card.
     */
    override fun matchTransitCard() {
        if (TransitCodeDataHolder.obtainCurrentCard() != null) {
            view.showGetCardState()
            return
        }
        
        val location = LocationManager.getInstance().currentLocation
        // The location counts as usable when cityCode or adCode is non-empty and location services
        // are on; only adCode is passed on, so it can be empty when only cityCode was set.
        if (location == null || (location.cityCode.isNullOrEmpty() && location.adCode.isNullOrEmpty())
            || !LocationUtils.isLocationEnabled(context)) {
            view.showLocationFailure()
            return
        }
        val cityCards = TransitCodeDataHolder.obtainCityCards()
        // The first call fetches and caches the city list through updateCityCards, so later calls
        // here and in matchMyCards read it from the holder.
        if (cityCards == null) {
            val service = BusNetClient.createService(TransitApi::class.java)
            val requestCall = service.queryCityCard(TransitCityCardRequest())
            coroutine.launch {
                val response = requestCall.await()
                if (response.isSuccess) {
                    val data = response.data
                    if (data != null) {
                        TransitCodeDataHolder.updateCityCards(data)
                        showCardState(data, location.adCode)
                    }
                } else {
                    view.showNoService()
                }
            }
        } else {
            showCardState(cityCards, location.adCode)
        }
    }

    /**
     * Finds the city for the ad code, then prefers the card type whose adCode equals it, else that
     * city's first type; e.g. types with adCode A and B and ad code B gives B, while a city found
     * for ad code C with no C type gives A.
     */
    private fun showCardState(cityCardResponse: TransitCityCardResponse, adCode: String) {
        val cityCards = TransitCodeTools.findCityCards(adCode, cityCardResponse.scanBusCards)
        if (cityCards != null) {
            val adCards = cityCards.cardTypes.firstOrNull{ it.adCode == adCode }
            if (adCards != null) {
                TransitCodeDataHolder.updateCurrentCard(context, adCards, cityCards.cityName, cityCards.platformcityCode)
            } else if (cityCards.cardTypes.size > 0) {
                TransitCodeDataHolder.updateCurrentCard(context, cityCards.cardTypes[0], cityCards.cityName, cityCards.platformcityCode)
            }
        }
        // matchTransitCard returns early when a current card exists, so on this path a card is
        // current only if one of the updateCurrentCard calls above ran.
        if (TransitCodeDataHolder.obtainCurrentCard() == null) {
            view.showNoService()
        } else {
            view.showGetCardState()
            val currentCardInfo = TransitCodeDataHolder.obtainCurrentCard()
            currentCardInfo?.type?.let{
                // The guide advert is requested for the chosen card's type, and only when that
                // type is non-null.
                getMainAdvertInfo(it)
            }
        }
    }

    /**
     * Cached owned cards are matched without a network call; otherwise they are queried with the
     * stored user id and token, and a failure only runs the optional callback, discarding the
     * error message.
     */
    override fun queryMyCard(onFailCallback: (() -> Unit)?) {
        val localCards = TransitCodeDataHolder.obtainMyCards()
        if (!localCards.isNullOrEmpty()) {
            matchMyCards(localCards)
            view.switchToCodeTab()
            return
        }
        TransitCodeOperator.queryMyCard(context, TransitCodeDataHolder.aliPayUserId, TransitCodeDataHolder.accessToken,
            onSuccess = {
                val cards = it?.cards
                if (cards != null && cards.size > 0) {
                    TransitCodeDataHolder.updateMyCards(cards)
                    matchMyCards(cards)
                    view.switchToCodeTab()
                } else {
                    // An empty or missing card list means the user owns nothing yet, so the guide
                    // content is loaded instead of switching tabs.
                    view.loadGuideData()
                }
            },
            onFailure = { errMsg ->
                onFailCallback?.invoke()
            }
        )
    }

    /**
     * Chooses the current card from the cards the user owns, using the location's ad code when one
     * is usable and falling back to the first owned card otherwise.
     */
    private fun matchMyCards(cards: ArrayList<MyTransitCards.Card>) {
        val location = LocationManager.getInstance().currentLocation
        if (location == null || (location.cityCode.isNullOrEmpty() && location.adCode.isNullOrEmpty())
            || !LocationUtils.isLocationEnabled(context)) {
            // Without a usable location, mark every city card of the first owned card type
            if (cards.isNotEmpty()) {
                val cityCards = TransitCodeDataHolder.obtainCityCards()
                if (cityCards != null) {
                    for (item in cityCards.scanBusCards) {
                        for (currentCard in item.cardTypes) {
                            if (cards[0].cardType == currentCard.type) {
                                currentCard.mFlag = 1
                                // updateCurrentCard runs for every match, so when several cities
                                // offer the same type the last one in list order stays current.
                                TransitCodeDataHolder.updateCurrentCard(context, currentCard, item.cityName, item.platformcityCode)
                            }
                        }
                    }
                }
            }
            // Returning here skips the fallback below, so without a location and without a type
            // match the current card keeps whatever value it had.
            return
        }
        
        // Only owned cards whose suffix equals the location's ad code trigger a search, and the
        // search looks up that owned card's type in the city list; break@outer stops at the
        // first city that has it.
        outer@ for (item in cards) {
            // The suffix extracted from the owned card's type is compared with the location ad
            // code to pick the owned card for this place.
            val adCode = TransitCodeTools.extractCardSuffix(item.cardType)
            if (location.adCode == adCode) {
                val cityCards = TransitCodeDataHolder.obtainCityCards()
                if (cityCards != null) {
                    for (cityCard in cityCards.scanBusCards) {
                        val currentCard = cityCard.cardTypes.firstOrNull { item.cardType == it.type }
                        if (currentCard != null) {
                            currentCard.mFlag = 1
                            TransitCodeDataHolder.updateCurrentCard(context, currentCard, cityCard.cityName, cityCard.platformcityCode)
                            break@outer
                        }
                    }
                }
            }
        }
        // The fallback only runs when no current card exists at all; it builds a card from the
        // first owned card's type, title and style URLs, with the city name taken from its first
        // scene or left empty.
        val currentCard = TransitCodeDataHolder.obtainCurrentCard()
        if (currentCard == null && cards.isNotEmpty()) {
            val myCard = cards[0]
            val updateCard = TransitCityCardResponse.CityBusCards.Card()
            updateCard.apply {
                type = myCard.cardType
                title = myCard.cardTitle
                imageUrl = myCard.styleConfig.imageUrl
                logoUrl = myCard.styleConfig.logoUrl
            }
            val cityName = if (myCard.cardScenes.isNotEmpty()) myCard.cardScenes[0].subCodeName else ""
            TransitCodeDataHolder.updateCurrentCard(context, updateCard, cityName)
        }
    }

    /**
     * Only this exact error string shows the query failure; every other string is ignored.
     */
    override fun onAuthError(errorString: String) {
        if (errorString == "Auth_But_Fail_MyCard") {
            view.showQueryFailure()
        }
    }

    /**
     * Shows the entry prompt when the launching intent's URI has a non-empty adSource query
     * parameter and the flag allows it, then writes false so later launches skip it.
     */
    override fun handleAdSourceIntent(mainActivity: Activity?) {
        if (mainActivity != null) {
            val activity = mainActivity
            val intent = activity.intent
            if (intent != null) {
                val uri = intent.data
                if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("adSource")) && shouldShowAdSource()) {
                    val dialog = TransitEntryPromptDialog
                    dialog.show(mainActivity)
                    SPHandle.getInstance(context, spName).putBoolean(adSourceKey, false)
                }
            }
        }
    }

    /**
     * Before the prompt has ever been shown no value is stored, so the true default lets the first
     * eligible launch display it.
     */
    private fun shouldShowAdSource(): Boolean {
        return SPHandle.getInstance(context, spName).getBoolean(adSourceKey, true)
    }

    /**
     * Shows loading first; each branch below must hide it itself, because nothing here hides it at
     * the end.
     */
    override fun activateTransitCard() {
        view.showLoading()
        val service = BusNetClient.createService(TransitApi::class.java)
        val checkTokenRequestCall = service.checkToken(TransitCheckTokenRequest())
        coroutine.launch {
            val response = checkTokenRequestCall.await()
            // 103: the login token is no longer valid, ask the user to log in again
            if (response.code == HiResponse.CODE_TOKEN_INVALID) {
                // Other screens can react to the invalid token through this local broadcast before
                // the login screen opens.
                val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                val intent = Intent()
                intent.action = "com.cytavel.transitcode.LOGIN_TOKEN_INVALID"
                localBroadcastManager.sendBroadcast(intent)
                LoginActivity.start(context)
                view.hideLoading()
            } else {
                when {
                    // A stored Alipay user id and access token mean authorisation already
                    // happened, so the card is received directly without the auth step.
                    TransitCodeDataHolder.aliPayUserId.isNotEmpty() && TransitCodeDataHolder.accessToken.isNotEmpty() -> receiveCard()
                    TransitCodeDataHolder.authBizData.isNotEmpty() -> {
                        // Authorisation needs a logged-in user, whose guid is SHA-1 hashed before
                        // being passed to authTransitCode; with no guid the flow stops after
                        // hiding loading.
                        if (DBAccessor.getInstance().userAccessor.userGuid.isNullOrEmpty()) {
                            view.hideLoading()
                            return@launch
                        }
                        trackButtonClick("0")
                        TransitCodeOperator.authTransitCode(context, TransitCodeDataHolder.authBizData, sha1Hex(DBAccessor.getInstance().userAccessor.userGuid),
                            onSuccess = {
                                generateToken()
                            },
                            onFailure = {
                                view.hideLoading()
                                when(it) {
                                    // A missing Alipay app or a signature error shows the install
                                    // message, a version mismatch shows that code's memo, and any
                                    // other code only hides loading.
                                    BusAuthCode.ALIPAY_NOT_INSTALL.value, BusAuthCode.ALIPAY_SIGN_ERROR.value -> {
                                        view.showMessage(getString(R.string.transit_error_need_install_alipay_activate))
                                    }
                                    BusAuthCode.ALIPAY_VERSION_UNMATCH.value -> {
                                        view.showMessage(BusAuthCode.ALIPAY_VERSION_UNMATCH.memo)
                                    }
                                }
                            }
                        )
                    }
                    else -> TransitCodeOperator.onUnAuth?.invoke()
                }
            }
        }
    }

    /**
     * The market prompt appears only when the request succeeds and its copy text is non-empty.
     */
    override fun getMainAdvertInfo(cardType: String) {
        val service = BusNetClient.createService(TransitApi::class.java)
        val requestCall = service.queryGuideAdvert(TransitGuideAdvertRequest().apply {
            this.cardType = cardType
        })
        
        coroutine.launch {
            val response = requestCall.await()
            if (response.isSuccess && response.data.copy.isNotEmpty()) {
                view.showMarketPrompt(response.data.copy)
            }
        }
    }

    /**
     * Exchanges the auth code held in TransitCodeDataHolder for a token, storing the returned
     * token and user id before the owned-card lookup, which reads them.
     */
    private fun generateToken() {
        val service = BusNetClient.createService(TransitApi::class.java)
        val requestCall = service.generateToken(TransitGenerateTokenRequest().apply {
            authCode = TransitCodeDataHolder.authCodeInfo
        })
        coroutine.launch {
            val response = requestCall.await()
            if (response.isSuccess) {
                val data = response.data
                if (data != null) {
                    TransitCodeDataHolder.accessToken = data.accessToken
                    TransitCodeDataHolder.aliPayUserId = data.aliPayUserId
                    val localMyCards = TransitCodeDataHolder.obtainMyCards()
                    // Cached owned cards are used first; only an empty or missing cache triggers a
                    // network query.
                    if (localMyCards != null && localMyCards.isNotEmpty()) {
                        handleMyCards(localMyCards)
                    } else {
                        TransitCodeOperator.queryMyCard(context, TransitCodeDataHolder.aliPayUserId, TransitCodeDataHolder.accessToken,
                            onSuccess = {
                                val cards = it?.cards
                                if (cards != null && cards.size > 0) {
                                    // handleMyCards runs before the list is cached, and an empty
                                    // result goes straight to receiveCard.
                                    handleMyCards(cards)
                                    TransitCodeDataHolder.updateMyCards(cards)
                                } else {
                                    receiveCard()
                                }
                            },
                            onFailure = {
                                view.hideLoading()
                            }
                        )
                    }
                } else {
                    view.hideLoading()
                }
            } else {
                view.hideLoading()
            }
        }
    }

    /**
     * Compares each owned card type with the current card's type to decide whether the user
     * already holds this card.
     */
    private fun handleMyCards(cards: ArrayList<MyTransitCards.Card>) {
        //判断是否已开卡
        val exist = cards.any { it.cardType == TransitCodeDataHolder.obtainCurrentCard()?.type }
        if (exist) {
            //已开卡直接展示乘车码
            view.hideLoading()
            trackShowCode()
            view.switchToCodeTab(true)
            // An already-held card reports a successful open to checkFirstOpenCard, with empty
            // code and message.
            checkFirstOpenCard("","", true)
        } else {
            receiveCard()
        }
    }

    /**
     * Claims the current card for the stored user; when no current card exists the call is skipped
     * and no callback runs.
     */
    private fun receiveCard() {
        trackButtonClick("1")
        val currentCard = TransitCodeDataHolder.obtainCurrentCard()
        currentCard?.let {
            // On success the cached owned cards are cleared so the next lookup fetches them again,
            // and location is requested; onUbt forwards the result code, message and success flag.
            TransitCodeOperator.receiveTransitCard(context, TransitCodeDataHolder.aliPayUserId, TransitCodeDataHolder.accessToken, it.type,
                onSuccess = {
                    view.hideLoading()
                    view.switchToCodeTab(true)
                    TransitCodeDataHolder.clearMyCards()
                    view.requestLocation()
                },
                onFailure = {
                    view.hideLoading()
                },
                onUbt = { code, msg, isSuccess ->
                    checkFirstOpenCard(code, msg, isSuccess)
                }
            )
        }
    }

    /**
     * Only a successful delete clears the holder's cached data and invokes the callback; a failed
     * response does neither.
     */
    override fun deleteToken(callback: (() -> Unit)?) {
        coroutine.launch {
            val response = BusNetClient.createService(TransitApi::class.java).deleteToken(TransitDeleteTokenRequest()).await()
            if (response.isSuccess) {
                TransitCodeDataHolder.clearCacheData()
                callback?.invoke()
            }
        }
    }

    /**
     * Records the code-shown event with the current card title, or an empty name when there is no
     * current card.
     */
    private fun trackShowCode() {
        val currentCard = TransitCodeDataHolder.obtainCurrentCard()
        TransitUbt.onEvent(context, TransitCustomerEventValue.getFirstShowCode(),
            "card_name" to (currentCard?.title ?: "")
        )
    }

    /**
     * Sends "1" or "0" for the outcome; the event is tracked only when the server reports
     * firstOpenCard as true.
     */
    private fun checkFirstOpenCard(code: String, msg: String, isSuccess: Boolean) {
        coroutine.launch {
            val response = BusNetClient.createService(TransitApi::class.java).openFirstCard(TransitFirstOpenCardRequest().apply {
                success = if (isSuccess) "1" else "0"
            }).await()
            if (response.isSuccess && response.data.firstOpenCard) {
                trackFirstOpenCard(code, msg)
            }
        }
    }

    /**
     * Records the first-open event with the card title and the code and message passed in from the
     * receive or already-held path.
     */
    private fun trackFirstOpenCard(code: String, msg: String) {
        val currentCard = TransitCodeDataHolder.obtainCurrentCard()
        TransitUbt.onEvent(context, TransitCustomerEventValue.getFirstOpenCard(),
            "card_name" to (currentCard?.title ?: ""),
            "code" to code,
            "msg" to msg)
    }

    /**
     * Records the auth button click; the auth branch of activateTransitCard sends "0" and
     * receiveCard sends "1".
     */
    private fun trackButtonClick(buttonType: String) {
        val currentCard = TransitCodeDataHolder.obtainCurrentCard()
        TransitUbt.onEvent(context, TransitClickEventValue.getAuth(),
            "card_name" to (currentCard?.title ?: ""),
            "button_type" to buttonType)
    }
}
