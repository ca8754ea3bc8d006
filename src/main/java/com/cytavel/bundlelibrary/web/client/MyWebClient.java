/*
 * Draws page-load progress as a bar whose width tracks the load percentage, forwards page titles,
 * asks the user about geolocation requests and routes web file-upload requests to a listener. The
 * progress view also supplies the context for the location dialog; without that view, location is
 * denied silently. File requests are split by accept type into image, camera, video or generic
 * chooser calls. The newer onShowFileChooser path passes an array callback as the listener's
 * second argument, and the openFileChooser overloads pass a single-Uri callback as the first. The
 * chooser listener must be set before any upload request arrives.
 */
package com.cytavel.bundlelibrary.web.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jingyao.freight.R;

public class MyWebClient extends android.webkit.WebChromeClient {
    public static final String UPLOAD_IMAGE_TYPE = "image";
    public static final String UPLOAD_VIDEO_TYPE = "video";
    private OnImageChooserListener onImageChooserListener;
    private OnReceivedTitleListener onReceivedTitleListener;
    /**
     * When false, each progress update only hides the bar.
     */
    private boolean showProgressView = true;
    /**
     * Full bar width in pixels, which the progress value scales linearly.
     */
    private int screenWidth;

    private View progressView;


    public MyWebClient(View progressView, int screenWidth) {
        this.progressView = progressView;
        this.screenWidth = screenWidth;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressView != null) {
            if (!showProgressView) {
                progressView.setVisibility(View.GONE);
            } else {
                // Width is screenWidth * newProgress / 100, multiplied first so integer division
                // keeps precision: 1080 px at 40% gives 432 px. Params are built once, pinned to
                // the bottom at the configured height, and reused after that. Existing params must
                // be FrameLayout params, or the cast fails.
                ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
                FrameLayout.LayoutParams params;
                if (layoutParams == null) {
                    params = new FrameLayout.LayoutParams((screenWidth * newProgress) / 100, view.getContext().getResources().getDimensionPixelSize(R.dimen.bl_web_progress_height));
                    params.gravity = Gravity.BOTTOM;
                } else {
                    params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                    params.width = (screenWidth * newProgress) / 100;
                }
                progressView.setLayoutParams(params);
                progressView.setVisibility(View.VISIBLE);
                // At 100 the bar is hidden right after being shown, so a finished load leaves no
                // bar on screen.
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getUrl())) {
            if (this.onReceivedTitleListener != null && !view.getUrl().contains(title)) {
                this.onReceivedTitleListener.onReceivedTitle(title);
            }
        }
    }

    public void setProgressVisible(boolean showProgressView) {
        this.showProgressView = showProgressView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Without a view there is no context for a dialog, so the request is denied. Every answer
        // passes false as the retain flag, so the choice is not remembered and the prompt comes
        // back on the next request. Dismissing the dialog also denies.
        if (progressView == null) {
            callback.invoke(origin, false, false);
        } else {
            new AlertDialog.Builder(progressView.getContext())
                    .setMessage(origin + " 想要使用你的位置")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only the first accept type decides the route: "image" with capture enabled opens the
        // camera, other image types open the image chooser, "video" opens the video camera, and
        // anything else opens the file chooser. Returning true tells WebView that this client owns
        // the callback.
        String[] types = fileChooserParams.getAcceptTypes();
        if (types != null && types.length > 0) {
            String type = types[0];
            if (type.contains(UPLOAD_IMAGE_TYPE)) {
                if (fileChooserParams.isCaptureEnabled()) {
                    onImageChooserListener.openCameraActivity(null, filePathCallback);
                } else {
                    onImageChooserListener.openImageChooserActivity(null, filePathCallback);
                }
            } else if (type.contains(UPLOAD_VIDEO_TYPE)) {
                onImageChooserListener.openCameraVideoActivity(null, filePathCallback);
            } else {
                onImageChooserListener.openFileChooserActivity(null, filePathCallback);
            }

        }
        return true;
    }

    /**
     * This variant ignores the accept type and always opens the image chooser.
     */
    public void openFileChooser(ValueCallback callback, String acceptType) {
        onImageChooserListener.openImageChooserActivity(callback, null);
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // Types containing neither "image" nor "video" open nothing, and the capture argument is
        // never read.
        if (acceptType.contains(UPLOAD_IMAGE_TYPE)) {
            onImageChooserListener.openImageChooserActivity(callback, null);
        } else if (acceptType.contains(UPLOAD_VIDEO_TYPE)) {
            onImageChooserListener.openCameraVideoActivity(callback, null);
        }
    }


    public void setOnImageChooserListener(OnImageChooserListener onImageChooserListener) {
        this.onImageChooserListener = onImageChooserListener;
    }

    public void setOnReceivedTitleListener(OnReceivedTitleListener onReceivedTitleListener) {
        this.onReceivedTitleListener = onReceivedTitleListener;
    }

    public interface OnImageChooserListener {
        void openImageChooserActivity(ValueCallback<Uri> callBackBelow, ValueCallback<Uri[]> callBackHigh);

        void openCameraActivity(ValueCallback<Uri> callBackBelow, ValueCallback<Uri[]> callBackHigh);

        void openCameraVideoActivity(ValueCallback<Uri> callBackBelow, ValueCallback<Uri[]> callBackHigh);

        void openFileChooserActivity(ValueCallback<Uri> callBackBelow, ValueCallback<Uri[]> callBackHigh);

        void openImageAndVideoChooserActivity(ValueCallback<Uri> callBackBelow, ValueCallback<Uri[]> callBackHigh);


    }

    public interface OnReceivedTitleListener {
        void onReceivedTitle(String title);
    }
}
