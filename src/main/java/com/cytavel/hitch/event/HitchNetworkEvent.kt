package com.cytavel.hitch.event

/** The network came up or went down. */
class HitchNetworkEvent(private val connected: Boolean) {
    fun isConnected(): Boolean = connected
}
