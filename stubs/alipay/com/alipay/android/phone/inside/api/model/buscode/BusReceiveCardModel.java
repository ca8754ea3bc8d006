// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed.
package com.alipay.android.phone.inside.api.model.buscode;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.result.buscode.BusReceiveCardCode;

public class BusReceiveCardModel extends BaseOpenAuthModel<BusReceiveCardCode> {
    private String cardType;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    private int minVersionCode;

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    @Override
    public BusReceiveCardCode failedCode() {
        return BusReceiveCardCode.FAILED;
    }
}
