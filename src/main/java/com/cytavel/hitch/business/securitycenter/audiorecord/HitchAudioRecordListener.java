package com.cytavel.hitch.business.securitycenter.audiorecord;

/**
 * Hears the trip recording of {@link HitchAudioRecordManager} (through a {@link HitchAudioRecordReceiver}):
 * recording started, stopped or failed, and the recording uploaded or not. Every step is optional.
 */
public interface HitchAudioRecordListener {

    default void onRecordStart(String orderId) {
    }

    default void onRecordStop(String orderId) {
    }

    default void onRecordError(String orderId, int errorCode, String message) {
    }

    default void onUploadComplete(String orderId) {
    }

    default void onUploadFail(String orderId) {
    }
}
