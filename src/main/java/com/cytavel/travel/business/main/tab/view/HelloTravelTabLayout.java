/*
 * Shows a scrollable tab strip built from a list of TabItem, giving each tab a
 * HelloTravelCustomTabItem view with the item as its tag. setDataSource rebuilds the tabs only
 * when type, name or icon path differ at some position; otherwise it just moves the selection.
 * Tabs are added in list order, so tabItemData indices equal tab positions, and selectTabByType
 * relies on that. A SparseArray keeps one Intent per tab type for pushCache, pullCache and
 * clearCache. A touch reaching onInterceptTouchEvent sets the flag that custom items read through
 * isCanAnimate, and tab clicks are hooked through reflection to log them.
 */
package com.cytavel.travel.business.main.tab.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.business.fragments.business.TravelTabLayout;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.bundlelibrary.business.view.tablayout.support.design.TabLayout;
import com.cytavel.publicbundle.logger.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用自定义tab item的TabLayout，支持按类型选中tab以及缓存跳转Intent
 */
public class HelloTravelTabLayout extends TabLayout implements TabAnimateController, TravelTabLayout {
    /**
     * 忽略类型tab选中
     */
    private final static int IGNORE_INDEX = -1;
    /**
     * 其他情况设置黑色字体选中
     */
    private int itemTextSelectColor = 0xff333333;
    /**
     * 其他情况默认字体为灰色
     */
    private int itemTextDefaultColor = 0xff444444;
    /**
     * 首页等背景为白色的页面使用白色字体
     */
    private int itemTextWhiteColor = 0xffffffff;
    /**
     * 指示器默认颜色
     */
    private int indicatorDefaultColor = 0xff0B82F1;
    /**
     * 在点击tablayout的时候是否需要动画效果使用，需要区分手动点击或者自动move
     */
    private boolean isNotCustomSelect;

    /**
     * 当次的tab数据
     */
    private List<TabItem> tabItemData = new ArrayList<>();

    /**
     * Reflective handles on Tab's private mView and mCustomView, looked up on the first
     * tabManulClickMonitor call and reused for every later tab.
     */
    private Field mViewField = null;
    private Field mCustomTabItemFiled = null;

    /**
     * 缓存tab 中跳转打开下面tab的参数Intent，key为 item type， value为intent
     */
    private SparseArray<Intent> cacheMap;

    public HelloTravelTabLayout(Context context) {
        this(context, null);
    }

    public HelloTravelTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelloTravelTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Created before anything else because pushCache, pullCache and both clearCache methods
        // use the map without a null check.
        cacheMap = new SparseArray<>();

        // 高度设置为0
        setSelectedTabIndicatorHeight(0);

        // 添加tab选中监听
        setTopRightIconIgnoreWhenSelected();
    }

    private boolean isDataValidate() {
        return tabItemData != null && tabItemData.size() > 0;
    }

    /**
     * 判断当前iconPath 是否相等
     */
    private boolean isIconPathEqual(TabItem newItem, TabItem oldItem) {
        // Null and "" both count as empty, so ("", null) is equal and ("a", null) is not;
        // String.equals is reached only when both paths are non-empty.
        if (TextUtils.isEmpty(newItem.getIconPath()) && TextUtils.isEmpty(oldItem.getIconPath())) {
            return true;
        }

        if (!TextUtils.isEmpty(newItem.getIconPath()) && TextUtils.isEmpty(oldItem.getIconPath())) {
            return false;
        }

        if (TextUtils.isEmpty(newItem.getIconPath()) && !TextUtils.isEmpty(oldItem.getIconPath())) {
            return false;
        }

        return newItem.getIconPath().equals(oldItem.getIconPath());
    }

    /**
     * Compares by position, so the same items in a new order count as different and force a
     * rebuild; argument order to isIconPathEqual does not matter because that check is symmetric.
     */
    private boolean isTabItemsEqualsCur(List<TabItem> items) {
        if (tabItemData == null) {
            return false;
        }

        if (tabItemData.size() != items.size()) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            TabItem oldItem = tabItemData.get(i);
            TabItem newItem = items.get(i);

            if (oldItem.getType() != newItem.getType() || !TextUtils.equals(oldItem.getName(), newItem.getName())
                    || !isIconPathEqual(oldItem, newItem)) {
                return false;
            }
        }

        return true;
    }

    private void recomputeTlOffset(final int index) {
        // Posted so the scroll runs after the pending layout pass; calling it directly after
        // select or addTab could scroll before tab widths are known.
        post(new Runnable() {
            @Override
            public void run() {
                setScrollPosition(index, 0, false);
            }
        });
    }

    private void setItemTextColor(int selectTextColor,
                                  int defaultTextColor,
                                  int indicatorColor) {
        // The loop returns at the first tab without a custom view. It breaks as soon as a tab
        // already has the requested default colour, so only the first tab is checked. For example,
        // a second setWhiteItemTextStyle call sees 0xffffffff on tab 0 and changes nothing.
        int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            Tab tab = getTabAt(i);

            HelloTravelCustomTabItem item = (HelloTravelCustomTabItem) tab.getCustomView();
            if (item == null) {
                return;
            }

            if (item.getDefaultColor() == defaultTextColor) {
                break;
            }

            item.setSelectColor(selectTextColor);
            item.setDefaultColor(defaultTextColor);
            item.setIndicatorColor(indicatorColor);

            // Sets the same view again after changing its colours, so the tab picks up the new
            // styling.
            tab.setCustomView(item);
        }
    }

    /**
     * 添加tab选中日志监听
     */
    private void setTopRightIconIgnoreWhenSelected() {
        // Only writes debug logs; selection itself is handled by the base TabLayout.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                Logger.debug("onTabSelected");
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                Logger.debug("onTabReselected");
            }

        });
    }

    /**
     * 接入自定义日志
     */
    private void tabManulClickMonitor(final Tab tab) {
        try {
            if (mViewField == null) {
                mViewField = Tab.class.getDeclaredField("mView");
                mViewField.setAccessible(true);

                // 记录tab mCustomView item
                mCustomTabItemFiled = Tab.class.getDeclaredField("mCustomView");
                mCustomTabItemFiled.setAccessible(true);
            }

            // A tab whose mView is still null gets no click logging, which is why setDataSource
            // calls this only after addTab.
            View mView = (View) mViewField.get(tab);

            if (mView == null) {
                return;
            }

            // Each tab gets its own listener and its own DoubleTapCheck, so the click throttle is
            // kept per tab, not shared across the strip.
            mView.setOnClickListener(new View.OnClickListener() {
                private final DoubleTapCheck doubleTap = new DoubleTapCheck();

                @Override
                public void onClick(View v) {
                    if (!doubleTap.canClick()) {
                        return;
                    }

                    try {
                        // The custom view is read at click time, so the log goes to whatever view
                        // the tab holds then, not the one it held when the listener was set.
                        HelloTravelCustomTabItem tabItem = (HelloTravelCustomTabItem) mCustomTabItemFiled.get(tab);
                        if (tabItem != null) {
                            tabItem.logTabClick();
                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCache() {
        cacheMap.clear();
    }

    public void clearCache(int tabType) {
        // Stores null instead of removing the entry, so pullCache then returns null, just as for a
        // type that was never pushed.
        cacheMap.put(tabType, null);
    }

    /* 判断当前是否支持动画 */
    @Override
    public boolean isCanAnimate() {
        // Set true by the first intercepted touch and never reset in this class, so after any
        // touch it stays true.
        return isNotCustomSelect;
    }

    /**
     * 有触摸手势后，代表不是自动点击，需要走自带动画
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        isNotCustomSelect = true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public Intent pullCache(int tabType) {
        return cacheMap.get(tabType);
    }

    @Override
    public void pushCache(int tabType, Intent cacheIntent) {
        cacheMap.put(tabType, cacheIntent);
    }

    /**
     * 按照tab类型选中一个tab
     */
    @Override
    public void selectTabByType(int tabType) {
        // With no data set yet, no type can be mapped to a position, so the call does nothing.
        if (!isDataValidate()) {
            return;
        }

        // Does not stop at the first match: if several items share a type, each is selected in
        // turn, the last one ends up selected, and each posts its own scroll.
        for (int i = 0; i < tabItemData.size(); i++) {
            if (tabItemData.get(i).getType() == tabType) {
                if (getTabAt(i) == null) {
                    continue;
                }

                Logger.debug("selectTabByType type = " + tabType + " index =" + i);
                getTabAt(i).select();

                recomputeTlOffset(i);
            }
        }
    }

    public void setBlackItemTextStyle() {
        // Uses the select colour for both states, so selected and unselected text look the same;
        // only the indicator differs.
        setItemTextColor(itemTextSelectColor, itemTextSelectColor, indicatorDefaultColor);
    }

    public void setDataSource(List<TabItem> mDataSource) {
        // IGNORE_INDEX (-1) fails the ">= 0" checks below, so no tab is preselected.
        setDataSource(mDataSource, IGNORE_INDEX);
    }

    /**
     * 设置tab数据源以及默认选中跳转位置
     */
    public void setDataSource(List<TabItem> items, int defaultJumpIndex) {
        if (items == null) {
            return;
        }

        if (isTabItemsEqualsCur(items)) {
            Logger.debug("HelloTravelTabLayout setDataSource 数据相同，忽略");

            // For example, with tab 0 selected and defaultJumpIndex 2, tab 2 is selected; -1 or an
            // index already selected leaves things alone. Unlike the rebuild path, this posts no
            // scroll.
            if (defaultJumpIndex >= 0 && getSelectedTabPosition() != defaultJumpIndex) {
                Logger.debug("HelloTravelTabLayout setDataSource 数据相同 ，但默认选中不一致，主动切换选中 index = " + defaultJumpIndex);

                Tab tab = getTabAt(defaultJumpIndex);
                if (tab != null) {
                    tab.select();
                }
            }

            return;
        }

        removeAllTabs();

        // Copies the caller's elements into this class's own list, so later changes to that list
        // do not affect the next equality check.
        tabItemData.clear();
        tabItemData.addAll(items);

        for (int i = 0; i < items.size(); i++) {
            Tab mTab = newTab();

            TabItem tabItem = items.get(i);

            // The view is told its position and the total count.
            HelloTravelCustomTabItem tt = new HelloTravelCustomTabItem(getContext(), i, items.size());
            tt.setTabAnimateController(this);

            mTab.setCustomView(tt);

            // tabItem 作为tag
            mTab.setTag(tabItem);

            tt.setTitle(tabItem.getName());

            // An index outside 0..size-1 never matches i, so no tab gets selected.
            boolean isSelect = defaultJumpIndex >= 0 && i == defaultJumpIndex;
            tt.setBusinessData(tabItem, isSelect);

            // Added unselected and selected afterwards, so selection happens only once the custom
            // view, tag and business data are in place.
            addTab(mTab, false);

            if (isSelect) {
                mTab.select();

                recomputeTlOffset(i);
            }

            // 接入自定义日志
            tabManulClickMonitor(mTab);
        }
    }

    public void setTabBackground(int color) {
        // A colour of 0 is skipped, which leaves the current background unchanged instead of
        // making it transparent.
        if (color != 0) {
            setBackgroundColor(color);
        }
    }

    public void setWhiteItemTextStyle() {
        // Text in both states and the indicator all turn white.
        setItemTextColor(itemTextWhiteColor, itemTextWhiteColor, itemTextWhiteColor);
    }
}
