package com.cytavel.userbundle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.jingyao.freight.R;

/**
 * An input that shows its digits in space separated groups (a phone number as "138 0013 8000",
 * an ID number as "110101 19900101 1234") and hands out the text without the spaces.
 * The group sizes come from the {@code splitPattern} attribute ("3,4,4" when not given).
 */
public class SplitNumberEditText extends AppCompatEditText {

    public interface OnSplitEditKeyListener {
        void onSplitEditKey(View v, int keyCode, KeyEvent event);
    }

    private int[] pattern = {3, 4, 4};
    private boolean formatting;
    private OnSplitEditKeyListener onSplitEditKeyListener;

    public SplitNumberEditText(Context context) {
        this(context, null);
    }

    public SplitNumberEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SplitNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SplitNumberEditText);
            String p = a.getString(R.styleable.SplitNumberEditText_splitPattern);
            a.recycle();
            if (p != null && !p.trim().isEmpty()) {
                String[] parts = p.split(",");
                pattern = new int[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    pattern[i] = Integer.parseInt(parts[i].trim());
                }
            }
        }
        addTextChangedListener(new TextWatcher() {
            private int deletedSpaceAt = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deletedSpaceAt = (count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                if (deletedSpaceAt > 0) {
                    int at = deletedSpaceAt;
                    deletedSpaceAt = -1;
                    formatting = true;
                    s.delete(at - 1, at);
                    formatting = false;
                }
                String split = split(s.toString().replace(" ", ""));
                if (!split.equals(s.toString())) {
                    formatting = true;
                    int cursorFromEnd = s.length() - getSelectionEnd();
                    s.replace(0, s.length(), split);
                    setSelection(Math.max(0, Math.min(s.length(), s.length() - cursorFromEnd)));
                    formatting = false;
                }
            }
        });
        setOnKeyListener((v, keyCode, event) -> {
            if (onSplitEditKeyListener != null) {
                onSplitEditKeyListener.onSplitEditKey(v, keyCode, event);
            }
            return false;
        });
    }

    private String split(String raw) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < pattern.length && index < raw.length(); i++) {
            // the last group takes whatever is left
            int end = i == pattern.length - 1 ? raw.length() : Math.min(raw.length(), index + pattern[i]);
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(raw, index, end);
            index = end;
        }
        return sb.toString();
    }

    /**
     * The entered text without the group spaces.
     */
    public String getSplitText() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    public void setOnSplitEditKeyListener(OnSplitEditKeyListener listener) {
        this.onSplitEditKeyListener = listener;
    }
}
