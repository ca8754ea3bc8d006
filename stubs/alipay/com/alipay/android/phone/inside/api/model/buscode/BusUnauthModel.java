// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed.
package com.alipay.android.phone.inside.api.model.buscode;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.result.buscode.BusUnauthCode;

public class BusUnauthModel extends BaseOpenAuthModel<BusUnauthCode> {

    @Override
    public BusUnauthCode failedCode() {
        return BusUnauthCode.FAILED;
    }
}
