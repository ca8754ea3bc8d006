/*
 * Holds a raw data map and its dslUrl, both null by default.
 */
package com.cytavel.homepage.search.api.model

data class IMagicBoxData(

    var dataMap: Map<String, Any?>? = null,

    var dslUrl: String? = null

)
