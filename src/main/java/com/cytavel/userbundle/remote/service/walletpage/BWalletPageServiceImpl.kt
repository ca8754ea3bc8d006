package com.cytavel.userbundle.remote.service.walletpage

import com.cytavel.platform.butcherknife.framework.CellInfo
import com.cytavel.user.service.services.walletb.IBWalletPageService

/**
 * The wallet page's cell board: businesses register their cells here, by group and key (a later
 * registration under the same key replaces the earlier one); the wallet page shows them.
 */
class BWalletPageServiceImpl : IBWalletPageService {

    override fun registerCell(group: String, key: String, cellInfo: CellInfo<*>) {
        synchronized(cells) {
            cells.getOrPut(group) { LinkedHashMap() }[key] = cellInfo
        }
    }

    override fun getCells(): List<CellInfo<*>> = synchronized(cells) {
        cells.values.flatMap { it.values }.sortedBy { it.index?.toIntOrNull() ?: Int.MAX_VALUE }
    }

    private companion object {
        val cells = LinkedHashMap<String, LinkedHashMap<String, CellInfo<*>>>()
    }
}
