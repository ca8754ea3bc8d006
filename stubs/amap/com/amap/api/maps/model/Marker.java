// Stand-in for the AMap SDK (host: map renderer). A marker the map holds: position, icon, state;
// animations move its position over time and call back their listener.
package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public final class Marker {
    private static int nextId = 1;

    private final String id;
    private final AMap map;
    private MarkerOptions options;
    private LatLng position;
    private String title;
    private String snippet;
    private Object object;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private float alpha;
    private float rotateAngle;
    private boolean visible;
    private boolean clickable = true;
    private boolean draggable;
    private boolean flat;
    private boolean infoWindowEnable;
    private boolean infoWindowShown;
    private boolean removed;
    private Point pixelPosition;
    private Animation animation;
    private Animation.AnimationListener animationListener;
    private ValueAnimator running;

    public Marker(AMap map, MarkerOptions options) {
        this.id = "Marker" + (nextId++);
        this.map = map;
        setMarkerOptions(options);
    }

    public String getId() { return id; }

    public MarkerOptions getOptions() { return options; }

    public void setMarkerOptions(MarkerOptions options) {
        this.options = options;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        zIndex = options.getZIndex();
        alpha = options.getAlpha();
        rotateAngle = options.getRotateAngle();
        visible = options.isVisible();
        draggable = options.isDraggable();
        flat = options.isFlat();
        infoWindowEnable = options.isInfoWindowEnable();
    }

    /** A marker fixed to screen pixels follows the camera target (see setPositionByPixels). */
    public LatLng getPosition() {
        if (pixelPosition != null && map != null) {
            return map.getProjection().fromScreenLocation(pixelPosition);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.pixelPosition = null;
        this.position = position;
    }

    public void setPositionByPixels(int x, int y) {
        this.pixelPosition = new Point(x, y);
    }

    public boolean isPositionByPixels() { return pixelPosition != null; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public void setAnchor(float u, float v) { this.anchorU = u; this.anchorV = v; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public float getRotateAngle() { return rotateAngle; }
    public void setRotateAngle(float rotateAngle) { this.rotateAngle = rotateAngle; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isFlat() { return flat; }
    public void setFlat(boolean flat) { this.flat = flat; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }
    public void setInfoWindowEnable(boolean enable) { this.infoWindowEnable = enable; if (!enable) infoWindowShown = false; }

    public void showInfoWindow() {
        if (infoWindowEnable && !removed) infoWindowShown = true;
    }

    public void hideInfoWindow() { infoWindowShown = false; }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void setToTop() {
        if (map != null) zIndex = map.topZIndex() + 1;
    }

    public boolean isRemoved() { return removed; }

    public void remove() {
        if (removed) return;
        removed = true;
        infoWindowShown = false;
        if (running != null) running.cancel();
        if (map != null) map.removeMarker(this);
    }

    public void destroy() {
        remove();
        object = null;
    }

    public void setAnimation(Animation animation) { this.animation = animation; }

    public void setAnimationListener(Animation.AnimationListener listener) { this.animationListener = listener; }

    /**
     * Runs the set animation: a TranslateAnimation moves the marker toward its target, along the
     * animation's interpolator, over its duration; the listener hears start and end.
     */
    public boolean startAnimation() {
        final Animation anim = animation;
        if (anim == null || removed) return false;
        if (running != null) running.cancel();
        final Animation.AnimationListener listener =
                animationListener != null ? animationListener : anim.getAnimationListener();
        final LatLng from = getPosition();
        final LatLng to = anim instanceof TranslateAnimation ? ((TranslateAnimation) anim).getTarget() : null;
        final boolean pinned = pixelPosition != null;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0L, anim.getDuration()));
        if (anim.getInterpolator() != null) animator.setInterpolator(anim.getInterpolator());
        animator.addUpdateListener(a -> {
            if (from != null && to != null && !pinned) {
                float f = (float) a.getAnimatedValue();
                position = new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                        from.longitude + (to.longitude - from.longitude) * f, false);
                anim.onAnimationUpdate(position);
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                running = null;
                if (anim.isFillAfter() || !(anim instanceof TranslateAnimation) || pinned) {
                    // keep where the animation left it
                } else if (from != null) {
                    position = from;
                }
                if (listener != null) listener.onAnimationEnd();
            }
        });
        running = animator;
        animator.start();
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
