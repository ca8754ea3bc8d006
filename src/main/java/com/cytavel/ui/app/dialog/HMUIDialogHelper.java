package com.cytavel.ui.app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The app's standard dialogs, one builder per look, and helpers to close a dialog from one of its
 * views (a button's click gets the button).
 *
 * <ul>
 * <li>Builder01: title, message and one or two buttons.</li>
 * <li>Builder02: title, message and two buttons (confirm dialogs).</li>
 * <li>Builder04: a title and a list of buttons stacked under it.</li>
 * <li>Builder05: title, message, a tappable link line and buttons.</li>
 * <li>Builder06: an icon above title and message, and buttons.</li>
 * <li>Builder08: title and message with a close icon.</li>
 * <li>ContentViewBuilder: a view of the caller as content, and buttons.</li>
 * </ul>
 */
public final class HMUIDialogHelper {

    private HMUIDialogHelper() {
    }

    /** The dialog that holds this view. */
    public static HMUIAlertDialog findDialog(View view) {
        return HMUIAlertDialog.of(view);
    }

    /** Closes the dialog that holds this view (e.g. the tapped button). */
    public static void dismiss(View view) {
        HMUIAlertDialog dialog = findDialog(view);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // window already gone
            }
        }
    }

    private abstract static class StyledBuilder extends BaseTopicAndButtonAlertDialogProvider.Builder {

        StyledBuilder(Context context, int style) {
            super(context);
            setStyle(style);
        }
    }

    public static class Builder01 extends StyledBuilder {
        public Builder01(Context context) {
            super(context, 1);
        }

        @Override
        public Builder01 setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder01 setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder01 addButton(IDialogContentProvider.ButtonParams button) {
            super.addButton(button);
            return this;
        }

        @Override
        public Builder01 setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }
    }

    public static class Builder02 extends StyledBuilder {
        public Builder02(Context context) {
            super(context, 2);
        }

        @Override
        public Builder02 setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder02 setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder02 addButton(IDialogContentProvider.ButtonParams button) {
            super.addButton(button);
            return this;
        }

        @Override
        public Builder02 setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }
    }

    public static class Builder04 extends StyledBuilder {
        public Builder04(Context context) {
            super(context, 4);
            getParams().setStackButtons(true);
        }

        @Override
        public Builder04 setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder04 addButton(IDialogContentProvider.ButtonParams button) {
            super.addButton(button);
            return this;
        }

        @Override
        public Builder04 setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }
    }

    public static class Builder05 extends StyledBuilder {
        private CharSequence linkPrefix;
        private CharSequence linkText;
        private View.OnClickListener linkListener;

        public Builder05(Context context) {
            super(context, 5);
        }

        @Override
        public Builder05 setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder05 setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder05 addButton(IDialogContentProvider.ButtonParams button) {
            super.addButton(button);
            return this;
        }

        @Override
        public Builder05 setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        /** A line under the message: prefix, then linkText that runs listener when tapped. */
        public Builder05 setLinkText(CharSequence prefix, CharSequence linkText, View.OnClickListener listener) {
            this.linkPrefix = prefix;
            this.linkText = linkText;
            this.linkListener = listener;
            return this;
        }

        @Override
        public HMUIAlertDialog build() {
            final CharSequence prefix = linkPrefix;
            final CharSequence link = linkText;
            final View.OnClickListener listener = linkListener;
            BaseTopicAndButtonAlertDialogProvider provider = new BaseTopicAndButtonAlertDialogProvider() {
                @Override
                public View createContentView(Context context) {
                    View message = super.createContentView(context);
                    if (link == null || link.length() == 0) {
                        return message;
                    }
                    LinearLayout column = new LinearLayout(context);
                    column.setOrientation(LinearLayout.VERTICAL);
                    if (message != null) {
                        column.addView(message);
                    }
                    TextView linkView = new TextView(context);
                    setViewTag(linkView, "tag_link_text_view");
                    SpannableStringBuilder text = new SpannableStringBuilder();
                    if (prefix != null) {
                        text.append(prefix);
                    }
                    int start = text.length();
                    text.append(link);
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onClick(widget);
                            }
                        }
                    }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkView.setText(text);
                    linkView.setMovementMethod(LinkMovementMethod.getInstance());
                    linkView.setPadding(0, dp(context, 8f), 0, 0);
                    column.addView(linkView);
                    return column;
                }
            };
            provider.setParams(getParams());
            return new HMUIAlertDialog(getContext(), provider);
        }
    }

    public static class Builder06 extends StyledBuilder {
        public Builder06(Context context) {
            super(context, 6);
        }

        @Override
        public Builder06 setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder06 setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder06 addButton(IDialogContentProvider.ButtonParams button) {
            super.addButton(button);
            return this;
        }

        @Override
        public Builder06 setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        public Builder06 setIcon(Drawable icon) {
            getParams().setIcon(icon);
            return this;
        }

        public Builder06 setIcon(int resId) {
            return setIcon(ContextCompat.getDrawable(getContext(), resId));
        }
    }

    public static class Builder08 extends StyledBuilder {
        public Builder08(Context context) {
            super(context, 8);
            setShowClose(true);
        }

        @Override
        public Builder08 setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder08 setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder08 addButton(IDialogContentProvider.ButtonParams button) {
            super.addButton(button);
            return this;
        }

        @Override
        public Builder08 setShowClose(boolean show) {
            super.setShowClose(show);
            return this;
        }

        @Override
        public Builder08 setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }
    }

    public static class ContentViewBuilder extends StyledBuilder {
        public ContentViewBuilder(Context context) {
            super(context, 0);
        }

        @Override
        public BaseTopicAndButtonAlertDialogProvider.AlertParams createAlertParams() {
            return new AlertDialogContentViewProvider.AlertParams();
        }

        public ContentViewBuilder setContentView(View contentView) {
            ((AlertDialogContentViewProvider.AlertParams) getParams()).setContentView(contentView);
            return this;
        }

        @Override
        public ContentViewBuilder addButton(IDialogContentProvider.ButtonParams button) {
            super.addButton(button);
            return this;
        }

        @Override
        public HMUIAlertDialog build() {
            AlertDialogContentViewProvider provider = new AlertDialogContentViewProvider();
            provider.setParams(getParams());
            return new HMUIAlertDialog(getContext(), provider);
        }
    }
}
