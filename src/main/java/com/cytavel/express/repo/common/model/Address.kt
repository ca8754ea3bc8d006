/*
 * One entry of the address list; its id is what deleteAddress sends.
 */
package com.cytavel.express.repo.common.model

data class Address(
    var name: String? = null,
    var phone: String? = null,
    var id: String? = null,
    var deliverAddress: DeliverAddress? = null
)
