package com.cytavel.hitch.business.contextaware.presenter

import android.content.Context
import com.cytavel.hitch.business.contextaware.model.HitchPassengerPlatformAwarenessBubbleRes
import com.cytavel.hitch.business.contextaware.model.HitchPassengerPlatformAwarenessPromRes
import com.cytavel.hitch.business.contextaware.model.HomePagePaxDefaultTabRes
import com.cytavel.hitch.business.contextaware.model.HomePagePlatformScenePerceptionRes
import com.cytavel.hitch.business.contextaware.model.TaxiPassengerPlatformAwarenessBubbleRes
import com.cytavel.hitch.business.contextaware.model.TaxiPassengerPlatformAwarenessPromRes
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** What the context-aware card asks of the server, and what it is told back. */
interface ContextAwareViewPresenter {

    /** The card's answers; a card takes those it shows (the others do nothing). */
    interface View {
        fun onGetDefaultTabSuccess(data: HomePagePaxDefaultTabRes) {}
        fun onGetDefaultTabFailed() {}
        fun onGetHitchPassengerPlatformAwarenessBubbleSuccess(data: HitchPassengerPlatformAwarenessBubbleRes) {}
        fun onGetHitchPassengerPlatformAwarenessBubbleFailed() {}
        fun onGetTaxiPassengerPlatformAwarenessBubbleSuccess(data: TaxiPassengerPlatformAwarenessBubbleRes) {}
        fun onGetTaxiPassengerPlatformAwarenessBubbleFailed() {}
        fun onGetHitchPassengerPlatformAwarenessPromSuccess(data: HitchPassengerPlatformAwarenessPromRes) {}
        fun onGetHitchPassengerPlatformAwarenessPromFailed() {}
        fun onGetTaxiPassengerPlatformAwarenessPromSuccess(data: TaxiPassengerPlatformAwarenessPromRes) {}
        fun onGetTaxiPassengerPlatformAwarenessPromFailed() {}
        fun onGetHomePagePlatformScenePerceptionSuccess(data: HomePagePlatformScenePerceptionRes) {}
        fun onGetHomePagePlatformScenePerceptionFailed() {}
    }

    /** The tab to open on (6 hitch, 24 taxi were last shown) in [cityCode]. */
    fun requestDefaultTab(context: Context, lastBusinessType: Int, cityCode: String)

    /** The bubble over the start for [businessType] at a place given by its codes and coordinates. */
    fun requestAwarenessBubble(businessType: Int, cityCode: String?, adCode: String?, lon: String?, lat: String?)

    /** The bubble over the start for [businessType] at [poi]. */
    fun requestAwarenessBubbleByPoi(businessType: Int, poi: VehiclePoi?)

    /** Banner and coupon of the card in a city; [type] 1 with the taxi tab, 2 the fused card, 3 hitch only. */
    fun requestAwarenessProm(context: Context?, cityCode: String?, adCode: String?, type: Int)
}
