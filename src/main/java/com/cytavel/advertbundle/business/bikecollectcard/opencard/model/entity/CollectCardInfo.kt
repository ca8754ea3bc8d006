package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity

/** The user's card collection of an activity: the cards, which are collected, and the prize when all are. */
data class CollectCardInfo(
    var activityId: String? = null,
    var cards: List<Card>? = null,
    var prizeDesc: String? = null,
    var ruleUrl: String? = null
) {
    data class Card(
        var cardId: String? = null,
        var cardName: String? = null,
        var cardImage: String? = null,
        var collected: Boolean = false
    )

    /** Whether every card is collected. */
    fun isAllCollected(): Boolean = !cards.isNullOrEmpty() && cards!!.all { it.collected }
}
