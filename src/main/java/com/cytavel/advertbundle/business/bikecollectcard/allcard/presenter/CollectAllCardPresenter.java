package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/** The card collection page: shows the user's cards and, once all are collected, the prize. */
public interface CollectAllCardPresenter extends BasePresenter {

    void loadData();

    void onRedBagClick();

    void onShareClick();

    void onCloseClick();

    /** Loads [url] into [view] (the collected look when [isCollectSuccess]). */
    void loadImage(ImageView view, String url, boolean isCollectSuccess);

    interface View extends ErrorMessageView {
        LinearLayout getCardsLayout();

        void setTitleImage(int resId);

        void setTitleText(String text);

        void loadTitleImage(String imageUrl, boolean isCollectSuccess);

        void updateLogo(boolean isCollectSuccess);

        void updateCollectState(boolean isCollectSuccess, int distributeType);

        void setMsgText(String text);

        void loadLogo(String logoUrl);

        void finish();
    }
}
