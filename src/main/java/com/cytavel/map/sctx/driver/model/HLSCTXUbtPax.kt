/*
 * Plain mutable holder of one passenger's order fields, all strings that default to empty.
 */
package com.cytavel.map.sctx.driver.model

class HLSCTXUbtPax {

    var orderStatus: String = ""
    var paxOrderId: String = ""
    var originOrderId: String = ""

    var startPoint: String = ""

    var endPoint: String = ""

    var preDriOrderId: String = ""
    var startPoiId: String = ""
    var endPoiId: String = ""
}
