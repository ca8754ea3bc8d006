// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). The driver's trip view:
// a map view with two modes (0 trip overview, 1 turn-by-turn) that reports mode changes, overview
// taps and its loading to its listener.
package com.amap.sctx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;
import com.amap.api.navi.view.OverviewButtonView;

public class SCTXNaviView extends MapView {
    public static final int VIEW_MODE_SCTX = 0;
    public static final int VIEW_MODE_NAVI = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SCTXNaviViewListener listener;
    private SCTXNaviViewOptions options = new SCTXNaviViewOptions();
    private OverviewButtonView overviewButton;
    private int currentViewMode = VIEW_MODE_SCTX;

    public SCTXNaviView(Context context) {
        super(context);
    }

    public SCTXNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCTXNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.post(() -> {
            if (listener != null) listener.onSCTXNaviViewLoaded();
        });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setSCTXNaviViewListener(SCTXNaviViewListener listener) {
        this.listener = listener;
    }

    public void setSCTXNaviViewOptions(SCTXNaviViewOptions options) {
        if (options != null) {
            boolean angleChanged = options.getNaviAngleMode() != this.options.getNaviAngleMode();
            boolean mapModeChanged = options.getNaviViewMapMode() != this.options.getNaviViewMapMode();
            this.options = options;
            if (listener != null && angleChanged) listener.onNaviAngleModeChanged(options.getNaviAngleMode());
            if (listener != null && mapModeChanged) listener.onNaviViewMapModeChanged(options.getNaviViewMapMode());
        }
    }

    public SCTXNaviViewOptions getSCTXNaviViewOptions() {
        return options;
    }

    public void setLazyOverviewButtonView(OverviewButtonView button) {
        overviewButton = button;
        if (button != null) {
            button.setOnClickListener(v -> {
                if (listener != null) listener.onOverviewButtonClick();
            });
        }
    }

    public int getCurrentViewMode() {
        return currentViewMode;
    }

    /** Switches between trip overview (0) and navigation (1); other modes fail with error 1. */
    public void changeViewMode(int mode) {
        if (mode != VIEW_MODE_SCTX && mode != VIEW_MODE_NAVI) {
            if (listener != null) listener.onViewModeChanged(1, currentViewMode);
            return;
        }
        currentViewMode = mode;
        if (listener != null) {
            listener.onNaviViewShowMode(mode);
            listener.onViewModeChanged(0, mode);
        }
    }
}
