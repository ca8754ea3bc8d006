/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): a banner ad slot (a
 * carousel of creatives). The stand-in SDK has no ad, so a load ends in onAdFailedToLoad.
 */
package com.cytavel.ads.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.ads.dataservice.model.HBAdCreativeBean;

public class HBBannerAdView extends FrameLayout {

    /** What happens to the banner's ads. */
    public interface OnAdBannerEventListener {
        default void onAdLoaded() {
        }

        default void onAdFailedToLoad(int errorCode, String message) {
        }

        default void onAdClicked(View view, int position, HBAdCreativeBean creative) {
        }
    }

    private String adUnitId;
    private OnAdBannerEventListener listener;

    public HBBannerAdView(Context context) {
        this(context, null);
    }

    public HBBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public HBBannerAdView setOnAdEventListener(OnAdBannerEventListener listener) {
        this.listener = listener;
        return this;
    }

    /** Asks for the banner's ads; the listener hears the result on the main thread. */
    public void loadAd() {
        HBMobileAds.requestAd(adUnitId, (code, message) -> {
            removeAllViews();
            if (listener != null) listener.onAdFailedToLoad(code, message);
        });
    }
}
