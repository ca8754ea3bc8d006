package com.cytavel.user.service.services.walletb

import com.cytavel.platform.butcherknife.framework.CellInfo

/** The wallet page, where businesses add their cells (a card of their own on the page). */
interface IBWalletPageService {
    /** Adds the cell [cellInfo] describes to the wallet page's [group], under [key]. */
    fun registerCell(group: String, key: String, cellInfo: CellInfo<*>)

    /** The registered cells, in the order of their index. */
    fun getCells(): List<CellInfo<*>>
}
