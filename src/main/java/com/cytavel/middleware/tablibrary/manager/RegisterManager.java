/*
 * Keeps one process-wide list of tab registrations, each keyed by a numeric index and a tag, and
 * refuses any new entry whose index or tag matches one already held. Tags match ignoring case,
 * either directly or through the tab type name that TabDataParse derives, and every lookup,
 * removal and position query uses that same rule. The manager also holds the current tab, the
 * listener lists and the shared skin data. It forwards home-scroll, tab-action and tab-refresh
 * notifications, and reports tab marketing exposures and clicks through HiUBT. Positions follow
 * list order, which is sorted by index only when getRegisters runs.
 */
package com.cytavel.middleware.tablibrary.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.config.MainBottomTabConfig;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.entity.TabInfo;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper;
import com.cytavel.middleware.tablibrary.helper.TabDataParse;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnHomeScrollListener;
import com.cytavel.middleware.tablibrary.register.OnTabActionListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;
import com.cytavel.middleware.tablibrary.register.TabRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegisterManager implements IRegister {

    private static RegisterManager instance;//单例模式

    private OnHomeScrollListener homeScrollListener;

    /**
     * Set only through setCurrentRegister; while it is null, isCurrentIndex and isCurrentTag
     * return false.
     */
    private ITabRegister currentRegister;//当前的tab
    /**
     * Kept in insertion order except when getRegisters sorts it in place; canRegister keeps
     * indices unique and tags non-matching within it.
     */
    private final List<ITabRegister> registers = new ArrayList<>();

    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop runs, since
     * each loop walks a snapshot.
     */
    private List<OnTabChangeListener> tabChangeListeners = new CopyOnWriteArrayList<>();

    private final List<OnTabActionListener> tabActionListeners = new CopyOnWriteArrayList<>();

    private TabSkinData tabSkinData = new TabSkinData();
    private OnTabViewRefreshListener tabViewRefreshListener;

    private RegisterManager() {

    }

    /**
     * Sends one expose event for the entry at list position index; an entry without a guid, or
     * whose show type is not PICTURE, RED_POINT or BUBBLE, sends nothing.
     */
    private void reportExpose(TabInfo data, int index) {
        if (data == null || data.getGuid() == null) {
            return;
        }
        ExposeEvent exposeEvent = new ExposeEvent("platform", "app_home_new", "tab_marketing", "tab_marketing", 1);
        String tabmarketing_type = "";
        if (ShowTypeEnum.PICTURE.name().equals(data.getShowType())) {
            // A picture tab gets "3" when either suffix is json ignoring case, otherwise "2"; e.g.
            // unchecked "png" with checked "JSON" gives "3".
            tabmarketing_type = "json".equalsIgnoreCase(data.getUncheckedSuffix()) || "json".equalsIgnoreCase(data.getCheckedSuffix()) ? "3" : "2";
        } else if (ShowTypeEnum.RED_POINT.name().equals(data.getShowType())) {
            tabmarketing_type = "";
        } else if (ShowTypeEnum.BUBBLE.name().equals(data.getShowType())) {
            tabmarketing_type = "";
        } else {
            return;
        }
        exposeEvent.putBusinessInfo("tabmarketing_type", tabmarketing_type);
        // The position in the server list is sent as text, e.g. position 2 becomes "2".
        exposeEvent.putBusinessInfo("tab_name", index + "");
        exposeEvent.putBusinessInfo("tabmarketing_name", data.getTabName());
        exposeEvent.putBusinessInfo("tabmarketing_id", data.getGuid());
        HiUBT.getInstance().track(exposeEvent);
    }

    /**
     * True only when both tags are non-empty and are equal ignoring case, or when one equals the
     * tab type name derived from the other; a null or empty tag never matches.
     */
    private boolean isTagMatch(String defaultTag, String configTag) {
        return !TextUtils.isEmpty(defaultTag) &&
                !TextUtils.isEmpty(configTag) &&
                //默认TAG和配置TAG
                (defaultTag.equalsIgnoreCase(configTag) ||
                        //配置TAG和默认TABNAME
                        configTag.equalsIgnoreCase(TabDataParse.INSTANCE.toTabTypeName(defaultTag)) ||
                        //默认TABNAME和配置TAG
                        defaultTag.equalsIgnoreCase(TabDataParse.INSTANCE.toTabTypeName(configTag)));
    }

    public static RegisterManager getInstance() {
        if (instance == null) {
            instance = new RegisterManager();
        }
        return instance;
    }

    //屏蔽Index 和 Tag 重复的 registerData
    private synchronized boolean canRegister(RegisterData registerData) {
        // Null data is refused; otherwise the first entry with the same index or a matching tag
        // refuses it, e.g. index 1 with tag "home" is refused if index 1 already exists under
        // another tag.
        if (registerData == null) {
            return false;
        }
        int index = registerData.getIndex();
        String tag = registerData.getTag();
        for (ITabRegister iTabRegister : registers) {
            RegisterData _registerData = iTabRegister.getRegisterData();
            if (index == _registerData.getIndex()) {
                return false;
            }
            if (isTagMatch(tag, _registerData.getTag())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<ITabRegister> getRegisters() {
        // Sorts the shared list in place by ascending index and returns it directly, so callers
        // get the live list and later position queries follow this order; a pair whose comparison
        // throws counts as equal.
        Collections.sort(registers, new Comparator<ITabRegister>() {
            @Override
            public int compare(ITabRegister registerA, ITabRegister registerB) {
                try {
                    RegisterData dataA = registerA.getRegisterData();
                    RegisterData dataB = registerB.getRegisterData();
                    return dataA.getIndex() - dataB.getIndex();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        return registers;
    }

    @Override //根据index移除某个对应的tab
    public void removeRegisterByIndex(int index) {
        // Only the first entry with this index is removed; the break right after removal ends the
        // loop before the iterator is used again.
        for (ITabRegister iTabRegister : registers) {
            if (index == iTabRegister.getRegisterData().getIndex()) {
                registers.remove(iTabRegister);
                break;
            }
        }
    }

    public void refreshTabs(Context context, TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity == null || context == null) {
            return;
        }
        // The entity is cached before the refresh listener runs, then each list entry is reported
        // as exposed with its position; a null tab list skips reporting.
        TabCacheHelper.INSTANCE.saveTabInfo(context, tabInfoEntity);
        if (this.tabViewRefreshListener != null) {
            this.tabViewRefreshListener.onTabViewRefresh(tabInfoEntity);
        }
        for (int i = 0; tabInfoEntity.getTabInfoList() != null && i < tabInfoEntity.getTabInfoList().size(); i++) {
            TabInfo data = tabInfoEntity.getTabInfoList().get(i);
            reportExpose(data, i);
        }

    }

    @Override
    public void addRegister(RegisterData registerData) {
        // The wrapper is built only for data accepted now; the synchronized check inside
        // addRegister(ITabRegister) makes the final decision.
        if (canRegister(registerData)) {
            addRegister(new TabRegister(registerData));
        }
    }

    /**
     * Click counterpart of reportExpose: no event without a guid or for other show types; a
     * picture tab sends "3" when its suffix is empty and "2" otherwise, including a null suffix.
     */
    public void reportClick(RegisterItemData data) {
        if (data == null || data.getGuid() == null) {
            return;
        }
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "app_home_new", "tab_marketing");
        String tabmarketing_type = "";
        if (ShowTypeEnum.PICTURE.name().equals(data.getShowType())) {
            tabmarketing_type = "".equalsIgnoreCase(data.getSuffix()) ? "3" : "2";
        } else if (ShowTypeEnum.RED_POINT.name().equals(data.getShowType())) {
            tabmarketing_type = "";
        } else if (ShowTypeEnum.BUBBLE.name().equals(data.getShowType())) {
            tabmarketing_type = "";
        } else {
            return;
        }
        clickButtonEvent.putBusinessInfo("tabmarketing_type", tabmarketing_type);
        String tab_name = "";
        if (isTagMatch(data.getTag(),MainBottomTabConfig.TAG_FIRST_TAB)) {
            tab_name = "";
        } else if (isTagMatch(data.getTag(),MainBottomTabConfig.TAG_SECOND_TAB)) {
            tab_name = "";
        }else if (isTagMatch(data.getTag(),MainBottomTabConfig.TAG_THIRD_TAB)) {
            tab_name = "";
        }else if (isTagMatch(data.getTag(),MainBottomTabConfig.TAG_FOURTH_TAB)) {
            tab_name = "";
        }else if (isTagMatch(data.getTag(),MainBottomTabConfig.TAG_FIFTH_TAB)) {
            tab_name = "";
        }
        clickButtonEvent.putBusinessInfo("tab_name", tab_name);
        clickButtonEvent.putBusinessInfo("tabmarketing_name", data.getNewStyleTitle());
        clickButtonEvent.putBusinessInfo("tabmarketing_id", data.getGuid());
        HiUBT.getInstance().track(clickButtonEvent);
    }

    @Override
    public synchronized void addRegister(ITabRegister iTabRegister) {
        // Null registers are ignored, and duplicates by index or tag are dropped with no result
        // returned.
        if (iTabRegister == null) {
            return;
        }
        if (canRegister(iTabRegister.getRegisterData())) {
            registers.add(iTabRegister);
        }
    }
    public void setHomeScrollListener(OnHomeScrollListener scrollListener){
        this.homeScrollListener = scrollListener;
    }
    public void addTabChangeListener(OnTabChangeListener listener) {
        if(tabChangeListeners.contains(listener)){
            return;
        }
        tabChangeListeners.add(listener);
    }

    public void addListener(OnTabActionListener listener) {
        // Unlike addTabChangeListener, a null listener is also refused here.
        if (listener != null && !tabActionListeners.contains(listener)) {
            tabActionListeners.add(listener);
        }
    }

    /** Tells the tab-action listeners of a business action on the tab with this tag. */
    public void notifyTabAction(int actionType, String tag, int processStatus, int role) {
        for (OnTabActionListener listener : tabActionListeners) {
            listener.onTabAction(actionType, tag, processStatus, role);
        }
    }

    /**
     * Replaces any earlier listener, so only the latest one receives onTabViewRefresh.
     */
    public void setTabViewRefreshListener(OnTabViewRefreshListener listener) {
        this.tabViewRefreshListener = listener;
    }

    @Override
    public void removeRegisterByTag(String tag) {//同index
        // Same first-match removal as by index, but through isTagMatch, so either a tag or its tab
        // type name finds the entry.
        for (ITabRegister iTabRegister : registers) {
            if (isTagMatch(tag, iTabRegister.getRegisterData().getTag())) {
                registers.remove(iTabRegister);
                break;
            }
        }
    }

    //通知首页滚动刷新监听
    public void notifyHomeScrollRefresh(boolean isRefresh){
        // Does nothing until setHomeScrollListener has been called; only the latest scroll
        // listener is kept.
        if(homeScrollListener!=null){
            homeScrollListener.onHomeScrollRefresh(isRefresh);
        }
    }

    @Override
    public ITabRegister getRegisterByIndex(int index) {
        for (ITabRegister iTabRegister : registers) {
            if (index == iTabRegister.getRegisterData().getIndex()) {
                return iTabRegister;
            }
        }
        return null;
    }

    @Override
    public ITabRegister getRegisterByTag(String tag) {
        for (ITabRegister iTabRegister : registers) {
            if (isTagMatch(tag, iTabRegister.getRegisterData().getTag())) {
                return iTabRegister;
            }
        }
        return null;
    }

    public void setCurrentRegister(ITabRegister currentRegister) {
        this.currentRegister = currentRegister;
    }

    public void removeTabChangeListener(OnTabChangeListener listener) {
        tabChangeListeners.remove(listener);
    }

    @Override
    public int getPositionByIndex(int index) {
        // Counts entries before the first with this index in the list's present order, e.g.
        // unsorted indices [2, 0] give position 1 for index 0, but 0 once getRegisters has sorted
        // them; -1 when absent.
        int position = 0;
        for (ITabRegister iTabRegister : registers) {
            if (index == iTabRegister.getRegisterData().getIndex()) {
                return position;
            }
            position++;
        }
        return -1;
    }

    @Override
    public int getPositionByTag(String tag) {
        // Same counting as getPositionByIndex, matching tags through isTagMatch.
        int position = 0;
        for (ITabRegister iTabRegister : registers) {
            if (isTagMatch(tag, iTabRegister.getRegisterData().getTag())) {
                return position;
            }
            position++;
        }
        return -1;
    }

    public ITabRegister getCurrentRegister() {
        return currentRegister;
    }

    public Boolean isCurrentIndex(int index) {
        // False when there is no current register or it has no data; otherwise compares indices.
        return getCurrentRegister() != null && getCurrentRegister().getRegisterData() != null && index == getCurrentRegister().getRegisterData().getIndex();
    }

    public Boolean isCurrentTag(String tag) {
        // Both tags must be non-empty and match through isTagMatch, so "HOME" matches a current
        // tag of "home".
        return getCurrentRegister() != null && getCurrentRegister().getRegisterData() != null && !TextUtils.isEmpty(tag)&& !TextUtils.isEmpty(getCurrentRegister().getRegisterData().getTag()) && isTagMatch(tag, getCurrentRegister().getRegisterData().getTag());
    }

    public List<OnTabChangeListener> getTabChangeListeners() {
        // Returns the live list rather than a copy, so changes by the caller change who is
        // notified.
        return tabChangeListeners;
    }


    public TabSkinData getTabSkinData() {
        return tabSkinData;
    }
}
