// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed.
package com.alipay.android.phone.inside.api.model.buscode;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.result.buscode.BusGenCode;

public class BusGenModel extends BaseOpenAuthModel<BusGenCode> {
    private String cardType;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    @Override
    public BusGenCode failedCode() {
        return BusGenCode.FAILED;
    }
}
