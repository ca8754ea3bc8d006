package com.cytavel.middle.securitycenter.audiorecord;

/** Hears the trip recorder: recording started or stopped (or failed) and the recording uploaded (or not). */
public interface SCAudioListener {

    default void onRecordStart(String orderId) {
    }

    default void onRecordStop(String orderId) {
    }

    default void onRecordError(String orderId, int errorCode, String errorMsg) {
    }

    default void onUploadFail(String orderId, int errorCode, String errorMsg) {
    }

    /** The recording of [orderId] was uploaded; [title] and [content] tell the user what happens with it. */
    default void onUploadComplete(String orderId, String title, String content) {
    }
}
