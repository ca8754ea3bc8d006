// Replacement for PictureSelector's PhotoView (com.luck.picture.lib.photoview; the served 2.x/3.x releases bring a
// whole picture picker with resources aapt 1 cannot build): an image view that reports taps on the photo.
package com.luck.picture.lib.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap's position within the picture, from 0 to 1. */
    void onPhotoTap(ImageView view, float x, float y);
}
