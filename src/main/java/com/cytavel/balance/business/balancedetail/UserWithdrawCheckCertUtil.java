/*
 * Checks the user's real-name authentication before a withdraw. It shows the optional loading
 * view, requests CheckAuthenticationAction from BalanceService, and handles the reply on the main
 * thread. A success whose flag is set while checkNeedCollectUserInfo is false goes to
 * callBack.onSuccess. Any other non-null success shows a dialog offering to open the real-name
 * flow, and a failure hides loading and goes to callBack.onError. The callback is therefore
 * skipped when the dialog is shown, when the entity is null, or when the activity is finishing or
 * destroyed.
 */
package com.cytavel.balance.business.balancedetail;

import android.app.Activity;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.balance.business.balancedetail.model.api.CheckAuthenticationAction;
import com.cytavel.balance.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.balance.net.UserNetClient;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.jingyao.freight.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserWithdrawCheckCertUtil {

  /**
   * loadingView and callBack may be null, but activity must be non-null because the reply checks
   * its state and builds dialogs from it.
   */
  public static void checkCertification(final Activity activity, final LoadingView loadingView,
      final boolean checkNeedCollectUserInfo, final CallBack callBack) {
    if (loadingView != null) {
      loadingView.showLoading();
    }
    // observeOn moves the reply to the main thread, which the view and dialog calls below need.
    UserNetClient.getService(BalanceService.class)
        .checkAuthentication(new CheckAuthenticationAction())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiObserver() {

          // Called only from onApiSuccess, after the reply is cast to CheckAuthenticationEntity.
          public void handleAuthentication(CheckAuthenticationEntity entity) {
            super.onApiSuccess(entity);
            // A finishing or destroyed activity returns here before hideLoading, and a null entity
            // returns after it, both with no callback and no dialog.
            if (activity.isDestroyed() || activity.isFinishing()) {
              return;
            }
            if (loadingView != null) {
              loadingView.hideLoading();
            }
            if (entity == null) {
              return;
            }
            boolean isInfoCompleted = entity.isAuthenticationFlag();
            // Passing needs both conditions. For example, flag true with checkNeedCollectUserInfo
            // false calls onSuccess, while flag true with checkNeedCollectUserInfo true still
            // shows the fill-info dialog, as does flag false.
            if (isInfoCompleted && !checkNeedCollectUserInfo) {
              if (callBack != null) {
                callBack.onSuccess(entity);
              }
            } else {
              // The dialog takes the callback's place: neither onSuccess nor onError is called on
              // this path.
              HMUIDialogHelper.Builder02 alipay_auth_dialog_builder = new HMUIDialogHelper.Builder02(
                  activity)
                  .setTitle(activity.getString(R.string.balance_string_withdraw_fill_info))
                  .setMessage(activity.getString(R.string.balance_string_user_withdraw_fill_info));

              IDialogContentProvider.ButtonParams negativeButtonParams = new IDialogContentProvider.ButtonParams();
              negativeButtonParams.setText(activity.getString(R.string.balance_cash_withdrawal_cancel));
              negativeButtonParams.setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY);
              // The cancel button only dismisses.
              negativeButtonParams.setOnClickListener(new View.OnClickListener() {

                private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

                @Override
                public void onClick(View v) {
                  if (!doubleTapCheck.canClick()) {
                    return;
                  }
                  HMUIDialogHelper.dismiss(v);
                }
              });

              IDialogContentProvider.ButtonParams positiveButtonParams = new IDialogContentProvider.ButtonParams();
              positiveButtonParams.setText(activity.getString(R.string.balance_string_go_fill_info));
              positiveButtonParams.setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY);
              positiveButtonParams.setOnClickListener(new View.OnClickListener() {

                private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

                @Override
                public void onClick(View v) {
                  if (!doubleTapCheck.canClick()) {
                    return;
                  }
                  // Opens the module registered under "action.user.autonym.status", then closes
                  // the dialog.
                  ModuleManager.start(activity, "action.user.autonym.status");
                  HMUIDialogHelper.dismiss(v);
                }
              });

              // Cancel is added before go-fill-info, which sets their order in the dialog.
              alipay_auth_dialog_builder.addButton(negativeButtonParams);
              alipay_auth_dialog_builder.addButton(positiveButtonParams);

              HMUIAlertDialog fakeAuthenticationDialog = alipay_auth_dialog_builder.build();
              fakeAuthenticationDialog.setCanceledOnTouchOutside(true);
              fakeAuthenticationDialog.setCancelable(true);
              fakeAuthenticationDialog.show();
            }
          }

          @Override
          public void onApiSuccess(Object action) {
            handleAuthentication((CheckAuthenticationEntity) action);
          }

          // Failure skips the activity-state check, so hideLoading and onError run even while the
          // activity is finishing.
          @Override
          public void onApiFailed(int errCode, String errMsg) {
            if (loadingView != null) {
              loadingView.hideLoading();
            }
            if (callBack != null) {
              callBack.onError(errCode, errMsg);
            }
          }
        });
  }

  public interface CallBack {

    void onSuccess(CheckAuthenticationEntity earliestWithDrawInfo);

    void onError(int errorCode, String errorMsg);
  }
}
