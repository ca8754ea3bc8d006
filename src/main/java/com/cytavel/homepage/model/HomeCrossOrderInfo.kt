/*
 * Holds the text, button label and link for a cross-rental card.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 *@description 跨租借卡片信息
 */
data class HomeCrossOrderInfo(
        var link: String? = "",
        var buttonText: String? = "",
        var text: String? = "",
        var businessType: String? = "",
        var businessName: String? = ""
) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var originalBusinessType: String? = ""
}
