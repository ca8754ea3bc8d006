// Stand-in for the AMap SDK (host: map renderer). An icon image for markers and route textures.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor implements Cloneable {
    private Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public BitmapDescriptor clone() {
        return new BitmapDescriptor(bitmap == null || bitmap.isRecycled() ? null : bitmap.copy(bitmap.getConfig(), false));
    }
}
