/*
 * Requests the FAQ from the transit service inside the base presenter's coroutine scope and hands
 * it to the view; it also opens the phone dialer for a given number.
 */
package com.cytavel.transitcode.business.faq.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitFAQRequest
import kotlinx.coroutines.launch

class TransitFAQPresenterImp(context: Context, val view: TransitFAQPresenter.View):
    AbstractMustLoginPresenter(context, view), TransitFAQPresenter {

    override fun obtainFAQ() {
        val call = BusNetClient.createService(TransitApi::class.java)
            .queryFaq(TransitFAQRequest())
        coroutine.launch {
            val response = call.await(callback = this@TransitFAQPresenterImp)
            // Only a successful response whose data and faq are both non-null reaches the view;
            // any other outcome does nothing further in this block.
            if (response.isSuccess) {
                response.data?.faq?.let {
                    view.showFAQ(it)
                }
            }

        }
    }

    override fun callPhone(phoneNumber: String) {
        // ACTION_DIAL only fills in the dialer and does not place the call; NEW_TASK is set
        // because the context is not guaranteed to be an Activity.
        Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(this)
        }
    }


}
