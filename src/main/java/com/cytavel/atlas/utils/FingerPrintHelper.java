package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.devicefingerprint.entity.Fingerprint;

/** The device fingerprint that analytics and requests carry. */
public class FingerPrintHelper {

    public static String getFingerprint(Context context) {
        Fingerprint fingerprint = DeviceFingerprint.generate(context, false);
        return fingerprint == null ? "" : fingerprint.getFingerprint();
    }
}
