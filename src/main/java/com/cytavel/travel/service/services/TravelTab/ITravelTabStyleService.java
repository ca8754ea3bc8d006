package com.cytavel.travel.service.services.TravelTab;

import com.cytavel.travel.service.services.TravelTab.model.TravelTabStyleData;

/**
 * Lets another business colour the travel page's tab bar: {@link #applyStyle} shows a style at once,
 * {@link #resetStyle} only keeps it for when its tab is shown next.
 */
public interface ITravelTabStyleService {

    void applyStyle(TravelTabStyleData data);

    void resetStyle(TravelTabStyleData data);
}
