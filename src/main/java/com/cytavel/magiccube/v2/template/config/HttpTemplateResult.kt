package com.cytavel.magiccube.v2.template.config

/**
 * How a card reads data it fetches itself: [config]'s `successExpression` says whether the reply
 * succeeded, and its `dataTemplate` maps reply fields into the card's data.
 */
class HttpTemplateResult(var config: Config? = null) {
    class Config(
        var successExpression: String? = null,
        var dataTemplate: String? = null
    )
}
