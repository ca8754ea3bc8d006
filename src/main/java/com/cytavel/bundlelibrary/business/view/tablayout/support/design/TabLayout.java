package com.cytavel.bundlelibrary.business.view.tablayout.support.design;

import android.content.Context;
import android.util.AttributeSet;

/** The tab row the app's own tab bars build on (the Material tab row). */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
