package com.cytavel.ui.view;

import android.view.View;

import com.cytavel.ui.util.NoDoubleClickListener;

/** Passes clicks on to the wrapped listener, dropping taps within 500 ms of the last one. */
public class HMUINoDoubleOnClickListenerWrapper extends NoDoubleClickListener {

    private final View.OnClickListener listener;

    public HMUINoDoubleOnClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNoDoubleClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
