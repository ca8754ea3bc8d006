package com.alnovel.business.driverauth.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

import kotlin.Pair;

/**
 * The certification's capture pages (photo of a document or the car, or a short video): the settings they were
 * opened with, the camera frame, and handing the capture back (uploaded) to the page that asked for it.
 */
public interface CapturePresenter extends BasePresenter {

    String getParams();

    /** The capture's settings as JSON (certificate type, business type, tips). */
    void setParams(String params);

    String getCallbackId();

    /** The H5 call the capture answers, if it came from a page. */
    void setCallbackId(String callbackId);

    String getBusinessType();

    String getCertificateType();

    int getTotalWidth();

    int getTotalHeight();

    int getCameraWidth();

    int getCameraHeight();

    int getTipsWidth();

    /** The outline drawn in the frame, or null. */
    Bitmap getHintBitmap();

    Pair<Integer, Integer> getHintIconSize();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void openAlbum();

    void onPictureTaken(byte[] data);

    void onVideoCaptured(String path);

    /** Uploads the capture and answers it to the caller. */
    void confirm();

    /** What a capture page shows. */
    interface View extends ErrorMessageView {
        default void showTip(Spanned tip) {
        }

        default void updateTip(Spanned tip) {
        }

        default void updateSubTip(Spanned tip) {
        }

        default void showCarTip(Spanned tip) {
        }

        default void showTipView() {
        }

        default void showCarTipView() {
        }

        default void showTipMode() {
        }

        default void showCarTipMode() {
        }

        default void setCarMaskVisible(boolean visible) {
        }

        default void setGalleryVisible(boolean visible) {
        }

        default void onPreviewCreate() {
        }

        default void onPermissionResult() {
        }

        default void onPermissionGranted3() {
        }

        default void onCaptureStop() {
        }

        default void onCameraError() {
        }

        default void onDebugModeChanged(boolean isDebug) {
        }

        default void showDebugView(boolean show) {
        }

        default void closePage() {
        }
    }
}
