/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): what happens to an insert
 * (pop-up) ad.
 */
package com.cytavel.ads.widget.insert;

import android.app.Dialog;
import android.view.View;

import com.cytavel.ads.dataservice.model.HBAdCreativeBean;

public interface AdInsertEventListener {

    /** The ad's view is ready for the caller to show. */
    default void onAdLoaded(View view) {
    }

    /** The ad's dialog is built and ready to show. */
    default void onAdSuccessToLoad(Dialog dialog) {
    }

    default void onAdFailedToLoad(int errorCode, String message) {
    }

    default void onAdClicked(View view, int position, HBAdCreativeBean creative) {
    }

    /** The ad's close button was tapped. */
    default void onAdClosed() {
    }

    /** The ad's dialog was cancelled (back key or outside tap). */
    default void onCancel() {
    }
}
