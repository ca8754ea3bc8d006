/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): an insert (pop-up) ad of
 * an ad unit. The stand-in SDK has no ad, so a load ends in onAdFailedToLoad and no dialog is built.
 */
package com.cytavel.ads.widget.insert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytavel.ads.HBMobileAds;

public class HBInsertAdView extends FrameLayout {

    private String adUnitId;
    private AdInsertEventListener onAdInsertEventListener;

    public HBInsertAdView(Context context) {
        this(context, null);
    }

    public HBInsertAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdInsertEventListener getOnAdInsertEventListener() {
        return onAdInsertEventListener;
    }

    public void setOnAdInsertEventListener(AdInsertEventListener listener) {
        this.onAdInsertEventListener = listener;
    }

    /** Asks for the ad; the listener hears the result on the main thread. */
    public void loadAd() {
        HBMobileAds.requestAd(adUnitId, (code, message) -> {
            if (onAdInsertEventListener != null) onAdInsertEventListener.onAdFailedToLoad(code, message);
        });
    }
}
