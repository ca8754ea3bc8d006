package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The cities whose bus cards can be claimed, with their card types and the hot cities.
 */
@ActionValue("scan.bus.city.cards")
class TransitCityCardRequest : BaseApiModel()
