// Stand-in for the Alipay pay/auth SDK (com.alipay.sdk.app), a pay host that cannot run here. It answers
// unpaid and unauthorised; only a test's own call of answerForTest(..) makes it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {
    public static final int OK = 9000;
    public static final int SYS_ERR = 4000;
    public static final int NOT_INSTALLED = 4001;
    private static int testResultCode = NOT_INSTALLED;
    private static Bundle testResultData;

    public enum BizType {
        Invoice, AccountAuth, Deduct
    }

    public interface OnResultListener {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    public OpenAuthTask(Activity activity) {
    }

    /** For tests only: what the next requests answer (9000 with data is authorised). */
    public static void answerForTest(int resultCode, Bundle resultData) {
        testResultCode = resultCode;
        testResultData = resultData;
    }

    /** Asks the wallet app to authorise; here it is not installed, and the listener hears so on the main thread. */
    public void execute(String scheme, BizType bizType, Map<String, String> params, final OnResultListener listener,
                        boolean isShowLoading) {
        final int code = testResultCode;
        final Bundle data = testResultData;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onResult(code, code == OK ? "" : "支付宝未安装", data);
            }
        });
    }
}
