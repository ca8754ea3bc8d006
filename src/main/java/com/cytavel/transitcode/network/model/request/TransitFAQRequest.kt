package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The ride-code FAQ and the service phone numbers.
 */
@ActionValue("scan.bus.faq")
class TransitFAQRequest : BaseApiModel()
