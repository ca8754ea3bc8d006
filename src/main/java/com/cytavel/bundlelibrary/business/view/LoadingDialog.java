package com.cytavel.bundlelibrary.business.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message. {@link #init()} builds its views; show() shows it.
 */
public class LoadingDialog extends Dialog {

    private CharSequence message;
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(message == null || message.length() == 0 ? TextView.GONE : TextView.VISIBLE);
        }
    }

    public CharSequence getMessage() {
        return message;
    }

    /** Builds the content: a dark rounded panel with the spinner above the message. */
    public void init() {
        if (messageView != null) {
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int pad = (int) (20 * density);
        panel.setPadding(pad, pad, pad, pad);
        panel.setMinimumWidth((int) (110 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        panel.setBackground(bg);
        panel.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(0, (int) (10 * density), 0, 0);
        panel.addView(messageView);
        setContentView(panel);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        setMessage(message);
    }

    @Override
    public void show() {
        init();
        super.show();
    }
}
