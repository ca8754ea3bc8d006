/*
 * Describes a custom event keyed by eventID, with the default category inherited from
 * TransitEvent.
 */
package com.cytavel.transitcode.ubt.event

class TransitCustomerEvent(
    var eventID: String = "",
    var eventDes: String = ""
) : TransitEvent()
