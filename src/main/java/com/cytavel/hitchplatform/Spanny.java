package com.cytavel.hitchplatform;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder that appends text together with its spans:
 * {@code new Spanny().append("to ").append("Beijing", new ForegroundColorSpan(blue))}.
 */
public class Spanny extends SpannableStringBuilder {

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text == null ? "" : text);
    }

    public Spanny(CharSequence text, Object... spans) {
        this();
        append(text, spans);
    }

    /** Appends text with each span covering it. */
    public Spanny append(CharSequence text, Object... spans) {
        if (text == null) {
            return this;
        }
        int start = length();
        super.append(text);
        int end = length();
        if (spans != null) {
            for (Object span : spans) {
                if (span != null) {
                    setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return this;
    }

    @Override
    public Spanny append(CharSequence text) {
        if (text != null) {
            super.append(text);
        }
        return this;
    }
}
