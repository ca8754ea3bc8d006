package com.cytavel.userbundle.remote.service.walletpage

import com.cytavel.platform.butcherknife.framework.CellInfo
import com.cytavel.user.service.services.walletb.IBWalletPageService

/**
 * The wallet page's cell board: businesses register their cells here, by group and key (a later
 * registration under the same key replaces the earlier one).
 */
class BWalletPageServiceImpl : IBWalletPageService {

    override fun registerCell(group: String, key: String, cellInfo: CellInfo<*>) {
        synchronized(cells) {
            cells.getOrPut(group) { LinkedHashMap() }[key] = cellInfo
        }
    }

    private companion object {
        val cells = LinkedHashMap<String, LinkedHashMap<String, CellInfo<*>>>()
    }
}
