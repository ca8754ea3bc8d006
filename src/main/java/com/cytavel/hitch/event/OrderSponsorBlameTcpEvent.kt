package com.cytavel.hitch.event

/** The server pushed a blame on the user after a cancel: the order it concerns. */
class OrderSponsorBlameTcpEvent(private val guid: String) {
    fun getGuid(): String = guid
}
