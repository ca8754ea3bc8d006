package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of a page: back arrow (and an optional close) on the left, title in the middle,
 * a text action or an image action on the right.
 */
public class TopBar extends FrameLayout {

    public interface OnLeftActionClickListener {
        void onAction();
    }

    public interface OnLeftCloseClickListener {
        void onCloseClick();
    }

    public interface OnRightActionClickListener {
        void onAction();
    }

    public interface OnRightImgActionClickListener {
        void onAction();
    }

    private final TextView leftView;
    private final TextView leftCloseView;
    private final TextView titleView;
    private final TextView rightActionView;
    private final ImageView rightImageView;

    private OnLeftActionClickListener leftListener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = dp(12);
        setMinimumHeight(dp(44));
        setBackgroundColor(Color.WHITE);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftView = textButton(context, "\u2190", pad);
        leftView.setContentDescription("back");
        leftCloseView = textButton(context, "\u00d7", pad);
        leftCloseView.setContentDescription("close");
        leftCloseView.setVisibility(GONE);
        left.addView(leftView);
        left.addView(leftCloseView);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleParams.leftMargin = dp(72);
        titleParams.rightMargin = dp(72);
        addView(titleView, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightImageView = new ImageView(context);
        rightImageView.setPadding(pad, 0, pad, 0);
        rightImageView.setVisibility(GONE);
        rightActionView = textButton(context, "", pad);
        rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightActionView.setVisibility(GONE);
        right.addView(rightImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        right.addView(rightActionView);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        if (attrs != null) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, com.jingyao.freight.R.styleable.TopBar);
            CharSequence title = a.getText(com.jingyao.freight.R.styleable.TopBar_title);
            if (title != null) {
                titleView.setText(title);
            }
            CharSequence rightText = a.getText(com.jingyao.freight.R.styleable.TopBar_rightText);
            if (!TextUtils.isEmpty(rightText)) {
                setRightText(rightText);
            }
            a.recycle();
        }

        leftView.setOnClickListener(v -> {
            if (leftListener != null) {
                leftListener.onAction();
            } else if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).onBackPressed();
            }
        });
    }

    private TextView textButton(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnLeftClickListener(OnLeftActionClickListener listener) {
        this.leftListener = listener;
    }

    public void setLeftCloseVisible(boolean visible) {
        leftCloseView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnLeftCloseClickListener(OnLeftCloseClickListener listener) {
        leftCloseView.setOnClickListener(listener == null ? null : v -> listener.onCloseClick());
    }

    /** The right text action; null or empty hides it. */
    public void setRightAction(String text) {
        rightActionView.setText(text);
        rightActionView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightText(CharSequence text) {
        rightActionView.setText(text);
        rightActionView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnRightTextClickListener(OnRightActionClickListener listener) {
        setOnRightActionClickListener(listener);
    }

    public void setRightAction(int resId) {
        setRightAction(getResources().getString(resId));
    }

    public void setRightActionVisibility(int visibility) {
        rightActionView.setVisibility(visibility);
    }

    public void setOnRightActionClickListener(OnRightActionClickListener listener) {
        rightActionView.setOnClickListener(listener == null ? null : v -> listener.onAction());
    }

    /** The right image action; a resource id of 0 or less hides it. */
    public void setRightImage(int resId) {
        if (resId <= 0) {
            rightImageView.setImageDrawable(null);
            rightImageView.setVisibility(GONE);
        } else {
            rightImageView.setImageResource(resId);
            rightImageView.setVisibility(VISIBLE);
        }
    }

    public void setOnRightImgActionClickListener(OnRightImgActionClickListener listener) {
        rightImageView.setOnClickListener(listener == null ? null : v -> listener.onAction());
    }
}
