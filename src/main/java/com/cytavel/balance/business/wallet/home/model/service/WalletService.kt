/*
 * Declares a Retrofit call that posts a PayHistoryAction as the JSON body and emits the wrapped
 * PayHistoryInfo through an RxJava Observable.
 */
package com.cytavel.balance.business.wallet.home.model.service

import com.cytavel.balance.business.wallet.walletdetail.model.api.PayHistoryAction
import com.cytavel.balance.business.wallet.walletdetail.model.entity.PayHistoryInfo
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface WalletService {

    /**
     * The request is built only from the annotated body object.
     */
    @POST
    @MustLogin
    fun getDetail(@Body action: PayHistoryAction): Observable<HiResponse<PayHistoryInfo>>

}
