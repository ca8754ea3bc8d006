// Stand-in for the AMap navigation SDK (host: navigation). The "route overview" toggle button.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class OverviewButtonView extends CheckBox {
    public OverviewButtonView(Context context) {
        super(context);
    }

    public OverviewButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverviewButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
