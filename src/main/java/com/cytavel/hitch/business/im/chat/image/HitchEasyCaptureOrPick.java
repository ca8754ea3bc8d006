package com.cytavel.hitch.business.im.chat.image;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.security.common.utils.Md5Utils;
import com.blankj.utilcode.util.AppUtils;
import com.cheyaoshi.cknetworking.utils.UUIDUtils;
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Launches the system camera or gallery for a result from an Activity or Fragment. The result is
 * turned into a file path for the callback.
 */
public class HitchEasyCaptureOrPick {
    /**
     * Both codes are routed through onActivityResult. The host must forward its results there and
     * not reuse these numbers.
     */
    public final static int REQUEST_CODE_CAPTURE = 384;
    public final static int REQUEST_CODE_PICK = 385;
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] DATA_PROJECTION = {MediaStore.Images.Media.DATA};
    private final Context context;
    /**
     * Always a FragmentActivity or a Fragment. resolveContext throws for anything else, so create
     * fails at once.
     */
    private final Object starter;
    private final CaptureOrPickImageCallback callback;
    private String imagePath;
    private Uri captureUri = null;

    private HitchEasyCaptureOrPick(Object starter, CaptureOrPickImageCallback callback) {
        this.starter = starter;
        this.callback = callback;
        this.context = resolveContext(starter);
    }

    private static Context resolveContext(Object starter) {
        if (starter instanceof FragmentActivity) {
            return (FragmentActivity) starter;
        }
        if (starter instanceof Fragment) {
            // This is null when the fragment is not attached. The constructor stores that null as
            // is.
            return ((Fragment) starter).getContext();
        }
        throw new RuntimeException("starter must be activity or fragment");
    }

    // 创建文件对应的uri
    private Uri createImageUri(Context context, File file) {
        Uri imageUri;
        Uri localUri;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    localUri = getFileUri(context, file);
                } else {
                    localUri = Uri.fromFile(file);
                }
                imageUri = localUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageUri = null;
        }
        return imageUri;
    }

    public static HitchEasyCaptureOrPick create(Fragment fragment, CaptureOrPickImageCallback callback) {
        return new HitchEasyCaptureOrPick(fragment, callback);
    }

    public static HitchEasyCaptureOrPick create(FragmentActivity activity, CaptureOrPickImageCallback callback) {
        return new HitchEasyCaptureOrPick(activity, callback);
    }

    // 通过uri 转化为路径

    private static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }
        // External storage document ids look like "volume:relative/path". "primary:DCIM/a.jpg"
        // maps to the external storage root plus "/DCIM/a.jpg". Other volumes map under
        // /storage/<volume>/.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equals(type)) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(split[1]);
                } else {
                    path = "/storage/".concat(type).concat("/").concat(split[1]);
                }
                return path;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Ids with the "raw:" prefix already hold the file path after it.
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:", "");
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    return getDataColumn(context, contentUri);
                } catch (NumberFormatException e) {
                    return getDataColumn(context, uri);
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split;
                String docId = DocumentsContract.getDocumentId(uri);
                split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Only image, video and audio documents are resolved. Other types give null, so
                // the caller falls back to imagePath.
                if (contentUri == null) {
                    return null;
                }
                return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
            }
        } else {
            String scheme = uri.getScheme();
            if ("content".equals(scheme)) {
                path = getDataColumn(context, uri);
            } else if ("file".equals(scheme)) {
                path = uri.getPath();
            }
            return path;

        }
        return null;
    }

    // 查询uri对应的 _data 列
    private static String getDataColumn(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, DATA_PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is _data, the only column in DATA_PROJECTION. The cursor is closed by
                // try-with-resources, and any query error is swallowed into null.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 无法转为路径的相册图片，复制到应用缓存目录
    private static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), Md5Utils.md5Str(UUIDUtils.getUUID()) + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void notifyFailure(int errCode) {
        if (callback != null) {
            callback.onFailure(errCode);
        }
    }

    private Uri getFileUri(Context context, File file) {
        // The authority is the package name plus ".provider". It must match the FileProvider
        // declared in the manifest, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".provider", file);
    }

    // 从相册获取照片
    public void openGallery() {
        // Resolved again at call time, since a Fragment's context is null once it is detached.
        if (resolveContext(starter) == null) {
            callback.onFailure(-1);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (starter instanceof Fragment) {
                    ((Fragment) starter).startActivityForResult(intent, REQUEST_CODE_PICK);
                } else if (starter instanceof FragmentActivity) {
                    ((FragmentActivity) starter).startActivityForResult(intent, REQUEST_CODE_PICK);
                }
            } catch (Exception e) {
                notifyFailure(-1);
                e.printStackTrace();
            }
        }
    }

    // 创建图片文件，公共图片目录不可用时退回到应用目录
    private File createImageFile() throws IOException {
        File imageFile = null;
        try {
            // The public Pictures folder is used only if it already exists. Here only a path is
            // built, named as the MD5 of a random UUID plus ".jpg". The fallback below uses
            // createTempFile, which creates the file in the app's own Pictures folder. An
            // IOException from that fallback reaches startCamera, which reports -1.
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (storageDir.exists()) {
                imageFile = new File(storageDir.getAbsolutePath() + File.separator
                        + Md5Utils.md5Str(UUIDUtils.getUUID()) + ".jpg");
                // Remembered so onActivityResult has a path when the returned Uri cannot be
                // resolved.
                imagePath = imageFile.getAbsolutePath();
                return imageFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        imageFile = File.createTempFile(Md5Utils.md5Str(UUIDUtils.getUUID()), ".jpg", storageDir);
        imagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    public void takePhoto() {
        if (!AndPermission.hasPermissions(context, CAMERA_PERMISSIONS)) {
            PermissionGrantPopHelper.show(context,
                    "没有相机权限",
                    "请允许" + AppUtils.getAppName() + "获取相机权限，以正常使用拍照功能。",
                    new PermissionGrantPopHelper.OnPermissionPopCallback() {
                        @Override
                        public void onCancel() {
                            notifyFailure(1);
                        }

                        @Override
                        public void onConfirm() {
                            AndPermission.with(HitchEasyCaptureOrPick.this.context)
                                    .runtime()
                                    .permission(CAMERA_PERMISSIONS)
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            startCamera();
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> denied) {
                                            if (AndPermission.hasAlwaysDeniedPermission(context, CAMERA_PERMISSIONS)) {
                                                PermissionRationaleHelper.showSettingDialog(context, denied, new Setting.Action() {
                                                    @Override
                                                    public void onAction() {
                                                        // Permissions are checked again after the rationale
                                                        // step. The camera starts only if they now pass,
                                                        // otherwise failure code 1 is reported.
                                                        if (AndPermission.hasPermissions(context, CAMERA_PERMISSIONS)) {
                                                            startCamera();
                                                        } else {
                                                            notifyFailure(1);
                                                        }
                                                    }
                                                });
                                            } else {
                                                notifyFailure(1);
                                            }
                                        }
                                    })
                                    .start();
                        }
                    });
        } else {
            startCamera();
        }
    }

    /**
     * Returns true for both request codes even when cancelled, so the host treats the result as
     * handled. No callback runs on cancel. The Uri in the result intent is checked first, then
     * captureUri. If a picked image's Uri resolves to no path, the image is copied into the cache
     * folder and that copy's path is passed, or -1 reported when it cannot be read. If a capture's
     * Uri resolves to no path, imagePath is passed instead. Only createImageFile sets imagePath.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_PICK == requestCode || REQUEST_CODE_CAPTURE == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                if (REQUEST_CODE_CAPTURE == requestCode && captureUri != null && Build.VERSION.SDK_INT >= 29) {
                    try {
                        context.getContentResolver().delete(captureUri, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    captureUri = null;
                }
                return true;
            }
            if (data != null && data.getData() != null) {
                if (callback != null) {
                    String path = getPathFromUri(context, data.getData());
                    if (TextUtils.isEmpty(path) && REQUEST_CODE_PICK == requestCode) {
                        path = copyToCache(context, data.getData());
                        if (TextUtils.isEmpty(path)) {
                            notifyFailure(-1);
                            return true;
                        }
                    }
                    if (TextUtils.isEmpty(path)) {
                        callback.onSuccess(imagePath, requestCode);
                    } else {
                        callback.onSuccess(path, requestCode);
                    }
                }
                return true;
            } else if (captureUri != null) {
                if (callback != null) {
                    String path = getPathFromUri(context, captureUri);
                    if (TextUtils.isEmpty(path)) {
                        callback.onSuccess(imagePath, requestCode);
                    } else {
                        callback.onSuccess(path, requestCode);
                    }
                }
                return true;
            }
        }
        // Other request codes return false so the host can handle them itself.
        return false;
    }

    // 系统拍照处理
    public void startCamera() {

        // Resolved again because a Fragment starter may have detached since create. A null context
        // reports -1.
        Context context = resolveContext(starter);
        if (context == null) {
            callback.onFailure(-1);
            return;
        }
        try {
            File cropFile = createImageFile();
            // Kept in a field because a capture result may carry no data Uri. In that case
            // onActivityResult resolves this one instead.
            captureUri = createImageUri(context, cropFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            if (starter instanceof Fragment) {
                ((Fragment) starter).startActivityForResult(intent, REQUEST_CODE_CAPTURE);
            } else if (starter instanceof FragmentActivity) {
                ((FragmentActivity) starter).startActivityForResult(intent, REQUEST_CODE_CAPTURE);
            }
        } catch (Exception e) {
            notifyFailure(-1);
            e.printStackTrace();
        }
    }

    public void pickImage() {
        if (!AndPermission.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionGrantPopHelper.show(context,
                    "没有存储权限",
                    "请允许" + AppUtils.getAppName() + "获取存储空间权限，以正常访问相册中的图片。",
                    new PermissionGrantPopHelper.OnPermissionPopCallback() {
                        @Override
                        public void onCancel() {
                            notifyFailure(1);
                        }

                        @Override
                        public void onConfirm() {
                            AndPermission.with(HitchEasyCaptureOrPick.this.context)
                                    .runtime()
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            openGallery();
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> denied) {
                                            if (AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                                PermissionRationaleHelper.showSettingDialog(context, denied, new Setting.Action() {
                                                    @Override
                                                    public void onAction() {
                                                        // Same re-check as the camera flow, for storage
                                                        // access before opening the gallery.
                                                        if (AndPermission.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                                            openGallery();
                                                        } else {
                                                            notifyFailure(1);
                                                        }
                                                    }
                                                });
                                            } else {
                                                notifyFailure(1);
                                            }
                                        }
                                    })
                                    .start();
                        }
                    });
        } else {
            openGallery();
        }
    }


    /**
     * errCode 1 means a permission was refused or its prompt cancelled. -1 means there was no
     * context, the intent could not be started or the picked image could not be read. requestCode in onSuccess tells which flow
     * produced the path.
     */
    public interface CaptureOrPickImageCallback {
        public void onSuccess(String path, int requestCode);

        public void onFailure(int errCode);
    }

}
