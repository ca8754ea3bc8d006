// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). Hears the trip view.
package com.amap.sctx;

public interface SCTXNaviViewListener {
    void onNaviSettingClick();

    void onNaviViewShowMode(int mode);

    /** The outcome of changeViewMode: errorCode 0 and the mode now shown (0 trip, 1 navigation). */
    void onViewModeChanged(int errorCode, int viewMode);

    void onNaviAngleModeChanged(SCTXNaviViewOptions.NaviAngleMode mode);

    void onNaviViewMapModeChanged(SCTXNaviViewOptions.NaviViewMapMode mode);

    /** True when the listener handled the back tap itself. */
    boolean onNaviBackClick();

    void onOverviewButtonClick();

    void onSCTXNaviViewLoaded();

    default void onNaviViewTouched() {
    }
}
