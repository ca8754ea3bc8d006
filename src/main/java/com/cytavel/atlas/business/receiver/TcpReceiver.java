/*
 * Handles TCP notify broadcasts from the socket manager and branches on the notify-code extra.
 * Code "0000" runs a logout; when the logout finishes, it sends a local logout broadcast and may
 * navigate to the home tab. Code "1005" parses the body as a PushMessage and shows the coupon
 * popup when the inner code is 5001. Code "9001" turns the body into a local QR-code broadcast
 * when its inner code is also 9001. Other actions and other codes are ignored.
 */
package com.cytavel.atlas.business.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.cytavel.atlas.business.push.popwindow.AppPushPopWindow;
import com.cytavel.atlas.business.receiver.model.entity.CouponMessage;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.bundlelibrary.model.PushMessage;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.HelloRouter;
import com.teldatro.cti.core.CTIModule;

public class TcpReceiver extends BaseReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action must match exactly, including case. The notify-code checks below ignore case.
        if (!"com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify".equals(intent.getAction())) {
            return;
        }

        String notifyCode = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode");
        // Calling equalsIgnoreCase on the constant returns false for a null notifyCode. A missing
        // extra therefore falls through every branch and nothing happens.
        if ("0000".equalsIgnoreCase(notifyCode)) {

            LogoutCommandImpl logoutCommand = new LogoutCommandImpl(context, new LogoutCommand.Callback() {
                @Override
                public void onLogoutFinish() {
                    // The logout broadcast is sent on every successful logout. Navigation to the
                    // home tab follows only when AppUtils.isAppForeground() is true and a top activity is still
                    // reachable through its reference.
                    LocalBroadcastManager.getInstance(Utils.getApp()).sendBroadcast(new Intent("com.cytavel.logout.action"));

                    if (AppUtils.isAppForeground()) {
                        if (CTIModule.INSTANCE.getMTopActivity() != null) {
                            final Activity topActivity = CTIModule.INSTANCE.getMTopActivity().get();
                            if (topActivity != null) {
                                HelloRouter.navigate(topActivity, "hellofreight://freight.com/app/home?bottomTab=HOME");
                            }
                        }

                    }

                }

                @Override
                public boolean isDestroy() {
                    return false;
                }

                @Override
                public void onFailed(int paramInt, String paramString) {

                }
            });
            logoutCommand.execute();

        } else if ("1005".equalsIgnoreCase(notifyCode)) {
            String body = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody");
            PushMessage pushMessage = JsonUtils.fromJson(body, PushMessage.class);

            // Only a message whose inner code is 5001 reaches the popup. A null result from
            // fromJson is skipped.
            if (pushMessage != null && 5001 == pushMessage.getCode()) {
                showCouponPopup(context, body);
            }

        } else if ("9001".equalsIgnoreCase(notifyCode)) {
            String body = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody");

            sendCouponQrBroadcast(context, body);
        }
    }

    /**
     * Parses the same body a second time as a CouponMessageBody and returns without showing
     * anything when msg is null or empty. msg is only used as this check; the popup is given the
     * full pushBody string.
     */
    private void showCouponPopup(Context context, String pushBody) {
        CouponMessage.CouponMessageBody messageBody = JsonUtils.fromJson(pushBody, CouponMessage.CouponMessageBody.class);
        String body = messageBody == null ? null : messageBody.getMsg();

        if (TextUtils.isEmpty(body)) {
            return;
        }

        // A new window is created for each push, and each one runs its own five-second
        // auto-dismiss.
        AppPushPopWindow pop = new AppPushPopWindow(context);
        pop.showMessage(pushBody);

    }

    /**
     * Sends the "com.cheyaoshi.coupon.qrcode" local broadcast only when the parsed body's code is
     * 9001. The broadcast carries no extras, so the message itself is not passed on.
     */
    private void sendCouponQrBroadcast(Context context, String message) {

        PushMessage pushMessage = JsonUtils.fromJson(message, PushMessage.class);

        if (pushMessage == null) return;

        int code = pushMessage.getCode();

        if (9001 == code) {

            Intent intent = new Intent("com.cheyaoshi.coupon.qrcode");
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
