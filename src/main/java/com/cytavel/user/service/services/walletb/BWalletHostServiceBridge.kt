package com.cytavel.user.service.services.walletb

/**
 * What the wallet page (the host) offers its cells through the white board: each cell, by its key, sets whether it
 * shows, how many items it counts and the card it shows, and hears of refreshes and taps on its card.
 */
interface BWalletHostServiceBridge {
    fun setCellVisible(key: String, visible: Boolean)
    fun setCellCount(key: String, count: Int)
    fun setCellData(key: String, model: CardModel)
    fun setOnRefreshListener(listener: () -> Unit)
    fun setOnCardClickListener(key: String, listener: OnCardClickListener)
}
