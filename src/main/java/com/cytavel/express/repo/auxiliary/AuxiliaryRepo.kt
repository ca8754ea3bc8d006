package com.cytavel.express.repo.auxiliary

import com.cytavel.express.repo.network.ExpressNetClient
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

object AuxiliaryRepo {
    suspend fun fetchShareConfig(orderGuid: String): HiResponse<ShareConfigInfo> =
        ExpressNetClient.auxiliaryService().fetchShareConfig(ShareConfigReq(orderGuid)).await()
}
