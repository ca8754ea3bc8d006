package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.advertbundle.utils.AdUtils;
import com.cytavel.atlas.business.portal.model.entity.UserConfig;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.ArrayList;

public class UserConfigUtils {
    /**
     * Touches every preference file written by the savers below, plus the sp_ev_openlock_pos_info
     * key in the default file. A new saver needs a matching line here.
     */
    public static void clearUserConfig(Context context) {
        SPHandle.a(context, "sp_function_test").a();
        SPHandle.a(context, "sp_last_top_operation").a();
        SPHandle.a(context, "sp_myinfo_shareinfo").a();
        SPHandle.a(context, "sp_pay_fold_show").a();
        SPHandle.a(context, "sp_ali_pay_active").a();
        SPHandle.a(context, "sp_park_award_active").a();
        // This value is a key in the shared default file, not its own file. So it is handled per
        // key with h(), as in saveEvOpenLockPosInfo, and other default-file keys are left alone.
        SPHandle.a(context).h("sp_ev_openlock_pos_info");
        SPHandle.a(context, "sp_bike_noice_voice_url").a();
    }

    /**
     * A null or empty part of the config sends its saver to the else branch, which makes the same
     * call clearUserConfig makes for that file or key.
     */
    public static void saveUserConfig(Context context, UserConfig userConfig) {
        saveTestInfo(context, userConfig.getTestInfo());
        AdUtils.b(context, userConfig.getLbsInfo(), userConfig.getEvLbsInfo());
        saveCollectCardStatus(context, userConfig.isCollectCardStatus());
        saveMyInfoShareInfo(context, userConfig.getShareInfo());
        savePayFoldShow(context, userConfig.isPayOptionHide());
        saveMarkInfo(context, userConfig.getMarkInfo());
        saveBottomMenu(context, userConfig.getBottomMenu());
        saveBonusRewardFactor(context, userConfig.getBonusRewardFactor());
        saveEvOpenLockPosInfo(context, userConfig.getEvOpenLockPosInfo());
        saveBikeNoiseVoiceUrl(context, userConfig.getVoiceFileInfo());
    }

    /**
     * Entries are keyed by testId. A null or empty list sends sp_function_test through the same
     * call as clearUserConfig.
     */
    private static void saveTestInfo(Context ctx, ArrayList<UserConfig.TestInfo> testInfos) {
        SPHandle handle = SPHandle.a(ctx, "sp_function_test");
        if (testInfos != null && testInfos.size() > 0) {
            for (UserConfig.TestInfo info : testInfos) {
                handle.a(info.getTestId(), info.getEnable());
            }
        } else {
            handle.a();
        }
    }

    private static void saveMyInfoShareInfo(Context ctx, Model model) {
        SPHandle handle = SPHandle.a(ctx, "sp_myinfo_shareinfo");
        if (model != null && !model.isEmpty()) {
            handle.a("myinfo_share_info", JsonUtils.a(model));
        } else {
            handle.a();
        }
    }

    private static void saveBonusRewardFactor(Context ctx, Model model) {
        SPHandle handle = SPHandle.a(ctx, "sp_park_award_active");
        if (model != null && !model.isEmpty()) {
            handle.a("bonus_reward_factor", JsonUtils.a(model));
        } else {
            handle.a();
        }
    }

    private static void savePayFoldShow(Context ctx, boolean isFold) {
        SPHandle handle = SPHandle.a(ctx, "sp_pay_fold_show");
        handle.a("pay_fold_show", isFold);
    }

    private static void saveCollectCardStatus(Context ctx, boolean status) {
        SPHandle handle = SPHandle.a(ctx, "sp_collect_card");
        handle.a("has_bike_collect_card", status);
    }

    public static boolean isUserReadGuide(Context ctx) {
        // Defaults to false, so a fresh install counts as not having read the guide until
        // markUserReadGuide runs.
        return SPHandle.a(ctx, "sp_hello_bike_app").b("key_user_read_guide", false);
    }

    public static void markUserReadGuide(Context ctx) {
        SPHandle.a(ctx, "sp_hello_bike_app").a("key_user_read_guide", true);
    }

    /**
     * Reads true until app_first_location_permission is written, and nothing in this class writes
     * it.
     */
    public static boolean isFirstLocationPermission(Context ctx) {
        return SPHandle.a(ctx, "sp_hello_bike_app").b("app_first_location_permission", true);
    }

    public static void markFirstOpenCheckPinCode(Context ctx) {
        SPHandle.a(ctx, "sp_hello_bike_app").a("APP_FIRST_OPEN_CHECK_PIN_CODE", true);
    }

    private static void saveMarkInfo(Context ctx, UserConfig.MarkInfo markInfo) {
        SPHandle handle = SPHandle.a(ctx, "sp_ali_pay_active");
        if (markInfo != null) {
            handle.a("ali_pay_active", markInfo.getCashierMarking());
        } else {
            handle.a();
        }
    }

    /**
     * Reads true while APP_FIRST_ACTIVE is absent. The key is upper case and must match its writer
     * exactly.
     */
    public static boolean isFirstActive(Context ctx) {
        return SPHandle.a(ctx, "sp_hello_bike_app").b("APP_FIRST_ACTIVE", true);
    }

    /**
     * This flag lives in the shared default file, so a null menu is handled by key rather than for
     * the whole file.
     */
    private static void saveBottomMenu(Context ctx, UserConfig.BottomMenu bottomMenu) {
        SPHandle handle = SPHandle.a(ctx);
        if (bottomMenu != null) {
            handle.a("need_show_qr_code_fault", bottomMenu.isNeedShowQRCodeFault());
        } else {
            handle.h("need_show_qr_code_fault");
        }
    }

    private static void saveEvOpenLockPosInfo(Context ctx, Model model) {
        SPHandle handle = SPHandle.a(ctx);
        if (model != null && !model.isEmpty()) {
            handle.a("sp_ev_openlock_pos_info", JsonUtils.a(model));
        } else {
            handle.h("sp_ev_openlock_pos_info");
        }
    }

    private static void saveBikeNoiseVoiceUrl(Context ctx, Model model) {
        SPHandle handle = SPHandle.a(ctx, "sp_bike_noice_voice_url");
        if (model != null && !model.isEmpty()) {
            handle.a("bike_noice_voice_url", com.cytavel.publicbundle.utils.JsonUtils.a(model));
        } else {
            handle.a();
        }
    }

    public static void savePermissionExplainView(Context ctx, boolean show) {
        SPHandle.a(ctx, "sp_hello_bike_app").a("is_show_permission_explain_view", show);
    }

    public static boolean isPermissionExplainViewShown(Context ctx) {
        return SPHandle.a(ctx, "sp_hello_bike_app").b("is_show_permission_explain_view", false);
    }
}
