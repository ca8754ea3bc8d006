/*
 * Drives the screen that lists automatic-payment (withholding) agreements: it fetches the list
 * from the network after a two-second delay, hands it to the view, and reacts to each row's open
 * and close taps according to the agreement type. Opening goes through HelloAllPay.sign (with a
 * channel chooser when several channels are offered), a web page, or the bike card page; closing
 * shows a confirmation dialog and then calls HelloAllPay.unSign, the bike service, or
 * SignActivity. Successful results update the matching adapter row in place through
 * updateItemStatus, and a local broadcast receiver does the same when status changes elsewhere.
 * The shared needRefresh flag decides whether the next onResume reloads the list: several paths
 * set it false, and onResume sets it back to true after checking it. onDestroy must run to cancel
 * the pending delayed load, clear subscriptions and unregister the receiver registered in the
 * constructor.
 */
package com.cytavel.userbundle.business.wallet.withhold.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.HelloAllPay;
import com.cytavel.allpay.sign.OnSignResultListener;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.observer.model.AppState;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.bike.BikeServiceManager;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.wallet.withhold.CytaVelUserDialog;
import com.cytavel.userbundle.business.wallet.withhold.UserSelectSignDialog;
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity;
import com.cytavel.userbundle.business.wallet.withhold.WithholdAdapter;
import com.cytavel.userbundle.business.wallet.withhold.WithholdService;
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdListAction;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.SignChannelItem;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.WithholdListData;
import com.cytavel.userbundle.business.wallet.withhold.receiver.WithholdReceiver;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.jingyao.freight.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WithholdPresenterImpl extends AbstractMustLoginPresenter implements WithholdPresenter {

    /**
     * Request code given to the card page in jumpToCardPage; onActivityResult finishes the view
     * only when this and the result code are both 17.
     */
    private static final int REQUEST_CARD_JUMP = 17;
    private static final int RESULT_CARD_DONE = 17;
    /**
     * Same value as Activity.RESULT_OK; finishWithResult sets it on the activity only after an
     * agreement was closed through the sign page.
     */
    private static final int RESULT_OK = -1;
    /**
     * Failure code from the sign flow that is treated as the user cancelling, so no toast is shown
     * for it.
     */
    private static final int SIGN_CANCEL_CODE = 5000;

    /**
     * Channel keys used in channelNames and channelIcons; alipayChannel is also the fallback when
     * an item delivers no signable channels.
     */
    private final String alipayChannel = "alipay";
    private final String wxpayChannel = "wxpayScore";

    /**
     * Holds the auto-renewal close subscription from handleRideCardAutoRenew; cleared in onDestroy
     * so its callbacks stop after the page goes away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Lookup tables for the channel chooser; a channel missing from either map is left out of the
     * chooser.
     */
    private Map<String, String> channelNames = new HashMap<>();
    private Map<String, Integer> channelIcons = new HashMap<>();

    private View withholdView;
    private WithholdReceiver receiver;

    /**
     * Each loadWithholdList call stores its delayed runnable in loadTask, replacing the previous
     * one, and onDestroy removes the runnable held here.
     */
    private Handler handler;
    private Runnable loadTask;

    private HMUILoadingDialog loadingDialog;
    private UserSelectSignDialog signSelectDialog;

    /**
     * True means the next onResume reloads the list. Sign, unsign and broadcast paths that already
     * updated the row, or that leave the page for an external flow, set it false so the return
     * does not reload; onResume resets it to true afterwards.
     */
    private boolean needRefresh = true;
    // 免密支付页面是否关闭的内部代扣
    private boolean hasClosedWithhold;

    /**
     * The receiver is registered here, so onDestroy has to run to unregister it. The no-argument
     * Handler binds to the looper of the constructing thread, which is where the delayed list load
     * later runs.
     */
    public WithholdPresenterImpl(Context context, View view) {
        super(context, view);
        this.context=context;
        this.withholdView=view;
        this.handler = new Handler();

        registerStatusReceiver();

        channelNames.put(alipayChannel, "支付宝免密支付");
        channelNames.put(wxpayChannel, "微信支付分免密支付");

        channelIcons.put(alipayChannel, R.drawable.user_sign_agreement_channel_alipay);
        channelIcons.put(wxpayChannel, R.drawable.user_sign_agreement_wechat);

        initLoadingDialog();
    }

    /**
     * Resolves the string resource ids and builds the dialog; a subtitle id below 1 (callers pass
     * 0) gives a null subtitle. Callers show the returned dialog through the activity's fragment
     * manager.
     */
    private CytaVelUserDialog buildWithholdDialog(int title, int subtitle,
                                                   int leftBtnText, android.view.View.OnClickListener leftBtnClickListener,
                                                   int rightBtnText, android.view.View.OnClickListener rightBtnClickListener) {
        String titleStr = getString(title);
        String subtitleStr = subtitle < 1 ? null : getString(subtitle);
        String cancelStr = getString(leftBtnText);
        String okStr = getString(rightBtnText);
        return CytaVelUserDialog.newInstance(R.layout.dialog_withhold, titleStr, subtitleStr,
                cancelStr, leftBtnClickListener, okStr, rightBtnClickListener);
    }


    /**
     * Changes the Withhold object in the adapter's data list (status 1 for open, 0 for closed) and
     * redraws just that row instead of reloading the list.
     */
    private void updateItemStatus(int position, boolean status) {
        WithholdAdapter adapter = withholdView.getAdapter();
        if (adapter == null || adapter.getDataList() == null) return;

        // Drops positions past the end: with 3 items, position 3 returns because 3 > 2, so a stale
        // position after the list changed does nothing.
        if (adapter.getItemCount() == 0 || position > adapter.getItemCount() - 1) {
            return;
        }

        Withhold withhold = adapter.getDataList().get(position);
        withhold.setStatus(status ? 1 : 0);
        adapter.notifyItemChanged(position);
    }

    /**
     * Chooses how to start signing: no channels delivered falls back to alipay, exactly one
     * channel signs with it directly, and several channels open the chooser so the user picks one.
     */
    private void startSign(Withhold withhold) {
        final String type = withhold.getType();
        final List<String> withholdChannels = withhold.getCanSignChannelList();

        if (withholdChannels == null || withholdChannels.isEmpty()) {
            //未下发可代扣渠道时默认为支付宝
            String channel = alipayChannel;
            startSignContract(type, channel);
        } else if (withholdChannels.size() == 1) {
            //仅存一个可开通的代扣渠道
            String channel = withholdChannels.get(0);
            startSignContract(type, channel);
        } else {
            //操作：多个渠道，用户选择开通。
            showChannelChooser(withhold, type, withholdChannels);
        }
        // Click tracking is sent for RIDE and CAR right after the branch above, so it is recorded
        // even when the chooser is shown and the user never picks a channel.
        if ("RIDE".equals(type)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "开通业务名");
            map.put("additionValue", "骑行车费代扣");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击去开通", "单车", map);
        } else if ("CAR".equals(type)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "开通业务名");
            map.put("additionValue", "打车车费代扣");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击去开通", "打车代扣", map);
        }
    }

    /**
     * Confirmation before closing through the sign page: the left button only records a tracking
     * click, the right button calls closeViaSignPage.
     */
    private void showCloseConfirmDialog(Withhold withhold, int position) {
        buildWithholdDialog(R.string.withhold_monthly_dialog_close_prompt,
                R.string.withhold_monthly_dialog_close_tips,
                R.string.withhold_dialog_close_cancel,
                new android.view.View.OnClickListener() {
                    // Each listener holds its own DoubleTapCheck, so a quick second tap on the
                    // same button returns early and cannot fire the action twice.
                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                    @Override
                    public void onClick(android.view.View view) {
                        if (!tapCheck.canClick()) return;
                        UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击自动续费挽留弹窗左按钮", "单车", null);
                    }
                },
                R.string.withhold_dialog_close_confirm,
                new android.view.View.OnClickListener() {
                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                    @Override
                    public void onClick(android.view.View view) {
                        if (!tapCheck.canClick()) return;
                        closeViaSignPage(withhold, position);
                    }
                }).show((((FragmentActivity) context).getSupportFragmentManager()), null);
    }

    /**
     * Builds chooser items only for channels that have both a known icon and a non-empty name; for
     * channels ["alipay", "other"] only the alipay item appears. The chosen channel key is passed
     * to startSignContract.
     */
    private void showChannelChooser(final Withhold withhold, final String type, List<String> channels) {
        List<SignChannelItem> channelItems = new ArrayList<>();
        for (final String channel : channels) {
            Integer channelIconResource = channelIcons.get(channel);
            // A missing icon becomes -1 so the > 0 test below rejects the channel instead of
            // unboxing null.
            channelIconResource = channelIconResource == null ? -1 : channelIconResource;

            String channelName = channelNames.get(channel);

            if (channelIconResource > 0 && !TextUtils.isEmpty(channelName)) {
                channelItems.add(new SignChannelItem(channelName, channel, channelIconResource));
            }
        }

        // Kept in a field so dismissSignDialog can close it after a successful sign or when the
        // page resumes.
        signSelectDialog = new UserSelectSignDialog(context, channelItems, withhold.getName());
        signSelectDialog.setOnChannelSelectedListener(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                startSignContract(type, s);
                return Unit.INSTANCE;
            }
        });
        signSelectDialog.show();
    }


    /**
     * Skips empty messages and swallows any exception thrown while showing the toast, so a failing
     * toast never breaks a sign or unsign callback.
     */
    private void showToast(String msg) {
        try {
            if (TextUtils.isEmpty(msg)) return;
            HMUIToast.toast(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sign request with a fixed credit model and action origin and the agreement type
     * as scene type, then hands it to HelloAllPay.sign with the current activity.
     */
    private void startSignContract(final String type, String channel) {
        SignContractBean signContractBean = new SignContractBean();
        signContractBean.setSignChannel(channel);
        signContractBean.setCreditModel("normal");
        signContractBean.setActionOrigin("AgreementManagePage");
        signContractBean.setSceneType(type);

        // The sign flow is asked to show its own loading view; the callbacks below still hide this
        // presenter's loading dialog in case it is showing.
        signContractBean.setNeedLoadingView(true);

        // Cleared before leaving for the sign flow so the return to this page does not reload by
        // itself; the success callback calls loadWithholdList instead, and a failure leaves the
        // list as it was.
        needRefresh = false;

        HelloAllPay.sign((Activity) context, signContractBean,
                new OnSignResultListener() {
                    @Override
                    public void onFail(int code, String message) {
                        dismissLoading();
                        if (code != SIGN_CANCEL_CODE) {
                            showToast(message);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        dismissSignDialog();
                        loadWithholdList();
                        // Chooses the success message by agreement type; any type not matched
                        // here, including unknown ones, gets the SFC open message.
                        if ("CAR".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_car_open));
                        } else if ("RIDE".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_open));
                        } else if ("TRAIN".equals(type)
                                || "TRAIN_NEW".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_train_open));
                        } else if ("BATTERY_CHANGE_CARD".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_battery_change_card_open));
                        } else if ("POWERSTATION".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_power_station_open));
                        } else if ("EBIKE_RENT_MEMBER".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_ebike_rent_member_open));
                        } else if ("DRIVERLIFE_ELEC_CHARGEFEE".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_driverlife_elec_chargefee_open));
                        } else {
                            withholdView.showMessage(context.getString(R.string.withhold_sfc_open));
                        }

                    }
                });
    }

    /**
     * Linear search for the first row whose type equals the given type, so with duplicate types
     * the first one wins; returns -1 when the adapter or list is missing, the list is empty, or
     * nothing matches.
     */
    private int findWithholdPosition(String type) {
        WithholdAdapter adapter = withholdView.getAdapter();
        if (adapter == null || adapter.getDataList() == null) return -1;

        List<Withhold> list = adapter.getDataList();
        if (EmptyUtils.isEmpty(list)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates the dialog once; the back key can cancel it but touching outside cannot.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(context);
            builder.setMessage("正在加载中");
            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
        }
    }

    /**
     * Shows the view's loading state at once and sends the request 2000 ms later. Results arrive
     * on the main thread and autoDispose ties the subscription to the presenter's lifecycle.
     */
    @Override
    public void loadWithholdList() {
        withholdView.showLoading();
        handler.postDelayed(loadTask = new Runnable() {
            @Override
            public void run() {
                UserNetClient.createService(WithholdService.class).getWithholdList(new WithholdListAction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(autoDispose())
                        .subscribe(new ApiObserver<WithholdListData>() {
                            @Override
                            public void onApiSuccess(WithholdListData data) {
                                super.onApiSuccess(data);
                                // After destroy the view must not be touched, so late responses
                                // are dropped here and in onApiFailed.
                                if (isDestroy()) return;

                                // A null body only hides loading and keeps the rows already on
                                // screen.
                                if (data == null) {
                                    withholdView.hideLoading();
                                    return;
                                }
                                withholdView.setWithholdList(data.getList());
                                withholdView.hideLoading();
                            }

                            @Override
                            public void onApiFailed(int errCode, String errMsg) {
                                if (isDestroy()) return;
                                // Calls the presenter superclass's onApiFailed, not the
                                // observer's, so the base presenter does its own failure handling
                                // before loading is hidden.
                                WithholdPresenterImpl.super.onApiFailed(errCode, errMsg);
                                withholdView.hideLoading();
                            }
                        });
            }
        }, 2000);
    }

    /**
     * Handles the result of the card page opened by jumpToCardPage; any other request or result
     * code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CARD_JUMP == requestCode && RESULT_CARD_DONE == resultCode) {
            //骑行卡页面返回开通结果后关闭当前页面
            withholdView.finish();
        }
    }

    /**
     * Sets RESULT_OK only when closeViaSignPage reported success during this page's life;
     * otherwise the result is left as is. It does not finish the activity itself.
     */
    @Override
    public void finishWithResult(Activity activity) {
        if (hasClosedWithhold) {
            activity.setResult(RESULT_OK);
        }
    }

    @Override
    public void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    /**
     * Only the two auto-renewal types are handled here; any other type falls through the switch
     * and nothing happens.
     */
    @Override
    public void onOpenClick(boolean open, Withhold withhold, int position) {
        String type = withhold.getType();
        switch (type) {
            case "RIDECARD_MONTHLY":
                handleRideCardAutoRenew(open, withhold, position);
                break;
            case "EV_RIDE_CARD_MONTHLY":
                handleEvRideRenew(open, withhold, position);
                break;
        }

    }

    /**
     * open == true starts signing for the item. Otherwise each known type shows its own
     * confirmation dialog whose right button calls unsignContract, RIDE uses showRideCloseDialog,
     * and a type not listed does nothing.
     */
    @Override
    public void onCloseClick(boolean open, Withhold withhold, int position) {
        if (open) {
            startSign(withhold);
        } else {
            String type = withhold.getType();
            if ("CAR".equals(type)) {
                buildWithholdDialog(R.string.withhold_car_dialog_close_prompt, 0,
                        R.string.withhold_car_dialog_close_cancel,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                                UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击打车车费代扣挽留弹窗暂不关闭", "打车代扣", null);
                            }
                        },
                        R.string.withhold_car_dialog_close_confirm,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                                unsignContract(withhold, position);
                            }
                        }).show((((FragmentActivity) context).getSupportFragmentManager()), null);
                // This tracking is recorded when the dialog is shown, before the user confirms or
                // cancels.
                HashMap<String, String> map = new HashMap<>();
                map.put("additionType", "关闭业务名");
                map.put("additionValue", "打车车费代扣");
                UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", "打车代扣", map);
            } else if ("RIDE".equals(type)) {
                showRideCloseDialog(withhold, position);
            } else if ("SFC".equals(type)) {
                buildWithholdDialog(R.string.withhold_sfc_dialog_close_prompt, 0,
                        R.string.withhold_dialog_close_cancel,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                                UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击骑行车费代扣挽留弹窗左按钮", "单车", null);
                            }
                        },
                        R.string.withhold_dialog_close_confirm,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                                unsignContract(withhold, position);
                            }
                        }).show((((FragmentActivity) context).getSupportFragmentManager()), null);
                HashMap<String, String> map = new HashMap<>();
                map.put("additionType", "关闭业务名");
                map.put("additionValue", "顺风车车费代扣");
                UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", "单车", map);
            } else if ("TRAIN".equals(type)
                    || "TRAIN_NEW".equals(type)) {
                // The tracking map is created before the dialog and filled after show(); the same
                // order is used in the branches below.
                HashMap<String, String> map = new HashMap<>();
                buildWithholdDialog(R.string.withhold_train_dialog_close_prompt, 0,
                        R.string.withhold_dialog_close_cancel,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                            }
                        },
                        R.string.withhold_dialog_close_confirm,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                                unsignContract(withhold, position);
                            }
                        }).show((((FragmentActivity) context).getSupportFragmentManager()), null);
                map.put("additionType", "关闭业务名");
                map.put("additionValue", "火车票代扣");
                UbtUtil.addPlatformClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", map);
            } else if ("BATTERY_CHANGE_CARD".equals(type)) {
                HashMap<String, String> map = new HashMap<>();
                buildWithholdDialog(R.string.withhold_battery_change_card_monthly_dialog_close_prompt, 0,
                        R.string.withhold_dialog_close_cancel,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                            }
                        },
                        R.string.withhold_dialog_close_still_close,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                                unsignContract(withhold, position);
                            }
                        }).show((((FragmentActivity) context).getSupportFragmentManager()), null);
                map.put("additionType", "关闭业务名");
                map.put("additionValue", "某品牌换电连续包月代扣");
                UbtUtil.addPlatformClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", map);
            } else if ("POWERSTATION".equals(type)) {
                HashMap<String, String> map = new HashMap<>();
                buildWithholdDialog(R.string.withhold_power_station_dialog_close_prompt, 0,
                        R.string.withhold_dialog_close_cancel,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                            }
                        },
                        R.string.withhold_dialog_close_still_close,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                                unsignContract(withhold, position);
                            }
                        }).show((((FragmentActivity) context).getSupportFragmentManager()), null);
                map.put("additionType", "关闭业务名");
                map.put("additionValue", "某品牌充电");
                UbtUtil.addPlatformClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", map);
            } else if ("EBIKE_RENT_MEMBER".equals(type)) {
                HashMap<String, String> map = new HashMap<>();
                buildWithholdDialog(R.string.withhold_ebike_rent_member_dialog_close_prompt, 0,
                        R.string.withhold_dialog_close_cancel,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                            }
                        },
                        R.string.withhold_dialog_close_still_close,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                                unsignContract(withhold, position);
                            }
                        }).show((((FragmentActivity) context).getSupportFragmentManager()), null);
                map.put("additionType", "关闭业务名");
                map.put("additionValue", "电动车会员");
                UbtUtil.addPlatformClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", map);
            } else if ("DRIVERLIFE_ELEC_CHARGEFEE".equals(type)) {
                HashMap<String, String> map = new HashMap<>();
                buildWithholdDialog(R.string.withhold_driverlife_elec_chargefee_dialog_close_prompt, 0,
                        R.string.withhold_dialog_close_cancel,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                            }
                        },
                        R.string.withhold_dialog_close_still_close,
                        new android.view.View.OnClickListener() {
                            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                            @Override
                            public void onClick(android.view.View view) {
                                if (!tapCheck.canClick()) return;
                                unsignContract(withhold, position);
                            }
                        }).show((((FragmentActivity) context).getSupportFragmentManager()), null);
                map.put("additionType", "关闭业务名");
                map.put("additionValue", "车主充电业务充电费用");
                UbtUtil.addPlatformClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", map);
            }
        }
    }

    /**
     * open == true opens the item's redirect URL in the web page and returns, doing nothing if the
     * URL is empty. Otherwise a confirmation dialog is shown and its right button calls
     * unsignContract.
     */
    @Override
    public void onHelloMemberCloseClick(boolean open, Withhold withhold, int position) {
        if (open) {
            String redirectUrl = withhold.getRedirectUrl();
            if (TextUtils.isEmpty(redirectUrl)) return;
            WebStarter.with(context).setUrl(redirectUrl).start();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        buildWithholdDialog(R.string.withhold_hello_member_dialog_close_prompt, 0,
                R.string.withhold_dialog_close_cancel,
                new android.view.View.OnClickListener() {
                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                    @Override
                    public void onClick(android.view.View view) {
                        if (!tapCheck.canClick()) return;
                    }
                },
                R.string.withhold_dialog_close_still_close,
                new android.view.View.OnClickListener() {
                    private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                    @Override
                    public void onClick(android.view.View view) {
                        if (!tapCheck.canClick()) return;
                        unsignContract(withhold, position);
                    }
                }).show((((FragmentActivity) context).getSupportFragmentManager()), null);
        map.put("additionType", "关闭业务名");
        map.put("additionValue", "示例会员");
        UbtUtil.addPlatformClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", map);

    }

    /**
     * Clears subscriptions and removes the pending delayed load before the base teardown, so
     * neither touches the view afterwards, then unregisters the broadcast receiver.
     */
    @Override
    public void onDestroy() {
        disposables.clear();
        if (loadTask != null) {
            handler.removeCallbacks(loadTask);
        }
        super.onDestroy();
        unregisterStatusReceiver();
    }

    // 解约代扣
    private void unsignContract(final Withhold withhold, final int position) {
        // Builds the unsign request with the agreement type as scene type. A failure reloads the
        // whole list to show the real state and toasts the message; a success updates only the
        // tapped row.
        final String type = withhold.getType();
        UnSignContractBean unSignContractBean = new UnSignContractBean();
        unSignContractBean.setActionOrigin("AgreementManagePage");
        unSignContractBean.setSceneType(type);
        HelloAllPay.unSign(((Activity) context), unSignContractBean,
                new OnSignResultListener() {
                    @Override
                    public void onFail(int code, String message) {
                        loadWithholdList();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess() {
                        if (withholdView == null) return;
                        // When the unsign flow has put another activity on top, this page will get
                        // onResume on return, and clearing the flag stops that resume from
                        // reloading over the row just updated.
                        if (!isWithholdPageTop()) {
                            needRefresh = false;
                        }
                        updateItemStatus(position, false);
                        // Chooses the close message by type; any type not listed, including
                        // unknown ones, gets the SFC close message.
                        if ("CAR".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_car_close));
                        } else if ("RIDE".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_close));
                        } else if ("EV_RIDE_CARD_MONTHLY".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.user_str_moped_withhold_closed));
                        } else if ("TRAIN".equals(type)
                                || "TRAIN_NEW".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_train_close));
                        } else if ("BATTERY_CHANGE_CARD".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_battery_change_card_close));
                        } else if ("POWERSTATION".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_power_station_close));
                        } else if ("EBIKE_RENT_MEMBER".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_ebike_rent_member_close));
                        } else if ("DRIVERLIFE_ELEC_CHARGEFEE".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_driverlife_elec_chargefee_close));
                        } else if ("HELLO_MEMBER".equals(type)) {
                            withholdView.showMessage(context.getString(R.string.withhold_hello_member_close));
                        } else {
                            withholdView.showMessage(context.getString(R.string.withhold_sfc_close));
                        }
                    }
                });
        // Tracking is sent right after the unsign call is started, before either callback has run.
        if ("RIDE".equals(type)) {
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击骑行车费代扣挽留弹窗右按钮", "单车", null);
        } else if ("CAR".equals(type)) {
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击打车车费代扣挽留弹窗立即关闭", "打车代扣", null);
        }
    }

    // 单车车费代扣挽留弹框
    private void showRideCloseDialog(final Withhold withhold, final int position) {
        // Two-button dialog for RIDE: the secondary button dismisses, tracks and calls
        // unsignContract; the primary button dismisses and only tracks that the user kept it open.
        // An exposure event is tracked once the dialog is shown.
        HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(context)
                .setTitle(context.getString(R.string.order_alipay_title))
                .setMessage(context.getString(R.string.order_alipay_subtitle));
        IDialogContentProvider.ButtonParams params = new IDialogContentProvider.ButtonParams();
        params.setText(context.getString(R.string.order_alipay_continueclose));
        params.setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY);
        params.setOnClickListener(new android.view.View.OnClickListener() {
            private final DoubleTapCheck tapCheck=new DoubleTapCheck();

            @Override
            public void onClick(android.view.View view) {
                if (!tapCheck.canClick()) {
                    return;
                }
                HMUIDialogHelper.dismiss(view);
                trackCloseClick(withhold);
                unsignContract(withhold, position);
            }
        });
        IDialogContentProvider.ButtonParams stayOpenParams = new IDialogContentProvider.ButtonParams();
        stayOpenParams.setText(context.getString(R.string.order_alipay_stayoen));
        stayOpenParams.setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY);
        stayOpenParams.setOnClickListener(new android.view.View.OnClickListener() {
            private final DoubleTapCheck tapCheck=new DoubleTapCheck();

            @Override
            public void onClick(android.view.View view) {
                if (!tapCheck.canClick()) {
                    return;
                }
                HMUIDialogHelper.dismiss(view);
                trackClosePopupOpen(withhold);
            }
        });
        builder.addButton(params);
        builder.addButton(stayOpenParams);
        HMUIAlertDialog dialog = builder.build();
        // Unlike buildWithholdDialog, this dialog can also be dismissed by touching outside or
        // pressing back, and then neither button callback runs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        trackPopupShown(withhold);

    }

    // 助力车自动续费相关操作
    private void handleEvRideRenew(boolean open, Withhold withhold, int position) {
        // Opening opens the redirect URL in the web page; an empty URL does nothing. needRefresh
        // is set true so returning from the web page reloads the list and shows the new status.
        if (open) {
            String redirectUrl = withhold.getRedirectUrl();
            if (TextUtils.isEmpty(redirectUrl)) return;
            needRefresh = true;
            WebStarter.with(context).setUrl(redirectUrl).start();
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "开通业务名");
            map.put("additionValue", "助力车车骑行卡自动续费");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击去开通", "助力车", map);
        } else {
            HashMap<String, String> map = new HashMap<>();
            // Closing asks for confirmation first; only the right button calls unsignContract.
            buildWithholdDialog(R.string.withhold_moped_monthly_dialog_close_prompt,
                    0,
                    R.string.withhold_moped_dialog_close_cancel,
                    new android.view.View.OnClickListener() {
                        private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                        @Override
                        public void onClick(android.view.View view) {
                            if (tapCheck.canClick()) return;
                        }
                    },
                    R.string.withhold_moped_dialog_close_confirm,
                    new android.view.View.OnClickListener() {
                        private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                        @Override
                        public void onClick(android.view.View view) {
                            if (!tapCheck.canClick()) return;
                            unsignContract(withhold, position);
                        }
                    }).show((((FragmentActivity) context).getSupportFragmentManager()), null);

            map.put("additionType", "关闭业务名");
            map.put("additionValue", "助力车骑行卡自动续费");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", "单车", map);
        }
    }


    // 普通单车自动续费
    private void handleRideCardAutoRenew(boolean open, final Withhold withhold, final int position) {
        // Opening goes to the card page for a result. Closing asks the bike service:
        // "old_way_close" falls back to the sign page, "closed" marks the row closed locally, and
        // any other message is ignored.
        if (open) {
            jumpToCardPage();
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "开通业务名");
            map.put("additionValue", "单车骑行卡自动续费");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击去开通", "单车", map);
        } else {
            disposables.add(
                    BikeServiceManager.getInstance().closeAutoRenewal(withholdView)
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String message) {
                                    if ("old_way_close".equals(message)) {
                                        closeViaSignPage(withhold, position);
                                    } else if ("closed".equals(message)) {
                                        updateItemStatus(position, false);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                // An error from the bike service also falls back to closing
                                // through the sign page, so the user still reaches a close path.
                                @Override
                                public void accept(Throwable throwable) {
                                    closeViaSignPage(withhold, position);
                                    throwable.printStackTrace();
                                }
                            })
            );
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "关闭业务名");
            map.put("additionValue", "单车骑行卡自动续费");
            UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击关闭", "单车", map);
        }
    }

    /**
     * Starts the card page for result with REQUEST_CARD_JUMP so onActivityResult can tell its
     * return apart; the extras ask for auto renewal with card type 0.
     */
    private void jumpToCardPage() {
        HelloRouter.build(context, "/bike/card/jump")
                .activityRequestCode(REQUEST_CARD_JUMP)
                .putExtra("for_result", true)
                .putExtra("card_type", 0)
                .putExtra("auto_renewal", true)
                .start();
    }

    // 通过免密支付页关闭代扣
    private void closeViaSignPage(Withhold withhold, final int position) {
        // On success the row is marked closed and hasClosedWithhold is set, which finishWithResult
        // later turns into RESULT_OK. On failure only a message is shown and the row keeps its
        // state.
        SignActivity.Callback callback = new SignActivity.Callback() {
            @Override
            public void onFailure(FailureType code) {
                withholdView.showMessage(context.getString(R.string.withhold_close_fail));
            }

            @Override
            public void onSuccess() {
                withholdView.showMessage(context.getString(R.string.withhold_close_success));
                updateItemStatus(position, false);
                hasClosedWithhold=true;
            }
        };
        SignActivity.start(context, false, (Bundle) null, callback);
        UbtUtil.addClickBtn("APP_支付宝代扣项列表页", "APP_点击自动续费挽留弹窗右按钮", "单车", null);
    }

    /**
     * Closes the channel chooser only if one was created and is still showing; called after a
     * successful sign and on every resume.
     */
    private void dismissSignDialog() {
        if (signSelectDialog != null && signSelectDialog.isShowing()) {
            signSelectDialog.dismiss();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) return;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * True only when the top activity's class name equals WithholdActivity; an empty or missing
     * name counts as not on top.
     */
    private boolean isWithholdPageTop() {
        String topActivity = AppState.getInstance().getTopActivity();
        return !TextUtils.isEmpty(topActivity) && topActivity.equals(WithholdActivity.class.getName());
    }

    /**
     * Clears leftover dialogs, reloads only if needRefresh is still true, then sets it back to
     * true. Example: startSignContract sets it false, the return calls onResume, no reload
     * happens, and the flag is true again for the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        dismissLoading();
        dismissSignDialog();
        if (needRefresh) {
            loadWithholdList();
        }
        needRefresh = true;
    }


    /**
     * Listens on a local broadcast action for status changes made elsewhere. The receiver is
     * created once, but registerReceiver runs on every call to this method.
     */
    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cytavel.sign.withhold");
        if (receiver == null) {
            receiver = new WithholdReceiver();
            receiver.setOnWithholdStatusListener(new WithholdReceiver.OnWithholdStatusListener() {
                @Override
                public void onWithholdStatusChanged(String type, boolean status) {
                    if (withholdView == null) return;
                    // The row is updated from the broadcast directly, so the next resume skips the
                    // reload; an unknown type changes no row but still clears the flag.
                    needRefresh = false;
                    int position = findWithholdPosition(type);
                    if (position == -1) return;
                    updateItemStatus(position, status);
                }
            });
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * Exceptions while unregistering are caught and printed so teardown in onDestroy keeps going.
     */
    private void unregisterStatusReceiver() {
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each tracking helper sends the agreement type as agreementScene; this one records the close
     * button in the RIDE close dialog.
     */
    private void trackCloseClick(Withhold withhold) {
        HashMap<String ,String > map = new HashMap<>();
        map.put("agreementScene",withhold.getType());
        UserUbtUtil.trackClick("platform.agreementPay.management", "platform.agreementPay.ride.close.popup.close", map);
    }

    /**
     * Records the keep-open button in the RIDE close dialog.
     */
    private void trackClosePopupOpen(Withhold withhold) {
        HashMap<String ,String > map = new HashMap<>();
        map.put("agreementScene",withhold.getType());
        UserUbtUtil.trackClick("platform.agreementPay.management", "platform.agreementPay.ride.close.popup.open", map);
    }

    /**
     * Records that the RIDE close dialog was shown; called right after dialog.show().
     */
    private void trackPopupShown(Withhold withhold) {
        HashMap<String ,String > map = new HashMap<>();
        map.put("agreementScene",withhold.getType());
        UserUbtUtil.trackExpose("platform", "platform.agreementPay.management", "platform.agreementPay.ride.close.popup","",map);
    }
}
