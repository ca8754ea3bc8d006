package com.cytavel.travel.ubt;

import com.cytavel.hiubt.event.CustomUbtEvent;

/**
 * Tracked when the network diagnosis (ping, DNS and the diagnose upload) has finished.
 */
public class NetworkDiagnosisEvent extends CustomUbtEvent {

    public NetworkDiagnosisEvent() {
        super("networkDiagnosis", "platform");
        putBusinessInfo("description", "网络诊断完成");
    }
}
