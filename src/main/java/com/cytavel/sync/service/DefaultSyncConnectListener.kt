package com.cytavel.sync.service

import android.util.Log

/** Logs the data sync connection's state changes. */
open class DefaultSyncConnectListener : SyncManagerService.ConnectionListener {
    override fun onConnectionChanged(connected: Boolean) {
        Log.d("SyncManager", "sync connection " + if (connected) "up" else "down")
    }
}
