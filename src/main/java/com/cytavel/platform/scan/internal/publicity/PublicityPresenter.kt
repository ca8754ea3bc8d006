/*
 * Fetches the top publicity banner in a background coroutine and passes successful data to the
 * view on the main thread. closeTopPublicity hides the banner first and then runs
 * reportCloseTopPublicity in a separate coroutine.
 */
package com.cytavel.platform.scan.internal.publicity

import android.content.Context
import com.cytavel.networking.http.core.await
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PublicityPresenter(
    var context: Context?, var view: PublicityContract.View?
) : PublicityContract {
    override fun getTopPublicity() {
        GlobalScope.launch {
            val request = TopPublicityRequest()
            val response = ScanNetClient.get(ScanCodeService::class.java).run {
                call(request).await()
            }

            // A failed response makes no callback, so the view keeps its initial hidden state; a
            // successful one may still carry null data.
            if (response.isSuccess) {
                val result = response.data
                withContext(Dispatchers.Main) {
                    view?.onGetTopPublicity(result)
                }
            }
        }
    }

    override fun closeTopPublicity() {
        view?.onCloseTopPublicity()
        GlobalScope.launch {
            reportCloseTopPublicity()
        }
    }
}
