/*
 * Wraps Android runtime permission checks and requests for location, storage, phone state and
 * calling into a two-step flow. An explanatory pop from PermissionGrantPopHelper is shown first,
 * and only its confirm button starts an AndPermission request or opens the system location
 * settings. Most public request methods hand off to a private method that builds the AndPermission
 * request; that method may offer an AppSettingsDialog after a denial, and on a grant it passes the
 * granted list to an Action or reports an int code to an OnPermissionListener. Some location
 * checks and grants also start the shared LocationManager singleton through
 * ensureLocationManagerStarted. An A/B test group lookup decides whether storage is checked or
 * requested along with location, and the class itself holds no fields.
 */
package com.quatazo.library.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.mapbundle.LocationListener;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class QuataZoPermissionUtils {

    /**
     * Result codes that requestLocationService and requestLocationWithDialog pass to the listener.
     */
    public interface OnPermissionListener {
        int RESULT_CONFIRMED = -1;   // 同意
        int RESULT_DENIED = -2;
        int RESULT_CANCELLED = -3;   // 取消
        /**
         * Called once per finished flow with one of the constants above, and not at all on paths
         * that end without a callback.
         */
        void onResult(int result);
    }

    /**
     * 是否开启拨号权限
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void requestCallPermission(Context context, final Action<List<String>> callback) {
        // The system request starts only after the user confirms this pop. Cancelling does
        // nothing, so the callback runs only when CALL_PHONE is granted.
        PermissionGrantPopHelper.show(context, "拨号权限申请", "申请拨号权限，用于拨打电话", new PermissionGrantPopHelper.OnPermissionPopCallback() {
            @Override
            public void onConfirm() {
                requestCallPermissionInternal(context, callback);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 打开定位服务或申请定位权限
     *
     * @param context  上下文
     * @param title    定位权限申请文案
     * @param message  打开定位服务文案
     * @param callback 回调监听
     */
    public static void requestLocationService(final Context context, final String title, final String message, final OnPermissionListener callback) {
        // A null context ends the call with no pop and no callback.
        if (context == null) {
            return;
        }
        String applyTitle = "打开定位服务";
        String applyContent = "是否打开定位服务，加载更多精彩内容";

        // Worked example: with location services on and an empty title, the pop shows the
        // permission title and the default text. With services off and a non-empty message, the
        // pop keeps the "open location service" title but shows the message.
        if (QuataZoPermissionUtils.isGpsEnabled(context)) {
            applyTitle = "位置权限申请";
            applyContent = TextUtils.isEmpty(title) ? "是否要授权定位信息，加载更多精彩内容" : title;
        } else if (!TextUtils.isEmpty(message)) {
            applyContent = message;
        }

        PermissionGrantPopHelper.show(context, applyTitle, applyContent, new PermissionGrantPopHelper.OnPermissionPopCallback() {
            @Override
            public void onConfirm() {
                // Location services are checked again here because the user can switch them on or
                // off while the pop is visible. The title argument is passed on as the rationale
                // for a later settings dialog.
                if (QuataZoPermissionUtils.isGpsEnabled(context)) {
                    requestLocationWithDialog(context, title, callback);
                } else {
                    // RESULT_CONFIRMED is reported as soon as the settings screen is launched,
                    // before the user has changed anything there.
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    if (callback != null) {
                        callback.onResult(OnPermissionListener.RESULT_CONFIRMED);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onResult(OnPermissionListener.RESULT_CANCELLED);
                }
            }
        });
    }


    /**
     * 判断是否有存储和定位权限
     *
     * @param context
     */
    public static boolean hasStorageAndLocationPermission(Context context) {
        // A null context counts as "not granted".
        if (context == null) {
            return false;
        }
        try {
            // When the A/B lookup returns the fixed group id, only the two location permissions
            // are checked. If the lookup throws, the exception is printed and the stricter
            // four-permission check below is used.
            if ("202210141514082297".equals(CytaVelAbTest.getInstance().getAbTestResult(context, "202210141514071773", "202210141514082297", null, null).getGroupId())) {
                Log.d("devuser","不需要存储权限灰度打开-判断权限");
                return AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("devuser","不需要存储权限灰度关闭-判断权限");
        // All four permissions must be granted, so a missing storage permission makes this false
        // even if location is granted.
        return AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * 申请存储和定位权限
     */

    public static void requestStorageOrLocation(final Context context, final Action<List<String>> callback) {
        // isLocationOnlyGroup handles its own lookup errors, so this catch only covers failures
        // while starting either flow; such a failure prints the trace and leaves the callback
        // uncalled.
        try {
            // With this group id, the location-only flow runs and storage is never requested. If
            // the group lookup throws, the storage and location pop is shown as below.
            if (isLocationOnlyGroup(context)) {
                Log.d("devuser","不需要存储权限灰度打开-申请权限");
                requestLocationServiceAndPermission(context, callback);
            } else {
                Log.d("devuser","不需要存储权限灰度关闭-申请权限");
                PermissionGrantPopHelper.show(context, "存储和定位权限申请", "申请存储定位权限，用于存储和定位", new PermissionGrantPopHelper.OnPermissionPopCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirming starts the combined request, and cancelling does nothing, so
                        // the callback is reached only on a full grant.
                        requestLocationAndStoragePermissions(context, callback);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares the group id returned by the A/B test lookup with the same fixed id that is passed
     * to the lookup. Any exception, including one from a null result, counts as "not in the
     * group".
     */
    private static boolean isLocationOnlyGroup(Context context) {
        try {
            return "202210141514082297".equals(CytaVelAbTest.getInstance().getAbTestResult(context, "202210141514071773", "202210141514082297", null, null).getGroupId());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否开启定位权限（有弹窗）
     *
     * @param context
     * @param callback
     */
    private static void requestLocationWithDialog(Context context, final String message, final OnPermissionListener callback) {
        // Requests fine and coarse location, and a grant reports RESULT_CONFIRMED. A denial that
        // is not permanent, or that happens while the context is not a live Activity, reports
        // nothing to the listener.
        AndPermission.with(context).runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // The settings dialog is offered only after a permanent ("don't ask again")
                // denial. It also needs an Activity context, because the dialog builder below
                // casts the context to Activity.
                boolean alwaysDeny = AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        && context instanceof Activity;
                // A finishing or destroyed activity gets no dialog, so no result is reported in
                // that case.
                if (alwaysDeny && ActivityUtils.isActivityAlive(context)) {
                    try {
                        new AppSettingsDialog.Builder((Activity) context)
                                .setTitle("权限申请")
                                .setRationale(TextUtils.isEmpty(message) ? "是否要授权定位信息，加载更多精彩内容" : message)
                                .setPositiveButton("同意")
                                .setNegativeButton("取消").build().showDialog(new DialogInterface.OnClickListener() {

                                    // Each button listener holds its own DoubleTapCheck. Clicks
                                    // that its canClick rejects return at once and leave the
                                    // dialog open.
                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }

                                        // The app settings page is opened and RESULT_CONFIRMED is
                                        // reported right away. The result therefore means that the
                                        // user chose to go to settings, not that the permission is
                                        // now granted.
                                        SystemUtils.openAppSettings(context);

                                        dialog.dismiss();
                                        if (callback != null) {
                                            callback.onResult(OnPermissionListener.RESULT_CONFIRMED);
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }

                                        dialog.dismiss();
                                        if (callback != null) {
                                            // The negative button closes the dialog and reports
                                            // RESULT_CANCELLED.
                                            callback.onResult(OnPermissionListener.RESULT_CANCELLED);
                                        }
                                    }
                                });
                    } catch (Exception e) {

                    }
                }
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (callback != null) {
                    callback.onResult(OnPermissionListener.RESULT_CONFIRMED);
                }
            }
        }).start();
    }

    /**
     * 是否开启定位权限（无弹窗）
     *
     * @param context
     */
    public static boolean hasLocationPermission(Context context) {

        if (context == null) {
            return false;
        }
        // Both location permissions must be granted for this to be true.
        boolean hasLocationPermission = AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // This check has a side effect: when location is granted, it may start location updates
        // and send a local broadcast (see ensureLocationManagerStarted).
        if (hasLocationPermission) {
            ensureLocationManagerStarted(context);
        }

        return hasLocationPermission;
    }

    /**
     * 是否开启存储权限
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void requestStoragePermission(Context context, final Action<List<String>> callback) {
        // The storage request starts only on confirm. Cancelling does nothing, so the callback
        // runs only when every storage-group permission is granted.
        PermissionGrantPopHelper.show(context, "存储权限申请", "申请存储权限，用于存储", new PermissionGrantPopHelper.OnPermissionPopCallback() {
            @Override
            public void onConfirm() {
                requestStoragePermissionInternal(context, callback);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * 检测是否开启GPS定位服务
     */
    public static boolean isGpsEnabled(Context context) {
        // The reported value is turned into a string and parsed back, so the result is true only
        // when that string reads "true" in any letter case.
        return Boolean.parseBoolean(String.valueOf(EvcGpsUtils.INSTANCE.isLocationEnabled(context)));
    }

    /**
     * 是否开启定位服务和定位权限
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void requestLocationServiceAndPermission(final Context context, final Action<List<String>> callback) {

        String applyTitle = "打开定位服务";
        String applyContent = "打开定位服务，用于获取位置信息";

        // The location-service state picks the pop text here. It is read again in onConfirm
        // because it can change while the pop is shown.
        if (EvcGpsUtils.INSTANCE.isLocationEnabled(context)) {
            applyTitle = "位置权限申请";
            applyContent = "申请位置权限，用于获取位置信息";
        }

        PermissionGrantPopHelper.show(context, applyTitle, applyContent, new PermissionGrantPopHelper.OnPermissionPopCallback() {
            @Override
            public void onConfirm() {
                if (EvcGpsUtils.INSTANCE.isLocationEnabled(context)) {
                    requestLocationPermissionInternal(context, callback);
                } else {
                    // On this path and on cancel the callback is never called, so callers hear
                    // back only after a later grant through requestLocationPermissionInternal.
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * 判断是否有定位和获取手机状态权限
     *
     * @param context
     */
    public static boolean hasLocationAndPhoneStatePermission(Context context) {
        if (context == null) {
            return false;
        }
        // READ_PHONE_STATE is checked together with location, so a missing phone-state permission
        // alone makes this false and skips starting the LocationManager.
        boolean hasLocationPermission = AndPermission.hasPermissions(context,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);

        if (hasLocationPermission) {
            ensureLocationManagerStarted(context);
        }

        return hasLocationPermission;
    }

    /**
     * 是否开启定位权限和手机状态
     *
     * @param context
     * @param callback
     */
    public static void requestLocationAndPhoneState(final Context context, final Action<List<String>> callback) {
        String applyTitle = "定位和手机状态权限申请";
        String applyContent = "申请定位和手机状态权限，用于定位和手机状态获取";

        // The combined permission text is the default, and it is swapped for the "open location
        // service" text only while location services are off.
        if (!EvcGpsUtils.INSTANCE.isLocationEnabled(context)) {
            applyTitle = "打开定位服务";
            applyContent = "打开定位服务，用于获取位置信息";
        }

        PermissionGrantPopHelper.show(context, applyTitle, applyContent, new PermissionGrantPopHelper.OnPermissionPopCallback() {

            @Override
            public void onConfirm() {
                // Location services are checked again at confirm time. When they are off, the
                // settings screen opens and the callback is not called.
                if (EvcGpsUtils.INSTANCE.isLocationEnabled(context)) {
                    requestLocationAndPhoneStateInternal(context, callback);
                } else {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 确保 LocationManager 已启动
     */
    private static void ensureLocationManagerStarted(Context context) {
        // Location is started when any one of the position, city name or address is still null.
        // For example, with a position and city known but no address, the broadcast and the start
        // below both run again. Once all three are set, the call does nothing.
        if (LocationManager.getInstance().getCurrentLatLng() == null || LocationManager.getInstance().getCityName() == null || LocationManager.getInstance().getCurAddress() == null) {
            // The local broadcast goes out before location starts, and it is sent on every call
            // that finds missing data, not just the first one.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("has_location_permission"));
            // No listener is passed, so results are only kept in the LocationManager singleton,
            // where the getters above read them.
            LocationManager.getInstance().startLocation(context, (LocationListener) null);
        }
    }

    /**
     * 申请存储和定位权限
     *
     * @param context 上下文
     */
    private static void requestLocationAndStoragePermissions(final Context context, final Action<List<String>> callback) {
        // All four permissions are requested in one runtime request. onGranted, and so the
        // callback, runs only when every one of them is granted.
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // The settings dialog appears only when at least one of the four permissions is
                // permanently denied and the context is an Activity that is still alive.
                boolean alwaysDeny = AndPermission.hasAlwaysDeniedPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && context instanceof Activity;
                if (alwaysDeny && ActivityUtils.isActivityAlive(context)) {
                    try {
                        new AppSettingsDialog.Builder((Activity) context).setTitle("权限申请")
                                .setRationale("允许启用存储和定位权限 同意后可继续使用")
                                .setPositiveButton("同意")
                                .setNegativeButton("取消").build().showDialog(new DialogInterface.OnClickListener() {

                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }
                                        // Both buttons only open settings or close the dialog. The
                                        // caller's callback is never told about a denial.
                                        SystemUtils.openAppSettings(context);
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    } catch (Exception e) {

                    }
                }
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (callback != null) {
                    callback.onAction(data);
                }
            }
        }).start();
    }

    /**
     * 申请拨号权限
     *
     * @param context
     * @param callback
     */
    private static void requestCallPermissionInternal(Context context, final Action<List<String>> callback) {
        // CALL_PHONE is requested on its own. A permanent denial in a live Activity shows the
        // settings dialog, and any other denial ends silently.
        AndPermission.with(context).runtime()
                .permission(Manifest.permission.CALL_PHONE).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // The instanceof test is part of alwaysDeny so that the cast to Activity in the
                // builder below only runs for Activity contexts.
                boolean alwaysDeny = AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.CALL_PHONE) && context instanceof Activity;
                if (alwaysDeny && ActivityUtils.isActivityAlive(context)) {
                    try {
                        new AppSettingsDialog.Builder((Activity) context).setTitle("权限申请")
                                .setRationale("允许启用手机拨号功能 同意后可拨打电话")
                                .setPositiveButton("同意")
                                .setNegativeButton("取消").build().showDialog(new DialogInterface.OnClickListener() {

                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }
                                        SystemUtils.openAppSettings(context);
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    } catch (Exception e) {

                    }
                }
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (callback != null) {
                    callback.onAction(data);
                }
            }
        }).start();

    }

    /**
     * 申请存储权限
     *
     * @param context
     * @param callback
     */
    private static void requestStoragePermissionInternal(Context context, final Action<List<String>> callback) {
        // Permission.Group.STORAGE is an AndPermission group array, so every permission in that
        // group is requested and must be granted before onGranted runs.
        AndPermission.with(context).runtime()
                .permission(Permission.Group.STORAGE)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Here the permanent-denial check covers the whole storage group, just
                        // like the request.
                        boolean alwaysDeny = AndPermission.hasAlwaysDeniedPermission(context, Permission.Group.STORAGE) && context instanceof Activity;
                        if (alwaysDeny && ActivityUtils.isActivityAlive(context)) {
                            try {
                                new AppSettingsDialog.Builder((Activity) context).setTitle("权限申请")
                                        .setRationale("允许启用存储权限 同意后可继续使用")
                                        .setPositiveButton("同意")
                                        .setNegativeButton("取消").build().showDialog(new DialogInterface.OnClickListener() {

                                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (!tapCheck.canClick()) {
                                                    return;
                                                }

                                                SystemUtils.openAppSettings(context);

                                                dialog.dismiss();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (!tapCheck.canClick()) {
                                                    return;
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                            } catch (Exception e) {

                            }
                        }
                    }
                }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (callback != null) {
                    callback.onAction(data);
                }
            }
        }).start();

    }


    /**
     * 申请定位权限
     *
     * @param context
     * @param callback
     */
    private static void requestLocationPermissionInternal(Context context, final Action<List<String>> callback) {
        // Unlike the other requests, this one shows the settings dialog on every denial while the
        // activity is alive, not only after a permanent one.
        AndPermission.with(context).runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (ActivityUtils.isActivityAlive(context)) {
                    try {
                        // Exceptions thrown while building or showing the dialog are swallowed, so
                        // a denial then ends with no dialog and no callback.
                        new AppSettingsDialog.Builder((Activity) context).setTitle("权限申请")
                                .setRationale("允许启用位置权限 同意后可继续使用")
                                .setPositiveButton("同意")
                                .setNegativeButton("取消").build().showDialog(new DialogInterface.OnClickListener() {

                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }

                                        SystemUtils.openAppSettings(context);

                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    } catch (Exception e) {

                    }
                }
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // The LocationManager is started before the caller's callback runs, so location
                // fetching is already under way when the caller gets the granted list.
                ensureLocationManagerStarted(context);

                if (callback != null) {
                    callback.onAction(data);
                }
            }
        }).start();


    }

    /**
     * 申请定位和手机状态
     *
     * @param context
     * @param callback
     */
    private static void requestLocationAndPhoneStateInternal(Context context, final Action<List<String>> callback) {
        // Location and READ_PHONE_STATE are requested together. The grant path runs only when all
        // three are granted, and it starts the LocationManager before calling back.
        AndPermission.with(context).runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // As in requestLocationPermissionInternal, any denial while the activity is alive
                // offers the settings dialog, with no permanent-denial check.
                if (ActivityUtils.isActivityAlive(context)) {
                    try {
                        new AppSettingsDialog.Builder((Activity) context).setTitle("权限申请")
                                .setRationale("允许启用定位和手机状态权限 同意后可继续使用")
                                .setPositiveButton("同意")
                                .setNegativeButton("取消").build().showDialog(new DialogInterface.OnClickListener() {

                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }
                                        SystemUtils.openAppSettings(context);
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!tapCheck.canClick()) {
                                            return;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    } catch (Exception e) {

                    }
                }
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // This uses the same start-then-callback order as
                // requestLocationPermissionInternal, so hasLocationAndPhoneStatePermission will
                // find the LocationManager already running.
                ensureLocationManagerStarted(context);

                if (callback != null) {
                    callback.onAction(data);
                }
            }
        }).start();
    }
}
