package com.cytavel.securitykit.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The security kit's gateway (risk control): hands out the public key that texts are encrypted with.
 */
object SecurityKitNetClient {

    @Volatile
    var host: String? = null
        private set

    /** Asks for a new encryption key for the device [securityId]. */
    @ActionValue("security.kit.getEncryptKey")
    class EncryptKeyRequest(val securityId: String?) : BaseApiModel()

    /** A public key (X.509, Base64) and the token the server knows it by. */
    class EncryptKey {
        var kToken: String? = null
        var publicKey: String? = null
    }

    interface Service {
        @POST
        fun getEncryptKey(@Body request: EncryptKeyRequest): Call<HiResponse<EncryptKey>>
    }

    fun initEnv(host: String?) {
        this.host = host
    }

    internal fun service(): Service =
        FetchManager.getInstance().getFetcher(BizTypeEnum.RISKCONTROL.bizType).create(Service::class.java)
}
