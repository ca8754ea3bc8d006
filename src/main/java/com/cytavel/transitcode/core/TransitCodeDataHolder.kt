/*
 * Process-wide holder for auth strings, the selected city card, the city card list and the user's
 * card list. The user's card list is mirrored as JSON in shared preferences, so a later read can
 * recover it after the in-memory copy is gone. clearCacheData resets auth and the current card,
 * while clearAliToken resets only auth. Both also wipe the stored card list, and neither touches
 * the city card list.
 */
package com.cytavel.transitcode.core

import android.content.Context
import android.text.TextUtils
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.transitcode.core.model.MyTransitCards
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.cytavel.transitcode.utils.TransitApplication

object TransitCodeDataHolder {

    var authBizData = ""
    var authCodeInfo = ""
    /**
     * isTokenExpire checks only aliPayUserId and accessToken; the other two auth strings play no
     * part in it.
     */
    var accessToken = ""
    var aliPayUserId = ""

    private var currentCard: TransitCityCardResponse.CityBusCards.Card? = null
    private var currentCardCityName = ""
    private var currentCardCityCode = ""
    private var transitCityCards: TransitCityCardResponse? = null

    private var myCards: ArrayList<MyTransitCards.Card>? = null

    fun clearCacheData() {
        authBizData = ""
        authCodeInfo = ""
        accessToken = ""
        aliPayUserId = ""
        currentCard = null
        currentCardCityName = ""
        currentCardCityCode = ""
        clearMyCards()
    }

    fun clearAliToken() {
        authBizData = ""
        authCodeInfo = ""
        accessToken = ""
        aliPayUserId = ""
        clearMyCards()
    }

    fun obtainCityCards(): TransitCityCardResponse? {
        return transitCityCards
    }

    fun obtainCurrentCard(): TransitCityCardResponse.CityBusCards.Card? {
        return currentCard
    }

    fun obtainCurrentCardCityName(): String {
        return currentCardCityName
    }

    fun obtainCurrentCardCityCode(): String {
        return currentCardCityCode
    }

    /**
     * A null or empty in-memory list falls back to parsing the stored JSON. The parsed list is
     * returned but not kept, so each such call parses again, and a parse failure gives null.
     */
    fun obtainMyCards(): ArrayList<MyTransitCards.Card>? {
        if (myCards.isNullOrEmpty()) {
            return try {
                JsonUtils.fromJsonList(
                    SPHandle.getInstance(TransitApplication.app()).getString(TConstant.MY_CARD_KEY),
                    MyTransitCards.Card::class.java
                )
            } catch (e: Exception) {
                null
            }
        }
        return myCards
    }

    fun updateCityCards(cards: TransitCityCardResponse) {
        transitCityCards = cards
    }

    /**
     * Keeps memory and storage in step, which later reads from obtainMyCards and clearMyCards rely
     * on.
     */
    fun updateMyCards(myCards: ArrayList<MyTransitCards.Card>) {
        TransitCodeDataHolder.myCards = myCards
        SPHandle.getInstance(TransitApplication.app()).putString(TConstant.MY_CARD_KEY, JsonUtils.toJson(myCards))
    }


    /**
     * currentCard holds the same object as card, so the URL copy below changes the caller's card
     * too.
     */
    fun updateCurrentCard(
        context: Context,
        card: TransitCityCardResponse.CityBusCards.Card,
        cityName: String = "",
        cityCode: String = ""
    ) {
        val tempCard = TransitCodeDataHolder.obtainCityCards()
        currentCard = card
        currentCardCityName = cityName
        currentCardCityCode = cityCode

        // Take service and background URLs from the first matching card type
        for (busCards in tempCard?.scanBusCards.orEmpty()) {
            for (it in busCards.cardTypes) {
                if (card.type == it.type) {
                    currentCard?.run {
                        serviceUrl = it.serviceUrl
                        bgImgUrl = it.bgImgUrl
                    }
                    return
                }
            }
        }
    }

    fun clearCurrentCard() {
        currentCard = null
        currentCardCityName = ""
        currentCardCityCode = ""
    }

    fun clearMyCards() {
        myCards = null
        SPHandle.getInstance(TransitApplication.app()).remove(TConstant.MY_CARD_KEY)
    }

    /**
     * Compares card types against the in-memory list only, not the stored JSON. For example, held
     * types [A, B] and new types [B, C] give true because C is unmatched. A null new list gives
     * false, while a null held list gives true.
     */
    fun checkHasReceiveNewCard(newMyCards: ArrayList<MyTransitCards.Card>?): Boolean {
        if (newMyCards == null) {
            return false
        }
        if (myCards == null) {
            return true
        }
        for (newCard in newMyCards) {
            var isNewCard = true
            myCards?.forEach {
                if (newCard.cardType == it.cardType) {
                    isNewCard = false
                }
            }
            if (isNewCard) {
                return true
            }
        }
        return false
    }

    fun isTokenExpire(): Boolean {
        return TextUtils.isEmpty(aliPayUserId) || TextUtils.isEmpty(accessToken)
    }
}
