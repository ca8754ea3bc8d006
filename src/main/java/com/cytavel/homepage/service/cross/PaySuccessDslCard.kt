/*
 * Renders a payment-success card from a DSL style URL and routes taps from it: a URL containing
 * the receive-coupon path starts a coupon request, and any other URL opens through WebStarter. The
 * request reads codes from the card data map on an IO coroutine. On the main thread, if the
 * response succeeded and reports the coupon received, it sets targetUrl from originTargetUrl, the
 * button label and the tracking batch code in that same map, then passes it to updateData. A data
 * refresh calls refresh after the superclass handles it.
 */
package com.cytavel.homepage.service.cross

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.ReceiveCouponRequest
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.library.lego.helper.MagicDslCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaySuccessDslCard : MagicDslCard() {


    companion object {
        const val RECEIVE_COUPON_URL = "paySuccess/receiveCoupon"
    }

    private fun receiveCoupon() {
        cardScope().launch(Dispatchers.IO) {
            val request = ReceiveCouponRequest();

            // The map is edited in place and later handed to updateData; card data that is not a
            // HashMap skips the request.
            val curData = cardData() as? HashMap<String, Any?> ?: return@launch

            request.apply {
                // Missing or non-string codes are sent as empty strings.
                activityCode = (curData["activityCode"] as? String) ?: ""
                packageCode = (curData["packageCode"] as? String) ?: ""
                prizeCode = (curData["prizeCode"] as? String) ?: ""
            }

            val resp = HomePageClient
                .createService(HomePageService::class.java)
                .receiveCoupon(request)
                .await()
            withContext(Dispatchers.Main) {
                if (resp.isSuccess) {
                    val data = resp.data
                    if (data != null && data.isReceived()) {
                        try {
                            curData["targetUrl"] = curData["originTargetUrl"]
                            curData["buttonName"] = data.statusLabel

                            (((curData["trackParam"] as? HashMap<String, Any?>)?.get("businessInfo")) as? HashMap<String, Any?>)?.put("batchCode", request.prizeCode)

                            updateData(curData)
                        } catch (ex: Exception) {
                            // malformed card data leaves the card unchanged
                        }
                    }
                }
            }
        }
    }


    override fun bindView(holder: RecyclerView.ViewHolder, dataMap: Map<String, *>) {
        val dslContainerView = (holder.itemView as? MagicBoxLayout) ?: return
        cardScope().launch {
            dslContainerView.loadStyleUrl(getDslUrl(), dataMap) {
                // A substring match, so a URL with any prefix or query around the path still
                // counts as a coupon tap and opens no page.
                if (it.contains(RECEIVE_COUPON_URL)) {
                    receiveCoupon()
                    return@loadStyleUrl
                }
                WebStarter.with(dslContainerView.context).setUrl(it).start()
            }
        }
    }

    override fun onValidExpose(cardPosition: Int) {
    }

    override fun onDataRefresh(item: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(item, legoDataSource)
        refresh()
    }
}
