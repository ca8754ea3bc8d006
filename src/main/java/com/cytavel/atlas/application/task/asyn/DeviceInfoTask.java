package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.startup.task.Task;

/** Collects the device information that requests carry, once the user has agreed to the privacy terms. */
public class DeviceInfoTask extends Task {

    @Override
    public void run() {
        if (PrivacyUtils.isPrivacyAgreed(mContext)) {
            DeviceInfoUtil.INSTANCE.collect(mContext, null);
        }
    }
}
