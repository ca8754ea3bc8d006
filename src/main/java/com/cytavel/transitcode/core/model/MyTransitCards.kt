/*
 * Holds a user's transit cards as a mutable data tree: a list of cards, each with its models,
 * scenes, link info and style. Every class implements Serializable, so the whole tree can be
 * Java-serialized. Every field defaults to an empty string, list or object, so nothing starts out
 * null.
 */
package com.cytavel.transitcode.core.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class MyTransitCards(
    var cards: ArrayList<Card> = arrayListOf()
) : Serializable {
    data class Card(
        var cardModels: ArrayList<CardModel> = arrayListOf(),
        var cardScenes: ArrayList<CardScene> = arrayListOf(),
        var cardTitle: String = "",
        var cardType: String = "",
        var extInfo: ExtInfo = ExtInfo(),
        var functionType: String = "",
        var gmtCreate: String = "",
        var gmtModified: String = "",
        var styleConfig: StyleConfig = StyleConfig()
    ) : Serializable {
        /**
         * Balance, number and creation time are kept as raw text and are never parsed here.
         */
        data class CardModel(
            var cardBalance: String = "",
            var cardNo: String = "",
            var gmtCreate: String = ""
        ) : Serializable

        data class CardScene(
            var cardType: String = "",
            var extInfo: ExtInfo = ExtInfo(),
            var sceneCode: String = "",
            var subCodeName: String = "",
            var subSceneCode: String = ""
        ) : Serializable {
            data class ExtInfo(
                var subCodePinYin: String = ""
            ) : Serializable
        }

        data class ExtInfo(
            var cardApplyUrl: String = "",
            var cardDetailUrl: String = "",
            var cardHistoryRecordUrl: String = "",
            var cardServiceScopeUrl: String = "",
            var nfcConfigUrl: String = "",
            var realtimeBusLineIconUrl: String = "",
            var userCenterIconUrl: String = ""
        ) : Serializable

        data class StyleConfig(
            var imageUrl: String = "",
            var logoUrl: String = ""
        ) : Serializable
    }
}
