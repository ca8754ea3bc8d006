/*
 * Static helpers that build and show withdraw-related alert dialogs from HMUIDialogHelper
 * builders. They cover a dismissible status dialog with one acknowledge button, a blocking message
 * dialog whose single button forwards to a caller-supplied listener, and a fill-info dialog whose
 * second button opens a web page. Each one builds button parameters, adds them in display order,
 * builds the dialog, sets its cancel behaviour and shows it. Nothing is kept between calls, and
 * every click handler closes its own dialog through HMUIDialogHelper.dismiss on the clicked view.
 */
package com.cytavel.balance.business.balancedetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.jingyao.freight.R;

public class DriverWithdrawUtil {

  /**
   * Shows checkingSubMessage under a fixed title, and back, an outside touch or the single primary
   * button all close it.
   */
  public static void showCheckingResultDialog(Context context, String checkingSubMessage) {

    HMUIDialogHelper.Builder01 queryPayAccountCheckingDialogBuilder =
        new HMUIDialogHelper.Builder01(
            context)
            .setTitle(context.getString(R.string.balance_autonym_result_checking))
            .setMessage(checkingSubMessage);

    IDialogContentProvider.ButtonParams positiveButtonParams = new IDialogContentProvider.ButtonParams();
    positiveButtonParams.setText(context.getString(R.string.balance_str_know));
    positiveButtonParams.setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY);
    positiveButtonParams.setOnClickListener(new View.OnClickListener() {

      // Each listener owns its own DoubleTapCheck, so taps on this button are filtered
      // independently of any other button.
      private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

      @Override
      public void onClick(View v) {
        // A rejected tap returns without dismissing, so the dialog stays open.
        if (!doubleTapCheck.canClick()) {
          return;
        }
        HMUIDialogHelper.dismiss(v);
      }
    });

    queryPayAccountCheckingDialogBuilder.addButton(positiveButtonParams);
    HMUIAlertDialog checkingDialog = queryPayAccountCheckingDialogBuilder.build();
    checkingDialog.setCanceledOnTouchOutside(true);
    checkingDialog.setCancelable(true);
    checkingDialog.show();
  }

  /**
   * The dialog cannot be cancelled by back or an outside touch, so its button is the only way out;
   * that button runs clickListener first and then dismisses.
   */
  public static void showDialogWithCallback(Context context, String msg,
      View.OnClickListener clickListener) {

    // A null context returns without showing anything and without calling clickListener.
    if (context == null) {
      return;
    }

    // A null or empty message becomes an empty title instead of being passed through.
    if (TextUtils.isEmpty(msg)) {
      msg = "";
    }

    HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(context);

    // The message is used as the title, and this builder is given no separate message text.
    builder.setTitle(msg);

    IDialogContentProvider.ButtonParams confirm = new IDialogContentProvider.ButtonParams();
    confirm.setText(context.getString(R.string.balance_str_know_1));

    // Unlike the other buttons here, this one has no DoubleTapCheck, so each tap reaches
    // dispatchClick.
    confirm
        .setOnClickListener(v -> dispatchClick(clickListener, v));

    builder.addButton(confirm);

    HMUIAlertDialog hmuiAlertDialog = builder.build();
    hmuiAlertDialog.setCancelable(false);
    hmuiAlertDialog.setCanceledOnTouchOutside(false);
    hmuiAlertDialog.show();
  }

  /**
   * The listener runs before the dismiss, so it still gets the view while the dialog is showing; a
   * null listener just dismisses.
   */
  private static void dispatchClick(View.OnClickListener clickListener, View v) {
    if (clickListener != null) {
      clickListener.onClick(v);
    }
    HMUIDialogHelper.dismiss(v);
  }


  /**
   * auditInfo passes through EmptyUtils.checkString before it becomes the message, and auditUrl is
   * held only for the primary button.
   */
  public static void showFillInfoDialog(Context context, String auditUrl, String auditInfo) {

    HMUIDialogHelper.Builder01 alipay_auth_dialog_builder = new HMUIDialogHelper.Builder01(
        context)
        .setTitle(context.getString(R.string.balance_string_fill_info))
        .setMessage(EmptyUtils.checkString(auditInfo));

    IDialogContentProvider.ButtonParams positiveButtonParams = new IDialogContentProvider.ButtonParams();
    positiveButtonParams.setText(context.getString(R.string.balance_str_know));
    positiveButtonParams.setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY);
    positiveButtonParams.setOnClickListener(new View.OnClickListener() {

      private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

      @Override
      public void onClick(View v) {
        if (!doubleTapCheck.canClick()) {
          return;
        }
        HMUIDialogHelper.dismiss(v);
      }
    });

    IDialogContentProvider.ButtonParams negativeButtonParams = new IDialogContentProvider.ButtonParams();
    negativeButtonParams.setText(context.getString(R.string.balance_string_go_fill_info));
    negativeButtonParams.setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY);
    // This primary button opens auditUrl through WebStarter with the captured context, then closes
    // the dialog.
    negativeButtonParams.setOnClickListener(new View.OnClickListener() {

      private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

      @Override
      public void onClick(View v) {
        if (!doubleTapCheck.canClick()) {
          return;
        }
        WebStarter.with(context).setUrl(auditUrl).start();
        HMUIDialogHelper.dismiss(v);
      }
    });

    // The order of the addButton calls sets the button order: acknowledge first, go-fill-info
    // second.
    alipay_auth_dialog_builder.addButton(positiveButtonParams);
    alipay_auth_dialog_builder.addButton(negativeButtonParams);
    HMUIAlertDialog fakeAuthenticationDialog = alipay_auth_dialog_builder.build();
    fakeAuthenticationDialog.setCanceledOnTouchOutside(true);
    fakeAuthenticationDialog.setCancelable(true);
    fakeAuthenticationDialog.show();
  }
}
