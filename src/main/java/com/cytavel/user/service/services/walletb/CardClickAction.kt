package com.cytavel.user.service.services.walletb

/** Where a wallet cell's card was tapped: the card itself, its button or its link. */
enum class CardClickAction {
    ITEM_CLICK,
    BUTTON_CLICK,
    LINK_CLICK
}
