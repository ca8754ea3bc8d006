// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed.
package com.alipay.android.phone.inside.api.result;

import org.json.JSONException;
import org.json.JSONObject;

/** A wallet action's answer: its code and a JSON result. */
public class OperationResult<T extends ResultCode> {
    private final T code;
    private final String result;

    public OperationResult(T code, String result) {
        this.code = code;
        this.result = result;
    }

    public T getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("code", code.getValue()).put("memo", code.getMemo()).put("result", result).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
