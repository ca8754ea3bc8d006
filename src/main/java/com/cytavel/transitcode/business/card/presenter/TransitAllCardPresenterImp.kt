/*
 * Loads the city transit-card list from the network, marks the cards the user already holds, and
 * orders the list for display, with a local city or hot cities at the top. queryAllCard sends the
 * scan cards through markAndSort and then mergeCities. It keeps the sorted list in cityCards and
 * the displayed list in mergedCards. search filters only cityCards, so hot cities and the local
 * copy never appear in results. Both lists stay empty until a load succeeds.
 */
package com.cytavel.transitcode.business.card.presenter

import android.content.Context
import com.amap.api.location.AMapLocation
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.core.TransitCodeOperator
import com.cytavel.transitcode.core.model.MyTransitCards
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitCityCardRequest
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.cytavel.transitcode.utils.LocationUtils
import kotlinx.coroutines.launch

/**
 * @desc 全部交通卡
 */
class TransitAllCardPresenterImp(context: Context, view: TransitAllCardPresenter.View) :
    AbstractPresenter(context, view), TransitAllCardPresenter {

    /**
     * This is the same object as the view given to the superclass, and every view callback in this
     * class goes through it.
     */
    var cardView: TransitAllCardPresenter.View = view
    /**
     * Holds the sorted scan cards from the last successful load, which search reads.
     */
    var cityCards = ArrayList<TransitCityCardResponse.CityBusCards>()
    /**
     * Holds the list last passed to showCards, rebuilt by mergeCities on each load.
     */
    var mergedCards = ArrayList<TransitCityCardResponse.CityBusCards>()

    /**
     * Without a usable location, or with location services off, the hot cities come first and
     * their spell is overwritten with the hot-city label. Otherwise a copy of a local city is also
     * put on top, so that city appears twice. Hot cities are added only when no city matched.
     */
    private fun mergeCities(
        list: ArrayList<TransitCityCardResponse.CityBusCards>,
        hotCities: ArrayList<TransitCityCardResponse.CityBusCards>? = null
    ): ArrayList<TransitCityCardResponse.CityBusCards> {
        val mergeList = ArrayList<TransitCityCardResponse.CityBusCards>()
        val location: AMapLocation? = LocationManager.getInstance().getCurrentLocation()
        // Either code is enough to take the location branch, but the matching below uses only
        // adCode, so a location that has just a cityCode matches no city.
        if (location == null || (location.cityCode.isNullOrEmpty() && location.adCode.isNullOrEmpty()) || !LocationUtils.isLocationEnabled(
                context
            )
        ) {
            mergeList.addAll(list)
            if (hotCities != null && hotCities.size > 0) {
                for (cityCards in hotCities) {
                    cityCards.spell = "热门城市"
                }
                mergeList.addAll(0, hotCities)
            }
        } else {
            var exist = false
            val newCardList = ArrayList<TransitCityCardResponse.CityBusCards>()
            for (item in list) {
                mergeList.add(item)
                // Example: adCode "440305" and cityCode "440300" share the prefix "4403", so that
                // city is local. Codes of four or fewer characters never match.
                if ((location.adCode.length > 4) && (item.cityCode.length > 4) && (location.adCode.substring(
                        0, 4
                    ) == item.cityCode.substring(0, 4))
                ) {
                    val newItem = TransitCityCardResponse.CityBusCards()
                    newItem.cityName = item.cityName
                    newItem.cityCode = item.cityCode
                    newItem.spell = item.spell
                    // Cards are cloned so the copy can be reordered without touching the original
                    // item. The current card's type is placed first.
                    for (card in item.cardTypes) {
                        if (card.type == TransitCodeDataHolder.obtainCurrentCard()?.type) {
                            newItem.cardTypes.add(0, card.clone())
                        } else {
                            newItem.cardTypes.add(card.clone())
                        }
                    }
                    if (newItem.cardTypes.size > 0) {
                        exist = true
                        newItem.spell = ""
                        // Inserting at index 0 leaves newCardList in the reverse order of list,
                        // and that order decides which item firstOrNull picks below.
                        newCardList.add(0, newItem)
                    }
                }
            }
            if (exist && newCardList.size > 0) {
                if (newCardList.size == 1) {
                    val item = newCardList[0]
                    item.needExpand = true
                    mergeList.add(0, item)
                } else {
                    // With several local cities, an exact adCode match wins. For adCode "440305"
                    // with copies "440303" and "440300" there is no exact match, so "440300" is
                    // picked for its "00" ending. If neither check finds a city, nothing goes on
                    // top.
                    val locationItem = newCardList.firstOrNull { (it.cityCode == location.adCode) }
                    if (locationItem != null) {
                        locationItem.needExpand = true
                        mergeList.add(0, locationItem)
                    } else {

                        val defaultFirstItem =
                            newCardList.firstOrNull { (it.cityCode.length == 6) && (it.cityCode.subSequence(
                                4, 6
                            ) == "00") }
                        if (defaultFirstItem != null) {
                            defaultFirstItem.needExpand = true
                            mergeList.add(0, defaultFirstItem)
                        }
                    }
                }
            }
            // Hot cities stay out whenever a local city matched, even when no fallback put a copy
            // on top.
            if (hotCities != null && hotCities.size > 0) {
                if (!exist) {
                    for (cityCards in hotCities) {
                        cityCards.spell = "热门城市"
                    }
                    mergeList.addAll(0, hotCities)
                }
            }
        }
        return mergeList
    }

    /**
     * Sets mFlag on every card in list and hotCities to 1 when the user's cards contain its type,
     * and to 2 otherwise. It then sorts list in place and returns that same object.
     */
    private fun markAndSort(
        list: ArrayList<TransitCityCardResponse.CityBusCards>,
        myCards: ArrayList<MyTransitCards.Card>,
        hotCities: ArrayList<TransitCityCardResponse.CityBusCards>? = null
    ): ArrayList<TransitCityCardResponse.CityBusCards> {
        //标记是否是已添加
        for (cityCards in list) {
            for (card in cityCards.cardTypes) {
                card.mFlag = 2
                if (myCards.find { it.cardType == card.type } != null) {
                    card.mFlag = 1
                }
            }
        }
        hotCities?.apply {
            for (cityCards in this) {
                for (card in cityCards.cardTypes) {
                    card.mFlag = 2
                    if (myCards.find { it.cardType == card.type } != null) {
                        card.mFlag = 1
                    }
                }
            }
        }
        //排序
        list.sort()
        return list
    }

    /**
     * Without an access token, the cards are sorted but not marked. With a token, the cached cards
     * are used. If there are none, the user's cards are fetched first and stored, and if that
     * fetch fails the empty view is shown.
     */
    override fun queryAllCard() {
        cardView.showLoading()
        val call = BusNetClient.createService(TransitApi::class.java)
            .queryCityCard(TransitCityCardRequest())

        coroutine.launch {
            val response = call.await()
            if (response.isSuccess) {
                if (TransitCodeDataHolder.accessToken.isEmpty()) {
                    //未授权
                    response.data?.scanBusCards?.let {
                        cityCards = it
                        cityCards.sort()
                        mergedCards = mergeCities(cityCards, response.data?.hotCityCards)
                        cardView.showCards(mergedCards)
                    }
                } else {
                    //已授权
                    val myCards = TransitCodeDataHolder.obtainMyCards()
                    if (myCards.isNullOrEmpty()) {
                        TransitCodeOperator.queryMyCard(
                            context,
                            TransitCodeDataHolder.aliPayUserId,
                            TransitCodeDataHolder.accessToken, { result ->
                                result?.apply {
                                    response.data?.scanBusCards?.apply {
                                        cityCards = markAndSort(this, cards, response.data?.hotCityCards)
                                        mergedCards = mergeCities(cityCards, response.data?.hotCityCards)
                                        cardView.showCards(mergedCards)
                                    }
                                }
                                cardView.hideLoading()
                                result?.cards?.let {
                                    TransitCodeDataHolder.updateMyCards(it)
                                }
                            }, {
                                cardView.showEmpty()
                            })
                    } else {
                        response.data?.scanBusCards?.apply {
                            cityCards = markAndSort(this, myCards, response.data?.hotCityCards)
                            mergedCards = mergeCities(cityCards, response.data?.hotCityCards)
                            cardView.showCards(mergedCards)
                        }
                    }
                }
                // Reached in every success branch, including when scanBusCards is null and nothing
                // was shown. In the queryMyCard branch it runs as soon as that call returns.
                cardView.hideLoading()
            } else {
                cardView.hideLoading()
                cardView.showEmpty()
                cardView.showError(response.msg)
            }
        }
    }

    /**
     * The keyword is matched case-sensitively as a substring, first against city names and then
     * against card titles. An empty keyword matches every city name. Every stored item is marked
     * expanded, whether or not it matches.
     */
    override fun search(keyword: String) {
        val newList = ArrayList<TransitCityCardResponse.CityBusCards>()
        for (item in cityCards) {
            item.expand = true
            if (item.cityName.contains(keyword)) {
                newList.add(item)
            } else {
                val matchCard = ArrayList<TransitCityCardResponse.CityBusCards.Card>()
                for (card in item.cardTypes) {
                    if (card.title.contains(keyword)) {
                        matchCard.add(card)
                    }
                }
                if (matchCard.isNotEmpty()) {
                    // The result holds a copy with only the matched cards, so the stored item in
                    // cityCards keeps its full card list.
                    val newItem = item.clone() as TransitCityCardResponse.CityBusCards
                    newItem.cardTypes = matchCard
                    newList.add(newItem)
                }
            }
        }
        cardView.showSearchResult(newList)
    }

    /**
     * Skips the local copy, whose spell is empty. Example: the spell "beijing" gives "B", and an
     * empty mergedCards gives "".
     */
    override fun getSelectedLetter(): String {
        cardView.showCards(mergedCards)
        val spell = mergedCards.firstOrNull { it.spell.isNotEmpty() }?.spell ?: return ""
        return spell.substring(0, 1).uppercase()
    }
}
