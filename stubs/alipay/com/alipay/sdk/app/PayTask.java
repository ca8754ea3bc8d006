// Stand-in for the Alipay pay/auth SDK (com.alipay.sdk.app), a pay host that cannot run here. It answers
// unpaid and unauthorised; only a test's own call of answerForTest(..) makes it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer with ("9000" is paid); null answers unpaid. */
    public static void answerForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Pays the order; here the user always leaves unpaid ("6001", cancelled). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = testResultStatus != null ? testResultStatus : "6001";
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
