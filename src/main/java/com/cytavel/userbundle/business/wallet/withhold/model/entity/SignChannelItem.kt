package com.cytavel.userbundle.business.wallet.withhold.model.entity

/** A channel an auto-debit can be signed in, as the chooser lists it. */
data class SignChannelItem(val name: String, val channel: String, val iconRes: Int)
