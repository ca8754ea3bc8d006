/*
 * Binds the goods section of the order detail screen to GoodsInfoViewModel: goods photo, type and
 * weight, the paid price and an insured-value tag, plus links to the price-detail and insurance H5
 * pages. onCreate runs once the card is added as a lifecycle observer, and it sets up observers
 * and click listeners on views in the activity's layout. The view model comes from the activity's
 * store. The click handlers read its orderDetail at click time to get the order guid and status.
 */
package com.cytavel.express.business.order.detail

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.cytavel.express.business.order.detail.vm.GoodsInfoViewModel
import com.cytavel.express.ubt.Click
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.makeramen.roundedimageview.RoundedImageView
import com.jingyao.freight.R

/**
 * Lifecycle and ViewModel store are delegated to the activity, so observers follow the activity's
 * lifecycle and the view model is shared through the activity's store.
 */
class GoodsInfoCard(private val activity: AppCompatActivity)
    : DefaultLifecycleObserver, LifecycleOwner by activity, ViewModelStoreOwner by activity {

    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(GoodsInfoViewModel::class.java)
    }
    private val viewModel: GoodsInfoViewModel by viewModelLazy

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        viewModel.goodsInfo.observe(this) {
            it?.let {
                // Loads the first goods photo, or the bundled placeholder when the list is null or
                // empty; the same drawable is shown if loading fails.
                Glide.with(activity).load(it.goodsPhotos?.firstOrNull()?:R.drawable.hitch_icon_peer_sfs)
                    .error(R.drawable.hitch_icon_peer_sfs)
                    .into(activity.findViewById<RoundedImageView>(R.id.rivGoodsPicture))

                activity.findViewById<TextView>(R.id.tvKindAndWeight).text = "${it.goodsTypeName} ${it.goodsWeight}公斤"
            }
        }

        // The icon, the amount and the unit all open the same price-detail page.
        activity.findViewById<View>(R.id.ivPriceInfo).setOnClickListener(this::onPriceDetailClick)
        activity.findViewById<View>(R.id.tvTotalPrice).setOnClickListener(this::onPriceDetailClick)
        activity.findViewById<View>(R.id.tvPriceUnit).setOnClickListener(this::onPriceDetailClick)
        activity.findViewById<TextView>(R.id.tvHasValue)
            .setOnClickListener(this::onInsuranceClick)

        viewModel.proPayPrice.observe(this){
            it?.let {
                // A null price leaves the last text and typeface unchanged.
                activity.findViewById<TextView>(R.id.tvTotalPrice).text="${it.formatMoney()}"
                activity.findViewById<TextView>(R.id.tvTotalPrice).typeface = TypefacesTools.getTypeface(activity)
            }
        }

        viewModel.insurePrice.observe(this) {
            //保险费用
            it?.let {
                // tvHasValue shows only for a positive insurance fee; zero, a negative value or
                // null hides it.
                if(it>0){
                    activity.findViewById<TextView>(R.id.tvHasValue).show()
                }else{
                    activity.findViewById<TextView>(R.id.tvHasValue).hide()
                }
            } ?: activity.findViewById<TextView>(R.id.tvHasValue).hide()
        }
    }

    private fun onPriceDetailClick(view: View) {
        // Builds the page URL in three steps: the base H5 address for price-detail, then the
        // shared parameters, then the page, order guid and user type; with no order detail loaded,
        // the guid is empty.
        var url  = HitchH5Helper.getH5Url("price-detail")
        url = url.appendCommonParams()
        url = url.appendParams(listOf(
            "fromPage" to "senderRouteDetail",
            "passengerJourneyGuid" to (viewModel.orderDetail.value?.orderGuid?:""),
            "userType" to "1"
        ))
        HitchWebStarter.start(activity, url)

    }
    private fun onInsuranceClick(view: View) {
        // Opens a fixed article page that carries no order parameters.
        val url = "https://m.app.example/ebike-h5/latest/article.html?guid=5f26d84b1a1746a581902c534d4be968"
        HitchWebStarter.start(activity, url)

        // The status is turned into text with toString, so a missing order detail sends "null";
        // the event is tracked only when putBusinessInfo returns a non-null value.
        Click.valueInsurance.putBusinessInfo("status", viewModel.orderDetail.value?.status.toString())?.let {
            HiUBT.getInstance().track(it)
        }
    }

    companion object {
        const val TAG = "GoodsInfoCard"
    }
}
