package com.cytavel.advertbundle.splash;

/**
 * Told by {@link AdvertPage} when the splash advert is over (shown and closed, skipped, or none to show), so the host
 * can clear the splash container and go on to its main flow.
 */
public interface AdvertFinishCallBack {

    void hideSplashLayout();
}
