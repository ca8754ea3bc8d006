package com.cytavel.bundlelibrary.easycapture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery, and hands the image over as a file of
 * the app's cache. {@link #start()} asks which; the host forwards its onActivityResult here.
 */
public class EasyCaptureOrPick {

    public static final int REQUEST_CAPTURE = 0x3A1;
    public static final int REQUEST_PICK = 0x3A2;

    /** The user went back without an image. */
    public static final int FAILED_CANCELED = 1;
    /** No camera or gallery app answers. */
    public static final int FAILED_NO_APP = 2;
    /** The image could not be read or stored. */
    public static final int FAILED_IO = 3;

    private final Activity activity;
    private final CaptureOrPickImageCallback callback;

    private EasyCaptureOrPick(Activity activity, CaptureOrPickImageCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static EasyCaptureOrPick create(FragmentActivity activity, CaptureOrPickImageCallback callback) {
        return new EasyCaptureOrPick(activity, callback);
    }

    /** Asks the user to take a photo or pick one. */
    public void start() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        capture();
                    } else {
                        pick();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> fail(FAILED_CANCELED))
                .show();
    }

    /** Opens the camera. */
    public void capture() {
        launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    /** Opens the gallery. */
    public void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        launch(intent, REQUEST_PICK);
    }

    private void launch(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fail(FAILED_NO_APP);
        }
    }

    /** The host's onActivityResult; results of other requests are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            fail(FAILED_CANCELED);
            return;
        }
        try {
            File file = new File(activity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
            if (requestCode == REQUEST_CAPTURE) {
                Bundle extras = data.getExtras();
                Object shot = extras == null ? null : extras.get("data");
                if (!(shot instanceof Bitmap)) {
                    fail(FAILED_IO);
                    return;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) shot).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    fail(FAILED_IO);
                    return;
                }
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) {
                        fail(FAILED_IO);
                        return;
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            if (callback != null) {
                callback.onCaptureOrPickSuccess(file.getAbsolutePath());
            }
        } catch (Exception e) {
            fail(FAILED_IO);
        }
    }

    private void fail(int code) {
        if (callback != null) {
            callback.onCaptureOrPickFailed(code);
        }
    }
}
