/*
 * Sets the status bar colour and font shade for the travel main fragment through ImmersionBar, and
 * tells the view whether to use its light or dark status bar look. resetStatusBar always applies
 * the white look. applyTabStyle applies a coloured look only when the current tab owns the given
 * style and its theme is not WHITE.
 */
package com.cytavel.travel.business.main.tab.style;

import android.content.Context;
import android.os.Build;

import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.travel.business.main.TravelMainFragment;
import com.cytavel.travel.business.main.presenter.TravelMainPresenter;
import com.cytavel.travel.service.services.TravelTab.model.TravelTabStyleData;
import com.cytavel.travel.service.services.TravelTab.model.TravelTabThemeStyleEnum;
import com.jingyao.freight.R;

public class TravelTabStyleHelper {

    private TravelMainPresenter.View view;
    private Context context;
    private TravelMainFragment fragment;

    public TravelTabStyleHelper(Context context, TravelMainPresenter.View view) {
        // The view must really be a TravelMainFragment; any other implementation throws
        // ClassCastException here, outside the try blocks below.
        this.fragment = (TravelMainFragment) view;
        this.view = view;
        this.context = context;
    }

    public void resetStatusBar() {
        try {
            ImmersionBar bar = ImmersionBar.with(fragment)
                    .reset()
                    .fitsSystemWindows(true);
            // Dark status bar icons need API 23 or later, so older devices get the B1 colour
            // instead of a white bar.
            if (Build.VERSION.SDK_INT >= 23) {
                bar.statusBarColor(R.color.color_white_bg)
                        .statusBarDarkFont(true)
                        .init();
            } else {
                bar.statusBarColor(R.color.color_B1).init();
            }
            view.showStatusBarLight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyTabStyle(int currentTab, TravelTabStyleData styleData) {
        try {
            ImmersionBar bar = ImmersionBar.with(fragment)
                    .reset()
                    .fitsSystemWindows(true);
            // Example: currentTab 2 with style type 2 and theme BLUE gives the blue colour, a
            // light font and the dark view look; a different type or a WHITE theme falls through
            // to the white branch.
            if (currentTab == styleData.getType() && styleData.getThemeStyle() != TravelTabThemeStyleEnum.WHITE) {
                // Any theme other than BLUE or BLACK keeps this fallback colour and leaves the
                // view look unchanged.
                int colorId = R.color.color_B1;
                switch (styleData.getThemeStyle()) {
                    case BLUE:
                        colorId = R.color.travel_tab_blue_bg;
                        view.showStatusBarDark();
                        break;
                    case BLACK:
                        colorId = R.color.travel_tab_black_bg;
                        view.showStatusBarDark();
                        break;
                }
                bar.statusBarColor(colorId)
                        .statusBarDarkFont(false)
                        .init();
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    bar.statusBarColor(R.color.color_white_bg)
                            .statusBarDarkFont(true)
                            .init();

                    view.showStatusBarLight();
                } else {
                    bar.statusBarColor(R.color.color_B1).init();
                    view.showStatusBarLight();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
