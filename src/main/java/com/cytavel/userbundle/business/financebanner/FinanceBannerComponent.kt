package com.cytavel.userbundle.business.financebanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@ActionValue("user.finance.banner")
class FinanceBannerAction(val bannerId: String, val sceneId: String) : BaseApiModel()

class FinanceBanner {
    var title: String? = null
    var url: String? = null
}

interface FinanceBannerService {
    @POST
    fun getBanner(@Body action: FinanceBannerAction): Call<HiResponse<FinanceBanner>>
}

/**
 * A finance offer placed in a page's slot; the slot stays hidden when there is none.
 */
class FinanceBannerComponent {

    fun show(container: ViewGroup, bannerId: String, sceneId: String) {
        container.visibility = View.GONE
        MainScope().launch {
            val response = UserNetClient.createService(FinanceBannerService::class.java)
                .getBanner(FinanceBannerAction(bannerId, sceneId)).await()
            val banner = response.data
            if (!response.isSuccess || banner?.title.isNullOrEmpty()) return@launch
            container.removeAllViews()
            val view = LayoutInflater.from(container.context)
                .inflate(R.layout.user_view_finance_banner, container, false) as TextView
            view.text = banner?.title
            view.setOnClickListener {
                banner?.url?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(container.context).setUrl(it).start() }
            }
            container.addView(view)
            container.visibility = View.VISIBLE
        }
    }
}
