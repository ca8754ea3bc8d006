package com.cytavel.vehiclemap.model.galileo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Grey-release switches ("Galileo"): each key's value ("true" turns a feature on) is asked from the
 * server once, on first use, and is null until it answers or when the server has none.
 */
object GalileoUtils {
    private val results = mutableMapOf<String, MutableLiveData<String?>>()

    @JvmStatic
    fun getGreyResult(key: String): LiveData<String?> = synchronized(results) {
        results[key] ?: MutableLiveData<String?>(null).also {
            results[key] = it
            fetch(key, it)
        }
    }

    private fun fetch(key: String, data: MutableLiveData<String?>) {
        GlobalScope.launch(Dispatchers.IO) {
            val response = FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType)
                .create(GalileoService::class.java).greyResult(GreyResultRequest().apply { this.key = key })
                .await(catchError = true)
            if (response.isSuccess) {
                withContext(Dispatchers.Main) { data.value = response.data?.value }
            }
        }
    }
}

@ActionValue("galileo.grey.result")
class GreyResultRequest : BaseApiModel() {
    var key: String = ""
}

class GreyResult {
    var value: String? = null
}

interface GalileoService {
    @POST
    fun greyResult(@Body request: GreyResultRequest): Call<HiResponse<GreyResult>>
}
