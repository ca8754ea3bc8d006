package com.cytavel.bundlelibrary.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.web.client.MyWebClient;
import com.cytavel.bundlelibrary.web.client.MyWebViewClient;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.gateway.enviroment.BackendSetting;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;
import com.jingyao.freight.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's web page: a top bar with the page's title, a progress line, the WebView, and an error
 * view that reloads. It loads the "url" of its arguments (with the "header" map, if any) once its
 * view is set up; a link of another scheme is offered to {@link #configScheme} first. The signed-in
 * user's token goes with a page of the app's servers as the "token" cookie.
 */
public class BaseWebFragment extends BaseFragment implements MyWebViewClient.WebClientListener {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_HEADER = "header";
    public static final String TOKEN_COOKIE = "token";

    RelativeLayout webLayout;
    View progressView;
    LinearLayout errorLltView;
    TopBar topBar;
    FrameLayout rlBar;
    TextView tvErrorRefresh;
    FrameLayout loadingContainer;
    HMLoadingLayout loadingLayout;
    View labelPointView;

    protected WebView webView;
    protected MyWebClient webClient;
    protected MyWebViewClient webViewClient;

    private final List<Unbinder> unbinders = new ArrayList<>();
    private boolean hasTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.bl_activity_webview;
    }

    /** Keeps a view binding to undo when the view goes. */
    protected void setUnbinder(Unbinder unbinder) {
        if (unbinder != null) unbinders.add(unbinder);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setUnbinder(ButterKnife.bind(this, rootView));
        Bundle args = getArguments();
        String title = args == null ? null : args.getString(KEY_TITLE);
        hasTitle = !TextUtils.isEmpty(title);
        if (hasTitle) setTitle(title);
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                if (!onBackPressedHandle() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        registerHybridServices(rootView.getContext());
        webView = new WebView(rootView.getContext());
        webLayout.addView(webView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initWebSettings();
        webClient = new MyWebClient(progressView, rootView.getResources().getDisplayMetrics().widthPixels);
        webClient.setOnReceivedTitleListener(new MyWebClient.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(String pageTitle) {
                if (!hasTitle) setTitle(pageTitle);
            }
        });
        webViewClient = new MyWebViewClient();
        webViewClient.setWebClientListener(this);
        webView.setWebChromeClient(webClient);
        webView.setWebViewClient(webViewClient);
        tvErrorRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLltView.setVisibility(View.GONE);
                if (webView != null) webView.reload();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isActivityFinish() || webView == null) return;
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(KEY_URL);
        if (TextUtils.isEmpty(url)) return;
        Serializable header = args.getSerializable(KEY_HEADER);
        if (header instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, String> headers = (Map<String, String>) header;
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    private static boolean hybridServicesRegistered;

    /** Makes the hybrid services of the platform table callable by the pages (once). */
    @SuppressWarnings("unchecked")
    public static synchronized void registerHybridServices(android.content.Context context) {
        if (hybridServicesRegistered) return;
        hybridServicesRegistered = true;
        com.cytavel.platform.serviceloader.HLPlatformServiceLoader.initialize(context);
        for (com.cytavel.platform.serviceloader.HLPlatformServiceLoader.Entry entry
                : com.cytavel.platform.serviceloader.HLPlatformServiceLoader.getEntries(com.carykey.hybrid.annotation.HybridService.class)) {
            if (com.carkey.hybrid.BaseHybridService.class.isAssignableFrom(entry.serviceClass)) {
                com.carkey.hybrid.HybridManager.register((Class<? extends com.carkey.hybrid.BaseHybridService>) entry.serviceClass);
            }
        }
    }

    /** The page's settings, and the signed-in user's token as the "token" cookie of an app server's page. */
    public void initWebSettings() {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        WebView.setWebContentsDebuggingEnabled(WebConfig.WEB_CONTENT_DEBUGGING);
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(KEY_URL);
        String host = url == null ? null : Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(host) && host.equals(Uri.parse(BackendSetting.url()).getHost())) {
            String token = DBAccessor.getInstance().getUserAccessor().getToken();
            CookieManager cookies = CookieManager.getInstance();
            cookies.setAcceptCookie(true);
            cookies.setCookie(host, TOKEN_COOKIE + "=" + (token == null ? "" : token));
        }
    }

    /** Whether [url] was handled as a link of another scheme (then the page does not load it). */
    protected boolean configScheme(String url) {
        return false;
    }

    public void setTitle(String title) {
        if (topBar != null) topBar.setTitle(title);
    }

    public void showTopBar(boolean show) {
        if (rlBar != null) rlBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webClient;
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean onBackPressedHandle() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** A page (not a reload of the same address) is loading. */
    protected void onWebClientPageLoading() {
    }

    @Override
    public void onLoadingUrl(String url) {
    }

    @Override
    public void onLoadingSuccess(WebView view, String url) {
        if (loadingContainer != null) loadingContainer.setVisibility(View.GONE);
        if (errorLltView != null) errorLltView.setVisibility(View.GONE);
    }

    @Override
    public void onPageLoading(WebView view, String url) {
        onWebClientPageLoading();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public boolean isSchemeUrl(String url) {
        return configScheme(url);
    }

    private void showError() {
        if (loadingContainer != null) loadingContainer.setVisibility(View.GONE);
        if (errorLltView != null) errorLltView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showError();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && request.isForMainFrame()) showError();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        for (Unbinder unbinder : unbinders) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException ignored) {
                // already undone
            }
        }
        unbinders.clear();
        super.onDestroyView();
    }
}
