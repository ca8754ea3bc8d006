/*
 * Abstract clickable text span that only sets how its text is drawn and leaves the click action to
 * subclasses. The colour resource and underline flag chosen at construction are applied on every
 * redraw.
 */
package com.cytavel.bundlelibrary.util.spannablestring;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.core.content.ContextCompat;

import com.jingyao.freight.R;

public abstract class CommonClickSpan extends ClickableSpan {
    private Context context;
    private int colorResId;
    private boolean underline;

    public CommonClickSpan(Context context) {
        // With no colour given, the R.color.color_D1 resource is used and no underline is drawn.
        this(context, R.color.color_D1, false);
    }

    public CommonClickSpan(Context context, int colorResId) {
        this(context, colorResId, false);
    }

    public CommonClickSpan(Context context, int colorResId, boolean underline) {
        this.context = context;
        this.colorResId = colorResId;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The colour is looked up from the resource id through the context on each draw. It
        // replaces the link colour that the superclass call just set.
        int color = ContextCompat.getColor(context, colorResId);
        ds.setColor(color);
        ds.setAntiAlias(true);
        ds.setUnderlineText(underline);
    }
}
