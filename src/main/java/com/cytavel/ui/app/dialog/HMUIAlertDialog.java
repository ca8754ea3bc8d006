package com.cytavel.ui.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The app's alert dialog: a centred card whose content its {@link IDialogContentProvider} builds.
 */
public class HMUIAlertDialog extends AppCompatDialog {

    private static final java.util.Map<View, HMUIAlertDialog> DIALOGS = new java.util.WeakHashMap<>();

    private final IDialogContentProvider provider;
    private View contentView;

    public HMUIAlertDialog(Context context, IDialogContentProvider provider) {
        super(context);
        this.provider = provider;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureContent();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (contentView != null) {
            DIALOGS.put(contentView, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (contentView != null) {
            DIALOGS.remove(contentView);
        }
    }

    private void ensureContent() {
        if (contentView == null && provider != null) {
            contentView = provider.createView(getContext(), this);
            DIALOGS.put(contentView, this);
            setContentView(contentView);
        }
    }

    /** The dialog whose content holds this view, or null. */
    public static HMUIAlertDialog of(View view) {
        View v = view;
        while (v != null) {
            HMUIAlertDialog dialog = DIALOGS.get(v);
            if (dialog != null) {
                return dialog;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return null;
    }

    public IDialogContentProvider getProvider() {
        return provider;
    }

    /** The dialog's view that carries this tag (the providers tag their parts, e.g. "tag_content_text_view"). */
    public View findViewByTag(String tag) {
        ensureContent();
        return contentView == null ? null : contentView.findViewWithTag(tag);
    }
}
