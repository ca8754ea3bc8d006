package com.cytavel.hitch.business.main.redpacket.model.entity

import java.io.Serializable

/** The server's answer for a tab: the red packet (none: null) and how its dialog looks. */
class HitchRedPacketResult : Serializable {
    var redPacket: HitchRedPacketInfo? = null
    var pageContent: HitchRedPageContentInfo? = null
}
