package com.cytavel.imbundle

/** Connection states of [ImManager] and IM message kinds. */
object ImConstant {
    const val CONNECTION_STATUS_CONNECTING = 0
    const val CONNECTION_STATUS_CONNECTED = 1
    const val CONNECTION_STATUS_ERROR = 2
    const val CONNECTION_STATUS_DISCONNECTED = 3
    const val CONNECTION_STATUS_UNCONNECTED = 4
    const val CONNECTION_STATUS_NET_UNAVAILABLE = 5
    const val CONNECTION_STATUS_KICK_OFF = 6

    /** Object name of a command message (not shown as chat). */
    const val OBJECT_NAME_CMD = "RC:CmdMsg"

    const val LOCAL_STATE_SENDING = 0
    const val LOCAL_STATE_SENT = 1
    const val LOCAL_STATE_FAILED = 2
}
