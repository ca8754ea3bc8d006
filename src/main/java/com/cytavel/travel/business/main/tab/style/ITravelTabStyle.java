/*
 * Callback that TravelTabStyleManager invokes with each tab style it dispatches.
 */
package com.cytavel.travel.business.main.tab.style;

import com.cytavel.travel.service.services.TravelTab.model.TravelTabStyleData;

/**
 * Tab管理接口
 */
public interface ITravelTabStyle {
    void applyStyle(TravelTabStyleData data);
}
