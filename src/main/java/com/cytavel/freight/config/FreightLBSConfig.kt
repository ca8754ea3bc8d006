/*
 * Fixed platform, signing and order-receiving identifiers, shared as compile-time constants.
 */
package com.cytavel.freight.config

object FreightLBSConfig {
    const val platform = "freight_android_platfrom"
    const val signKey = "YOUR_SIGN_KEY"

    const val receiverOrder = "freight_receiver_order"
}
