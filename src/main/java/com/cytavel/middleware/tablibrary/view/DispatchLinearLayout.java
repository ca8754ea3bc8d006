package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** The pages' container: while disabled, it keeps touches from its pages (e.g. during a tab switch). */
public class DispatchLinearLayout extends LinearLayout {
    private boolean enabled = true;

    public DispatchLinearLayout(Context context) {
        super(context);
    }

    public DispatchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabled() {
        enabled = true;
    }

    public void setDisabled() {
        enabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !enabled || super.onInterceptTouchEvent(ev);
    }
}
