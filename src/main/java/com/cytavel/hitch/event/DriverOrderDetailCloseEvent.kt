package com.cytavel.hitch.event

/** A driver order detail page was closed: which journey, and how (its order status at closing). */
class DriverOrderDetailCloseEvent(val journeyGuid: String?, val closeType: Int)
