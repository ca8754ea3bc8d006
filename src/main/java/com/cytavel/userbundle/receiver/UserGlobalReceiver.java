/*
 * Turns local notify broadcasts into screens. onReceive keeps only ACTION_NOTIFY intents whose
 * type extra is the real-name result type and hands their status to handleAutonymStatus. A failed
 * status opens the result screen unless it is already running. A passed status opens the success
 * screen with a title, a colored message and text taken from resources.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;
import com.jingyao.freight.R;

public class UserGlobalReceiver extends BroadcastReceiver {

    /**
     * 本地广播 action，附带 "type" 与 "status" 参数
     */
    public static final String ACTION_NOTIFY = "com.cytavel.userbundle.action_notify";

    public final static String ACTION_AUTONYM_RESULT = "com.cytavel.userbundle.autonym.result";

    public final static String ACTION_AUTONYM_COMPLETED = "com.cytavel.userbundle.autonym.completed";

    /**
     * 学生认证通知
     */
    private static final String TYPE_STU_CERT_NOTIFY = "type.stu.cert.notify";

    /**
     * 实名认证结果通知
     */
    private static final String TYPE_AUTONYM = "type.autonym";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equalsIgnoreCase on the constant keeps a null action or type from throwing; a
        // null simply fails the match.
        if (!ACTION_NOTIFY.equalsIgnoreCase(action)) {
            return;
        }

        String type = intent.getStringExtra("type");
        if (TYPE_AUTONYM.equalsIgnoreCase(type)) {
            // A missing status reads as -99 and acts only if it equals one of the two result
            // codes; any other value does nothing.
            int autonymResult = intent.getIntExtra("status", -99);
            handleAutonymStatus(context, autonymResult);
        }
    }

    private void handleAutonymStatus(Context context, int status) {
        if (status == AutonymResultActivity.RESULT_FAILED) {
            // Skipping when the result screen is already running stops repeated broadcasts from
            // stacking copies of it.
            if (!SystemUtils.isActivityRunning(context, AutonymResultActivity.class.getName())) {
                Intent autonymIntent = new Intent(context, AutonymResultActivity.class);
                autonymIntent.putExtra("autonymResult", status);
                // NEW_TASK is required because the receiver's context need not be an Activity.
                // SINGLE_TOP reuses an instance that is already on top.
                autonymIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(autonymIntent);
            }
        } else if (status == AutonymResultActivity.RESULT_PASSED) {
            SuccessInfo info = new SuccessInfo();
            info.setTitle(context.getString(R.string.register_success_detail));
            info.setMessageColor(context.getResources().getColor(R.color.color_ff5a1f));
            info.setMessage(context.getResources().getString(R.string.autonym_less_than_16));

            SuccessActivity.start(context, info);
        }
    }
}
