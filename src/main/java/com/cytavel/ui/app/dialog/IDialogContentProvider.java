package com.cytavel.ui.app.dialog;

import android.content.Context;
import android.view.View;

/**
 * What a {@link HMUIAlertDialog} shows: the provider builds the dialog's content.
 */
public interface IDialogContentProvider {

    /** The content of the dialog (called once, when it is created). */
    View createView(Context context, HMUIAlertDialog dialog);

    /**
     * A button of a dialog: its text, its style (0 the main action, 1 a secondary one) and what a
     * tap does. With autoDismiss the dialog also closes on the tap.
     */
    class ButtonParams {

        public static final int STYLE_PRIMARY = 0;
        public static final int STYLE_SECONDARY = 1;

        private CharSequence text;
        private int style = STYLE_PRIMARY;
        private View.OnClickListener onClickListener;
        private boolean autoDismiss;

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
        }

        public boolean isAutoDismiss() {
            return autoDismiss;
        }

        public void setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
        }
    }
}
