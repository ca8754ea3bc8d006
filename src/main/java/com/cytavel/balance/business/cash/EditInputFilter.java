/*
 * Filters each edit to a money amount field. Only digits and dots get in, a dot is refused once
 * the text has one, at most two digits can follow the dot, and the result may not exceed
 * MAX_AMOUNT. Each check refuses an edit by returning empty text. The last check rebuilds the text
 * the edit would produce and parses it.
 */
package com.cytavel.balance.business.cash;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {
    private static final String DOT = ".";

    Pattern p = Pattern.compile("([0-9]|\\.)*");
    public static final int DECIMAL_DIGITS = 2;
    public static final int MAX_AMOUNT = 100000000;

    @Override
    public CharSequence filter(CharSequence source, int i, int j, Spanned spanned, int k, int l) {
        // source  是输入的字符
        // spanned 是原来的字符
        String remoteText = source.toString();
        String sourceText = spanned.toString();
        // A lone 0 is dropped when the current text starts with 0, except for "0." and "0.0"; for
        // example, typing 0 into "0" is refused, so "00" cannot form.
        if (!sourceText.equals("0.") && !sourceText.equals("0.0") && sourceText.startsWith("0") && remoteText.equals("0")) {
            return "";
        }

        // Deletions arrive with empty source, so returning empty text lets them through unchanged.
        if (TextUtils.isEmpty(remoteText)) {
            return "";
        }

        Matcher matcher = p.matcher(source);

        //已经输入小数点的情况下，只能输入数字
        if (sourceText.contains(DOT)) {
            if (!matcher.matches()) {
                return "";
            }

            if (DOT.equals(remoteText)) {
                return "";
            }

            //验证小数点精度，保证小数点后只能输入两位
            int index = sourceText.indexOf(DOT);
            // len counts the dot and what follows it: "1.23" gives index 1 and len 3, so another
            // digit after the dot is refused while one typed before it still goes in.
            int len = sourceText.trim().length() - index;

            if (len > DECIMAL_DIGITS && k > index) {
                return "";
            }
        } else {
            //没有输入小数点的情况下，只能输入数字或小数点
            if (!matcher.matches()) {
                return "";
            }

            // A dot typed at the very start becomes "0.", so the text never begins with a bare
            // dot.
            if (DOT.equals(remoteText) && k == 0) {
                return "0.";
            }

            if ("0".equals(source) && k == 0) {
                return "0";
            }
        }
        // Text as it would read after the edit: "12" with k and l at 2 and input "3" gives "123".
        String newDestText = sourceText.substring(0, k) + remoteText + sourceText.substring(l);

        double au = 0;
        try {
            au = Double.parseDouble(newDestText);
        } catch (Exception e) {
        }
        // Returning the replaced slice of the old text leaves it unchanged. Text that cannot be
        // parsed keeps au at 0 and passes. 100000000 itself is allowed.
        if (au > MAX_AMOUNT) {
            return spanned.subSequence(k, l);
        }
        return remoteText;

    }
}
