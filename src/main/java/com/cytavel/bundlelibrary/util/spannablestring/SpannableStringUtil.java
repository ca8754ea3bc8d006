package com.cytavel.bundlelibrary.util.spannablestring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text section by section: {@code getBuilder(a).setForegroundColor(c).append(b)
 * .setClickSpan(span).create()}; each style applies to the section appended last.
 */
public class SpannableStringUtil {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder result = new SpannableStringBuilder();
        private int sectionStart;

        private Builder(CharSequence text) {
            append(text);
        }

        /** Starts a new section. */
        public Builder append(CharSequence text) {
            sectionStart = result.length();
            if (text != null) {
                result.append(text);
            }
            return this;
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        /** Makes the section tappable; the text view needs {@link CustomLinkMovementMethod}. */
        public Builder setClickSpan(ClickableSpan span) {
            return span(span);
        }

        private Builder span(Object span) {
            if (span != null && result.length() > sectionStart) {
                result.setSpan(span, sectionStart, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public SpannableStringBuilder create() {
            return result;
        }
    }
}
