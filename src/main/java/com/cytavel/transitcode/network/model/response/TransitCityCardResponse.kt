/*
 * Jackson-mapped, serializable city transit-card lists. scanBusCards and hotCityCards each hold
 * per-city entries, and each city holds its card types. Cities sort by their spell string, and
 * both cities and cards copy themselves shallowly through Object.clone. The AlreadyActive,
 * NoActive and NoAuth codes line up with the 1, 2 and 3 meanings listed for a card's mFlag.
 */
package com.cytavel.transitcode.network.model.response

import java.io.Serializable
import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class TransitCityCardResponse : Serializable {
    companion object {
        const val AlreadyActive = 1
        const val NoActive = 2
        const val NoAuth = 3
    }

    /**
     * Both lists start empty rather than null, so callers can iterate them without a null check.
     */
    var scanBusCards = ArrayList<CityBusCards>()
    var hotCityCards = ArrayList<CityBusCards>()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CityBusCards : Serializable, Cloneable, Comparable<CityBusCards> {
        // The copy shares the same cardTypes list object, so adding or removing cards through one
        // copy shows in the other.
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
            return super.clone()
        }

        var expand: Boolean = false
        var needExpand: Boolean = false
        var cityName: String = ""
        var cityCode: String = ""
        var spell: String = ""
        var cardTypes = ArrayList<Card>()
        var platformcityCode: String = ""
        // Ordering uses spell alone with String.compareTo, so it is case-sensitive and equal
        // spells compare as 0; "beijing" sorts before "shanghai".
        override fun compareTo(other: CityBusCards): Int {
            return this.spell.compareTo(other.spell)
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        class Card : Serializable, Cloneable {
            @Throws(CloneNotSupportedException::class)
            public override fun clone(): Card {
                return super.clone() as Card
            }

            var type: String = ""
            var spell: String = ""
            var title: String = ""
            var imageUrl: String = ""
            var logoUrl: String = ""
            var adCode: String = ""
            var bgImgUrl: String = ""
            /**
             * Binds this property to the JSON key newServiceUrl instead of serviceUrl.
             */
            @field:JsonProperty("newServiceUrl")
            var serviceUrl: String = ""
            /**
             * card status
             * 1:已接入
             * 2:未接入
             * 3:未授权
             */
            var mFlag = 3
        }
    }
}
