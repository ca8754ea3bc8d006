package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** What a passenger of the driver's order left unread: chat messages, calls to the virtual number, voice calls. */
class UnreadMessageBean : Serializable {
    var unreadImText: Int = 0
    var unreadVirtualNumber: Int = 0
    var unreadVoiceCall: Int = 0
}
