/*
 * Contract between the portal screen and its presenter. The screen reports intent arrival, home
 * shown, privacy consent, main-ready and pause events, and the presenter drives the nested View to
 * show the privacy dialog, loading state, splash, main UI and messages. Because it also extends
 * the login listener, the presenter is told of login and logout.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.content.Context;
import android.content.Intent;

import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;

public interface PortalPresenter extends BasePresenter, LoginOrOutReceiver.OnLoginOrOutListener {

    void trackPageEnter();

    void onContextReady(Context context);

    void handleIntent(Intent intent);

    void onHomeShown(boolean refreshing);

    void onPrivacyAgreed();

    void initServices();

    void startInit();

    void onMainReady();

    void onPortalPause();

    interface View extends ErrorMessageView {

        void showAbConfig(DriverAbConfig abConfig);

        void showMessage(String message);

        void setSplashVisible(boolean isVisible);

        void onLogoutUi();

        void showPrivacyDialog();

        void showMainUi();

        void hideLoading();
    }
}
