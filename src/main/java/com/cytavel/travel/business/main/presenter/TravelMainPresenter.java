/*
 * Contract between the travel main screen's presenter and its view. The presenter takes lifecycle,
 * tab selection, refresh, loading and visibility calls and drives the nested View, which owns the
 * tab bar, top bar and status bar look. Through shared view interfaces the View also shows alerts,
 * errors, loading and messages. Integer constants give the tab numbers and tab bar state codes
 * that both sides pass around.
 */
package com.cytavel.travel.business.main.presenter;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.fragments.business.IBusinessFragment;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.travel.business.main.tab.view.HelloTravelTabLayout;

import java.util.List;

public interface TravelMainPresenter extends BasePresenter {

    int TAB_ONE = 1;
    int TAB_TWO = 2;
    int TAB_THREE = 3;
    int TAB_FOUR = 4;
    int TAB_FIVE = 5;
    /**
     * NO_TAB (-1) lies outside the 1 to 5 range of the tab constants above.
     */
    int NO_TAB = -1;

    int STATE_ONE = 1;
    int STATE_TWO = 2;
    int STATE_FOUR = 4;
    int STATE_FIVE = 5;
    int STATE_SIX = 6;

    void onCreate();

    void selectTab(int tabIndex);

    void addFragment(IBusinessFragment businessFragment);

    void setLoading(boolean isLoading);

    void setVisible(boolean isFirstTimeVisible);

    void onResume();

    void onPause();

    void refreshTabs();

    void onDestroy();

    void onRefresh();

    interface View extends CustomerAlertView, ErrorMessageView, LoadingView, MessageView {

        /**
         * Takes the same type and fragment class pair that addTab receives.
         */
        Fragment findFragment(int type, Class<? extends Fragment> clazz);

        void showTab(int index);

        void setTabColor(int index, int color);

        void addTab(int type, boolean defaultSelect, String title, Class<? extends Fragment> clazz);

        void setTabs(List<TabItem> mTabs);

        void setTabsEnabled(boolean enabled);

        void setTabBarState(boolean defaultToActivity, int state);

        void setTopBarVisible(boolean isTopBarVisible);

        HelloTravelTabLayout getTabLayout();

        void setTabLayoutVisible(boolean isTabLayoutVisible);

        TopBar getTopBar();

        void showStatusBarDark();

        void showStatusBarLight();

        void onTabsReady();
    }
}
