/*
 * A stateless factory that builds a new LoginOrOutReceiver on each call, so no two callers share
 * one receiver.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver

internal object LoginOrOutReceiverFactory : () -> LoginOrOutReceiver {
    override fun invoke(): LoginOrOutReceiver {
        return LoginOrOutReceiver()
    }
}
