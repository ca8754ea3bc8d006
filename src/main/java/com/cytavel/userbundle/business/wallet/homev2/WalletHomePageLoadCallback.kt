package com.cytavel.userbundle.business.wallet.homev2

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.networking.http.core.await
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.userbundle.business.wallet.home.model.api.ModuleDslRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * Once the home page has loaded, the signed-in user's wallet modules are asked for, so the wallet
 * tab's server side is warm when the user opens it; nothing is kept of the answer.
 */
class WalletHomePageLoadCallback : IHomePageLoadService {

    override fun afterHomePageLoad(context: Context) {
        if (!isLogin()) return
        val coroutine = CoroutineSupport()
        coroutine.launch {
            UserNetClient.createService(WalletService::class.java).getDsl(ModuleDslRequest()).await(catchError = true)
            coroutine.destroy()
        }
    }
}
