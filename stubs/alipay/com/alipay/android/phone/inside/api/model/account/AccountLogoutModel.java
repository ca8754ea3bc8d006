// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed.
package com.alipay.android.phone.inside.api.model.account;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.result.account.AccountLogoutCode;

public class AccountLogoutModel extends BaseOpenAuthModel<AccountLogoutCode> {

    @Override
    public AccountLogoutCode failedCode() {
        return AccountLogoutCode.FAILED;
    }
}
