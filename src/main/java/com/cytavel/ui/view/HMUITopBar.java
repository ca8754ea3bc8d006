package com.cytavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.bundlelibrary.business.view.TopBar;

/**
 * The HMUI title bar: a {@link TopBar}; pages implement {@link OnLeftActionClickListener} to hear
 * its back arrow.
 */
public class HMUITopBar extends TopBar {

    /** The back arrow was tapped. */
    public interface OnLeftActionClickListener extends TopBar.OnLeftActionClickListener {
        void onClick();

        @Override
        default void onAction() {
            onClick();
        }
    }

    public HMUITopBar(Context context) {
        super(context);
    }

    public HMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HMUITopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
