/*
 * Defines two application start events for the main page, loading and loaded, created with codes 3
 * and 4.
 */
package com.cytavel.travel.ubt;

import com.cytavel.bundlelibrary.ubt.ApplicationStartEvent;

public class ApplicationStartValues {
    public static final ApplicationStartEvent
            POINT_MAIN_PAGE_LOADING = ApplicationStartEvent.create(3),
            POINT_MAIN_PAGE_LOADED = ApplicationStartEvent.create(4);


}
