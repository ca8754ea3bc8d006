/*
 * Decides what fills the waist area of the passenger order details screen, and whether the rule
 * bar shows, by observing two LiveData streams from the perception view model once the activity is
 * created. The waist area shows one of three things: the waist bar, a cash-back banner image, or
 * an ad banner. Whenever the area changes, the code hides the other slots, updates the ad-banner
 * flag and sets layoutChanged on the shared passenger view model. The marketing and perception
 * view models are built by factories that take that passenger view model, so all three work on the
 * same order state.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.view.HitchWaistBarView
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailMarketingViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailMarketingViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderPerceptionViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderPerceptionViewModelFactory
import com.cytavel.hitch.business.model.passenger.ShareGift
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R

class OrderPerceptionCard(activity: AppCompatActivity) : AssociateActivity(activity) {
    /**
     * Lazy, so the passenger view model is first created when onCreate touches it, and it exists
     * before either factory below needs it.
     */
    private val passengerViewModel by lazy { ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java) }
    private val marketingViewModel by lazy { ViewModelProvider(this, OrderDetailMarketingViewModelFactory(passengerViewModel)).get(OrderDetailMarketingViewModel::class.java) }
    private val perceptionViewModel by lazy { ViewModelProvider(this, OrderPerceptionViewModelFactory(passengerViewModel)).get(OrderPerceptionViewModel::class.java) }

    /**
     * Once the waist bar has appeared, a later empty list keeps the banner and ad hidden instead
     * of falling back to them.
     */
    private var waistBarShown = false

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Both waist bar callbacks route back to the passenger view model: a layout change raises
        // layoutChanged and a reload refreshes the order detail.
        activity.findViewById<HitchWaistBarView>(R.id.waistBar)?.setLayoutChangedCallback {
            passengerViewModel.layoutChanged.value = true
        }
        activity.findViewById<HitchWaistBarView>(R.id.waistBar)?.setReLoadDataCallback {
            passengerViewModel.refreshOrderDetail()
        }
        // Before the list reaches the view, each entity's extra is stamped with the current order
        // guid and user type 1.
        perceptionViewModel.waistBarLiveData.observe(this, Observer {
            it?.forEach { entity ->
                entity?.extra?.apply {
                    this.orderGuid = passengerViewModel.passengerOrderGuid
                    this.userType = 1
                }
            }
            // A non-empty list takes priority: the waist bar shows, the banner and ad are hidden,
            // and the ad flag is cleared.
            if (!it.isNullOrEmpty()) {
                activity.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)?.hide()
                activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)?.hide()
                passengerViewModel.setAdBannerFlag(false)
                activity.findViewById<HitchWaistBarView>(R.id.waistBar)?.show()
                waistBarShown = true
                activity.findViewById<HitchWaistBarView>(R.id.waistBar)?.setData(it)
                // The flip interval comes from the first entry's validTime in seconds. For
                // example, validTime 5 gives 5000 ms, and a null value gives 30 × 1000 = 30000 ms.
                activity.findViewById<HitchWaistBarView>(R.id.waistBar)?.setFlipInterval((it.getOrNull(0)?.validTime
                    ?: 30) * 1000)
            } else {
                activity.findViewById<HitchWaistBarView>(R.id.waistBar)?.hide()
                if (waistBarShown) {
                    activity.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)?.hide()
                    activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)?.hide()
                    passengerViewModel.setAdBannerFlag(false)
                } else {
                    // Without waist bar data, fall back to the cash-back banner, or to an ad for status 50/60
                    val shareGift = (marketingViewModel.shareGiftLiveData.value as? Resource.Success<ShareGift>)
                    // The banner is used only when both activityUri and bargainBannerUrl are
                    // non-empty; if either is null or empty, the ad path runs instead.
                    if (shareGift?.data?.activityUri.isNullOrEmpty() || shareGift?.data?.bargainBannerUrl.isNullOrEmpty()) {
                        activity.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)?.hide()
                        // A null order detail has a null status, which matches neither value, so
                        // this hides the ad and returns.
                        if (passengerViewModel.passengerOrderDetailValue?.status != 50 && passengerViewModel.passengerOrderDetailValue?.status != 60) {
                            activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)?.hide()
                            passengerViewModel.setAdBannerFlag(false)
                            passengerViewModel.layoutChanged.value = true
                            return@Observer
                        }
                        // The result of setOnAdEventListener is kept so that loadAd can be called
                        // on it; a failed load hides the ad and clears the flag.
                        val ad = activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                                super.onAdFailedToLoad(errorCode, message)
                                activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)?.hide()
                                passengerViewModel.setAdBannerFlag(false)
                                passengerViewModel.layoutChanged.value = true
                            }

                            override fun onAdLoaded() {
                                super.onAdLoaded()
                                val ad = activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)
                                // The view is shown only if its alpha is at least 0.1, with a
                                // missing view treated as 0. The ad flag is set true either way.
                                if ((ad?.alpha ?: 0f) >= 0.1f) {
                                    activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)?.show()
                                }
                                passengerViewModel.setAdBannerFlag(true)
                                passengerViewModel.layoutChanged.value = true
                            }
                        })
                        ad?.loadAd()
                        // layoutChanged is raised right after the load is requested and again when
                        // the listener reports a result.
                        passengerViewModel.layoutChanged.value = true
                        return@Observer
                    } else {
                        activity.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)?.apply {
                            this.show()
                            loadImage(shareGift?.data?.bargainBannerUrl
                                ?: "")
                            // The exposure is tracked each time this branch runs, with the guid
                            // defaulting to an empty string and the status to 0.
                            DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_ORDERCASHBACK_BANNER.putBusinessInfo("pass_journey_guid", passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "").putBusinessInfo("pass_journey_status", passengerViewModel.passengerOrderStatus.value
                                    ?: 0)?.let { ubtExposeEvent ->
                                HiUBT.getInstance().track(ubtExposeEvent)
                            }
                        }
                        activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)?.hide()
                        passengerViewModel.setAdBannerFlag(false)
                        passengerViewModel.layoutChanged.value = true
                        return@Observer
                    }
                }
            }
            // Only the non-empty branch and the already-shown empty branch reach this line; every
            // other branch sets layoutChanged itself and returns early.
            passengerViewModel.layoutChanged.value = true
        })
        perceptionViewModel.ruleBarLiveData.observe(this, Observer {
            // Only the first rule's content is used; a null list, an empty list or null content
            // all hide the text.
            val rule = it?.getOrNull(0)?.content
            if (rule != null) {
                activity.findViewById<TextView>(R.id.tvRuleBar)?.show()
                // Each content segment becomes a RichText piece, with its fontSize converted from
                // dp to px for this context.
                activity.findViewById<TextView>(R.id.tvRuleBar)?.text = RichText.build(rule.map { content -> RichText.Content(content.text, content.color, DeviceUtil.dp2px(getContext(), content.fontSize)) })
            } else {
                activity.findViewById<TextView>(R.id.tvRuleBar)?.hide()
            }
            passengerViewModel.layoutChanged.value = true
        })
    }

}
