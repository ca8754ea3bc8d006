/*
 * Maps integer bike-type codes to in-app route URIs. It either starts navigation through
 * HelloRouter or builds a request for the caller to start later. Both entry points use the same
 * SparseArray lookup and swallow any exception.
 */
package com.cytavel.homepage.utils

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest

class RedirectBikeTypeAdapter {

    companion object {
        /**
         * The codes are sparse, and a code not listed here has no route.
         */
        private val routeUris = SparseArray<String>().apply {
            // 单车
            append(1, "demoapp://app.example/bikehome")
            // 助力车
            append(2, "demoapp://app.example/mopedhome")
            // 电车
            append(4, "demoapp://app.example/quatazo/main")
            // 打车
            append(5, "demoapp://app.example/taxihome")
            // 顺路拼车
            append(6, "demoapp://app.example/hitchhome")
            // 换电桩
            append(10, "demoapp://app.example/changebattery/home")
            // 公交
            append(12, "demoapp://app.example/bus/home")
            // 交通卡
            append(15, "demoapp://app.example/transitcode/home")
        }

        fun navigateToBikeType(context: Context, bikeType: Int, bundle: Bundle?) {
            try {
                // An unknown code gives null from get, so nothing is built or started.
                routeUris.get(bikeType)?.also { uri ->
                    HelloRouter.build(context, uri).also { builder ->
                        bundle?.also {
                            builder.putExtras(it)
                        }
                        // Extras are attached before start so that they go out with the request.
                        builder.start()
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        }

        fun createBikeTypeRequest(
            context: Context,
            bikeType: Int,
            bundle: Bundle?
        ): HelloUriRequest? {
            return try {
                // Unlike navigateToBikeType, this passes the lookup result to build even when it
                // is null; any exception thrown ends in a null return.
                HelloRouter.build(context, routeUris.get(bikeType))?.also {
                    bundle?.also { b ->
                        it.putExtras(b)
                    }
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
