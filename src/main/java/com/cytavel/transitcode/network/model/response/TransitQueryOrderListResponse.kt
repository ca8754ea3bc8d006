/*
 * Models a paged order list whose scanTrades, when present, carries one page of Order entries with
 * page, pageSize and total counters.
 */
package com.cytavel.transitcode.network.model.response

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TransitQueryOrderListResponse {
    var bizType: String = ""
    /**
     * Nullable with no default object, so callers must null-check it before reading the list.
     */
    var scanTrades: ScanTrades? = null
    /**
     * Both model classes are nested inside the companion object rather than directly in the outer
     * class.
     */
    companion object {
        class ScanTrades {
            var list: ArrayList<Order> = ArrayList()
            var page: Int = 0
            var pageSize: Int = 0
            var total: Int = 0
        }
        class Order {
            var cardName: String = ""
            var cardType: String = ""
            var orderNo: String = ""
            var payPrice: String = ""
            var tradeTime: String = ""
        }
    }
}
