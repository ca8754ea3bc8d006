package com.cytavel.bundlelibrary.easycapture.callback;

/** The result of {@link com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick}. */
public interface CaptureOrPickImageCallback {

    /** The image, as a file of the app's cache. */
    void onCaptureOrPickSuccess(String filePath);

    /** No image: one of EasyCaptureOrPick's FAILED_* codes. */
    void onCaptureOrPickFailed(int failedReasonCode);
}
