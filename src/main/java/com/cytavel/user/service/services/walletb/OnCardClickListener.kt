package com.cytavel.user.service.services.walletb

import android.os.Bundle

/** Told by the wallet page when a cell's card is tapped. */
interface OnCardClickListener {
    fun onCardClick(action: CardClickAction, data: Bundle)
}
