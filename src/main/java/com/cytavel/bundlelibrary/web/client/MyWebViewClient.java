/*
 * Reports navigations, page starts, finishes and errors to one listener, and lets it claim URLs it
 * treats as schemes so the WebView does not load them. An error flag, cleared on each page start
 * and set by the older error callback, decides whether a finished page counts as a success. Finish
 * events for the same URL as the previous finish are dropped.
 */
package com.cytavel.bundlelibrary.web.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
    private static final String TAG = "MyWebViewClient";
    /**
     * Set only by the four-argument onReceivedError; the request-based overload leaves it
     * unchanged.
     */
    private boolean isError = false;
    private WebClientListener webClientListener;
    /**
     * URL of the last page that passed the finish check, compared ignoring case.
     */
    private String currUrl;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Redirects skip the listener and go to default handling. Other navigations are reported
        // and kept out of the WebView when isSchemeUrl returns true.
        if (!request.isRedirect() && webClientListener != null) {
            String loadUrl = request.getUrl().toString();
            webClientListener.onLoadingUrl(loadUrl);
            return webClientListener.isSchemeUrl(loadUrl);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This overload gets no redirect flag, so every URL is reported when a listener is set.
        if (webClientListener != null) {
            webClientListener.onLoadingUrl(url);
            return webClientListener.isSchemeUrl(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        isError = false;
        if (webClientListener != null) {
            webClientListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A repeat finish for the same URL, such as a reload of the current page, fires no
        // listener callbacks.
        if (this.currUrl != null && currUrl.equalsIgnoreCase(url)) {
            return;
        }
        if (webClientListener != null) {
            webClientListener.onPageLoading(view, url);
        }
        currUrl = url;
        // Success requires no error since the last onPageStarted, while onPageLoading fires either
        // way.
        if (!isError && (webClientListener != null)) {
            webClientListener.onLoadingSuccess(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webClientListener != null) {
            webClientListener.onReceivedError(view, errorCode, description, failingUrl);
        }
        isError = true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (webClientListener != null) {
            webClientListener.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Reject pages whose certificate cannot be verified
        handler.cancel();
    }

    public void setWebClientListener(WebClientListener webClientListener) {
        this.webClientListener = webClientListener;
    }

    public interface WebClientListener {
        void onLoadingUrl(String url);

        void onLoadingSuccess(WebView view, String url);

        void onPageLoading(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        boolean isSchemeUrl(String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    }


}
