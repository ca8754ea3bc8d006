package com.cytavel.atlas.application.task;

import com.cytavel.allpay.HelloAllPay;
import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.SchemePayConfig;
import com.cytavel.startup.task.Task;

/**
 * Gives the pay component (AllPay) the app's setting: its system code and the app's own scheme,
 * that a pay app returns to after a signing.
 */
public class HelloAllPayTask extends Task {
    private final boolean isRelease;
    private final String envTag;

    public HelloAllPayTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
        AllPayConfig config = new AllPayConfig();
        config.setSystemCode("Ab2");
        SchemePayConfig schemePayConfig = new SchemePayConfig();
        schemePayConfig.setScheme("hellofreight");
        config.setSchemePayConfig(schemePayConfig);
        HelloAllPay.init(config);
    }
}
