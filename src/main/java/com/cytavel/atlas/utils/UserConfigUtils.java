/*
 * Writes the server's user configuration into preference stores reached through SPHandle, and
 * reads and writes a few app-wide flags. saveUserConfig hands each field of a UserConfig to its
 * own private saver. Each saver owns either a named preference file or one key in the default
 * file. Savers given a null or empty value clear their file or remove their key, so a later read
 * finds nothing rather than stale data. The guide, location, first-run and permission flags live
 * in sp_hello_bike_app, which clearUserConfig does not touch, so they outlive a config reset.
 */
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
     * and need_show_qr_code_fault keys in the default file. A new saver needs a matching line here.
     */
    public static void clearUserConfig(Context context) {
        // Each of these named files is cleared as a whole because every key in it comes from one
        // source; sp_last_top_operation is cleared here although no method in this class writes
        // it.
        SPHandle.getInstance(context, "sp_function_test").clear();
        SPHandle.getInstance(context, "sp_last_top_operation").clear();
        SPHandle.getInstance(context, "sp_myinfo_shareinfo").clear();
        SPHandle.getInstance(context, "sp_pay_fold_show").clear();
        SPHandle.getInstance(context, "sp_collect_card").clear();
        SPHandle.getInstance(context, "sp_ali_pay_active").clear();
        SPHandle.getInstance(context, "sp_park_award_active").clear();
        // These values are keys in the shared default file, not their own files. So they are handled per
        // key with remove(), as in saveEvOpenLockPosInfo and saveBottomMenu, and other default-file keys are left alone.
        SPHandle.getInstance(context).remove("sp_ev_openlock_pos_info");
        SPHandle.getInstance(context).remove("need_show_qr_code_fault");
        SPHandle.getInstance(context, "sp_bike_noice_voice_url").clear();
    }

    /**
     * userConfig must be non-null because its getters are called directly. The local savers each
     * write a different file or key, so their order does not matter between them.
     */
    public static void saveUserConfig(Context context, UserConfig userConfig) {
        saveTestInfo(context, userConfig.getTestInfo());
        AdUtils.saveLbsInfo(context, userConfig.getLbsInfo(), userConfig.getEvLbsInfo());
        saveCollectCardStatus(context, userConfig.isCollectCardStatus());
        saveMyInfoShareInfo(context, userConfig.getShareInfo());
        savePayFoldShow(context, userConfig.isPayOptionHide());
        saveMarkInfo(context, userConfig.getMarkInfo());
        saveBottomMenu(context, userConfig.getBottomMenu());
        saveBonusRewardFactor(context, userConfig.getBonusRewardFactor());
        saveEvOpenLockPosInfo(context, userConfig.getEvOpenLockPosInfo());
        saveBikeNoiseVoiceUrl(context, userConfig.getVoiceFileInfo());
    }

    private static void saveTestInfo(Context ctx, ArrayList<UserConfig.TestInfo> testInfos) {
        SPHandle handle = SPHandle.getInstance(ctx, "sp_function_test");
        // Entries are merged into the existing file: an id missing from the new list keeps its old
        // value, and an id that appears twice ends with the later entry's value. Only a null or
        // empty list wipes the file.
        if (testInfos != null && testInfos.size() > 0) {
            for (UserConfig.TestInfo info : testInfos) {
                handle.put(info.getTestId(), info.getEnable());
            }
        } else {
            handle.clear();
        }
    }

    private static void saveMyInfoShareInfo(Context ctx, Model model) {
        SPHandle handle = SPHandle.getInstance(ctx, "sp_myinfo_shareinfo");
        // An empty Model is treated like null, so the file is cleared instead of holding its JSON.
        if (model != null && !model.isEmpty()) {
            handle.put("myinfo_share_info", JsonUtils.toJson(model));
        } else {
            handle.clear();
        }
    }

    private static void saveBonusRewardFactor(Context ctx, Model model) {
        SPHandle handle = SPHandle.getInstance(ctx, "sp_park_award_active");
        if (model != null && !model.isEmpty()) {
            handle.put("bonus_reward_factor", JsonUtils.toJson(model));
        } else {
            handle.clear();
        }
    }

    /**
     * The flag is written on every call with no clear branch; the caller passes isPayOptionHide as
     * isFold.
     */
    private static void savePayFoldShow(Context ctx, boolean isFold) {
        SPHandle handle = SPHandle.getInstance(ctx, "sp_pay_fold_show");
        handle.put("pay_fold_show", isFold);
    }

    private static void saveCollectCardStatus(Context ctx, boolean status) {
        SPHandle handle = SPHandle.getInstance(ctx, "sp_collect_card");
        handle.put("has_bike_collect_card", status);
    }

    public static boolean isUserReadGuide(Context ctx) {
        return SPHandle.getInstance(ctx, "sp_hello_bike_app").getBoolean("key_user_read_guide", false);
    }

    public static void markUserReadGuide(Context ctx) {
        SPHandle.getInstance(ctx, "sp_hello_bike_app").put("key_user_read_guide", true);
    }

    /**
     * Defaults to true, so a missing key reads as the first request; no method in this class
     * writes this key.
     */
    public static boolean isFirstLocationPermission(Context ctx) {
        return SPHandle.getInstance(ctx, "sp_hello_bike_app").getBoolean("app_first_location_permission", true);
    }

    public static void markFirstOpenCheckPinCode(Context ctx) {
        SPHandle.getInstance(ctx, "sp_hello_bike_app").put("APP_FIRST_OPEN_CHECK_PIN_CODE", true);
    }

    private static void saveMarkInfo(Context ctx, UserConfig.MarkInfo markInfo) {
        SPHandle handle = SPHandle.getInstance(ctx, "sp_ali_pay_active");
        // Only a null MarkInfo clears the file; a non-null one stores whatever getCashierMarking
        // returns.
        if (markInfo != null) {
            handle.put("ali_pay_active", markInfo.getCashierMarking());
        } else {
            handle.clear();
        }
    }

    public static boolean isFirstActive(Context ctx) {
        return SPHandle.getInstance(ctx, "sp_hello_bike_app").getBoolean("APP_FIRST_ACTIVE", true);
    }

    private static void saveBottomMenu(Context ctx, UserConfig.BottomMenu bottomMenu) {
        SPHandle handle = SPHandle.getInstance(ctx);
        // A non-null menu stores its flag even when it is false, while a null menu leaves no key,
        // so readers fall back to their own default.
        if (bottomMenu != null) {
            handle.put("need_show_qr_code_fault", bottomMenu.isNeedShowQRCodeFault());
        } else {
            handle.remove("need_show_qr_code_fault");
        }
    }

    private static void saveEvOpenLockPosInfo(Context ctx, Model model) {
        SPHandle handle = SPHandle.getInstance(ctx);
        if (model != null && !model.isEmpty()) {
            handle.put("sp_ev_openlock_pos_info", JsonUtils.toJson(model));
        } else {
            handle.remove("sp_ev_openlock_pos_info");
        }
    }

    private static void saveBikeNoiseVoiceUrl(Context ctx, Model model) {
        SPHandle handle = SPHandle.getInstance(ctx, "sp_bike_noice_voice_url");
        // This follows the same null-or-empty rule as the other Model savers, so no old voice URL
        // JSON is kept.
        if (model != null && !model.isEmpty()) {
            handle.put("bike_noice_voice_url", com.cytavel.publicbundle.utils.JsonUtils.toJson(model));
        } else {
            handle.clear();
        }
    }

    /**
     * Shares its key with isPermissionExplainViewShown, which reads false until this has stored a
     * value.
     */
    public static void savePermissionExplainView(Context ctx, boolean show) {
        SPHandle.getInstance(ctx, "sp_hello_bike_app").put("is_show_permission_explain_view", show);
    }

    public static boolean isPermissionExplainViewShown(Context ctx) {
        return SPHandle.getInstance(ctx, "sp_hello_bike_app").getBoolean("is_show_permission_explain_view", false);
    }
}
