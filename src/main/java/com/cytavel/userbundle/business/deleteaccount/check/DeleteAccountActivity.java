/*
 * Runs the security-check step of account deletion, where the user requests a verification code
 * for a mobile number and submits it. The static entry points try the new cancellation route when
 * AccountCancelABHelper enables it, and fall back to starting this activity directly. On startup,
 * init reads the optional voluntaryWaiver extra, binds the views and builds the presenter with
 * that flag. It then forwards code requests and submissions from MobileCodeView to the presenter.
 * The presenter drives the code countdown back through the View interface.
 */
package com.cytavel.userbundle.business.deleteaccount.check;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.userbundle.business.account.helper.AccountCancelABHelper;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountPresenter;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountPresenterImpl;
import com.cytavel.userbundle.business.login.view.MobileCodeView;
import com.cytavel.userbundle.environment.UserH5Helper;
import com.jingyao.freight.R;

/**
 * 安全校验 页面
 */
public class DeleteAccountActivity extends BaseBackActivity implements DeleteAccountPresenter.View {

    private DeleteAccountPresenter presenter;

    @BindView(R.id.mobile_code_view)
    public MobileCodeView mobileCodeView;
    @BindView(R.id.info_service_tv)
    TextView serviceTv;

    /**
     * Filled in init from the "voluntaryWaiver" intent extra, defaulting to false, and passed to
     * the presenter; the initial value here is overwritten before any use.
     */
    private Boolean voluntaryWaiver = false;

    /**
     * Chooses the entry path from the AccountCancelABHelper switch. With the new cancellation flow
     * on, the router route is tried first; otherwise this activity starts directly with no extra.
     */
    public static void start(Context context) {
        if (AccountCancelABHelper.INSTANCE.isNewCancellation()) {
            routeToCancellation(context);
        } else {
            launchDirect(context);
        }
    }

    /**
     * Same choice as start, but the waiver flag travels along both paths, so the activity receives
     * it whether the route or the fallback intent opened it.
     */
    public static void startWithVoluntaryWaiver(Context context, Boolean voluntaryWaiver) {
        if (AccountCancelABHelper.INSTANCE.isNewCancellation()) {
            routeWithVoluntaryWaiver(context, voluntaryWaiver);
        } else {
            launchWithVoluntaryWaiver(context, voluntaryWaiver);
        }
    }

    private static void launchDirect(Context context) {
        Intent starter = new Intent(context, DeleteAccountActivity.class);
        context.startActivity(starter);
    }

    private static void routeToCancellation(Context context) {
        final Context ctx = context;
        // A tracking event carrying the route path is recorded on each call, before the route is
        // attempted, whatever its outcome.
        BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("apmError_hlrouter", "platform");
        basePointUbtEvent.addProperty("url", "/user/cancellation");
        HiUBT.getInstance().track(basePointUbtEvent);
        // If the router reports an error, the listener falls back to launching this activity
        // directly. On success the route has already navigated, so nothing more is done.
        HelloRouter.build(context, "/user/cancellation")
            .setOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onSuccess(HelloUriRequest uriRequest) {
                }

                @Override
                public void onError(HelloUriRequest uriRequest, int i) {
                    launchDirect(ctx);
                }
            }).start();
    }

    private static void launchWithVoluntaryWaiver(Context context, Boolean voluntaryWaiver) {
        Intent starter = new Intent(context, DeleteAccountActivity.class);
        starter.putExtra("voluntaryWaiver", voluntaryWaiver);
        context.startActivity(starter);
    }

    private static void routeWithVoluntaryWaiver(Context context, Boolean voluntaryWaiver) {
        // Final copies so the anonymous listener can use them in the fallback launch.
        final Context ctx = context;
        final Boolean waiver = voluntaryWaiver;
        BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("apmError_hlrouter", "platform");
        basePointUbtEvent.addProperty("url", "/user/cancellation");
        HiUBT.getInstance().track(basePointUbtEvent);
        // The flag is put on the route request as well as on the fallback intent, so either target
        // gets the same value.
        HelloRouter.build(context, "/user/cancellation")
            .setOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onSuccess(HelloUriRequest uriRequest) {
                }

                @Override
                public void onError(HelloUriRequest uriRequest, int i) {
                    launchWithVoluntaryWaiver(ctx, waiver);
                }
            })
            .putExtra("voluntaryWaiver", voluntaryWaiver)
            .start();
    }

    /**
     * Countdown controls on the code view, exposed to the presenter through its View interface.
     */
    @Override
    public void stopCodeCountDown() {
        mobileCodeView.stopCountDown();
    }

    @Override
    public void startCodeCountDown() {
        mobileCodeView.startCountDown();
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_delete_account;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        // Read before the presenter is built, because the presenter receives the flag in its
        // constructor.
        voluntaryWaiver = getIntent().getBooleanExtra("voluntaryWaiver", false);
        // Binding must come before any use of mobileCodeView and serviceTv, which stay null until
        // ButterKnife fills them.
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new DeleteAccountPresenterImpl(this, this, voluntaryWaiver));

        // When a phone number is stored for the user, it is shown and editing is disabled, so the
        // code goes to that number. With an empty or null number the field stays editable.
        String currentMobile = DBAccessor.getInstance().getUserAccessor().getPhoneNumber();
        if (!TextUtils.isEmpty(currentMobile)) {
            mobileCodeView.setMobilePhone(currentMobile);
            mobileCodeView.setMobileEnable(false);
        }

        // Code requests and submissions are forwarded to the presenter with the mobile number
        // currently held by the view.
        mobileCodeView.setOnCodeClickListener(new MobileCodeView.OnCodeClickListener() {
            @Override
            public void onCodeClick(String mobile) {
                presenter.sendCode(mobile);
            }
        });

        mobileCodeView.setOnMobileCodeSubmitListener(new MobileCodeView.OnMobileCodeSubmitListener() {
            @Override
            public void onSubmitClick(MobileCodeView.ViewData viewData) {
                String mobile = viewData.getMobile();
                String code = viewData.getCode();
                viewData.getIdCard();
                presenter.submitCode(mobile, code);
            }
        });

        setupServiceSpan();
    }

    private void setupServiceSpan() {

        String bottomText = getResources().getString(R.string.str_delete_account_bottom_service_info);

        SpannableString whole = new SpannableString(bottomText);

        // Only part of the string is clickable: the span covers indexes 15 through 18, with end 19
        // exclusive. The resource text must therefore be at least 19 characters long, or setSpan
        // throws IndexOutOfBoundsException.
        int serviceStartPosition = 15;
        int serviceStopPosition = 19;
        // A tap opens the customer-service web page, whose URL comes from UserH5Helper, titled
        // with the guide string.
        whole.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //去客服
                WebUtils.openWebPage(DeleteAccountActivity.this, getString(R.string.str_delete_account_custom_guide), UserH5Helper.getUrl("customer-service"));
            }

            // Replaces the default link look with color_B text and no underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                int color = getResources().getColor(R.color.color_B);

                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, serviceStartPosition, serviceStopPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        serviceTv.setText(whole);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the text
        // renders but clicks do nothing.
        serviceTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }
}
