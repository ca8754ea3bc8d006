/*
 * Adapts the tab style service interface onto the TravelTabStyleManager singleton, so all
 * instances act on one shared manager.
 */
package com.cytavel.travel.remote.service.TravelTab;

import com.cytavel.travel.business.main.tab.style.TravelTabStyleManager;
import com.cytavel.travel.service.services.TravelTab.ITravelTabStyleService;
import com.cytavel.travel.service.services.TravelTab.model.TravelTabStyleData;

public class TravelTabStylerServiceImpl implements ITravelTabStyleService {
    @Override
    public void applyStyle(TravelTabStyleData data) {
        TravelTabStyleManager.getInstance().dispatchStyle(data);
    }

    /**
     * Unlike applyStyle, this does not dispatch anything; it only stores the data through
     * saveStyleData.
     */
    @Override
    public void resetStyle(TravelTabStyleData data) {
        TravelTabStyleManager.getInstance().saveStyleData(data);
    }
}
