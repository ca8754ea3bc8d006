// Stand-in for the AMap navigation SDK (host: navigation). A junction picture.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class AMapNaviCross {
    private int width;
    private int height;
    private int picFormat;
    private Bitmap bitmap;

    public AMapNaviCross(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap == null ? 0 : bitmap.getWidth();
        this.height = bitmap == null ? 0 : bitmap.getHeight();
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPicFormat() { return picFormat; }
    public Bitmap getBitmap() { return bitmap; }
}
