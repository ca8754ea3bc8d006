package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.devicefingerprint.entity.Fingerprint;

/** The device fingerprint that security checks carry. */
public class FingerPrintHelper {

    public static String getFingerprint(Context context) {
        if (context == null) {
            return "";
        }
        Fingerprint fingerprint = DeviceFingerprint.generate(context, false);
        return fingerprint == null || fingerprint.getFingerprint() == null ? "" : fingerprint.getFingerprint();
    }
}
