package com.cytavel.startup.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import java.util.ArrayList;
import java.util.List;

/** Inflates the queued views off the main thread and keeps them in HBPreViewManager. */
public class HBViewPreload {
    private static final HBViewPreload INSTANCE = new HBViewPreload();

    private final List<HBAsyncViewItem> items = new ArrayList<>();

    public static HBViewPreload getInstance() {
        return INSTANCE;
    }

    public synchronized void addView(HBAsyncViewItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void startInflate(Context context) {
        List<HBAsyncViewItem> todo;
        synchronized (this) {
            todo = new ArrayList<>(items);
            items.clear();
        }
        if (todo.isEmpty()) {
            return;
        }
        AsyncLayoutInflater inflater = new AsyncLayoutInflater(context);
        for (final HBAsyncViewItem item : todo) {
            inflater.inflate(item.getLayoutId(), item.getParent(), new AsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                    HBPreViewManager.getInstance().putView(item.getKey(), view);
                }
            });
        }
    }
}
