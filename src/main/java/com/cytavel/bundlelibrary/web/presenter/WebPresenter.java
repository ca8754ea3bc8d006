package com.cytavel.bundlelibrary.web.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;

/**
 * The web page's right-hand action (share, customer service, deal history) and its shares.
 */
public interface WebPresenter extends BasePresenter {

    interface OnRightActionClickListener {
        void action();
    }

    interface View extends ErrorMessageView {
        void setOnRightActionClickListener(OnRightActionClickListener listener);

        void showRightAction(boolean isShow);

        void setNavBarRightActionTxt(String text);
    }

    /** Offers [pro] as the page's share; with [directly], shares it at once. */
    void onRightShareProperty(EventSharePro pro, boolean directly);

    void setNavBarRightRideShare(RideSharePro rideSharePro);

    void setNavBarRightShare(EventSharePro eventSharePro);

    void setNavBarRightCustService();

    void setRightDealHistory();

    void directShare(DirectSharePro directSharePro);

    void directItemShare(DirectSharePro directSharePro);

    /** The page stops offering to share screenshots. */
    void closeScreenShotObserver();
}
