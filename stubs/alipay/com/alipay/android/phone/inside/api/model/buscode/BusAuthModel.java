// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed.
package com.alipay.android.phone.inside.api.model.buscode;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.result.buscode.BusAuthCode;

public class BusAuthModel extends BaseOpenAuthModel<BusAuthCode> {
    private String authBizData;
    private String pushDeviceId;

    public String getAuthBizData() {
        return authBizData;
    }

    public void setAuthBizData(String authBizData) {
        this.authBizData = authBizData;
    }

    public String getPushDeviceId() {
        return pushDeviceId;
    }

    public void setPushDeviceId(String pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
    }

    @Override
    public BusAuthCode failedCode() {
        return BusAuthCode.ALIPAY_NOT_INSTALL;
    }
}
