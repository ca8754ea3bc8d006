/*
 * Process-wide registry that remembers the latest style for each tab type and passes each new
 * style to the registered ITravelTabStyle listeners. dispatchStyle stores the style first, so
 * getStyleData already returns it while the listeners run.
 */
package com.cytavel.travel.business.main.tab.style;

import com.cytavel.travel.service.services.TravelTab.model.TravelTabStyleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab 管理工具类
 */
public class TravelTabStyleManager {

    private static TravelTabStyleManager instance;

    private Map<Integer, TravelTabStyleData> styleDataMap;

    private List<ITravelTabStyle> styleList;

    private TravelTabStyleManager() {
        styleDataMap = new HashMap<>();
        styleList = new ArrayList<>();
    }

    public static TravelTabStyleManager getInstance() {
        if (null == instance) {
            instance = new TravelTabStyleManager();
        }
        return instance;
    }

    public TravelTabStyleData getStyleData(int style) {
        // Returns null for a type that was never dispatched or saved.
        return styleDataMap.get(style);
    }

    public void addStyle(ITravelTabStyle styleListener) {
        // Registration, removal and dispatch all lock the same list; a listener added twice is
        // kept only once.
        synchronized (styleList) {
            if (!styleList.contains(styleListener)) {
                styleList.add(styleListener);
            }
        }
    }

    public void dispatchStyle(TravelTabStyleData styleData) {
        saveStyleData(styleData);
        synchronized (styleList) {
            for (ITravelTabStyle style : styleList) {
                // Listeners are called in registration order while the lock is held.
                style.applyStyle(styleData);
            }
        }
    }

    public void removeStyle(ITravelTabStyle styleListener) {
        synchronized (styleList) {
            if (styleList.contains(styleListener)) {
                styleList.remove(styleListener);
            }
        }
    }

    public void saveStyleData(TravelTabStyleData styleData) {
        // A later style with the same type replaces the earlier one.
        styleDataMap.put(styleData.getType(), styleData);
    }

}
