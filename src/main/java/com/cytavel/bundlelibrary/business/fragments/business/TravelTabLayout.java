package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.Intent;

/** The travel page's business tabs, as the businesses reach them. */
public interface TravelTabLayout {

    /** Chooses the tab of business [tabType]. */
    void selectTabByType(int tabType);

    /** Keeps [cacheIntent] for business [tabType] until its tab shows. */
    void pushCache(int tabType, Intent cacheIntent);

    /** What was kept for business [tabType] (and no longer keeps it). */
    Intent pullCache(int tabType);

    void clearCache();
}
