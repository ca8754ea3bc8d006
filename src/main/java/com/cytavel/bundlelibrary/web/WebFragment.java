/*
 * Web page screen that reads url, style, title and exit-dialog texts from its arguments. A non-web
 * url is handed to another app instead of being loaded. Otherwise it sets up the top bar, a
 * JavaScript bridge named AppFunctions and a presenter for share and right-side actions. initView
 * calls init once the base class has built the view, and processBundle later merges new arguments
 * and loads again. Back and the left top-bar button both use onLeftClick. A local login/logout
 * receiver reloads the page, and onDestroy tears down the receiver, the bridge and the WebView.
 */
package com.cytavel.bundlelibrary.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.carkey.hybrid.HybridManager;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.bundlelibrary.web.behavior.WebPageBehaviorMixin;
import com.cytavel.bundlelibrary.web.presenter.WebPresenter;
import com.cytavel.bundlelibrary.web.presenter.WebPresenterImpl;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.account.IUserAccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebFragment extends BaseWebFragment implements LoginOrOutReceiver.OnLoginOrOutListener, WebPageBehaviorMixin, WebPresenter.View {
    private static final String TAG = "WebFragment";
    public static int STYLE_WEB_DEFAULT = 0;
    public static int STYLE_WEB_FLAT = 1;
    public static int STYLE_DISCOUNT_FLAT = 2;
    public static int STYLE_TOPBAR_GONE = 3;
    public static int STYLE_FZ_OPEN_URL = 4;
    /**
     * Request code used when the flat style's right action opens the record screen. A RESULT_OK
     * return reloads the page in onActivityResult.
     */
    public static final int REQUEST_CODE_HLB_DETAIL = 0x731;
    /**
     * This field is static, so one callback is shared by all instances. onDestroy of any instance
     * sets it to null.
     */
    public static WebPageCallback webPageCallback;

    /**
     * Set when the url was handed to another app and the host is being finished. onDestroy reads
     * it when deciding whether to unregister the receiver.
     */
    private boolean isSchemeConfig;
    /**
     * Texts for the confirm-exit dialog. They become null when the matching argument key is
     * absent. The dialog is shown only when both the title and content texts are non-empty.
     */
    private String interceptExitText = "";
    private String interceptContentExitText = "";
    private String interceptExitCancelMenuText = "";
    private String interceptExitContinueMenuText = "";

    private boolean hasHybridBehavior;    //是否有hybrid

    private WebPresenter presenter;

    /**
     * Returns null when there are no arguments or the key is absent.
     */
    private String getStringFromArguments(final String key) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return bundle.getString(key);
    }

    /**
     * Replaced from the arguments in init and in processBundle.
     */
    private int style = STYLE_WEB_DEFAULT;

    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void init(View source) {
        setUnbinder(ButterKnife.bind(source));
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                onLeftClick();
            }
        });

        final String url;

        final String title;
        // With no arguments, url and title stay null and style keeps its default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            style = bundle.getInt("style", STYLE_WEB_DEFAULT);
            title = bundle.getString("title");
            interceptExitText = bundle.getString("key_interceptor_text");
            interceptContentExitText = bundle.getString("key_interceptor_content_text");
            interceptExitCancelMenuText = bundle.getString("key_interceptor_cancel_menu_text");
            interceptExitContinueMenuText = bundle.getString("key_interceptor_continue_menu_text");
            hasHybridBehavior = bundle.getBoolean("hybridBehavior");
        } else {
            url = null;
            title = null;
        }

        // When configScheme hands the url off, nothing else is set up: no title, bridge, presenter
        // or receiver. The host activity is finished right away.
        if (configScheme(url)) {//打开特定scheme
            isSchemeConfig = true;
            finishActivity();
            return;
        }

        // The default and discount styles show the passed title, and the top-bar-gone style hides
        // the bar. Any other style leaves the bar as the base class set it.
        if (style == STYLE_WEB_DEFAULT || style == STYLE_DISCOUNT_FLAT) {
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }  else if (style == STYLE_TOPBAR_GONE) {
            showTopBar(false);
        }

        initHybrid();       //控制引用端传入的sdk可以调用hybrid

        // The share, right-action and page-loading paths call presenter without a null check, so
        // it is created here, during init.
        presenter = new WebPresenterImpl(getContext(), this);
        setPresenter(presenter);

        registerLoginOrOutReceiver();

        // For this style, the account service opens the url with this fragment's WebView and
        // clients. If that service is not found, nothing is loaded here.
        if (style == WebStarter.STYLE_FZ_OPEN_URL) {
            fzOpenUrl(url);
        }
    }

    private void fzOpenUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            IUserAccountService userAccountService = HelloRouter.getService(IUserAccountService.class);
            if (userAccountService != null) {
                userAccountService.openFzUrl(getActivity(), url, getWebView(), getWebViewClient(),getWebChromeClient(), null);
            }
        }
    }

    private HybridManager hybridManager;

    /**
     * The fragment itself is always registered with the bridge as AppFunctions. When the
     * hybridBehavior argument is true, the mixin held statically in WebStarter is registered under
     * the same name. It is then cleared, so it is used only once.
     */
    private void initHybrid() {
        hybridManager = new HybridManager();
        FragmentActivity activity = getActivity();
        hybridManager.init(activity, this, webView, "AppFunctions");

        if (hasHybridBehavior) {
            hybridManager.init(activity, WebStarter.hybridBehaviorMixin, webView, "AppFunctions");
            WebStarter.hybridBehaviorMixin = null;
        }
    }

    /**
     * Share setup runs only when the arguments hold a non-empty eventSharePro JSON string.
     */
    private void initShare() {
        String strEventSharePro = getStringFromArguments("eventSharePro");
        if (TextUtils.isEmpty(strEventSharePro)) {
            return;
        }
        EventSharePro eventSharePro = JsonUtils.fromJson(strEventSharePro, EventSharePro.class);
        initShareProperty(eventSharePro);
    }

    private void initShareProperty(EventSharePro pro) {
        String channel = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = bundle.getString("channel");
        }
        // A channel argument replaces the parsed channel only when both exist. The presenter
        // receives pro either way.
        if (!TextUtils.isEmpty(channel) && pro != null) {
            pro.setChannel(channel);
        }
        presenter.onRightShareProperty(pro, false);
    }

    /**
     * Acts only for the flat and discount styles. The flat style clears the title and adds a right
     * action that opens the record screen for a result. Both styles show a close button only while
     * the WebView has history to go back to, since the left button would step back instead.
     */
    private void initHelloLiftHouse() {
        if (style == STYLE_WEB_FLAT || style == STYLE_DISCOUNT_FLAT) {
            if (style == STYLE_WEB_FLAT) {
                setTitle(null);
                setNavBarRightActionTxt(getString(com.jingyao.freight.R.string.bl_wallet_detail_title));
                topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                    @Override
                    public void onAction() {
                        Intent intent = new Intent();
                        // The target activity is named by a string, so renaming that class is not
                        // caught at compile time.
                        intent.setClassName(getContext(), "com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity");
                        startActivityForResult(intent, REQUEST_CODE_HLB_DETAIL);
                    }
                });
            }
            if (webView != null && webView.canGoBack()) {
                topBar.setLeftCloseVisible(true);
                topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
                    @Override
                    public void onCloseClick() {
                        getActivity().finish();
                    }
                });
            } else {
                topBar.setLeftCloseVisible(false);
            }
        }
    }

    /**
     * Returns true when the url was given to something outside the WebView, or that was tried. In
     * that case the caller does not load it. For example, a tel: url starts the dialer and returns
     * true even if the start fails. An https url falls through to openOtherApp, which returns
     * false.
     */
    @Override
    protected boolean configScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("cytavel://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    intent.addCategory("android.intent.category.DEFAULT");
                    startActivity(intent);
                    // After the deep link is started, the WebView steps back one page if it has
                    // history.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                } catch (Exception exp) {
                    Logger.error(TAG, "open scheme error!", exp);
                    return false;
                }
                return true;
            }
            if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                try {
                    startActivity(it);
                } catch (Exception e) {
                    Logger.error(TAG, "open scheme error!", e);
                }
                return true;
            }
            if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    intent.addCategory("android.intent.category.DEFAULT");
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Logger.error(TAG, "open scheme error!", e);
                }
                return true;
            } else {
                // Every other scheme, http and https included, is decided by openOtherApp.
                return openOtherApp(webView, url);
            }
        }
        return false;
    }

    /**
     * Schemes this fragment has already launched once. openOtherApp does not launch the same
     * scheme again while this fragment lives, but still reports it as handled.
     */
    private List<String> openScheme = new ArrayList<>();

    /**
     * Example: a url whose scheme is on the white list and resolves to an activity is launched and
     * returns true. A second url with that scheme returns true without launching anything. A
     * scheme not on the list also returns true with no launch. A listed scheme with no matching
     * activity returns false.
     */
    private boolean openOtherApp(WebView wv, String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false;
            }

            // non-http schemes are reported as handled unless a whitelisted app cannot be resolved
            boolean valid = true;
            if (SchemeWhiteList.isWhiteScheme(scheme) && !openScheme.contains(scheme)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);

                Context context = wv.getContext();

                // MATCH_DEFAULT_ONLY limits the query to activities that accept the DEFAULT
                // category, which is what an implicit startActivity can resolve.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() <= 0) {
                    valid = false;
                }

                if (valid) {
                    openScheme.add(scheme);
                    context.startActivity(intent);
                }
            }
            return valid;
        } catch (Exception e) {
            // Any exception, for example from starting the activity, counts as not handled, so the
            // caller returns false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the action was consumed, either by a step back in web history or by
     * showing the dialog. After finishing the activity it returns false, so WebActivity also runs
     * the default back handling.
     */
    private boolean onLeftClick() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Without both dialog texts, the activity is finished at once.
        if (TextUtils.isEmpty(interceptExitText) || TextUtils.isEmpty(interceptContentExitText)) {
            if (getActivity() instanceof WebActivity || getActivity() != null) {
                getActivity().finish();
            }
            return false;
        }
        // The secondary button, showing the cancel text, reports a confirm click to
        // webPageCallback and finishes a WebActivity host. The primary button, showing the
        // continue text, dismisses the dialog and reports a cancel click. Each button has its own
        // DoubleTapCheck, which drops rapid repeat taps.
        HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(requireContext())
                .setMessage(interceptContentExitText)
                .setTitle(interceptExitText);
        IDialogContentProvider.ButtonParams cancelParams = new IDialogContentProvider.ButtonParams();
        cancelParams.setText(interceptExitCancelMenuText);
        cancelParams.setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY);
        cancelParams.setOnClickListener(new View.OnClickListener() {
            final DoubleTapCheck doubleTap = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!doubleTap.canClick()) {
                    return;
                }
                if (webPageCallback != null) {
                    webPageCallback.onInterceptorDialogConfirmClick();
                }
                // Only a WebActivity host is finished here.
                if (getActivity() instanceof WebActivity) {
                    getActivity().finish();
                }
            }
        });
        IDialogContentProvider.ButtonParams continueParams = new IDialogContentProvider.ButtonParams();
        continueParams.setText(interceptExitContinueMenuText);
        continueParams.setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY);
        continueParams.setOnClickListener(new View.OnClickListener() {
            final DoubleTapCheck doubleTap = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!doubleTap.canClick()) {
                    return;
                }
                HMUIDialogHelper.dismiss(v);
                if (webPageCallback != null) {
                    webPageCallback.onInterceptorDialogCancelClick();
                }
            }
        });
        builder.addButton(cancelParams);
        builder.addButton(continueParams);

        builder.build().show();
        if (webPageCallback != null) {
            webPageCallback.onInterceptorDialogShow();
        }
        return true;
    }

    public boolean handleOnBack() {
        return onLeftClick();
    }

    private LoginOrOutReceiver loginOrOutReceiver;

    /**
     * An existing receiver object is reused. Registering with LocalBroadcastManager means only
     * broadcasts sent inside this app process arrive.
     */
    private void registerLoginOrOutReceiver() {
        if (loginOrOutReceiver == null) {
            loginOrOutReceiver = new LoginOrOutReceiver();
        }
        loginOrOutReceiver.setOnLoginOrOutListener(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginOrOutReceiver, new IntentFilter("com.cytavel.login.action"));
    }

    /**
     * Nulling the field means a later register creates a new receiver, and a repeated unregister
     * call does nothing.
     */
    private void unregisterLoginOrOutReceiver() {
        if (loginOrOutReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginOrOutReceiver);
            loginOrOutReceiver = null;
        }
    }

    @Override
    protected int getContentViewId() {
        return com.jingyao.freight.R.layout.bl_activity_webview;
    }

    /**
     * The base class builds the view first. init then reads the arguments and wires everything to
     * that view.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        init(view);
    }

    @Override
    public void setNavBarTitle(String title) {
        setTitle(title);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Does nothing until the base class's web client exists.
        if (webClient != null) {
            webClient.setProgressVisible(visible);
        }
    }

    @Override
    public void setNaviBarVisible(boolean visible) {
        showTopBar(visible);
    }


    @Override
    public void setNavBarRightRideShare(RideSharePro rideSharePro) {
        presenter.setNavBarRightRideShare(rideSharePro);
    }

    @Override
    public void setNavBarRightShare(EventSharePro eventSharePro) {
        presenter.setNavBarRightShare(eventSharePro);
    }

    @Override
    public void setNavBarRightCustService() {
        presenter.setNavBarRightCustService();
    }

    @Override
    public void setRightDealHistory() {
        presenter.setRightDealHistory();
    }

    @Override
    public void directShare(DirectSharePro directSharePro) {
        presenter.directShare(directSharePro);
    }

    @Override
    public void directItemShare(DirectSharePro directSharePro) {
        presenter.directItemShare(directSharePro);
    }

    /**
     * The top bar gets a wrapper listener, so a null listener makes taps do nothing.
     */
    @Override
    public void setOnRightActionClickListener(final WebPresenter.OnRightActionClickListener listener) {
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
            @Override
            public void onAction() {
                if (listener != null) {
                    listener.action();
                }
            }
        });
    }

    @Override
    public void showRightAction(boolean isShow) {
        topBar.setRightActionVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNavBarRightActionTxt(String text) {
        if (topBar != null) {
            topBar.setRightAction(text);
        }
    }

    /**
     * 活动右上角显示
     */
    public void onRightActionInit() {
        // Skipped when isActivityFinish reports that the host is finishing, as it is after a
        // scheme hand-off.
        if (isActivityFinish()) {
            return;
        }
        // Clears the right image, text and image listener first. Each page then rebuilds its
        // right-side actions from the arguments, not from the previous page's state.
        topBar.setRightImage(-1);
        topBar.setRightAction(null);
        topBar.setOnRightImgActionClickListener(null);
        initShare();
        initHelloLiftHouse();
        presenter.closeScreenShotObserver();
    }

    @Override
    public void onDestroy() {
        // Clears the shared static callback when this screen is destroyed.
        webPageCallback = null;

        // When init handed the url off, the receiver was never registered.
        // unregisterLoginOrOutReceiver also ignores a null receiver.
        if (!isSchemeConfig || loginOrOutReceiver != null) {
            unregisterLoginOrOutReceiver();
        }

        if (hybridManager != null) {
            hybridManager.clear();
        }

        try {
            // The WebView is detached from webLayout and stopped, with JavaScript switched off,
            // before destroy(). Any exception is only logged, so super.onDestroy still runs.
            if (webView != null) {
                webView.removeAllViews();
                webLayout.removeView(webView);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "web activity destory error!", e);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is null after onDestroy, hence the check before passing pause and resume on.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onWebClientPageLoading() {
        super.onWebClientPageLoading();
        onRightActionInit();
    }

    @Override
    public void onPerformLeftClick() {
        onLeftClick();
    }

    public void processBundle(Bundle bundle) {
        // New extras are merged into the existing arguments, replacing equal keys, so later reads
        // such as initShare see the merged values. Without arguments, the new bundle is ignored.
        if (bundle == null || getArguments() == null) {
            return;
        }
        getArguments().putAll(bundle);

        final String url = getStringFromArguments("url");
        if (configScheme(url)) {//打开特定scheme
            isSchemeConfig = true;
            finishActivity();
            return;
        }
        // Unlike init, style is read here with no explicit default. A missing key gives 0, which
        // is STYLE_WEB_DEFAULT.
        style = getArguments().getInt("style");
        if (style == WebStarter.STYLE_FZ_OPEN_URL) {
            fzOpenUrl(url);
            return;
        }

        // A header map in the new extras is sent with the request. If the key is present but its
        // value is null, nothing is loaded.
        if (bundle.containsKey("header")) {
            HashMap<String, String> header = (HashMap) bundle.getSerializable("header");
            if (header != null && webView != null) {
                webView.loadUrl(url, header);
            }
        } else {
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Does nothing when the fragment is no longer attached.
     */
    private void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private static final String ENCODING = "utf-8";
    private static final String MIME_TYPE = "text/html";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the hybrid bridge first. A successful return from the record
        // screen also reloads the page.
        super.onActivityResult(requestCode, resultCode, data);
        if (hybridManager != null) {
            hybridManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_HLB_DETAIL && resultCode == Activity.RESULT_OK) {
            webView.reload();
        }
    }

    @Override
    public void onLoginSuccess() {
        if (webView == null) {
            return;
        }
        // On login, web settings are applied again before the reload. On logout, the page only
        // reloads.
        initWebSettings();
        webView.reload();
    }

    @Override
    public void onLogoutSuccess() {
        if (webView == null) {
            return;
        }
        webView.reload();
    }
}
