package com.cytavel.platform.scan.internal.publicity

import com.cytavel.networking.http.core.await
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityCloseRequest

/** Tells the server that the user closed the top banner; a failure is only logged. */
internal suspend fun reportCloseTopPublicity() {
    try {
        ScanNetClient.get(ScanCodeService::class.java).closeTopPublicity(TopPublicityCloseRequest()).await()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
