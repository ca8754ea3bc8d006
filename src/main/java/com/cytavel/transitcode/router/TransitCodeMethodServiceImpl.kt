/*
 * Fetches the user's transit cards over the network and copies them into the router protocol's
 * TransitCardsInfo model, which other modules consume. queryBusCardInfo suspends until the request
 * completes, and it returns null when the response fails or carries no data.
 */
package com.cytavel.transitcode.router

import com.cytavel.networking.http.core.await
import com.cytavel.routerprotocol.service.transitcodebundle.services.ITransitCodeMethodService
import com.cytavel.routerprotocol.service.transitcodebundle.services.model.TransitCardsInfo
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitCardRequest

class TransitCodeMethodServiceImpl : ITransitCodeMethodService {

    override suspend fun queryBusCardInfo(): TransitCardsInfo? {
        // A new service proxy is built on every call, and the request is sent as a default
        // TransitCardRequest.
        val response = BusNetClient.createService(TransitApi::class.java)
            .queryCardInfo(TransitCardRequest())
            .await()
        // Only a successful response with data yields the card info
        return response.takeIf { it.isSuccess }?.data?.let { data ->
            TransitCardsInfo().apply {
                // A null cards list leaves the result with an empty card list instead of returning
                // null; cards keep the server's order.
                data.cards?.forEach { card ->
                    cards.add(TransitCardsInfo.CardInfo().apply {
                        // Fields are copied as they are, with no defaults or checks, so null
                        // values from the response pass straight through.
                        coupon = card.coupon
                        expiration = card.expiration
                        name = card.name
                        title = card.title
                        spuId = card.spuId

                        // Benefits are copied per card into that card's own list; a null benefits
                        // list leaves it empty.
                        card.benefits?.forEach { benefit ->
                            benefits.add(TransitCardsInfo.BenefitInfo().apply {
                                name = benefit.name
                                desc = benefit.desc
                                remaining = benefit.remaining
                            })
                        }
                    })
                }
            }
        }
    }
}
