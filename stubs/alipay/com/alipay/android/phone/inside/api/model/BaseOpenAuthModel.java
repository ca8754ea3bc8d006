// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed.
package com.alipay.android.phone.inside.api.model;

import com.alipay.android.phone.inside.api.result.ResultCode;

/** The common fields of a wallet action; T is the kind of code the action answers with. */
public abstract class BaseOpenAuthModel<T extends ResultCode> {
    private String appKey;
    private boolean trojan;
    private boolean prisonBreak;
    private boolean thirdPartyApp;
    private boolean openAuthLogin;
    private String alipayUserId;
    private String authToken;

    /** The code this action answers with when the wallet cannot do it. */
    public abstract T failedCode();

    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public boolean getTrojan() { return trojan; }
    public void setTrojan(boolean trojan) { this.trojan = trojan; }
    public boolean getPrisonBreak() { return prisonBreak; }
    public void setPrisonBreak(boolean prisonBreak) { this.prisonBreak = prisonBreak; }
    public boolean getThirdPartyApp() { return thirdPartyApp; }
    public void setThirdPartyApp(boolean thirdPartyApp) { this.thirdPartyApp = thirdPartyApp; }
    public boolean isOpenAuthLogin() { return openAuthLogin; }
    public void setOpenAuthLogin(boolean openAuthLogin) { this.openAuthLogin = openAuthLogin; }
    public String getAlipayUserId() { return alipayUserId; }
    public void setAlipayUserId(String alipayUserId) { this.alipayUserId = alipayUserId; }
    public String getAuthToken() { return authToken; }
    public void setAuthToken(String authToken) { this.authToken = authToken; }
}
