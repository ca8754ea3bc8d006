package com.cytavel.travel.business.bikeicon.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the images with Glide into its disk cache, one after another on a worker thread, and keeps each image's
 * cached file as its path.
 */
public class GlideImageCommandImpl implements GlideImageCommand {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "bike-icon-download");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final String iconType;
    private final ArrayList<ImageInfo> images;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GlideImageCommandImpl(Context context, String iconType, ArrayList<ImageInfo> images, Callback callback) {
        this.context = context.getApplicationContext();
        this.iconType = iconType;
        this.images = images == null ? new ArrayList<>() : images;
        this.callback = callback;
    }

    @Override
    public void execute() {
        EXECUTOR.execute(this::download);
    }

    private void download() {
        ArrayList<ImageInfo> failed = new ArrayList<>();
        for (ImageInfo info : images) {
            try {
                if (TextUtils.isEmpty(info.getUrl())) {
                    throw new IllegalArgumentException("no url");
                }
                File file = Glide.with(context).load(info.getUrl())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                info.setPath(file.getAbsolutePath());
            } catch (Exception e) {
                failed.add(info);
            }
        }
        mainHandler.post(() -> {
            if (callback == null || callback.isDestroy()) {
                return;
            }
            if (failed.isEmpty()) {
                callback.onSuccess(iconType, images);
            } else {
                callback.onError(iconType, failed);
            }
        });
    }
}
