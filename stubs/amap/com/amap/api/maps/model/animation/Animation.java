// Stand-in for the AMap SDK (host: map renderer). A marker animation: duration, curve, listener.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    private long duration = 250L;
    private Interpolator interpolator;
    private AnimationListener listener;
    private boolean fillAfter = true;

    public void setDuration(long duration) { this.duration = duration; }
    public long getDuration() { return duration; }
    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }
    public Interpolator getInterpolator() { return interpolator; }
    public void setAnimationListener(AnimationListener listener) { this.listener = listener; }
    public AnimationListener getAnimationListener() { return listener; }
    public void setFillMode(int mode) { this.fillAfter = mode == FILL_MODE_FORWARDS; }
    public boolean isFillAfter() { return fillAfter; }

    /** Called by the marker on each frame with the position it has reached. */
    public void onAnimationUpdate(com.amap.api.maps.model.LatLng position) {
    }

    public static final int FILL_MODE_FORWARDS = 0;
    public static final int FILL_MODE_BACKWARDS = 1;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
