/*
 * Drives the balance detail screen. Each resume fetches the balance detail, renders it on the main
 * thread and keeps its settle amount. A withdraw request fetches withdrawal details and stamps
 * that amount onto them. It may first show a server-supplied dialog, then runs a certification
 * check and, unless an audit step is pending, opens the withdrawal screen with the entity in a
 * Bundle. Both result handlers stop once the presenter is destroyed, and some failure codes get
 * their own toast or dialog.
 */
package com.cytavel.balance.business.balancedetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cytavel.balance.business.balancedetail.BalanceService;
import com.cytavel.balance.business.balancedetail.DriverWithdrawUtil;
import com.cytavel.balance.business.balancedetail.UserWithdrawCheckCertUtil;
import com.cytavel.balance.business.balancedetail.model.api.BalanceDetailAction;
import com.cytavel.balance.business.balancedetail.model.api.WithdrawDetailAction;
import com.cytavel.balance.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.balance.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.balance.business.balancedetail.model.entity.WithdrawDetailEntity;
import com.cytavel.balance.business.wallet.walletdetail.WalletDetailActivity;
import com.cytavel.balance.business.withdrawal.UserWithdrawalActivity;
import com.cytavel.balance.config.BalanceGlobalConfig;
import com.cytavel.balance.net.UserNetClient;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.EmptyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BalanceDetailPresenterImpl extends AbstractMustLoginPresenter implements BalanceDetailPresenter {
    private final View view;
    /**
     * Settle amount from the last rendered balance detail; it stays null until a balance load
     * succeeds, so a withdrawal loaded before then carries null.
     */
    private String settleAmount;

    public BalanceDetailPresenterImpl(Context context, View view, ViewGroup errContainer) {
        super(context, view);
        this.view = view;
    }

    /**
     * Must run on the main thread, which the observeOn in onResume guarantees.
     */
    private void renderDetail(BalanceDetailEntity entity) {
        settleAmount = entity.settleAmount;

        view.showAccountBalance(entity.accountBalance);
        view.setShowWithdraw(entity.showWithdraw);
        if (entity.showWithdraw) {
            // An empty chargeAmount skips the call and leaves the withdraw entry in its previous
            // enabled state. Otherwise "12.50" parses to 12.5 and enables it, "0" disables it, and
            // an unparsable value such as "abc" throws into the catch, which disables it.
            if (!TextUtils.isEmpty(entity.chargeAmount)) {
                try {
                    view.setWithdrawEnabled(Double.valueOf(entity.chargeAmount) > 0);
                } catch (Exception e) {
                    view.setWithdrawEnabled(false);
                }
            }
        }
        view.showChargeAmount(entity.chargeAmount);
        view.showGiveAmount(entity.giveAmount);

        view.showErrorMessages(entity.errorMsgList);

        view.showEmpty();

        view.showTips(entity.getTips());

        view.showDetail(entity);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void loadWithdrawDetail() {
        loadWithdrawDetail2();
    }

    /**
     * Casts context to Activity, so the presenter must be built with an Activity context. The
     * audit fields are read up front so the certification callback can use them later.
     */
    private void handleWithdrawDetail(final WithdrawDetailEntity entity) {
        final String auditURL = entity.getAuditURL();
        final String auditInfo = entity.getAuditInfo();
        final boolean needCollect = entity.isCheckNeedCollectUserInfo();

        UserWithdrawCheckCertUtil.checkCertification((Activity) context, view, needCollect, new UserWithdrawCheckCertUtil.CallBack() {
            @Override
            public void onSuccess(CheckAuthenticationEntity data) {
                // A non-empty audit URL shows the fill-info dialog and stops here; the withdrawal
                // screen opens only when it is empty.
                if (EmptyUtils.isNotEmpty(auditURL)) {
                    DriverWithdrawUtil.showFillInfoDialog(context, auditURL, auditInfo);
                    return;
                }
                // Copies the certificate type and ID prefix from the check result so the
                // withdrawal screen receives them inside the same serialized entity.
                entity.setCertificateType(data.getCertificateType());
                entity.setFirstSixOfIdCard(data.getFirstSixOfIdCard());

                Bundle bundle = new Bundle();
                bundle.putString("user_open_withdraw_type", "2");
                bundle.putSerializable("user_withdraw_data", entity);
                UserWithdrawalActivity.start(context, bundle);
            }

            @Override
            public void onError(int code, String message) {
                BalanceDetailPresenterImpl.this.onFailed(code, message);
            }
        });
    }

    /**
     * Most recent withdrawal detail, replaced on every successful load.
     */
    private WithdrawDetailEntity withdrawDetail;

    private void loadWithdrawDetail2() {
        view.showLoading();
        UserNetClient.getService(BalanceService.class).getWithdrawDetail(new WithdrawDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onApiSuccess(Object o) {
                        onWithdrawDetailSuccess((WithdrawDetailEntity) o);
                    }

                    public void onWithdrawDetailSuccess(WithdrawDetailEntity entity) {
                        // The base observer's success handling runs before the destroyed check, so
                        // it happens even when the screen is gone.
                        super.onApiSuccess(entity);
                        if (BalanceDetailPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // Stamped before any dialog, so every later path sees the settle amount
                        // from the balance load.
                        entity.setSettleAmount(settleAmount);
                        withdrawDetail = entity;
                        if (!TextUtils.isEmpty(entity.subCode)) {
                            // Only "625" and "626" are intercepted. Both show the server's
                            // subMessage in a dialog, but only confirming the "625" dialog
                            // continues to the certification check. Any other code, or none,
                            // continues straight away.
                            switch (entity.subCode) {
                                case "625":
                                    // The lambda's view is the clicked Android widget and shadows
                                    // the presenter's view field inside the lambda.
                                    DriverWithdrawUtil.showDialogWithCallback(context, entity.subMessage, view -> onSubMessageConfirmed(entity, view));
                                    break;
                                case "626":
                                    DriverWithdrawUtil.showDialogWithCallback(context, entity.subMessage, view -> dismissSubMessage(view));
                                    break;
                                default:
                                    handleWithdrawDetail(entity);
                                    break;
                            }
                        } else {
                            handleWithdrawDetail(entity);
                        }
                    }

                    private void onSubMessageConfirmed(WithdrawDetailEntity entity, android.view.View view) {
                        handleWithdrawDetail(entity);
                    }

                    private void dismissSubMessage(android.view.View view) {/* do nothing */}

                    @Override
                    public void onApiFailed(int code, String msg) {
                        if (BalanceDetailPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // Any code other than these two goes to the presenter's inherited
                        // onApiFailed, not the observer's.
                        if (code == BalanceGlobalConfig.requestCodeFirst) {
                            Toast.makeText(BalanceDetailPresenterImpl.this.getContext(), "请至星途app支付待支付订单后方可提现", Toast.LENGTH_LONG).show();
                        } else if (code == BalanceGlobalConfig.requestCodeThird) {
                            DriverWithdrawUtil.showCheckingResultDialog(context, msg);
                        } else {
                            BalanceDetailPresenterImpl.super.onApiFailed(code, msg);
                        }
                    }
                });
    }

    @Override
    public void openWalletDetail() {
        context.startActivity(new Intent(context, WalletDetailActivity.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the withdrawal or wallet screens reloads the
        // balance.
        view.showLoading();

        UserNetClient
                .getService(BalanceService.class).getBalanceDetail(new BalanceDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onApiSuccess(Object o) {
                        onBalanceDetailSuccess((BalanceDetailEntity) o);
                    }

                    public void onBalanceDetailSuccess(BalanceDetailEntity entity) {
                        super.onApiSuccess(entity);

                        // Keeps a destroyed presenter from touching the view, and the null check
                        // below skips rendering if no view was supplied.
                        if (BalanceDetailPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        if (view != null) {
                            view.hideLoading();
                            renderDetail(entity);
                        }
                    }
                });
    }

}
