/*
 * Each call builds a new Handler bound to the calling thread's Looper.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler

internal object MainHandlerProvider : () -> Handler {

    override fun invoke(): Handler {
        return Handler()
    }
}
