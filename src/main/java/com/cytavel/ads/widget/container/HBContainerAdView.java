/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): an ad slot that renders
 * the creative of its ad unit with a template. The stand-in SDK has no ad, so a load ends in onAdFailedToLoad.
 */
package com.cytavel.ads.widget.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.ads.dataservice.model.HBAdCreativeBean;

public class HBContainerAdView extends FrameLayout {

    /** What happens to the slot's ad. */
    public interface OnHBContainerAdViewEventListener {
        default void onAdLoaded() {
        }

        default void onAdFailedToLoad(int errorCode, String message) {
        }

        default void onAdClicked(int position, HBAdCreativeBean creative) {
        }
    }

    private String adUnitId;
    private OnHBContainerAdViewEventListener listener;

    public HBContainerAdView(Context context) {
        this(context, null);
    }

    public HBContainerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBContainerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public HBContainerAdView setOnAdEventListener(OnHBContainerAdViewEventListener listener) {
        this.listener = listener;
        return this;
    }

    /** Asks for the slot's ad; the listener hears the result on the main thread. */
    public void loadAd() {
        HBMobileAds.requestAd(adUnitId, (code, message) -> {
            removeAllViews();
            if (listener != null) listener.onAdFailedToLoad(code, message);
        });
    }
}
