package com.cytavel.travel.business.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.travel.business.main.presenter.TravelMainPresenter;
import com.cytavel.travel.business.main.presenter.TravelMainPresenterImpl;
import com.cytavel.travel.business.main.tab.style.ITravelTabStyle;
import com.cytavel.travel.business.main.tab.style.TravelTabStyleHelper;
import com.cytavel.travel.business.main.tab.style.TravelTabStyleManager;
import com.cytavel.travel.business.main.tab.view.HelloTravelTabLayout;
import com.cytavel.travel.business.networkdiagnosis.NetworkDiagnosisActivity;
import com.cytavel.travel.remote.service.tabanim.ITabAnimDelegate;
import com.cytavel.travel.remote.service.tabanim.TabAnimServiceImpl;
import com.cytavel.travel.service.services.TravelTab.model.TravelTabStyleData;
import com.cytavel.travel.service.services.nettips.model.TravelNetTipsLiveData;
import com.jingyao.freight.R;

import java.util.List;

/**
 * The travel page: a tab bar of the travel businesses (from the server) above the fragment of the selected one, a
 * network tip bar that leads to the network diagnosis, and the tab colours other businesses ask for.
 */
public class TravelMainFragment extends BaseFragment implements TravelMainPresenter.View, ITravelTabStyle, ITabAnimDelegate {

    private TravelMainPresenter presenter;
    private TravelTabStyleHelper styleHelper;
    private TopBar topBar;
    private HelloTravelTabLayout tabLayout;
    private TextView netTips;
    private boolean firstVisible = true;

    private final Observer<Boolean> netTipsObserver = show -> {
        if (netTips != null) {
            netTips.setVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.travel_fragment_main;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        topBar = rootView.findViewById(R.id.travelTopBar);
        tabLayout = rootView.findViewById(R.id.travelTabLayout);
        netTips = rootView.findViewById(R.id.travelNetTips);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        styleHelper = new TravelTabStyleHelper(requireContext(), this);
        tabLayout.addOnTabSelectedListener(new HelloTravelTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(HelloTravelTabLayout.Tab tab) {
                if (tab.getTag() instanceof TabItem) {
                    presenter.selectTab(((TabItem) tab.getTag()).getType());
                }
            }

            @Override
            public void onTabUnselected(HelloTravelTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(HelloTravelTabLayout.Tab tab) {
            }
        });
        netTips.setOnClickListener(v -> NetworkDiagnosisActivity.start(requireContext(), new Bundle()));
        TravelNetTipsLiveData.getInstance().observe(getViewLifecycleOwner(), netTipsObserver);
        TravelTabStyleManager.getInstance().addStyle(this);
        TabAnimServiceImpl.INSTANCE.setDelegate(this);
        presenter = new TravelMainPresenterImpl(requireContext(), this);
        setPresenter(presenter);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        if (presenter != null) {
            presenter.setVisible(firstVisible);
            firstVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        TravelTabStyleManager.getInstance().removeStyle(this);
        TabAnimServiceImpl.INSTANCE.setDelegate(null);
        super.onDestroyView();
    }

    private static String tagOf(int type) {
        return "travel_tab_" + type;
    }

    @Override
    public Fragment findFragment(int type, Class<? extends Fragment> clazz) {
        return FragmentManagementUtil.findFragmentInContainer(getChildFragmentManager(), R.id.travelContent, tagOf(type));
    }

    @Override
    public void showTab(int index) {
        tabLayout.selectTabByType(index);
        Fragment shown = findFragment(index, Fragment.class);
        if (shown != null) {
            FragmentManagementUtil.showFragment(getContext(), getChildFragmentManager(), R.id.travelContent,
                    shown.getClass(), tagOf(index), null, true);
        }
        TravelTabStyleData style = TravelTabStyleManager.getInstance().getStyleData(index);
        if (style != null) {
            styleHelper.applyTabStyle(index, style);
        } else {
            styleHelper.resetStatusBar();
        }
    }

    @Override
    public void setTabColor(int index, int color) {
        tabLayout.setTabBackground(color);
    }

    @Override
    public void addTab(int type, boolean defaultSelect, String title, Class<? extends Fragment> clazz) {
        FragmentManagementUtil.showFragment(getContext(), getChildFragmentManager(), R.id.travelContent, clazz,
                tagOf(type), null, defaultSelect);
    }

    @Override
    public void setTabs(List<TabItem> mTabs) {
        tabLayout.setDataSource(mTabs);
    }

    @Override
    public void setTabsEnabled(boolean enabled) {
        tabLayout.setEnabled(enabled);
    }

    @Override
    public void setTabBarState(boolean defaultToActivity, int state) {
        if (defaultToActivity) {
            tabLayout.setWhiteItemTextStyle();
        } else {
            tabLayout.setBlackItemTextStyle();
        }
    }

    @Override
    public void setTopBarVisible(boolean isTopBarVisible) {
        topBar.setVisibility(isTopBarVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public HelloTravelTabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void setTabLayoutVisible(boolean isTabLayoutVisible) {
        tabLayout.setVisibility(isTabLayoutVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public TopBar getTopBar() {
        return topBar;
    }

    @Override
    public void showStatusBarDark() {
        tabLayout.setWhiteItemTextStyle();
    }

    @Override
    public void showStatusBarLight() {
        tabLayout.setBlackItemTextStyle();
    }

    @Override
    public void onTabsReady() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAlert(String title, String msg) {
        showMessage(msg);
    }

    /** Another business asked for a tab colour: shown now if its tab is the one selected. */
    @Override
    public void applyStyle(TravelTabStyleData data) {
        HelloTravelTabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if (tab != null && tab.getTag() instanceof TabItem) {
            styleHelper.applyTabStyle(((TabItem) tab.getTag()).getType(), data);
        }
    }

    /** The travel tab's effect: the tab bar fades out while it plays and comes back when recovered. */
    @Override
    public void animateTab(boolean isRecover) {
        tabLayout.animate().alpha(isRecover ? 1f : 0f).setDuration(300L).start();
    }
}
