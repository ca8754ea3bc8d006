package com.cytavel.transitcode.core.model

import org.json.JSONObject

/**
 * The ride code the wallet generated for a card: the code text the QR image is made of, and the card it is for.
 */
class CardViewModel(
    var cardCode: String = "",
    var cardType: String = ""
) {
    companion object {
        /** Reads the wallet's generate-code result (JSON with "cardCode" and "cardType"); null when it is not JSON. */
        fun from(result: String?): CardViewModel? {
            if (result.isNullOrEmpty()) return null
            return try {
                val json = JSONObject(result)
                CardViewModel(json.optString("cardCode"), json.optString("cardType"))
            } catch (e: Exception) {
                null
            }
        }
    }
}
