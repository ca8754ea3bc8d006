/*
 * Shows a dialog with a QR code for given content, optionally over a background image, and saves
 * the QR area as a JPEG in the public Pictures folder. Call setQrData, and setSaveListener if
 * wanted, before show. show inflates the layout, waits for any background, and then showQrDialog
 * fills in the code and opens the dialog. A save runs on its own 500 ms after the dialog is built,
 * and again each time the user long-presses and confirms. Each save checks storage permission
 * first and reports its result by toast, label text and saveListener.
 */
package com.cytavel.bundlelibrary.share.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cheyaoshi.ckshare.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.LoadingUtil;
import com.cytavel.bundlelibrary.util.MTPermissionUtil;
import com.cytavel.bundlelibrary.util.QRCodeUtils;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.jingyao.freight.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class QrShareHelper {
    private final static String TAG = "QrShareHelper";
    /**
     * Covers the background image load in show.
     */
    private LoadingUtil loadingUtil;
    private Context context;
    private OnQrSaveListener saveListener;//二维码保存回调
    private String qrContent;
    private String bgImageUrl;

    public QrShareHelper(Context context) {
        this.context = context;
        loadingUtil = new LoadingUtil(getContext());
    }


    /**
     * Fills the code into qr_img, makes a long press on the QR area open the save confirmation,
     * and closes the dialog from view_close.
     */
    private void showQrDialog(final View qrView) {
        final GuideDialog dialog;
        final RelativeLayout qrLayout;
        final TextView saveTextView;
        final View closeView;


        Bitmap logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_share_applogo);
        Bitmap qrBitmap = QRCodeUtils.createQrCodeWithLogo(qrContent, DeviceUtil.dp2px(getContext(), 140.0F), logoBitmap);
        ImageView imageView = (ImageView) qrView.findViewById(R.id.qr_img);
        imageView.setImageBitmap(qrBitmap);
        saveTextView = (TextView) qrView.findViewById(R.id.save_tv);
        qrLayout = (RelativeLayout) qrView.findViewById(R.id.share_qr_rlt);

        qrLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog(qrLayout, saveTextView);
                return true;
            }
        });
        // Queues one save 500 ms later with no user action; the dialog is created and shown in the
        // lines below before it fires.
        qrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                savePhotoForView(qrLayout, saveTextView);
            }
        }, 500);

        GuideDialog.Builder builder = new GuideDialog.Builder(getContext());
        builder.setContentView(qrView);
        dialog = builder.create();
        dialog.show();
        closeView = qrView.findViewById(R.id.view_close);
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Confirmation sheet: the save button starts a save and then dismisses the sheet, and cancel
     * only dismisses it.
     */
    private void showSaveDialog(final RelativeLayout qrLayout, final TextView saveTextView) {
        final View saveView;
        final ShareDialog dialog;
        dialog = new ShareDialog(getContext(), R.style.qrDialog);
        saveView = LayoutInflater.from(getContext()).inflate(R.layout.view_share_save_photo, null);
        saveView.findViewById(R.id.view_dialog_save).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                savePhotoForView(qrLayout, saveTextView);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        saveView.findViewById(R.id.view_dialog_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        dialog.setContentView(saveView);
        dialog.show();
    }

    /**
     * Puts back the long-press hint, shows the failure toast and notifies the listener. Exceptions
     * here are only logged, so reporting a failure never throws to the caller.
     */
    private void showSaveFailure(TextView saveTextView) {
        try {
            saveTextView.setText(getContext().getText(R.string.save_long_click));
            MidToast.makeText(getContext(), getContext().getText(R.string.share_save_fail), Toast.LENGTH_SHORT).show();
            if (saveListener != null) {
                saveListener.onFailed();
            }
        } catch (Exception e) {
            Logger.error(TAG, "h5 saveFail error", e);
        }
    }

    /**
     * If read and write storage permissions are both held, it saves at once. Otherwise it asks for
     * permission and saves in the callback only if write permission was granted, else it reports
     * failure. Exceptions while checking or asking are logged without a failure report.
     */
    private void savePhotoForView(final View view, final TextView saveTextView) {
        try {
            if (AndPermission.hasPermissions(view.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveViewAsImage(view, saveTextView);
            } else {
                Action<List<String>> granted = new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Only write permission is checked again here, since writing the file is
                        // what needs it.
                        if (ActivityCompat.checkSelfPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            showSaveFailure(saveTextView);
                        } else {
                            saveViewAsImage(view, saveTextView);
                        }
                    }
                };
                MTPermissionUtil.INSTANCE.requestStoragePermission(view.getContext(), granted);
            }

        } catch (Exception e) {
            Logger.error(TAG, "h5 savePhotoForView error", e);
        }

    }

    /**
     * Renders the view through its drawing cache into a JPEG at quality 100, named after the
     * current time in milliseconds. On success it shows a toast, updates the label and calls
     * onSaved. Any exception, such as a null cache or a failed write, goes to showSaveFailure, and
     * the stream is closed in finally either way.
     */
    private void saveViewAsImage(View view, TextView saveTextView) {
        FileOutputStream fos = null;
        try {
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            // mkdir creates only the last folder level and its result is not checked; a failure
            // shows up when the stream is opened.
            if (!path.exists()) {
                path.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(path, fileName);
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            view.destroyDrawingCache();
            MidToast.makeText(getContext(), getContext().getText(R.string.share_save), Toast.LENGTH_SHORT).show();
            // Asks the media scanner to index the new file so gallery apps list it.
            getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            saveTextView.setText(getContext().getText(R.string.saved_and_share));
            if (saveListener != null) {
                saveListener.onSaved();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showSaveFailure(saveTextView);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * An empty qrContent shows nothing. With a background URL, the dialog opens only after the
     * image load has finished (without the background if it failed), and the loading indicator
     * covers the wait.
     */
    public void show() {
        if (TextUtils.isEmpty(qrContent)) {
            return;
        }
        final View qrView = LayoutInflater.from(getContext()).inflate(R.layout.view_share_qr, null);
        if (!TextUtils.isEmpty(bgImageUrl)) {
            loadingUtil.showLoading();
            final ImageView bgImageView = qrView.findViewById(R.id.qr_bg_img);
            // Glide calls this target on the main thread, so the dialog is shown from there on
            // success and on failure alike.
            Glide.with(getContext()).load(bgImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    loadingUtil.hideLoading();
                    bgImageView.setImageBitmap(resource);
                    QrShareHelper.this.showQrDialog(qrView);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    loadingUtil.hideLoading();
                    QrShareHelper.this.showQrDialog(qrView);
                }
            });
        } else {
            showQrDialog(qrView);
        }
    }


    public void setSaveListener(OnQrSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Either value may be null: a null or empty qrContent makes show do nothing, and a null or
     * empty bgImageUrl shows the dialog without a background.
     */
    public void setQrData(String qrContent, String bgImageUrl) {
        this.qrContent = qrContent;
        this.bgImageUrl = bgImageUrl;
    }


    public Context getContext() {
        return context;
    }

    /**
     * Called after each save attempt: onSaved once the file is written, onFailed when permission
     * is denied or the write fails. It can fire more than once per dialog, for the automatic save
     * and for each confirmed save.
     */
    public interface OnQrSaveListener {

        void onSaved();

        void onFailed();
    }
}
