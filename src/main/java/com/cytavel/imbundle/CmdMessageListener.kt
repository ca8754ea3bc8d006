package com.cytavel.imbundle

/** Told of command messages: server instructions carried over the IM channel, not shown as chat. */
interface CmdMessageListener {
    fun onCmdMessage(content: String?, senderUserId: String?)
}
