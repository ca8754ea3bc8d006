/*
 * Creates an instance of a requested service class from the gateway fetcher registered under the
 * name "platform".
 */
package com.cytavel.travel.netapi

import com.cytavel.gateway.FetchManager

object TravelNetClient {

    fun <T : Any> getService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().getFetcher("platform").create(serviceClass)
    }
}
