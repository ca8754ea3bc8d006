package com.cytavel.imbundle.interfaces

/** The outcome of connecting to the IM server. */
interface ImConnectCallback {
    fun onConnectSuccess()

    fun onConnectFail(errMsg: String?)
}
