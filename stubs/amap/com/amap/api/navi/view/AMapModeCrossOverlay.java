// Stand-in for the AMap navigation SDK (host: navigation). Renders a 3D junction model to a
// bitmap; without the renderer it answers with an error code and no bitmap.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

public class AMapModeCrossOverlay {
    public static final int ERROR_NO_RENDERER = -1;

    public AMapModeCrossOverlay(Context context, AMap map) {
    }

    public void createModelCrossBitMap(byte[] data, OnCreateBitmapFinish callback) {
        if (callback != null) {
            callback.onGenerateComplete(null, ERROR_NO_RENDERER);
        }
    }

    public void setAttribute(Object attribute) {
    }

    public void release() {
    }

    public interface OnCreateBitmapFinish {
        void onGenerateComplete(Bitmap bitmap, int code);
    }
}
