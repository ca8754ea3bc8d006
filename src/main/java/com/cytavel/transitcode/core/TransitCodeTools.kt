package com.cytavel.transitcode.core

import com.cytavel.transitcode.network.model.response.TransitCityCardResponse

/**
 * Helpers that pick the city card group nearest a six-character area code and cut a six-character
 * suffix from a card type string.
 */
object TransitCodeTools {

    /**
     * Only groups whose codes share the first four characters with currentAdCode are considered. A
     * single match is returned at once. Otherwise the order is an exact code match, then a code
     * ending in "00", then the first match. For example, adcode "440305" with groups "440300" and
     * "440301" returns "440300".
     */
    fun findCityCards(
        currentAdCode: String,
        allCards: ArrayList<TransitCityCardResponse.CityBusCards>
    ): TransitCityCardResponse.CityBusCards? {
        // When currentAdCode is not six characters long, the prefix is empty, nothing matches and
        // the result is null.
        val provinceCode = if(currentAdCode.length == 6) currentAdCode.substring(0, 4) else ""
        val sameProvinceCityCard = ArrayList<TransitCityCardResponse.CityBusCards>()
        allCards.forEach {
            if(it.cityCode.length == 6){
                val itCityProvince =  it.cityCode.substring(0, 4)
                if(itCityProvince == provinceCode){
                    sameProvinceCityCard.add(it)
                }
            }
        }
        if(sameProvinceCityCard.size == 0){
            return null
        }
        if(sameProvinceCityCard.size == 1){
            return sameProvinceCityCard[0]
        }
        var tempCards: TransitCityCardResponse.CityBusCards? = null
        for (card in sameProvinceCityCard) {
            if(card.cityCode == currentAdCode){
                tempCards = card
                break
            }
        }
        if(tempCards == null){
            for (card in sameProvinceCityCard) {
                if(card.cityCode.length == 6){
                    val itCitySuffix =  card.cityCode.substring(4, 6)
                    if(itCitySuffix == "00"){
                        tempCards = card
                        break
                    }
                }
            }
        }
        if(tempCards == null){
            tempCards = sameProvinceCityCard[0]
        }
        return tempCards
    }

    /**
     * Types shorter than eight characters give an empty string; otherwise the last six characters
     * are returned, so "ABCDEFGHIJ" gives "EFGHIJ".
     */
    fun extractCardSuffix(cardType: String): String {
        if(cardType.length < 8) return ""
        return cardType.substring(cardType.length - 6, cardType.length)
    }
}
