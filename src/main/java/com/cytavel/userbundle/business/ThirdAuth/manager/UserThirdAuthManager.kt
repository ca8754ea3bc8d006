package com.cytavel.userbundle.business.ThirdAuth.manager

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Starts the partner authorization that a home-grid business of "third-party" kind needs before
 * it can be used: the platform names the partner's authorization page for the business type, and
 * it opens in the web page. A failure is told in a toast.
 */
class UserThirdAuthManager(private val activity: FragmentActivity) {

    fun startThirdAuth(businessType: Int) {
        activity.lifecycleScope.launch {
            val response = FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType)
                .create(ThirdAuthService::class.java)
                .authUrl(ThirdAuthRequest(businessType))
                .await(catchError = true)
            val url = response.data?.authUrl
            if (response.isSuccess && !url.isNullOrBlank()) {
                WebStarter.with(activity).setUrl(url).start()
            } else if (!response.msg.isNullOrBlank()) {
                Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

@ActionValue("user.third.auth.url")
class ThirdAuthRequest(val businessType: Int) : BaseApiModel()

class ThirdAuthEntity {
    var authUrl: String? = null
}

interface ThirdAuthService {
    @POST
    fun authUrl(@Body request: ThirdAuthRequest): Call<HiResponse<ThirdAuthEntity>>
}
