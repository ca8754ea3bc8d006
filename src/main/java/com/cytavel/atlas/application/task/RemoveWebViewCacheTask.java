package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

import java.io.File;

/** Drops the WebView's disk cache left by the last run, off the main thread. */
public class RemoveWebViewCacheTask extends Task {

    @Override
    public void run() {
        File dataDir = mContext.getCacheDir();
        deleteRecursively(new File(dataDir, "org.chromium.android_webview"));
        deleteRecursively(new File(dataDir, "WebView"));
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
