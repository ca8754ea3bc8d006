package com.cytavel.bundlelibrary.web.behavior;

import android.webkit.WebView;

import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;

/**
 * What an H5 page may ask of the web page that shows it (through the hybrid bridge): its title and
 * navigation bar, the progress line, the right-hand actions (share, customer service, deal
 * history), sharing at once, and going back.
 */
public interface WebPageBehaviorMixin {

    void setNavBarTitle(String title);

    WebView getWebView();

    void setProgressVisible(boolean visible);

    void setNaviBarVisible(boolean visible);

    void setNavBarRightRideShare(RideSharePro rideSharePro);

    void setNavBarRightShare(EventSharePro eventSharePro);

    void setNavBarRightCustService();

    void setRightDealHistory();

    void directShare(DirectSharePro directSharePro);

    void directItemShare(DirectSharePro directSharePro);

    void setNavBarRightActionTxt(String text);

    /** The page asks to go back, as the bar's back button does. */
    void onPerformLeftClick();
}
